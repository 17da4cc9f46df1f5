/*
 * Public name and key strings with isDisplay and selectText flags, both false by default.
 */
package com.brametix.chaojisong.model.bean;

public class OrderReminderRefundTypeBean {
    public String name;
    public String key;
    public boolean isDisplay;
    public boolean selectText;

    public OrderReminderRefundTypeBean() {
    }

}
