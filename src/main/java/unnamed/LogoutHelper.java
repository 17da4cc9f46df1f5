/*
 * onLogout removes the account saved for uid through AccountManager, then logs out of
 * JMessageClient.
 */
package unnamed;

import com.brametix.chaojisong.utils.AccountManager;

import cn.jpush.im.android.api.JMessageClient;

/**
 * What logging out undoes besides the stored token: the user's saved account and the chat login.
 */
public class LogoutHelper {
    public static void onLogout(String uid) {
        AccountManager.delAccount(uid);
        JMessageClient.logout();
    }
}
