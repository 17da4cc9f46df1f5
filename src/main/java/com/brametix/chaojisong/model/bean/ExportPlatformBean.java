/*
 * Serializable and read-only; the icon and colour are kept as strings, so a caller must parse the
 * colour before applying it.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

/** The takeaway platform an order was imported from: its name, icon and colour. */
public class ExportPlatformBean implements Serializable {
    private String from_type_name;
    private String from_type_icon;
    private String from_type_color;

    public String getFrom_type_name() {
        return from_type_name;
    }

    public String getFrom_type_icon() {
        return from_type_icon;
    }

    public String getFrom_type_color() {
        return from_type_color;
    }
}
