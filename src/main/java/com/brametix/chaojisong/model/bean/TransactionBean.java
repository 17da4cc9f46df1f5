/*
 * Holds one page of transaction rows: per_page is an int, the three totals are strings, and each
 * DataBean row keeps order_no, fee, show and create_time as strings. A data list that was never
 * filled stays null rather than empty.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class TransactionBean {
    private int per_page;
    private String use_money;
    private String true_use_money;
    private String back_money;
    private List<DataBean> data;

    public int getPer_page() {
        return per_page;
    }

    public String getUse_money() {
        return use_money;
    }

    public String getTrue_use_money() {
        return true_use_money;
    }

    public String getBack_money() {
        return back_money;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String fee;
        private String show;
        private String create_time;

        public String getOrder_no() {
            return order_no;
        }

        public String getFee() {
            return fee;
        }

        public String getShow() {
            return show;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
