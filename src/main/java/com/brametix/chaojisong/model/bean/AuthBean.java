/*
 * A token, a user key and a long exp_time, all with getters only.
 */
package com.brametix.chaojisong.model.bean;

public class AuthBean {
    private long exp_time;
    private String token;
    private String user_key;

    public long getExp_time() {
        return exp_time;
    }

    public String getToken() {
        return token;
    }

    public String getUser_key() {
        return user_key;
    }

}
