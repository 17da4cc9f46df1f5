/*
 * Turns horizontal drags on a row into a translation of its content view, uncovering the menu view
 * stacked beneath it. Interception waits until the finger has moved past the touch slop, so taps
 * still reach the children. After that, onTouchEvent moves the content, clamped between 0 and
 * minus the menu width, and snaps it open or shut on release. SwipeTouchListener, added to a
 * RecyclerView, closes every other open row when a new touch starts.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List row that slides its content (last child) left to uncover the menu behind it (first child);
 * released past half the menu's width it stays open, otherwise it closes.
 */
public class SwipeItemLayout extends FrameLayout {
    /**
     * The system distance a finger may travel before the movement counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    /**
     * Translation at touch-down, so a drag on an open row continues from its open position.
     */
    private float startTranslation;
    private boolean dragging;

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View content() {
        // FrameLayout draws its last child on top, so that child is the content; at least one
        // child is required.
        return getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        // With a single child there is no menu, and the clamp keeps the content at 0.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public boolean isOpen() {
        // Any nonzero offset counts as open, including a row that is partway through a drag.
        return getChildCount() > 1 && content().getTranslationX() != 0;
    }

    public void close() {
        if (getChildCount() > 0) {
            content().setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startTranslation = content().getTranslationX();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            // Keeps the list from taking over the gesture once a horizontal drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Once dragging is true, the gesture is taken from the children. Vertical moves never set
        // it, so the parent list can still scroll.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a drag that started open at -120 with a 120 px menu and has moved 50 px
                // right gives -70.
                float x = startTranslation + event.getX() - downX;
                // Clamped to [-menuWidth, 0], so the content never moves right of its resting
                // position.
                content().setTranslationX(Math.max(-menuWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap example with a 120 px menu: a release at -70 opens fully to -120 because 70
                // > 60, while a release at -50 closes to 0.
                content().setTranslationX(-content().getTranslationX() > menuWidth() / 2f ? -menuWidth() : 0);
                dragging = false;
                return true;
            default:
                // Consuming DOWN and every other action keeps this view the touch target for the
                // rest of the gesture.
                return true;
        }
    }

    /** Closes the open rows of the list when a touch starts on another row. */
    public static class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

        public SwipeTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The row under the finger is left alone, so a touch on an open row's menu still
                // works.
                View touched = recyclerView.findChildViewUnder(event.getX(), event.getY());
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View row = recyclerView.getChildAt(i);
                    SwipeItemLayout swipe = row instanceof SwipeItemLayout ? (SwipeItemLayout) row : null;
                    if (swipe != null && row != touched && swipe.isOpen()) {
                        swipe.close();
                    }
                }
            }
            // Never intercepts, so the touch continues on to the row itself.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
