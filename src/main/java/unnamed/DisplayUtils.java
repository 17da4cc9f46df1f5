/*
 * Gives the status bar height in pixels from Android's own dimen resource, or 0 where none exists.
 */
package unnamed;

import android.content.Context;

public class DisplayUtils {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
