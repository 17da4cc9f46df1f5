/* Stand-in for Umeng share's WBShareCallBackActivity (Weibo's share callback screen; no Weibo client here, so it just closes) (no registry serves it): a plain local version with the members the app calls. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once, unlike the library, which handles Weibo's share result here.
        finish();
    }
}
