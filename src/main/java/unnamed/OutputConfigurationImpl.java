package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

@hc4(28)
class OutputConfigurationImpl extends hp3 {

    OutputConfigurationImpl(@y73 Surface surface) {
        super(new android.hardware.camera2.params.OutputConfiguration(surface));
    }

    @hc4(28)
    static OutputConfigurationImpl wrap(@y73 OutputConfiguration outputConfiguration) {
        return new OutputConfigurationImpl(outputConfiguration);
    }

    OutputConfigurationImpl(@y73 Object outputConfiguration) {
        super(outputConfiguration);
    }

    /**
     * removeSurface, setPhysicalCameraId and getMaxSharedSurfaceCount all need API level 28.
     */
    @Override
    public void OooO0O0(@y73 Surface surface) {
        ((OutputConfiguration) OooO()).removeSurface(surface);
    }

    @Override
    public void OooO0OO(@gd3 String physicalCameraId) {
        ((OutputConfiguration) OooO()).setPhysicalCameraId(physicalCameraId);
    }

    @Override
    public int OooO0Oo() {
        return ((android.hardware.camera2.params.OutputConfiguration) OooO())
                .getMaxSharedSurfaceCount();
    }

    @Override
    public Object OooO() {
        // Every method casts this result, so the wrapped object is checked with f04.OooO00o first.
        f04.OooO00o(OooO00o instanceof android.hardware.camera2.params.OutputConfiguration);
        return OooO00o;
    }

    @gd3
    @Override
    public String OooO0oO() {
        return null;
    }
}
