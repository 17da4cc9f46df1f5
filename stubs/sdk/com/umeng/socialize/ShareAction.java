/* Stand-in for Umeng share's ShareAction (no share clients here: the panel opens and is closed unchosen, which the listener hears as a cancel) (no registry serves it): a plain local version with the members the app calls. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        UMShareAPI.get(activity).setLastShared(web);
        // No panel is shown and the first listed platform is reported as cancelled at once, unlike
        // the library, which calls back only after the user picks or dismisses a platform; an
        // empty display list gives no callback.
        if (listener != null && platforms.length > 0) listener.onCancel(platforms[0]);
    }
}
