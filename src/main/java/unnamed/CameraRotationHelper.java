/*
 * Updates an image analysis builder when its target rotation changes: it stores the new rotation
 * and, on a quarter turn, swaps the target resolution's width and height so the requested size
 * follows the new orientation. Both the builder and its config must really be the
 * ImageAnalysisConfig types they are cast to.
 */
package unnamed;

import android.util.Size;

@RequiresApi(21)
public final class CameraRotationHelper {
    /** Private constructor for preventing instantiation. */
    private CameraRotationHelper() {}
    /**
     * Checks if the target rotation changes and adjusts the resolution swapping height/width as
     * appropriate.
     *
     * @param builder The builder to be adjusted.
     * @param newTargetRotation The new target rotation, or -1 if none.
     */
    public static void adjustRotation(@NonNull UseCaseConfig.Builder<?, ?, ?> builder, int newTargetRotation) {
        // The cast throws ClassCastException for a builder of any other use case.
        ImageAnalysisConfig config = (ImageAnalysisConfig) builder.getUseCaseConfig();
// -1 means that no target rotation has been set
        int oldTargetRotation = config.getTargetRotation(-1);
// Set the target rotation if none was set or it has changed
        if (oldTargetRotation == -1 || oldTargetRotation != newTargetRotation) {
            ((ImageAnalysisConfig.Builder) builder).setTargetRotation(newTargetRotation);
        }
// If the target rotation turned by 90 or 270 degrees, swap the width and height of the
// target resolution.
        if (oldTargetRotation != -1 && newTargetRotation != -1) {
            if (oldTargetRotation != newTargetRotation) {
                int oldRotationDegrees = RotationUtils.rotationToDegrees(oldTargetRotation);
                int newRotationDegrees = RotationUtils.rotationToDegrees(newTargetRotation);
                // Example: degrees 0 and 270 give a diff of 270, and 270 % 180 is 90, so the sides
                // swap; 90 and 270 give 180, a half turn, and the size is kept.
                int diff = Math.abs(newRotationDegrees - oldRotationDegrees);
                if (diff % 180 == 90) {
                    // With no target resolution set, only the rotation is updated.
                    Size resolution = config.getTargetResolution(null);
                    if (resolution != null) {
                        ((ImageAnalysisConfig.Builder) builder).setTargetResolution(new Size(resolution.getHeight(), resolution.getWidth()));
                    }
                }
            }
        }
    }
}
