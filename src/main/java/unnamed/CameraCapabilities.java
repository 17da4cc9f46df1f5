/*
 * Read-only view of a camera's aspect ratio, orientation, autofocus support and frame-rate range,
 * available from API 21.
 */
package unnamed;

import android.util.Range;
import android.util.Rational;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public interface CameraCapabilities
{

    @NonNull
    Rational getAspectRatio();

    int getOrientation();

    boolean isAutoFocusSupported();

    @NonNull
    Range<Integer> getFpsRange();
}
