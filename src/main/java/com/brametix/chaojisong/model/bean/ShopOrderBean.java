/*
 * Lacking a serialVersionUID, its serialized identity is derived from the class shape.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

/** The takeaway order behind a delivery order, with its prices. */
public class ShopOrderBean implements Serializable {
    private OrderShopPriceBean price;

    public OrderShopPriceBean getPrice() {
        return price;
    }
}
