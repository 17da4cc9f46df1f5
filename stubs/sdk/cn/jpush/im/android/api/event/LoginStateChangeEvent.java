/* Stand-in for JMessage's LoginStateChangeEvent (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

public class LoginStateChangeEvent {
    private final Reason reason;
    private final UserInfo myInfo;

    public LoginStateChangeEvent(Reason reason, UserInfo myInfo) {
        this.reason = reason;
        this.myInfo = myInfo;
    }

    public Reason getReason() {
        return reason;
    }

    public UserInfo getMyInfo() {
        return myInfo;
    }

    public enum Reason {
        user_password_change, user_logout, user_deleted, user_disabled, user_login_status_unexpected
    }
}
