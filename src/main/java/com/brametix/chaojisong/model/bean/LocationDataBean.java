/*
 * Public fields for a description and for courier, receiver and sender coordinate strings.
 */
package com.brametix.chaojisong.model.bean;

public class LocationDataBean {
    public String desc;
    public String courier_coordinate;
    public String receiver_coordinate;
    public String sender_coordinate;

}
