// Stand-in for AMap's CameraUpdateFactory: makes the camera changes the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, null, 0, 0, 0, 0);
    }

    /** Moves the centre and keeps the zoom. */
    public static CameraUpdate changeLatLng(LatLng center) {
        return new CameraUpdate(null, center, null, 0, 0, 0, 0);
    }

    /** Fits the bounds inside the map less the given paddings (pixels). */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(null, null, bounds, left, right, top, bottom);
    }
}
