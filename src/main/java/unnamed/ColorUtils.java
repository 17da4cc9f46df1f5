/*
 * Static shortcuts for colours, strings, drawables, arrays and dp/sp conversion, resolved through
 * the application context held in SampleApplicationLike, plus an asset file reader. That static
 * field must be set before any overload without a Context argument is called.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.brametix.chaojisong.app.SampleApplicationLike;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Resource helpers read through the application context.
 */
public class ColorUtils {

    private static Context context() {
        return SampleApplicationLike.application;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context(), colorRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getString(int stringRes) {
        return context().getString(stringRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(context(), drawableRes);
    }

    public static String[] getStringArray(int arrayRes) {
        return context().getResources().getStringArray(arrayRes);
    }

    public static int dp2px(float dp) {
        // The cast truncates: 10 dp at density 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context().getResources().getDisplayMetrics());
    }

    public static float sp(float sp) {
        // Returns the unrounded pixel size, scaled by the user's font scale as well as density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context().getResources().getDisplayMetrics());
    }

    /** A size given in dp, in pixels. */
    public static int getDimensionPx(float dp) {
        return dp2px(dp);
    }

    /** The text of an asset file, or "" when it can't be read. */
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        // Read as UTF-8; readLine drops line breaks and none are added back, so a file with lines
        // a and b returns ab.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // An error after some lines returns the text read so far.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
