/*
 * Builds a column of adapter rows centred on currentItem and rebuilds it from scratch whenever the
 * item, the visible count or the adapter's data changes. Every movement, whether from a drag, a
 * tap, scroll or a caller, goes through setCurrentItem. That method clamps the index, rebuilds the
 * rows, and tells each registered listener the old and new index when the item changed. Rows
 * outside the data become blank 40 dp spacers, which keeps the current item in the middle.
 */
package com.brametix.chaojisong.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseWheelTextAdapter;

/**
 * A wheel of adapter rows: the current item is the middle one of the visible rows; dragging moves
 * it one row per row height (a tap on another row moves to that row), and each change is told to
 * the changing listeners.
 */
public class WheelView extends LinearLayout {
    private BaseWheelTextAdapter adapter;
    /**
     * Number of rows shown; an even count still shows count/2 rows on each side, so 4 shows 5
     * rows.
     */
    private int visibleItems = 3;
    private int currentItem;
    private float lastY;
    /**
     * downY marks where the touch began, for tap detection; lastY moves with each row step.
     */
    private float downY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Registered on the current adapter so that data changes rebuild the rows.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable over the rows (the middle-row frame). */
    public void setWheelForeground(int resource) {
        // setForeground on a LinearLayout requires API level 23 or later.
        setForeground(getResources().getDrawable(resource, getContext().getTheme()));
    }

    public void setVisibleItems(int count) {
        // At least one row is always shown.
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void setViewAdapter(BaseWheelTextAdapter viewAdapter) {
        // Unregisters from the old adapter so its later changes no longer rebuild this wheel.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public BaseWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items the call does nothing, and listeners hear nothing.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Clamp example with 10 items: 15 becomes 9 and -2 becomes 0.
        index = Math.max(0, Math.min(adapter.getItemCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Iterates over a copy, so a listener may add or remove listeners during the callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        } else {
            // Rebuilds even when nothing changed, so the call also refreshes the rows.
            rebuild();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addChangeListener(OnWheelChangedListener listener) {
        // Adds to the same list as addChangingListener, so both kinds of listener hear every
        // change.
        addChangingListener(listener);
    }

    /** Moves the wheel by itemsToScroll rows at once (no animation here, so time is unused). */
    public void scroll(int itemsToScroll, int time) {
        setCurrentItem(currentItem + itemsToScroll);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void rebuild() {
        // Every row view is discarded and requested from the adapter again, with null as the view
        // to reuse.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        // The data may have shrunk; currentItem is pulled back without telling the listeners.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View row = i >= 0 && i < count ? adapter.getView(i, null, this) : null;
            if (row == null) {
                row = new View(getContext());
                row.setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private float rowHeight() {
        // Height per row, taken from the wheel's height and its row count on the assumption that
        // rows are equal; 1 before layout avoids dividing by zero.
        return getChildCount() == 0 ? 1 : Math.max(1, getHeight() / (float) getChildCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                if (Math.abs(dy) >= rowHeight()) {
                    // Moves by whole rows; dy is positive when the finger moves up, which advances
                    // to later items.
                    setCurrentItem(currentItem + (int) (dy / rowHeight()));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A lift within a quarter row of touch-down is a tap. Example: with 40 px rows, a
                // tap at y 100 is row 2, which with 3 visible items moves one item forward.
                if (Math.abs(downY - event.getY()) < rowHeight() / 4) {
                    int row = (int) (event.getY() / rowHeight());
                    setCurrentItem(currentItem + row - visibleItems / 2);
                }
                return true;
            default:
                return true;
        }
    }
}
