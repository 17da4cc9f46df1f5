/*
 * Links a shop bid to one bind entry with type, name, icon, notice, status and an optional Shop,
 * all settable; Shop keeps these in its bindBeans list.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class ShopBindBean implements Serializable {
    /**
     * Fixed so Java serialization accepts earlier streams, since this class serializes together
     * with Shop.
     */
    private static final long serialVersionUID = 1L;

    private int bid;
    /**
     * An int here, while Shop's type is a String, so comparing the two needs a conversion.
     */
    private int type;
    private String name;
    private String icon;
    private String notice;
    private int status;
    /**
     * May point back at a Shop whose bindBeans holds this entry, forming a cycle; the setter
     * stores the given Shop itself.
     */
    private Shop shop;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }
}
