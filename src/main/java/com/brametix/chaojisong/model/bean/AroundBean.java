/*
 * A latitude and longitude with no setters, so a new instance reads 0.0 and 0.0.
 */
package com.brametix.chaojisong.model.bean;

public class AroundBean {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

}
