package unnamed;

import android.view.View;

/**
 * Receives show/hide, page-loaded, hide-web-view, refresh, reset and progress events for a content view.
 */
public interface ContentViewListener {
    void onShow();

    void onHide();

    void onPageLoadFinished();

    void onHideWebView();

    void onRefresh();

    void onPageSelected(int itemIndex);

    void onReset();

    void fullViewAddView(View v);
}
