/*
 * Keeps its MailingScrollView from stealing a gesture that reaches the list. Every event passing
 * through interception tells the scroll view not to intercept, and the end of the gesture lets it
 * intercept again.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The address list of the mailing screen, inside its scroll view: while a finger is on the list,
 * the scroll view leaves the gesture to the list.
 */
public class MailingListView extends ListView {
    /**
     * Set by setScrollview; while it is null the list behaves as a plain ListView.
     */
    private MailingScrollView scrollView;

    public MailingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollview(MailingScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // Only UP and CANCEL release the scroll view; every other action, including a second
            // finger going down, keeps it blocked.
            scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
