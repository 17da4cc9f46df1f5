/*
 * Reports whether any capture request asks for a flash-firing auto-exposure mode, and only when a
 * CameraQuirk provider was found at construction.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(21)
public class FlashFiredChecker {
    /**
     * Looked up once in the constructor; when it is false, isFlashFired always returns false.
     */
    private final boolean mIsCameraExtensionAvailable;

    public FlashFiredChecker() {
        CameraQuirk quirk = (CameraQuirk) ProviderLookup.get(CameraQuirk.class);
        this.mIsCameraExtensionAvailable = quirk != null;
    }

    /**
     * It returns true as soon as one request's CONTROL_AE_MODE equals either of two values. It
     * returns false when the format flag is false or the list is empty.
     */
    public boolean isFlashFired(@androidx.annotation.NonNull List<CaptureRequest> result, boolean imageFormatAllowsCaptureResult) {
        if (!this.mIsCameraExtensionAvailable) {
            return false;
        }
        if (imageFormatAllowsCaptureResult) {
            for (CaptureRequest captureRequest : result) {
                int cameraOutput = ((Integer) captureRequest.get(CaptureRequest.CONTROL_AE_MODE)).intValue();
                if (cameraOutput == 2 || cameraOutput == 3) {
                    return true;
                }
            }
        }
        return false;
    }
}
