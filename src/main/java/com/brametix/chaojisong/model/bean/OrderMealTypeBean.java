package com.brametix.chaojisong.model.bean;

public class OrderMealTypeBean {
    public String selectText;
    public String key;
    public String name;

}
