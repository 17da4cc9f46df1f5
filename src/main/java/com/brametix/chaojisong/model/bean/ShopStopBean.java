/*
 * Holds a title, icon, content, bottom_name and a list of strings, all getter-only.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class ShopStopBean {
    private String title;
    private String icon;
    private String content;
    private String bottom_name;
    /**
     * Null rather than empty when absent, since no shown code assigns it.
     */
    private List<String> stop_list;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getBottom_name() {
        return bottom_name;
    }

    public List<String> getStop_list() {
        return stop_list;
    }
}
