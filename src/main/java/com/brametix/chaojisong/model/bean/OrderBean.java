/*
 * Public mutable fields for an order summary: balance and premiums as floats, time as a long,
 * prices, totals and distance as strings, a coupon object and a show flag.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class OrderBean {
    public float user_balance;
    public BusinessCouponBean couponBean;
    public String total;
    public String order_no;
    public String premium_reason;
    public List<String> type_img;
    public float premium;
    public String price;
    public long time;
    public String dis;
    public String coupon;
    public float premium_union;
    public boolean isshow;

    public OrderBean() {
    }

}
