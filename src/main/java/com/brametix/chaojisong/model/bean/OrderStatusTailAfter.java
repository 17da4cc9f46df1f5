/*
 * One tracking step: name, time, two explanation strings, int copy_show and map_show flags, and a
 * map location string.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class OrderStatusTailAfter implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String time;
    public String explain;
    public String explain_2;
    public int copy_show;
    public int map_show;
    public String map_location;
}
