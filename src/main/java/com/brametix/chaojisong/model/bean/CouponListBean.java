package com.brametix.chaojisong.model.bean;

import java.util.List;

public class CouponListBean {
    private String data;
    private List<CouponDataBean> member;

    public String getData() {
        return data;
    }

    public List<CouponDataBean> getMember() {
        return member;
    }

}
