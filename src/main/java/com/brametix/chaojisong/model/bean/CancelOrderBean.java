/*
 * Holds cancel reason strings and is null when not filled in.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class CancelOrderBean {
    private List<String> cancel_reason;

    public List<String> getCancel_reason() {
        return cancel_reason;
    }

}
