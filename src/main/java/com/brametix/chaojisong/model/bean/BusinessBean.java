/*
 * Account state with getters only: bind type, shop name, user name and several status values.
 */
package com.brametix.chaojisong.model.bean;

public class BusinessBean {
    /**
     * The types differ: be_status and eleme_id are strings, while kry_status and status are ints.
     */
    private String union_bind_type;
    private String be_status;
    private String eleme_id;
    private int kry_status;
    private String shop_name;
    private String shop_username;
    private int status;

    public String getUnion_bind_type() {
        return union_bind_type;
    }

    public String getBe_status() {
        return be_status;
    }

    public String getEleme_id() {
        return eleme_id;
    }

    public int getKry_status() {
        return kry_status;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_username() {
        return shop_username;
    }

    public int getStatus() {
        return status;
    }

}
