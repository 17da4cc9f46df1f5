/*
 * Five price strings with getters only. The class is Serializable with no serialVersionUID
 * declared, so the runtime derives one from the class shape, and adding or changing a field
 * changes it.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

/** The takeaway order's own prices: what the customer paid and what the shop takes in. */
public class OrderShopPriceBean implements Serializable {
    private String originalPrice;
    private String packageFee;
    private String shippingFee;
    /**
     * total and income are stored as given; neither is computed from originalPrice, packageFee or
     * shippingFee here.
     */
    private String total;
    private String income;

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPackageFee() {
        return packageFee;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public String getTotal() {
        return total;
    }

    public String getIncome() {
        return income;
    }
}
