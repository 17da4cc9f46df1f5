/*
 * Each addToolItem appends a fixed-width button labelled with the set's label and tagged with its
 * key. A tap hands the set to the listener, and setToolBtnSelect finds the marked button by
 * comparing keys with tags. A tap doesn't mark anything by itself; marking happens only through
 * setToolBtnSelect.
 */
package com.brametix.chaojisong.utils.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PageSet;

/**
 * Row of buttons, one per PageSet; a tap shows that set's pages, and the shown set's button is
 * marked.
 */
public class EmoticonsToolBarView extends LinearLayout {

    private OnToolBarItemClickListener itemClickListener;

    public interface OnToolBarItemClickListener {
        void showPageSet(PageSet type);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addToolItem(final PageSet pageSet) {
        TextView button = new TextView(getContext());
        button.setText(pageSet.getLabel());
        button.setTag(pageSet.getKey());
        button.setGravity(Gravity.CENTER);
        // setTextSize with a bare number is in sp, so the labels follow the user's font scale.
        button.setTextSize(20);
        button.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after the buttons are added still
            // applies.
            if (itemClickListener != null) {
                itemClickListener.showPageSet(pageSet);
            }
        });
        // 56 dp, e.g. 168 px at density 3; the buttons don't shrink to fit, so with many sets they
        // run past the row's width.
        int width = (int) (56 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void setToolBtnSelect(String key) {
        for (int i = 0; i < getChildCount(); i++) {
            // Keys are compared with equals against the tags, so two sets sharing a key are both
            // marked; a null key clears every mark.
            boolean selected = key != null && key.equals(getChildAt(i).getTag());
            getChildAt(i).setBackgroundColor(selected ? Color.parseColor("#E5E5E5") : Color.TRANSPARENT);
        }
    }
}
