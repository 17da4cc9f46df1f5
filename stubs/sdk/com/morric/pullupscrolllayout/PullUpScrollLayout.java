// Stand-in for PullUpScrollLayout (com.morric, not on Maven Central): a bottom panel over the screen
// whose content is shifted down by an offset: minOffset when OPENED, maxOffset when CLOSED; it is
// dragged or moved between the two and reports its progress and status.
package com.morric.pullupscrolllayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PullUpScrollLayout extends FrameLayout {
    public enum Status {OPENED, CLOSED}

    public interface OnScrollChangedListener {
        /** 0 when opened, 1 when closed */
        void onScrollProgressChanged(float currentProgress);

        /** the panel's current offset from the top */
        void onChildScroll(int top);

        void onScrollFinished(Status currentStatus);
    }

    private final int touchSlop;
    private int minOffset;
    private int maxOffset;
    private boolean draggable = true;
    private Status currentStatus = Status.CLOSED;
    private OnScrollChangedListener listener;
    private ValueAnimator animator;
    private float downY;
    private int downOffset;

    public PullUpScrollLayout(Context context) {
        this(context, null);
    }

    public PullUpScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    private int offset() {
        return -getScrollY();
    }

    public void setToOpen() {
        moveTo(minOffset, false);
    }

    public void setToClosed() {
        moveTo(maxOffset, false);
    }

    public void scrollToOpen() {
        moveTo(minOffset, true);
    }

    public void scrollToClose() {
        moveTo(maxOffset, true);
    }

    /** Opens a closed panel and closes an open one. */
    public void toggle() {
        if (currentStatus == Status.CLOSED) scrollToOpen();
        else scrollToClose();
    }

    private void moveTo(final int target, boolean animate) {
        if (animator != null) animator.cancel();
        final Status status = target == minOffset ? Status.OPENED : Status.CLOSED;
        if (!animate || offset() == target) {
            scrollTo(0, -target);
            finish(status);
            return;
        }
        animator = ValueAnimator.ofInt(offset(), target).setDuration(250);
        animator.addUpdateListener(a -> scrollTo(0, -(int) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) finish(status);
            }
        });
        animator.start();
    }

    private void finish(Status status) {
        if (status == currentStatus) return;
        currentStatus = status;
        if (listener != null) listener.onScrollFinished(status);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) return;
        int range = maxOffset - minOffset;
        listener.onScrollProgressChanged(range == 0 ? 0 : (offset() - minOffset) / (float) range);
        listener.onChildScroll(offset());
    }

    // ---- dragging ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!draggable) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downOffset = offset();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy < -touchSlop && offset() > minOffset) return true;
            if (dy > touchSlop && offset() < maxOffset && !canScrollUp(this, ev.getX(), ev.getY() + getScrollY())) return true;
        }
        return false;
    }

    /** Whether the scrolling view under (x, y) can still scroll towards its top. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return canScrollUp(child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY());
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a touch above the panel goes to the views beneath it
                if (!draggable || ev.getY() < offset()) return false;
                downY = ev.getY();
                downOffset = offset();
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = (int) (downOffset + ev.getY() - downY);
                scrollTo(0, -Math.max(minOffset, Math.min(target, maxOffset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset() - minOffset < (maxOffset - minOffset) / 2) scrollToOpen();
                else scrollToClose();
                return true;
            default:
                return true;
        }
    }
}
