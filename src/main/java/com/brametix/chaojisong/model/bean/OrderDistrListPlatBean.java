package com.brametix.chaojisong.model.bean;

public class OrderDistrListPlatBean {
    public String status;
    public String msg;
    public String name;

}
