/*
 * Read-only pair of an int amount and a bill type name, exposed through getters only.
 */
package com.brametix.chaojisong.model.bean;

public class HllBillDetailBean {
    private int amount_fen;
    private String bill_type_name;

    public int getAmount_fen() {
        return amount_fen;
    }

    public String getBill_type_name() {
        return bill_type_name;
    }

}
