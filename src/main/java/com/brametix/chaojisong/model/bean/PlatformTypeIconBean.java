/*
 * A public int from_type with name, color and two icon strings, plus a selectItem flag.
 */
package com.brametix.chaojisong.model.bean;

public class PlatformTypeIconBean {
    public int from_type;
    public String from_type_name;
    public String from_type_color;
    public String from_type_icon;
    public String from_type_icon_selected;
    public boolean selectItem;
}
