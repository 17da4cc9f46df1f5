// Stand-in for AMap's Projection: converts between map points and view pixels (Web Mercator, 256 px tiles).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int centerX, centerY;

    Projection(CameraPosition camera, int centerX, int centerY) {
        this.camera = camera;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Tilt and bearing are ignored here, unlike AMap, whose projection follows a tilted or rotated
     * camera.
     */
    public Point toScreenLocation(LatLng point) {
        double z = camera.zoom;
        return new Point((int) Math.round(worldX(point.longitude, z) - worldX(camera.target.longitude, z) + centerX),
                (int) Math.round(worldY(point.latitude, z) - worldY(camera.target.latitude, z) + centerY));
    }

    public LatLng fromScreenLocation(Point point) {
        double z = camera.zoom;
        return fromWorld(worldX(camera.target.longitude, z) + point.x - centerX,
                worldY(camera.target.latitude, z) + point.y - centerY, z);
    }

    static double scale(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * scale(zoom);
    }

    static double worldY(double latitude, double zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale(zoom);
    }

    static LatLng fromWorld(double x, double y, double zoom) {
        double lng = x / scale(zoom) * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale(zoom)))));
        return new LatLng(lat, lng);
    }
}
