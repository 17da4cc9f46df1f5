/*
 * Adds a text header and a tappable footer to a ListView and turns two gestures into requests.
 * Releasing a touch more than 60 dp below where it began at the top of the list calls onRefresh.
 * The list coming to rest with its last position visible, or a tap on the footer, calls
 * onLoadMore. refresh and loadMore set the matching busy flag before calling the listener and
 * ignore requests while it is set; the caller clears the flag with stopRefresh or stopLoadMore,
 * and no load starts while a refresh is running.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh (drag down at the top of the list) and load-more (reach the end, or
 * tap the footer). The listener is told once per gesture; stopRefresh/stopLoadMore end the state.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PULL_DISTANCE_DP = 60;
    private XListViewListener listener;
    private TextView header;
    private TextView footer;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * Touch-down Y if the list was at its first position, otherwise -1, which marks the gesture as
     * not being a pull.
     */
    private float downY = -1;

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = label(context);
        footer = label(context);
        footer.setText("点击加载更多");
        footer.setOnClickListener(v -> loadMore());
        // Header and footer cannot be selected, but they occupy list positions, so getCount
        // includes both.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // The header stays hidden until a refresh begins.
        header.setVisibility(GONE);
        // The list listens to its own scrolling; a later setOnScrollListener call by a caller
        // would replace this listener and stop the automatic load-more.
        super.setOnScrollListener(this);
    }

    private TextView label(Context context) {
        TextView view = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(13);
        return view;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Hiding the footer also removes the tap target, and loadMore refuses requests while
        // loading is disabled.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Shows the refreshing state (the caller loads). */
    public void startRefresh() {
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Shows the loading state (the caller loads). */
    public void startLoadMore() {
        loading = true;
        footer.setText("正在加载...");
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("点击加载更多");
    }

    private void refresh() {
        // Further pulls during a refresh are ignored.
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        startRefresh();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void loadMore() {
        // A load-more waits until any refresh has finished.
        if (loading || refreshing || !pullLoadEnable) {
            return;
        }
        startLoadMore();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only if it starts with position 0, the header, on screen.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Example: at density 3 the finger must travel more than 180 px down, and the list
                // must still be at its top on release.
                if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
                        && getFirstVisiblePosition() == 0) {
                    refresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event always reaches ListView, so normal scrolling continues.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so a count above 2 means at least one data row
        // exists; the last position is the footer.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
