/*
 * Keeps a title and a color for one tip; the constructor fixes the same color for every item and
 * no color setter exists, so only the title can change.
 */
package com.brametix.chaojisong.model.bean;

public class TipItem {
    private String title;
    private int textColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextColor() {
        return textColor;
    }

    public TipItem(String title) {
        this.title = title;
        this.textColor = 0xFFFFFFFF;
    }
}
