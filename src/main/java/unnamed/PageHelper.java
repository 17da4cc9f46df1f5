/*
 * Keeps only the Activity given to its constructor and has no other state or methods.
 */
package unnamed;

import android.app.Activity;

/**
 * Page-level helper a screen makes for itself; it keeps the screen it belongs to.
 */
public class PageHelper {
    private final Activity activity;

    public PageHelper(Activity activity) {
        this.activity = activity;
    }
}
