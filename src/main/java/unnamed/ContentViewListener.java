package unnamed;

import android.view.View;

/**
 * Receives show/hide, start/stop, refresh, reset and page-selection events for a content view.
 */
public interface ContentViewListener {
    void onShow();

    void onHide();

    void onStart();

    void onStop();

    void onRefresh();

    void onPageSelected(int itemIndex);

    void onReset();

    void fullViewAddView(View v);
}
