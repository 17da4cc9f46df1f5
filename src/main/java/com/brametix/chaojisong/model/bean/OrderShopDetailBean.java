/*
 * Read-only item line with food name, quantity and price, all strings, so callers parse them
 * before doing math.
 */
package com.brametix.chaojisong.model.bean;

public class OrderShopDetailBean {
    private String food_name;
    private String quantity;
    private String price;

    public String getFood_name() {
        return food_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

}
