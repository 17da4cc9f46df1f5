package unnamed;

import android.hardware.camera2.CaptureFailure;

@hc4(21)
public final class CaptureFailedEvent extends CameraEventBase {

    private final CaptureFailure failure;

    /**
     * The failure is kept as given and returned unchanged by getFailure.
     */
    public CaptureFailedEvent(@y73 CameraEventBase.EventCallback callback, @y73 CaptureFailure failure) {
        super(callback);
        this.failure = failure;
    }

    @y73
    public CaptureFailure getFailure() {
        return failure;
    }

}
