package unnamed;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

@hc4(21)
@t61
public final class Camera2Interop {
    private Camera2Interop() {
    }

    @hc4(21)
    public static final class Camera2InteropBuilder<T> {
        e81<T> configBuilder;

        public Camera2InteropBuilder(@y73 e81<T> configBuilder) {
            this.configBuilder = configBuilder;
        }

        /**
         * Sets a {@link CaptureRequest} option, overriding any value already set for it.
         */
        @y73
        public <ValueT> Camera2InteropBuilder<T> setCaptureRequestOption(
                @y73 CaptureRequest.Key<ValueT> key, @y73 ValueT value) {
            // kq.Ooooo0o turns the request key into the config option it is stored under.
            q80.OooO00o option = kq.Ooooo0o(key);
            configBuilder.OooO0O0().OoooO0(option, q80.OooO0OO.ALWAYS_OVERRIDE, value);
            return this;
        }

        @ud4(ud4.OooO00o.LIBRARY)
        @y73
        public Camera2InteropBuilder<T> setTemplateType(int templateType) {
            // The setters below store values under fixed kq options with Oooo000, not with the
            // ALWAYS_OVERRIDE priority.
            configBuilder.OooO0O0().Oooo000(kq.OooOoo0, templateType);
            return this;
        }

        /**
         * The callbacks are taken without an Executor, so the lint rule that expects one is
         * suppressed.
         */
        @SuppressLint("ExecutorRegistration")
        @y73
        public Camera2InteropBuilder<T> setDeviceStateCallback(
                @y73 CameraDevice.StateCallback deviceStateCallback) {
            configBuilder.OooO0O0().Oooo000(kq.OooOoo, deviceStateCallback);
            return this;
        }

        /**
         * A physical camera ID is supported only from API level 28.
         */
        @hc4(28)
        @y73
        public Camera2InteropBuilder<T> setPhysicalCameraId(@y73 String physicalCameraId) {
            configBuilder.OooO0O0().Oooo000(kq.Oooo00o, physicalCameraId);
            return this;
        }

        @SuppressLint("ExecutorRegistration")
        @y73
        public Camera2InteropBuilder<T> setSessionStateCallback(
                @y73 CameraCaptureSession.StateCallback sessionStateCallback) {
            configBuilder.OooO0O0().Oooo000(kq.OooOooO, sessionStateCallback);
            return this;
        }

        @SuppressLint("ExecutorRegistration")
        @y73
        public Camera2InteropBuilder<T> setSessionCaptureCallback(
                @y73 CameraCaptureSession.CaptureCallback captureCallback) {
            configBuilder.OooO0O0().Oooo000(kq.OooOooo, captureCallback);
            return this;
        }
    }
}
