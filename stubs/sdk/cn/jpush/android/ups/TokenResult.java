/* Stand-in for JPush's TokenResult (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.android.ups;

public class TokenResult {
    private final String token;
    private final int returnCode;

    public TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    public String getToken() {
        return token;
    }

    /** 0 when the call succeeded. */
    public int getReturnCode() {
        return returnCode;
    }
}
