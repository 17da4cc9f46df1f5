/*
 * Read-only courier record with an int id, a name and a tel string.
 */
package com.brametix.chaojisong.model.bean;

public class OrderBindCouriersBean {
    private int id;
    private String name;
    private String tel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

}
