/*
 * Declares a camera session for API 21 and up that exposes its parameters, output configuration,
 * device, camera id and nullable sensor orientation, and lets callers register session callbacks
 * on an executor and remove them.
 */
package unnamed;

import java.util.concurrent.Executor;

@RequiresApi(21)
public interface CameraCaptureSession2 extends CameraInternal {
    @NonNull
    SessionParams getSessionParams();

    void removeCallback(@NonNull SessionCallback callback);

    @Override
    @NonNull
    FeatureList getOutputConfig();

    @NonNull
    CameraDevice2 getDevice();

    void registerCallback(@NonNull Executor executor, @NonNull SessionCallback callback);

    @Nullable
    Integer getSensorOrientation();

    @NonNull
    String getCameraId();
}
