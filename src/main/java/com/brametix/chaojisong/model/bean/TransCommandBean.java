/*
 * Holds a message text and an order number, both read-only strings.
 */
package com.brametix.chaojisong.model.bean;

public class TransCommandBean {
    private String msg;
    private String order_no;

    public String getMsg() {
        return msg;
    }

    public String getOrder_no() {
        return order_no;
    }
}
