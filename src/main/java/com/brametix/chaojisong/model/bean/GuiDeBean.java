/*
 * A page of orders with an integer count_list and the page size. DataBean adds nothing to
 * OrderDataBean, and ShopDetails is a food name with a quantity.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class GuiDeBean {
    private List<OrderDataBean> data;
    private List<Integer> count_list;
    private int per_page;

    public List<OrderDataBean> getData() {
        return data;
    }

    public List<Integer> getCount_list() {
        return count_list;
    }

    public int getPer_page() {
        return per_page;
    }

    /** One business order of the list: the same fields as OrderDataBean. */
    public static class DataBean extends OrderDataBean {
    }

    public static class ShopDetails {
        private String food_name;
        /**
         * The quantity is text, not a number, so it must be parsed before arithmetic.
         */
        private String quantity;

        public String getFood_name() {
            return food_name;
        }

        public String getQuantity() {
            return quantity;
        }

    }

}
