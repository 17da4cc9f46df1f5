package unnamed;

import android.graphics.Matrix;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

/**
 * Gives a captured image's rotation, sensor-to-buffer transform, tag bundle and timestamp.
 * populateMetadata writes this metadata into the builder it is given.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public interface ImageInfoSource {
    /**
     * Retrieves the rotation, in degrees.
     */
    int getRotationDegrees();

    /**
     * Retrieves the transform of the sensor to buffer coordinate system.
     */
    @NonNull
    Matrix getSensorToBufferTransform();

    /**
     * Retrieves the tag bundle held by this image.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @NonNull
    CaptureTagBundle getTagBundle();

    /**
     * Retrieves the timestamp used for the corresponding image.
     */
    long getTimestamp();

    /**
     * Populates the captured metadata, such as the timestamp, into the given builder.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void populateMetadata(@NonNull ImageMetadata.Builder builder);
}
