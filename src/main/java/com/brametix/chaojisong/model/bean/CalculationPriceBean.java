/*
 * Only a namespace for PriceDataBean, one price quote; the outer class has no fields.
 */
package com.brametix.chaojisong.model.bean;

public class CalculationPriceBean {

    public static class PriceDataBean {
        /**
         * Never set here, so it stays null until a caller assigns a coupon.
         */
        public CouponDataBean mCoupon;
        public float price;
        public String from;
        public int type;
        public float premium;
        public float premium_union;
        public String premium_reason;
        public String distance;
        public String tips;
        public String typeimg;
        public String typename;

    }

}
