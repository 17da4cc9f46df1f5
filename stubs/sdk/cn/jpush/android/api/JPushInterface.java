/* Stand-in for JPush's JPushInterface (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    private static String registrationId = "";
    private static int badgeNumber;
    private static String alias;

    /** No push service here: the id stays empty until a test sets one. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setRegistrationID(String id) {
        registrationId = id == null ? "" : id;
    }

    /**
     * Empty here, while JPush's init starts its push service.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Names this device for pushes; kept locally as no push service runs here. */
    public static void setAlias(Context context, int sequence, String name) {
        // No result callback follows, unlike JPush, which reports the outcome to the receiver's
        // onAliasOperatorResult.
        alias = name;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }

    public static int getBadgeNumber() {
        return badgeNumber;
    }
}
