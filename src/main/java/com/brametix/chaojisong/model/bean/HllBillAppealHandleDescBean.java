/*
 * Read-only holder for a description plus two int amounts, an original and a new unpaid figure,
 * exposed only through getters; nothing here derives one amount from the other.
 */
package com.brametix.chaojisong.model.bean;

public class HllBillAppealHandleDescBean {
    private String desc;
    private int new_unpaid_amount_fen;
    private int ori_unpaid_amount_fen;

    public String getDesc() {
        return desc;
    }

    public int getNew_unpaid_amount_fen() {
        return new_unpaid_amount_fen;
    }

    public int getOri_unpaid_amount_fen() {
        return ori_unpaid_amount_fen;
    }

}
