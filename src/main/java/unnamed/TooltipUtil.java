/*
 * Sets a view's tooltip text with the platform method from Android O onward and with the AndroidX
 * TooltipCompat helper on older versions.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;

public class TooltipUtil {

    private TooltipUtil() {
    }

    public static void setTooltip(@NonNull final View view, @Nullable final CharSequence tooltipText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(tooltipText);
        } else {
            TooltipCompat.setTooltipText(view, tooltipText);
        }
    }

}
