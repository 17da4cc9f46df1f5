/*
 * A public int status with message and name strings for one platform.
 */
package com.brametix.chaojisong.model.bean;

public class OrderDistrListPlatBean {
    public int status;
    public String msg;
    public String name;

}
