/*
 * Read-only holder of a list of tag strings and one invite image string; the list is null if never
 * filled.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class HomeDataBean {
    private List<String> home_tags;
    private String home_invite_image;

    public List<String> getHome_tags() {
        return home_tags;
    }

    public String getHome_invite_image() {
        return home_invite_image;
    }

}
