/* Stand-in for Umeng share's UMImage (an image given by resource id) (no registry serves it): a plain local version with the members the app calls. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
