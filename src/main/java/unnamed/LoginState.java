/*
 * getToken reads the stored string through PreferenceHelper and defaults to empty when nothing is
 * stored.
 */
package unnamed;

/**
 * The login token that the login screens store under "user_apitoken"; empty when logged out.
 */
public class LoginState {

    public static String getToken() {
        return (String) PreferenceHelper.get(AppConstants.userApiToken, "");
    }
}
