/*
 * Holds one shop found for binding, with its id, uid, names, tel, access_token and pay flag,
 * together with a code and msg, all getter-only.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class SearchBindShopInfo implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String uid;
    private String name;
    private String shop_name;
    private String tel;
    /**
     * Being non-transient, the token is written into every serialized copy of this object.
     */
    private String access_token;
    private int is_pay;
    private int code;
    private String msg;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getTel() {
        return tel;
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
