/*
 * One node of a tree: a name and child nodes of the same type, so the levels can nest to any
 * depth.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class CityDataBean {
    private List<CityDataBean> children;
    private String name;

    public List<CityDataBean> getChildren() {
        return children;
    }

    /** The name the picker shows. */
    public String getPickerViewText() {
        return name;
    }

    public String getName() {
        return name;
    }

}
