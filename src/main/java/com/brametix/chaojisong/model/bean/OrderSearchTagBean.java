/*
 * A search tag with public code, name and id; its typeSelect flag is private behind a getter and
 * setter, and false until set.
 */
package com.brametix.chaojisong.model.bean;

public class OrderSearchTagBean {
    public String code;
    public String name;
    public int id;
    private boolean typeSelect;

    public OrderSearchTagBean() {
    }

    public boolean isTypeSelect() {
        return typeSelect;
    }

    public void setTypeSelect(boolean typeSelect) {
        this.typeSelect = typeSelect;
    }

}
