/*
 * Holds a reference to the MailingListView inside it; the field is only stored, and all gesture
 * coordination happens on the list's side.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the mailing screen; it knows the list inside it, which takes the gestures
 * that start on it.
 */
public class MailingScrollView extends ScrollView {
    private MailingListView listView;

    public MailingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(MailingListView listView) {
        this.listView = listView;
    }
}
