/*
 * Holds only private fields with getters and has no setters or constructor arguments, so a new
 * instance returns null from every getter.
 */
package com.brametix.chaojisong.model;

public class Recognize {
    private String address;
    private String adcode;
    private String city;
    private String detail;
    private String district;
    /**
     * The location is a single string, not numeric coordinates, and nothing here parses it.
     */
    private String location;
    private String mobile;
    private String name;
    private String province;

    public String getAddress() {
        return address;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCity() {
        return city;
    }

    public String getDetail() {
        return detail;
    }

    public String getDistrict() {
        return district;
    }

    public String getLocation() {
        return location;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

}
