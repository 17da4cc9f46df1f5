/*
 * Detects a pull at the list's top. When a touch ends while the first row is at position 0 and not
 * scrolled above the top edge, it raises the loading flag and calls the listener once. The flag
 * stays set until onDropDownComplete, so further releases at the top do nothing until the caller
 * reports the load finished.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List that asks its listener for older rows when it is pulled down while already at its top;
 * onDropDownComplete ends that load.
 */
public class DropDownListView extends ListView {

    private OnDropDownListener dropDownListener;
    /**
     * True from the listener call until onDropDownComplete; blocks repeated requests.
     */
    private boolean loading;
    private int offset;

    public interface OnDropDownListener {
        void onDropDown();
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        this.dropDownListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getChildAt(0).getTop() >= 0 means the first row is fully in view, and an empty list
        // counts as being at the top.
        if (event.getAction() == MotionEvent.ACTION_UP && !loading && dropDownListener != null
                && getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
            loading = true;
            dropDownListener.onDropDown();
        }
        // The event always continues to ListView, so normal scrolling still works during a pull.
        return super.onTouchEvent(event);
    }

    public void onDropDownComplete() {
        loading = false;
    }

    /** Height of the pull-down header; the list has none, so rows start at the top. */
    public int getHeaderHeight() {
        return 0;
    }

    /** Number of older rows added by the last load. */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
