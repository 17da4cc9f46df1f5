/*
 * Carries a few order-related values as Strings, with getters and setters that store and return
 * them unchanged.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class SocketDataBean implements Serializable {

    private static final long serialVersionUID = -8089135843528299773L;


    /**
     * uid and status are Strings here but ints in OrderNewListBean. Matching the two needs a
     * conversion such as Integer.parseInt, which throws on null or non-numeric text.
     */
    private String oid;
    private String uid;
    private String status;
    private String order_no;
    private String prefix_url;

    public String getPrefix_url() {
        return prefix_url;
    }

    public void setPrefix_url(String prefix_url) {
        this.prefix_url = prefix_url;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }



}
