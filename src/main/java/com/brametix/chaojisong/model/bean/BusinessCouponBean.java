/*
 * A coupon's terms with setters, so a caller can build one by hand as well as read it.
 */
package com.brametix.chaojisong.model.bean;

public class BusinessCouponBean {
    private float max;
    private int discount_type;
    /**
     * fee and discount are text and must be parsed before any arithmetic, while max is already a
     * float.
     */
    private String fee;
    private String discount;

    public BusinessCouponBean() {
    }

    public float getMax() {
        return max;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public String getFee() {
        return fee;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setMax(float max) {
        this.max = max;
    }

}
