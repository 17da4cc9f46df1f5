/*
 * Adapts Android's OutputConfiguration (API 28 and up) to the hp3 base class. The platform object
 * is held in the inherited OooO00o field, and every override gets it through OooO(), which checks
 * with f04.OooO00o that it is an OutputConfiguration before it is cast. The overrides pass surface
 * removal, the physical camera id and the maximum shared surface count to the platform object,
 * while OooO0oO returns null.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(28)
class OutputConfigurationImpl extends hp3 {

    OutputConfigurationImpl(@NonNull Surface surface) {
        // Builds a new platform OutputConfiguration around the given surface.
        super(new android.hardware.camera2.params.OutputConfiguration(surface));
    }

    @RequiresApi(28)
    static OutputConfigurationImpl wrap(@NonNull OutputConfiguration outputConfiguration) {
        return new OutputConfigurationImpl(outputConfiguration);
    }

    /**
     * This constructor accepts any Object; its type is checked only when OooO() is called.
     */
    OutputConfigurationImpl(@NonNull Object outputConfiguration) {
        super(outputConfiguration);
    }

    @Override
    public void OooO0O0(@NonNull Surface surface) {
        ((OutputConfiguration) OooO()).removeSurface(surface);
    }

    @Override
    public void OooO0OO(@Nullable String physicalCameraId) {
        ((OutputConfiguration) OooO()).setPhysicalCameraId(physicalCameraId);
    }

    @Override
    public int OooO0Oo() {
        return ((android.hardware.camera2.params.OutputConfiguration) OooO())
                .getMaxSharedSurfaceCount();
    }

    @Override
    public Object OooO() {
        f04.OooO00o(OooO00o instanceof android.hardware.camera2.params.OutputConfiguration);
        return OooO00o;
    }

    @Nullable
    @Override
    public String OooO0oO() {
        return null;
    }
}
