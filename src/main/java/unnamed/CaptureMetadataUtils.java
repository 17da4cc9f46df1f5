/*
 * Pulls camera2 metadata out of camera events: a failed-capture event yields its CaptureFailure
 * and a completed-capture event yields its CaptureResult. Every other event gives null, so callers
 * must check the result.
 */
package unnamed;

import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureResult;

/**
 * A util class for mapping from camera events to capture metadata.
 */
@RequiresApi(21)
public final class CaptureMetadataUtils {
    private CaptureMetadataUtils() {
    }

    /**
     * Gets failed capture metadata.
     *
     * <p>This method will return null if the {@link CameraEventBase} is not from failed capture.
     *
     * @param cameraEvent {@link CameraEventBase} to be queried.
     */
    @Nullable
    public static CaptureFailure toCaptureFailure(@NonNull CameraEventBase cameraEvent) {
        // Any event type other than CaptureFailedEvent returns null.
        if (cameraEvent instanceof CaptureFailedEvent) {
            return ((CaptureFailedEvent) cameraEvent).getFailure();
        }
        return null;
    }

    /**
     * Gets capture result metadata.
     *
     * <p>This method will return null if {@link CameraEvent} is not from capture completed.
     *
     * @param cameraEvent {@link CameraEvent} to be queried.
     */
    @Nullable
    public static CaptureResult toCaptureResult(@Nullable CameraEvent cameraEvent) {
        // A null event fails the instanceof test and falls through to null instead of throwing.
        if (cameraEvent instanceof CaptureCompletedEvent) {
            return ((CaptureCompletedEvent) cameraEvent).getResult();
        }
        return null;
    }
}
