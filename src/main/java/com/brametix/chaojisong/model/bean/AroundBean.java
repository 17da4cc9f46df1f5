package com.brametix.chaojisong.model.bean;

public class AroundBean {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

}
