/*
 * A bid and a status code, both ints that read 0 when not filled in.
 */
package com.brametix.chaojisong.model.bean;

public class BusinessStatusBean {
    private int bid;
    private int status;

    public int getBid() {
        return bid;
    }

    public int getStatus() {
        return status;
    }

}
