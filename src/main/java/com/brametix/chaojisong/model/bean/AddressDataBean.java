/*
 * Carries one address with its contact, coordinates and region names. It is Serializable, and its
 * nested Location type is Serializable too. The coordinates exist twice, as lat and lng and as the
 * nested location, and nothing here keeps the two copies in step.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class AddressDataBean implements Serializable {
    public String address;
    public String name;
    public double lat;
    public double lng;
    public String tel;
    public String door;
    public String city;
    public String dist;
    public String adcode;
    public String branch_tel;
    public String province;
    public int sex;
    public String cityCode;
    public String district;
    public String fixed;
    public String shopName;
    public String title;
    /**
     * A nested copy of the coordinates; the constructor leaves this null.
     */
    public Location location;
    public String beginTime;
    public String endTime;
    /**
     * These two fields have getters only, so type stays null unless it is filled from outside.
     */
    private String id;
    private String type;

    public AddressDataBean() {
    }

    /**
     * Sets only the id, name, address, coordinates, province, city and dist; every other field
     * keeps its default of null or 0.
     */
    public AddressDataBean(String id, String name, String address, double lat, double lng, String province,
                           String city, String dist) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.province = province;
        this.city = city;
        this.dist = dist;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /** The place search answers location as {lat, lng}. */
    public static class Location implements Serializable {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
