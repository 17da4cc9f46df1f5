/* Stand-in for JMessage's GetAvatarBitmapCallback (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;

public abstract class GetAvatarBitmapCallback {
    public abstract void gotResult(int responseCode, String responseMessage, Bitmap avatar);
}
