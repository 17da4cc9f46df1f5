/* Stand-in for JPush's NotificationMessage (a notification shown by the push service) (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId + ", title='"
                + notificationTitle + "', content='" + notificationContent + "', extras='" + notificationExtras + "'}";
    }
}
