/*
 * Shows three TextViews as a window onto a list of labels. The middle row holds the selected
 * label, and the outer rows hold its neighbours or stay blank. setData and setDefault change the
 * selection without telling the listener. Drags and taps go through move, which clamps, redraws
 * and calls onChanged, and every finger lift calls onSelect with the final choice.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of text labels: the selected label sits in the middle row between its neighbours;
 * dragging up or down moves the selection one row per row height, and releasing reports it.
 */
public class WheelView extends LinearLayout {
    private static final int ROWS = 3;
    /**
     * The view's own list of labels, which setData replaces.
     */
    private final List<String> data = new ArrayList<>();
    private final TextView[] rows = new TextView[ROWS];
    /**
     * Index into data; it is 0 when data is empty.
     */
    private int selected;
    private OnSelectListener listener;
    /**
     * Y of the last point that moved the selection, so a drag counts rows from there rather than
     * from touch-down.
     */
    private float lastY;
    private boolean dragged;

    public interface OnSelectListener {
        void onSelect(int position, String label);

        void onChanged(int position, String label);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < ROWS; i++) {
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            // Each row is at least 40 dp high.
            row.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows[i] = row;
        }
        render();
    }

    public void setData(List<String> labels) {
        data.clear();
        if (labels != null) {
            data.addAll(labels);
        }
        // Keeps the old selection while it is still in range, otherwise takes the last label.
        // Example: selection 7 with 5 new labels gives 4, and an empty list gives 0.
        selected = Math.min(selected, Math.max(0, data.size() - 1));
        render();
    }

    public void setDefault(int position) {
        // Out-of-range positions are ignored, so this must be called after setData.
        if (position >= 0 && position < data.size()) {
            selected = position;
            render();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        // An empty wheel returns an empty string, since selected is then 0 with no label behind
        // it.
        return data.isEmpty() ? "" : data.get(selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void render() {
        for (int i = 0; i < ROWS; i++) {
            // Rows show labels selected-1, selected and selected+1; an index past either end shows
            // a blank row.
            int index = selected + i - ROWS / 2;
            boolean middle = i == ROWS / 2;
            rows[i].setText(index >= 0 && index < data.size() ? data.get(index) : "");
            rows[i].setTextColor(Color.parseColor(middle ? "#333333" : "#999999"));
            rows[i].setTextSize(middle ? 16 : 14);
        }
    }

    private void move(int step) {
        // Clamped to [0, size-1]; with no data the upper bound is -1, and Math.max turns the
        // result into 0.
        int next = Math.max(0, Math.min(data.size() - 1, selected + step));
        // When the clamp leaves the selection unchanged, nothing is redrawn and onChanged is not
        // called.
        if (next != selected) {
            selected = next;
            render();
            if (listener != null) {
                listener.onChanged(selected, getSelectedText());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All rows share one height; the max with 1 avoids dividing by zero before layout.
        float rowHeight = Math.max(1, rows[0].getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = false;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                if (Math.abs(dy) >= rowHeight) {
                    // Moves by whole rows only. With rowHeight 40, an 85 px upward drag moves the
                    // selection 2 labels forward; the leftover 5 px is dropped because lastY is
                    // reset.
                    move((int) (dy / rowHeight));
                    dragged = true;
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A lift counts as a tap when no row step happened and the finger ended within a
                // quarter row of the last point.
                if (!dragged && Math.abs(lastY - event.getY()) < rowHeight / 4) {
                    // A tap on the top or bottom row selects that row.
                    int row = (int) (event.getY() / rowHeight);
                    // Example: a tap at y 100 with rowHeight 40 lands on row 2 and moves one label
                    // forward; a tap on the middle row moves 0.
                    move(row - ROWS / 2);
                }
                // onSelect is called on every lift, even when the selection did not change.
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(selected, getSelectedText());
                }
                return true;
            default:
                return true;
        }
    }
}
