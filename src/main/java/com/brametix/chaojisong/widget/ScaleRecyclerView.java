/*
 * A RecyclerView that adds an int position settable through setPosition, with each constructor
 * running the same init hook and all list behaviour left to the base class.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

public class ScaleRecyclerView extends RecyclerView {

    private int scale = 0;
    private int position = 0;
    public ScaleRecyclerView(Context context) {
        super(context);
        init();
    }

    public ScaleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }


    public void setPosition(int position) {
        this.position = position;
    }
}
