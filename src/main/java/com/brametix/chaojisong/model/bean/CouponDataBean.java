/*
 * One coupon with its type, amounts, validity and flags. getDecutionValue works out the saving on
 * a platform price plus an added fee. The check, VIP and status values have setters, so a screen
 * can mark a coupon as chosen.
 */
package com.brametix.chaojisong.model.bean;

public class CouponDataBean {
    public String discount_money;
    public boolean isCheck;
    public String usemsg;
    public String cnt;
    public String desc;
    private boolean vipConpu;
    public int id;
    public String[] order_types;
    public int coupon_status;
    public String expire_time;
    public String discount;
    public int discount_type;
    public float fee;
    public float max;
    private int type;
    private String end_time;
    private int userd_num;

    public CouponDataBean() {
    }

    public boolean isVipConpu() {
        return vipConpu;
    }

    public int getId() {
        return id;
    }

    public String[] getOrder_types() {
        return order_types;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getDiscount() {
        return discount;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public float getFee() {
        return fee;
    }

    public float getMax() {
        return max;
    }

    public int getType() {
        return type;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getUserd_num() {
        return userd_num;
    }

    public void setVipConpu(boolean vipConpu) {
        this.vipConpu = vipConpu;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    public void setCoupon_status(int coupon_status) {
        this.coupon_status = coupon_status;
    }

    /** What this coupon takes off a platform's price plus the added fee: 3 fixed fee, 2 or VIP a rate capped at max, 1 fee once max is reached. */
    public float getDecutionValue(UnionPriceBean.UniondetailBean item, int extra) {
        // The price is parsed from text and extra is added, so "12.5" with extra 3 gives 15.5; a
        // non-numeric price throws NumberFormatException and a null one throws
        // NullPointerException.
        float price = Float.parseFloat(item.getPrice()) + extra;
        float value = 0;
        // Type 3 takes a fixed amount whatever the price; a fee of 0 or less gives no saving.
        if (discount_type == 3) {
            if (fee > 0) value = fee;
        } else if (discount_type == 2 || vipConpu) {
            // Checked before type 1, so a VIP coupon is always handled as a rate. discount is the
            // fraction paid, so 15.5 at "0.8" saves 3.1, and a max of 2 cuts that to 2.
            float exp = price * (1 - Float.parseFloat(discount));
            if (exp > max) exp = max;
            if (exp > 0) value = exp;
        } else if (discount_type == 1) {
            // Here max is a minimum spend: with max 15 and fee 3, a price of 15.5 saves 3 and a
            // price of 14 saves nothing.
            if (price >= max && fee > 0) value = fee;
        }
        // Any other type gives 0.
        return value;
    }
}
