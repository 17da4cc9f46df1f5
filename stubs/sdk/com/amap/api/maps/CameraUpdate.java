// Stand-in for AMap's CameraUpdate: a camera change, worked out against the map's size when applied.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng center;
    private final LatLngBounds bounds;
    private final int left, right, top, bottom;

    CameraUpdate(CameraPosition position, LatLng center, LatLngBounds bounds, int left, int right, int top, int bottom) {
        this.position = position;
        this.center = center;
        this.bounds = bounds;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /** The camera after this update, for a map of the given size whose target sits at (cx, cy). */
    CameraPosition apply(CameraPosition current, int width, int height, int cx, int cy) {
        if (position != null) {
            return position;
        }
        if (center != null) {
            return new CameraPosition(center, current.zoom, current.tilt, current.bearing);
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        int w = width - left - right, h = height - top - bottom;
        if (w <= 0 || h <= 0) {
            return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
                    current.zoom, current.tilt, current.bearing);
        }
        double dx = Projection.worldX(ne.longitude, 0) - Projection.worldX(sw.longitude, 0);
        double dy = Projection.worldY(sw.latitude, 0) - Projection.worldY(ne.latitude, 0);
        double z = Math.min(dx > 0 ? Math.log(w / dx) / Math.log(2) : 20, dy > 0 ? Math.log(h / dy) / Math.log(2) : 20);
        float zoom = (float) Math.max(3, Math.min(20, z));
        // The bounds' centre goes to the centre of the rectangle left inside the paddings.
        double bx = (Projection.worldX(sw.longitude, zoom) + Projection.worldX(ne.longitude, zoom)) / 2;
        double by = (Projection.worldY(sw.latitude, zoom) + Projection.worldY(ne.latitude, zoom)) / 2;
        LatLng target = Projection.fromWorld(bx + cx - (left + w / 2.0), by + cy - (top + h / 2.0), zoom);
        return new CameraPosition(target, zoom, current.tilt, current.bearing);
    }
}
