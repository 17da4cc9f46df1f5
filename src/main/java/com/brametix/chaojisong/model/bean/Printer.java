/*
 * Describes one printer with ids, name, the feie_sn and feie_key strings, from, type and two int
 * codes. Apart from the settable empty and selected flags, every field has only a getter, so
 * values come from whatever fills the object. getPrintTypeStr and getStatusStr turn type and
 * line_type into display labels.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class Printer implements Serializable {
    /**
     * Kept fixed so Java serialization accepts earlier streams of this class; a changed field type
     * still makes them fail.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int bid;
    private String name;
    private String feie_sn;
    private String feie_key;
    private String from;
    private String type;
    private int print_type;
    private int line_type;
    private String demo1;
    private String demo2;
    private String demo3;
    private boolean empty;
    private boolean selected;

    public int getId() {
        return id;
    }

    public int getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }

    public String getFeie_sn() {
        return feie_sn;
    }

    public String getFeie_key() {
        return feie_key;
    }

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public int getPrint_type() {
        return print_type;
    }

    public int getLine_type() {
        return line_type;
    }

    public String getDemo1() {
        return demo1;
    }

    public String getDemo2() {
        return demo2;
    }

    public String getDemo3() {
        return demo3;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The print mode, by the index of the choices offered when a printer is added. */
    public String getPrintTypeStr() {
        String[] modes = {"自动确单打印，不补打", "自动打印不确单，不补打", "不自动打印", "自动确单打印，补打", "自动打印不确单，补打"};
        // Null, signed or non-digit input falls to -1: "3" gives 3, while "-1", "3a" or null give
        // -1.
        int mode = type == null || !type.matches("\\d+") ? -1 : Integer.parseInt(type);
        // Only indexes 0 to 4 pick a label; for example "7" parses to 7 and returns the empty
        // string.
        return mode >= 0 && mode < modes.length ? modes[mode] : "";
    }

    /** The connection state shown for line_type: 0 offline, 1 online, anything else abnormal. */
    public String getStatusStr() {
        // An unset line_type is 0, so a printer never filled in reads as offline.
        return line_type == 0 ? "离线" : line_type == 1 ? "在线" : "异常";
    }
}
