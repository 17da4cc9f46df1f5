/*
 * A coupon response: a page holding coupons, the total and the page size, plus a member list of
 * the same coupon type that is kept apart from the page.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class CouponListBean {
    private PageBean data;
    private List<CouponDataBean> member;

    public PageBean getData() {
        return data;
    }

    public List<CouponDataBean> getMember() {
        return member;
    }

    public static class PageBean {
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
