/*
 * Lets Camera2 settings be attached to a wrapped e81 builder: capture request options, a template
 * type, device and session callbacks and a physical camera id. Every setter writes exactly one
 * value into the config returned by configBuilder.OooO0O0(), under a key taken from kq, and
 * returns the same builder so calls can be chained.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RequiresApi(21)
@t61
public final class Camera2Interop {
    /**
     * The outer class is never instantiated; it only hosts the nested builder.
     */
    private Camera2Interop() {
    }

    @RequiresApi(21)
    public static final class Camera2InteropBuilder<T> {
        /**
         * The builder that every setter writes into; the interop builder keeps no other state.
         */
        e81<T> configBuilder;

        public Camera2InteropBuilder(@NonNull e81<T> configBuilder) {
            this.configBuilder = configBuilder;
        }

        /**
         * Sets a {@link CaptureRequest} option, overriding any value already set for it.
         */
        @NonNull
        public <ValueT> Camera2InteropBuilder<T> setCaptureRequestOption(
                @NonNull CaptureRequest.Key<ValueT> key, @NonNull ValueT value) {
            // kq.Ooooo0o turns the CaptureRequest key into the q80 option that the value is stored
            // under.
            q80.OooO00o option = kq.Ooooo0o(key);
            // Unlike the other setters, this one passes an explicit q80.OooO0OO priority along
            // with the value.
            configBuilder.OooO0O0().OoooO0(option, q80.OooO0OO.ALWAYS_OVERRIDE, value);
            return this;
        }

        @RestrictTo(RestrictTo.Scope.LIBRARY)
        @NonNull
        public Camera2InteropBuilder<T> setTemplateType(int templateType) {
            // The int is stored without any range check.
            configBuilder.OooO0O0().Oooo000(kq.OooOoo0, templateType);
            return this;
        }

        @SuppressLint("ExecutorRegistration")
        @NonNull
        public Camera2InteropBuilder<T> setDeviceStateCallback(
                @NonNull CameraDevice.StateCallback deviceStateCallback) {
            configBuilder.OooO0O0().Oooo000(kq.OooOoo, deviceStateCallback);
            return this;
        }

        @RequiresApi(28)
        @NonNull
        public Camera2InteropBuilder<T> setPhysicalCameraId(@NonNull String physicalCameraId) {
            // The annotation only flags callers below API 28; the setter itself just stores the id
            // under kq.Oooo00o.
            configBuilder.OooO0O0().Oooo000(kq.Oooo00o, physicalCameraId);
            return this;
        }

        @SuppressLint("ExecutorRegistration")
        @NonNull
        public Camera2InteropBuilder<T> setSessionStateCallback(
                @NonNull CameraCaptureSession.StateCallback sessionStateCallback) {
            configBuilder.OooO0O0().Oooo000(kq.OooOooO, sessionStateCallback);
            return this;
        }

        @SuppressLint("ExecutorRegistration")
        @NonNull
        public Camera2InteropBuilder<T> setSessionCaptureCallback(
                @NonNull CameraCaptureSession.CaptureCallback captureCallback) {
            configBuilder.OooO0O0().Oooo000(kq.OooOooo, captureCallback);
            return this;
        }
    }
}
