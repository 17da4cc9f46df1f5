/*
 * Holds an int id and a shop name, read-only and Serializable; with no serialVersionUID declared,
 * the runtime derives one.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

/** The shop an order belongs to. */
public class OrderStoreBean implements Serializable {
    private int id;
    private String shop_name;

    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }
}
