/*
 * The result of creating an order: the order number, balances and fee as text, payer details, and
 * the int result and pay codes. Only total_fee and type_to have setters, so a caller can change
 * those two after the result is built.
 */
package com.brametix.chaojisong.model.bean;

public class CreateOrderResult {
    private String order_no;
    private String user_balance;
    private String total_fee;
    /**
     * is_parent_pay is a String while is_pay is an int, so the two cannot be compared the same
     * way.
     */
    private String is_parent_pay;
    private String parent_balance;
    private String parent_phone;
    private String type_to;
    private String result_msg;
    private int result_type;
    private int is_pay;

    public CreateOrderResult() {
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getUser_balance() {
        return user_balance;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getIs_parent_pay() {
        return is_parent_pay;
    }

    public String getParent_balance() {
        return parent_balance;
    }

    public String getParent_phone() {
        return parent_phone;
    }

    public String getType_to() {
        return type_to;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public int getResult_type() {
        return result_type;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setType_to(String type_to) {
        this.type_to = type_to;
    }

}
