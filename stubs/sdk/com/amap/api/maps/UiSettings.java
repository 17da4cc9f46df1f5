// Stand-in for AMap's UiSettings: the map's control and gesture switches, kept as set.
package com.amap.api.maps;

public final class UiSettings {
    boolean rotateGestures = true, tiltGestures = true, zoomControls = true, scrollGestures = true, zoomGestures = true;

    /**
     * These flags are only stored here, whereas AMap applies them to the map's gestures and
     * controls.
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = tiltGestures = scrollGestures = zoomGestures = enabled;
    }
}
