/*
 * Public-field pair of strings named token and key.
 */
package com.brametix.chaojisong.model.bean;

public class QiNiuTokenBean {
    public String token;
    public String key;
}
