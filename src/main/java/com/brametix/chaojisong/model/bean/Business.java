/*
 * One row of totals: amount, fee and cctime as text and the order count as an int, plus a select
 * flag, which is the only setter.
 */
package com.brametix.chaojisong.model.bean;

public class Business {
    private boolean select;
    private String total;
    private int order_num;
    private String total_fee;
    private String cctime;

    public String getTotal() {
        return total;
    }

    public int getOrder_num() {
        return order_num;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getCctime() {
        return cctime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
