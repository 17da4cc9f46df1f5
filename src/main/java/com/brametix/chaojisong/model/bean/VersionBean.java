/*
 * Holds update data as Serializable public strings; isforce is a string too, so callers compare
 * text, not a boolean.
 */
package com.brametix.chaojisong.model.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String version;
    public String version_tip;
    public String href;
    public String isforce;
}
