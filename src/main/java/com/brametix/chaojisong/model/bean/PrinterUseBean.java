/*
 * Public-field record linking a shop bid to a printer name, printer_sn, printer_key and selection
 * flag.
 */
package com.brametix.chaojisong.model.bean;

public class PrinterUseBean {
    public int bid;
    public String name;
    public String printer_sn;
    public String printer_key;
    public int is_select;
}
