/* Stand-in for JMessage's CommandNotificationEvent (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.im.android.api.event;

public class CommandNotificationEvent {
    private final String msg;

    public CommandNotificationEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
