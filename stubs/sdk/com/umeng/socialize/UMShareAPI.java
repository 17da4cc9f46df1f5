/* Stand-in for Umeng share's UMShareAPI (keeps the last page offered for sharing) (no registry serves it): a plain local version with the members the app calls. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.media.UMWeb;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private UMWeb lastShared;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Empty here, unlike the library, which passes the result on to the share platform's handler
     * so the share callbacks fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public UMWeb getLastShared() {
        return lastShared;
    }

    void setLastShared(UMWeb web) {
        lastShared = web;
    }
}
