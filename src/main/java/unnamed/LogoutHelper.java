package unnamed;

import cn.jpush.im.android.api.JMessageClient;

/**
 * What logging out undoes besides the stored token: the user's cached data and the chat login.
 */
public class LogoutHelper {
    public static void onLogout(String uid) {
        UserCache.clear(uid);
        JMessageClient.logout();
    }
}
