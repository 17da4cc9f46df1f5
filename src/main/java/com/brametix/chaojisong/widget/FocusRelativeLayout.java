/*
 * Adds nothing to RelativeLayout and serves only as a distinct type for layouts, with the two
 * usual view constructors.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The card of one price in the price list; its width is set by the adapter.
 */
public class FocusRelativeLayout extends RelativeLayout {

    public FocusRelativeLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor that XML inflation calls.
     */
    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
