/*
 * Every public method answers the same question by calling hasNavigationBar, so they always agree.
 * Nothing is cached, and each call queries the window manager again. A null context or a missing
 * window service gives false.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Tells whether the device shows a navigation bar (on-screen keys), so bottom popups can add a
 * spacer above it. The other names are the ones the callers use for the same check.
 */
public class ContextUtils {

    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics covers the whole display and getMetrics the area apps get, and a bar
        // accounts for the gap. Example: a real height of 2340 and a shown height of 2214 give
        // true. Width is compared too, for a bar at the side.
        display.getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        display.getMetrics(shown);
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }

    public static boolean hasBottomView(Context context) { return hasNavigationBar(context); }

    public static boolean hasNotch(Context context) { return hasNavigationBar(context); }

    public static boolean needsBottomSpace(Context context) { return hasNavigationBar(context); }

    public static boolean needsExtraSpace(Context context) { return hasNavigationBar(context); }

    public static boolean shouldShowBanner(Context context) { return hasNavigationBar(context); }

    public static boolean shouldShowBottomView(Context context) { return hasNavigationBar(context); }

    public static boolean shouldShowExtra(Context context) { return hasNavigationBar(context); }

    public static boolean shouldShowView(Context context) { return hasNavigationBar(context); }

    public static boolean applyWindowFlags(Context context) { return hasNavigationBar(context); }
}
