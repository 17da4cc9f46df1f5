package com.brametix.chaojisong.model.bean;

import java.util.List;

public class CouponListBean {
    private DataBean data;
    private List<CouponDataBean> member;

    public DataBean getData() {
        return data;
    }

    public List<CouponDataBean> getMember() {
        return member;
    }

    public static class DataBean {
        private int total;
        private int per_page;
        private List<CouponDataBean> data;

        public int getTotal() {
            return total;
        }

        public int getPer_page() {
            return per_page;
        }

        public List<CouponDataBean> getData() {
            return data;
        }
    }
}
