/*
 * Wraps one UniondetailBean as a row of the adapter library's SectionEntity, keeping it in the
 * public obj field as well as passing it to the base.
 */
package com.brametix.chaojisong.model.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class UnionPriceSection extends SectionEntity<UnionPriceBean.UniondetailBean> {
    public UnionPriceBean.UniondetailBean obj;

    public UnionPriceSection(boolean isHeader, UnionPriceBean.UniondetailBean obj) {
        super(obj);
        // Assigned after super, which Java requires to run first, so this value replaces whatever
        // the base constructor set.
        this.isHeader = isHeader;
        this.obj = obj;
    }

    /**
     * Always builds a non-header row.
     */
    public UnionPriceSection(UnionPriceBean.UniondetailBean obj) {
        this(false, obj);
    }
}
