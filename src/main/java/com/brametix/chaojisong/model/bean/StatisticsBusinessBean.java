/*
 * Holds one set of business figures as read-only values: day and month order counts as ints beside
 * their amounts as strings, plus the int from_type, all 0 or null when unset.
 */
package com.brametix.chaojisong.model.bean;

public class StatisticsBusinessBean {
    private int from_type;
    private int date_order;
    private String date_order_money;
    private int month_order;
    private String month_order_money;

    public int getFrom_type() {
        return from_type;
    }

    public int getDate_order() {
        return date_order;
    }

    public String getDate_order_money() {
        return date_order_money;
    }

    public int getMonth_order() {
        return month_order;
    }

    public String getMonth_order_money() {
        return month_order_money;
    }
}
