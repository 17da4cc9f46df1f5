/*
 * Holds one bill entry (a type code, a type name and an int amount) plus two caller-set fields, a
 * check flag and a double newPrice; only those two have setters.
 */
package com.brametix.chaojisong.model.bean;

public class HllCanBillAppealListBean {
    /**
     * A double, unlike the int amount_fen, so any conversion between the two is left to callers.
     */
    private double newPrice;
    private boolean check;
    private String bill_type;
    private String bill_type_name;
    private int amount_fen;

    public boolean isCheck() {
        return check;
    }

    public String getBill_type() {
        return bill_type;
    }

    public String getBill_type_name() {
        return bill_type_name;
    }

    public double getNewPrice() {
        return newPrice;
    }

    public int getAmount_fen() {
        return amount_fen;
    }

    public void setNewPrice(double newPrice) {
        this.newPrice = newPrice;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
