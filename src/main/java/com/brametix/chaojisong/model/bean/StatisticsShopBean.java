/*
 * Holds per-shop figures as read-only values: name, counts and money are strings, and only income
 * is a double, so arithmetic on the others needs parsing first.
 */
package com.brametix.chaojisong.model.bean;

public class StatisticsShopBean {
    private String shop_name;
    private String num;
    private String money;
    private double income;
    private String invalid_num;

    public String getShop_name() {
        return shop_name;
    }

    public String getNum() {
        return num;
    }

    public String getMoney() {
        return money;
    }

    public double getIncome() {
        return income;
    }

    public String getInvalid_num() {
        return invalid_num;
    }
}
