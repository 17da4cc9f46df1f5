/*
 * Writes four preference entries one after another, and each call replaces all four. expTime is
 * stored as a long and the others as strings.
 */
package unnamed;

/**
 * The logged-in session: the token, its expiry, the user key and the login reply, kept in the
 * preferences under the keys the login screens and the network layer read.
 */
public class UserSession {

    public static void save(String token, long expTime, String userKey, String loginJson) {
        PreferenceHelper.put("user_apitoken", token);
        PreferenceHelper.put("user_exp_time", expTime);
        PreferenceHelper.put("user_user_key", userKey);
        PreferenceHelper.put("user_user_login_data", loginJson);
    }
}
