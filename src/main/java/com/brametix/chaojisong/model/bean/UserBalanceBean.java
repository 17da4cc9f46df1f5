/*
 * Holds balance and account values as public strings, plus two lists, orders and hll_orders, with
 * the same Order element keeping order_no and from.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class UserBalanceBean {
    public String balance;
    public String service_fee;
    public String tel;
    public String nickname;
    public String reward;
    public String sum;
    public String is_parent_pay;
    public String parent_balance;
    public String parent_phone;
    public List<Order> orders;
    public List<Order> hll_orders;

    public static class Order {
        public String order_no;
        public String from;
    }
}
