package com.brametix.chaojisong.model.bean;

public class LoginBean {
    public String login_token;
    public String id;
    private AuthBean auth;

    public AuthBean getAuth() {
        return auth;
    }

}
