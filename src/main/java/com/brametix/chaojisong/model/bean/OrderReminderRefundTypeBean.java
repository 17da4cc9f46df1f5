package com.brametix.chaojisong.model.bean;

public class OrderReminderRefundTypeBean {
    public String name;
    public String key;
    public String isDisplay;
    public String selectText;

    public OrderReminderRefundTypeBean() {
    }

}
