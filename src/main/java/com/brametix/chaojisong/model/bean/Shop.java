/*
 * Holds a shop's profile: owner and shop names, phone, type, status, address parts, location,
 * opening times, pictures and auth_info, plus four BindStatus entries and a list of ShopBindBean
 * links. Most address and profile fields have setters, while bid, status, auth_info and the
 * BindStatus entries have only getters. The empty and showEdit flags and the public is_select are
 * state that callers set on the object.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {
    /**
     * Java serialization checks this value; with it fixed, added or removed fields still read, but
     * a field whose type changes breaks older streams.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No setter, so bid keeps whatever the object was filled with.
     */
    private int bid;
    private String name;
    private String shop_name;
    private String tel;
    private String type;
    private int status;
    private String province;
    private String city;
    private String dist;
    private String adcode;
    private String address;
    private String address_door;
    private String location;
    private String beginTime;
    private String endTime;
    /**
     * The setter stores the caller's list itself, so later changes to it show through
     * getShop_picture; that list must also be of a serializable class for the Shop to serialize.
     */
    private List<String> shop_picture;
    private String auth_info;
    /**
     * Each of these four holds a status and msg; any of them is null when absent, so check before
     * calling getStatus.
     */
    private BindStatus mt;
    private BindStatus mtg;
    private BindStatus fn;
    private BindStatus sf;
    /**
     * Public with no accessors, read and written directly as an int flag.
     */
    public int is_select;
    /**
     * A ShopBindBean can hold a Shop, so a shop and its bind entries may point at each other; Java
     * serialization writes each object once, but a hand-written recursive walk would loop.
     */
    private List<ShopBindBean> bindBeans;
    /**
     * Both default to false and change only through their setters.
     */
    private boolean empty;
    private boolean showEdit;

    public int getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_door() {
        return address_door;
    }

    public void setAddress_door(String address_door) {
        this.address_door = address_door;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<String> getShop_picture() {
        return shop_picture;
    }

    public void setShop_picture(List<String> shop_picture) {
        this.shop_picture = shop_picture;
    }

    public String getAuth_info() {
        return auth_info;
    }

    public BindStatus getMt() {
        return mt;
    }

    public BindStatus getMtg() {
        return mtg;
    }

    public BindStatus getFn() {
        return fn;
    }

    public BindStatus getSf() {
        return sf;
    }

    public List<ShopBindBean> getBindBeans() {
        return bindBeans;
    }

    public void setBindBeans(List<ShopBindBean> bindBeans) {
        this.bindBeans = bindBeans;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    /**
     * Serializable because a Shop can be serialized only if every non-transient field value is
     * too.
     */
    public static class BindStatus implements Serializable {
        private static final long serialVersionUID = 1L;

        private int status;
        private String msg;

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
