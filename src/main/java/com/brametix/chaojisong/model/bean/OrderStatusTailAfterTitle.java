/*
 * Header for a tracking list: platform name, time, title, status name and price, all public
 * strings; Serializable with version 1.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class OrderStatusTailAfterTitle implements Serializable {
    private static final long serialVersionUID = 1L;

    public String platform_name;
    public String time;
    public String title;
    public String status_name;
    public String price;
}
