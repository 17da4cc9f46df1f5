/*
 * An entry that holds a list of entries of its own type, so entries nest as a tree; the nested
 * entries must also be Serializable.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

import java.io.Serializable;

public class Faq implements Serializable {
    private List<Faq> list;
    private String title;
    private String url;
    private String img_url;

    public List<Faq> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg_url() {
        return img_url;
    }

}
