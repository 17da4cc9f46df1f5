/*
 * Read-only holder of one int status, 0 when never set.
 */
package com.brametix.chaojisong.model.bean;

public class PayOrderResult {
    private int status;

    public int getStatus() {
        return status;
    }
}
