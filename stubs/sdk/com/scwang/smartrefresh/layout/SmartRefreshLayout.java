// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): wraps one content view; pulling it
// down at its top refreshes, pulling up at its end loads more; reports to the listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByUser;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private final Indicator header;
    private final Indicator footer;
    private final int triggerDistance;
    private final int touchSlop;
    private float downY;
    private int dragOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = new Indicator(context);
        footer = new Indicator(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addIndicators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addIndicators();
    }

    private void addIndicators() {
        if (header.getParent() != null) return;
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    // ---- state ----

    private void moveTo(RefreshState newState) {
        if (newState == state) return;
        RefreshState old = state;
        state = newState;
        header.setVisibility(newState == RefreshState.Refreshing ? VISIBLE : GONE);
        footer.setVisibility(newState == RefreshState.Loading ? VISIBLE : GONE);
        if (multiPurposeListener != null) multiPurposeListener.onStateChanged(this, old, newState);
    }

    private boolean loadMoreAllowed() {
        return enableLoadMore && !noMoreData;
    }

    private void startRefresh() {
        moveTo(RefreshState.Refreshing);
        if (multiPurposeListener != null) multiPurposeListener.onHeaderStartAnimator(header, header.getHeight(), triggerDistance);
        if (refreshListener != null) refreshListener.onRefresh(this);
        if (multiPurposeListener != null && multiPurposeListener != refreshListener) multiPurposeListener.onRefresh(this);
    }

    private void startLoadMore() {
        moveTo(RefreshState.Loading);
        if (multiPurposeListener != null) multiPurposeListener.onFooterStartAnimator(footer, footer.getHeight(), triggerDistance);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        if (multiPurposeListener != null && multiPurposeListener != loadMoreListener) multiPurposeListener.onLoadMore(this);
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        // As the library does, the refresh starts a moment later: a screen sets its listener after asking.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (state == RefreshState.None) startRefresh();
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            if (multiPurposeListener != null) multiPurposeListener.onHeaderFinish(header, success);
            moveTo(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) {
            if (multiPurposeListener != null) multiPurposeListener.onFooterFinish(footer, success);
            moveTo(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.loadMoreSetByUser = true;
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    /** Turns load-more on, unless setEnableLoadMore chose otherwise. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (!loadMoreSetByUser) enableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    /** Also answers refresh and load-more, as the listener implements both. */
    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        this.multiPurposeListener = listener;
        if (!loadMoreSetByUser && listener != null) enableLoadMore = true;
        return this;
    }

    // ---- dragging ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (state != RefreshState.None || content == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragOffset = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) return true;
            if (dy < -touchSlop && loadMoreAllowed() && !content.canScrollVertically(1)) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(content, (int) ((ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(content);
                return true;
            default:
                return true;
        }
    }

    private void drag(View content, int offset) {
        if (offset > 0 && !enableRefresh || offset < 0 && !loadMoreAllowed()) offset = 0;
        dragOffset = offset;
        content.setTranslationY(offset);
        float percent = Math.abs(offset) / (float) triggerDistance;
        if (offset > 0) {
            moveTo(RefreshState.PullDownToRefresh);
            if (multiPurposeListener != null) multiPurposeListener.onHeaderMoving(header, true, percent, offset, triggerDistance, triggerDistance * 3);
        } else if (offset < 0) {
            moveTo(RefreshState.PullUpToLoad);
            if (multiPurposeListener != null) multiPurposeListener.onFooterMoving(footer, true, percent, -offset, triggerDistance, triggerDistance * 3);
        }
    }

    private void release(View content) {
        content.setTranslationY(0);
        int offset = dragOffset;
        dragOffset = 0;
        if (offset >= triggerDistance) {
            if (multiPurposeListener != null) multiPurposeListener.onHeaderReleased(header, triggerDistance, triggerDistance * 3);
            startRefresh();
        } else if (-offset >= triggerDistance) {
            if (multiPurposeListener != null) multiPurposeListener.onFooterReleased(footer, triggerDistance, triggerDistance * 3);
            startLoadMore();
        } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
            moveTo(RefreshState.None);
        }
    }

    /** The spinner shown while refreshing (top) or loading more (bottom). */
    private static class Indicator extends ProgressBar implements RefreshHeader, RefreshFooter {
        Indicator(Context context) {
            super(context);
            setVisibility(GONE);
        }

        @Override
        public View getView() {
            return this;
        }
    }
}
