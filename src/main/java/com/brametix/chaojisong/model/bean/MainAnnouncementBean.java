/*
 * Two public strings for one announcement: a title and its content body.
 */
package com.brametix.chaojisong.model.bean;

public class MainAnnouncementBean {
    public String title;
    public String content;

}
