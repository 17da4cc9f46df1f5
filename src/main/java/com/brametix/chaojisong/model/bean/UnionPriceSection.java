package com.brametix.chaojisong.model.bean;

public class UnionPriceSection {
    public boolean isHeader;
    public UnionPriceBean.UniondetailBean obj;

    public UnionPriceSection(boolean isHeader, UnionPriceBean.UniondetailBean obj) {
        this.isHeader = isHeader;
        this.obj = obj;
    }

    public UnionPriceSection(UnionPriceBean.UniondetailBean obj) {
        this(false, obj);
    }
}
