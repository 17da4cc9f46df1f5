/*
 * Read-only pair of tel and icon strings.
 */
package com.brametix.chaojisong.model.bean;

public class OrderReceiveInfoBean {
    private String tel;
    private String icon;

    public String getTel() {
        return tel;
    }

    public String getIcon() {
        return icon;
    }

}
