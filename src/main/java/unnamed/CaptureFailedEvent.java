/*
 * Event that carries a camera2 CaptureFailure along with the callback handed to CameraEventBase;
 * both are set once in the constructor and the failure is returned unchanged.
 */
package unnamed;

import android.hardware.camera2.CaptureFailure;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public final class CaptureFailedEvent extends CameraEventBase {

    private final CaptureFailure failure;

    public CaptureFailedEvent(@NonNull CameraEventBase.EventCallback callback, @NonNull CaptureFailure failure) {
        super(callback);
        this.failure = failure;
    }

    @NonNull
    public CaptureFailure getFailure() {
        return failure;
    }

}
