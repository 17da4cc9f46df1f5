/*
 * The adapter maps a flat page position to its PageSet and to that set's first position.
 * onPageSelected turns a position into an index within its set and tells the listener either that
 * the set changed (new dot count and tool bar) or only that the index moved. currentPageSet
 * remembers the last set reported. The pager registers itself as its own page-change listener.
 */
package com.brametix.chaojisong.utils.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import unnamed.PageSet;
import unnamed.PageSetAdapter;

/**
 * Pager over the emoticon pages of every PageSet; tells its listener which page of which set is
 * shown, so the indicator and the tool bar follow.
 */
public class EmoticonsFuncView extends ViewPager implements ViewPager.OnPageChangeListener {

    private PageSetAdapter pageSetAdapter;
    private OnIndicatorListener indicatorListener;
    private PageSet currentPageSet;
    private boolean scrolling;

    public interface OnIndicatorListener {
        void onIndicatorUpdate(int index, PageSet type);

        void onIndicatorPageChanged(int index, int length, PageSet type);

        void selectToolBarItem(PageSet type);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(this);
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        this.pageSetAdapter = adapter;
        if (adapter != null && adapter.getCount() > 0) {
            // ViewPager doesn't report the first page itself, so page 0 is reported here; this
            // happens only when the indicator listener is already set, so set the listener before
            // the adapter.
            onPageSelected(0);
        }
    }

    public void setOnIndicatorListener(OnIndicatorListener listener) {
        this.indicatorListener = listener;
    }

    public void setCurrentPageSet(PageSet pageSet) {
        if (pageSetAdapter != null) {
            // Jumps to the set's first page; the onPageSelected that follows does the reporting.
            setCurrentItem(pageSetAdapter.getPageSetStartPosition(pageSet));
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageSetAdapter == null || indicatorListener == null) {
            return;
        }
        PageSet pageSet = pageSetAdapter.getPageSetAt(position);
        // With sets of 3 and 5 pages, position 4 lies in the second set, which starts at 3, so it
        // is index 1 of 5.
        int index = position - pageSetAdapter.getPageSetStartPosition(pageSet);
        // Sets are compared by identity, and setAdapter doesn't reset currentPageSet, so a new
        // adapter whose first set is the same object reports only an update.
        if (pageSet != currentPageSet) {
            currentPageSet = pageSet;
            indicatorListener.onIndicatorPageChanged(index, pageSet.getPages().size(), pageSet);
            indicatorListener.selectToolBarItem(pageSet);
        } else {
            indicatorListener.onIndicatorUpdate(index, pageSet);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Also ViewPager's own hook, which must call super; super tells the listeners, this one too.
        if (!scrolling) {
            // The nested call that super makes back into this method finds the flag set and
            // returns; the flag is cleared afterwards so the next scroll event is handled again.
            scrolling = true;
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            scrolling = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
