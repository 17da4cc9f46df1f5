/*
 * Public-field entry for a printer list: print type, title, color, icon and an integer selection
 * flag.
 */
package com.brametix.chaojisong.model.bean;

public class PrinterListBean {
    public int print_type;
    public String title;
    public String color;
    public String ico;
    public int is_select;
}
