/*
 * Two int codes that read 0 when not filled in.
 */
package com.brametix.chaojisong.model.bean;

public class ErrorBean {
    private int code;
    private int status;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

}
