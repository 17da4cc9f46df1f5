/* Stand-in for JMessage's GetUserInfoCallback (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {
    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
