/*
 * updatePageIndicator rebuilds every dot for a newly shown set and then colours them through
 * updateIndicator. updateIndicator alone is enough when only the current page moves within the
 * same set.
 */
package com.brametix.chaojisong.utils.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.PageSet;

/**
 * Row of dots, one per page of the shown PageSet, the current page's dot darker.
 */
public class EmoticonsIndicatorView extends LinearLayout {

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void updatePageIndicator(int index, int length, PageSet pageSet) {
        removeAllViews();
        // 6 dp in pixels, e.g. 18 px at density 3, with half that as margin on each side, so
        // neighbouring dots sit 18 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        updateIndicator(index, pageSet);
    }

    public void updateIndicator(int index, PageSet pageSet) {
        // A fresh drawable is made for every dot on every call; an index outside 0 to count - 1
        // leaves every dot light.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == index ? Color.parseColor("#888888") : Color.parseColor("#D8D8D8"));
            getChildAt(i).setBackground(circle);
        }
    }
}
