/*
 * tint changes the status bar colour directly through the activity's window. Every other method
 * makes the same single requestApplyInsets call, so they can replace one another, and what changes
 * on screen depends on the insets listener the view already has.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * The screens set their own insets listener on the decor view and a transparent status bar;
 * each named call here asks the decor view to apply the insets again.
 */
public class StatusBarUtils {

    public static void tint(Activity activity, int color) {
        // color is an ARGB colour int, not a resource id.
        activity.getWindow().setStatusBarColor(color);
    }

    public static void applyTransparent(View decorView) { ViewCompat.requestApplyInsets(decorView); }

    public static void setTransparentStatusBar(View decorView) { ViewCompat.requestApplyInsets(decorView); }

    public static void applyLayoutFlags(View decorView) { ViewCompat.requestApplyInsets(decorView); }

    public static void fitStatusBar(View decorView) { ViewCompat.requestApplyInsets(decorView); }

    public static void setupStatusBar(View decorView) { ViewCompat.requestApplyInsets(decorView); }

    /**
     * This is the only one given an arbitrary view rather than the decor view. It makes the same
     * call as the others.
     */
    public static void applyStatusBarLayout(View view) { ViewCompat.requestApplyInsets(view); }

    public static void setLayoutFullscreen(View decorView) { ViewCompat.requestApplyInsets(decorView); }

    public static void setupDecorView(View decorView) { ViewCompat.requestApplyInsets(decorView); }

    public static void setImmersive(View decorView) { ViewCompat.requestApplyInsets(decorView); }
}
