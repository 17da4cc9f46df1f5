/*
 * Exposes a pager page's root view through getView, so the order detail pager can show the page's
 * content.
 */
package com.brametix.chaojisong.ui;

import android.content.Context;
import android.view.View;

/**
 * A page of the order detail pager: a BasePager whose root view is what the pager shows.
 */
public abstract class OrderPage extends BasePager {

    public OrderPage(Context context) {
        super(context);
    }

    public View getView() {
        return getRootView();
    }
}
