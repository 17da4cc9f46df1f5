/*
 * Public text fields: title, content, label, button text and url.
 */
package com.brametix.chaojisong.model.bean;

public class ChoosePlatformBean {
    public String content;
    public String label;
    public String btn;
    public String title;
    public String url;

    public ChoosePlatformBean() {
    }

}
