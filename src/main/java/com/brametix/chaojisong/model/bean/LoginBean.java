/*
 * Adds to everything UserInfoBean holds a public token string and an AuthBean that is read only
 * through getAuth.
 */
package com.brametix.chaojisong.model.bean;

/** The login reply: the user's info with the session's auth and login_token. */
public class LoginBean extends UserInfoBean {
    public String login_token;
    private AuthBean auth;

    public AuthBean getAuth() {
        return auth;
    }

}
