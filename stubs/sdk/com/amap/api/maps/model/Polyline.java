// Stand-in for AMap's Polyline: a line kept by the map stand-in until removed or cleared.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private boolean removed;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        // Only sets a flag here, whereas AMap takes the line off the map.
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
