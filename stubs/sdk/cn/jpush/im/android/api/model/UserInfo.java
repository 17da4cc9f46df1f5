/* Stand-in for JMessage's UserInfo (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {
    private final String userName;
    private final String appKey;
    private String nickname;
    private String avatar;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** No avatar store here: answers an error with no bitmap. */
    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        callback.gotResult(871104, "no avatar", null);
    }

    public int getNoDisturb() {
        // This is fixed at 0 here, while the real SDK reports the user's actual no-disturb
        // setting.
        return 0;
    }
}
