/*
 * A saved address as read-only strings: contact name and phone, region names, adcode, door and
 * location.
 */
package com.brametix.chaojisong.model.bean;

public class DefaultAddressBean {
    private String address;
    private String name;
    private String tel;
    /**
     * Unlike AddressDataBean, this holds the location as one string, so its coordinates must be
     * parsed before use.
     */
    private String location;
    private String adcode;
    private String city;
    private String dist;
    private String door;
    private String province;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getLocation() {
        return location;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCity() {
        return city;
    }

    public String getDist() {
        return dist;
    }

    public String getDoor() {
        return door;
    }

    public String getProvince() {
        return province;
    }

}
