/*
 * Wraps one URL string that can only be read through its getter.
 */
package com.brametix.chaojisong.model.bean;

public class BindWayBean {
    private String third_bind_url;

    public String getThird_bind_url() {
        return third_bind_url;
    }

}
