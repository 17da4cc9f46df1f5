/*
 * One shop: id, name, address and an int is_meituan_pt flag, which is the only value with a
 * setter.
 */
package com.brametix.chaojisong.model.bean;

public class ErrandBean {
    private int is_meituan_pt;
    private String address;
    private String id;
    private String shop_name;

    public int getIs_meituan_pt() {
        return is_meituan_pt;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setIs_meituan_pt(int is_meituan_pt) {
        this.is_meituan_pt = is_meituan_pt;
    }

}
