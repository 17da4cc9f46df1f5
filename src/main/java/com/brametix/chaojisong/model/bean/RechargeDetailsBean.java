/*
 * Holds one page of recharge records with its paging counters: current page, last page, page size
 * and total.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public final class RechargeDetailsBean {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public List<RechargeDetailsData> data;

    /**
     * Each record keeps its time, fee, order number and type as plain strings, with no parsing.
     */
    public static final class RechargeDetailsData {

        public String create_time;
        public String fee;
        public String order_no;
        public String type;
    }

}
