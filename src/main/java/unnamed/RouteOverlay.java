/*
 * Draws a route on an AMap from the endpoints and through points given to the constructor, which
 * converts the search-service LatLonPoint values to map LatLng values once. addToMap puts
 * everything on the map and keeps the start and end markers, which setPointNames and setInfoText
 * change afterwards. zoomToSpan fits the camera to the same points. Options set by the setters
 * take effect only at the next addToMap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: a start and an end marker, a marker per through point, and
 * one line from the start through those points to the end.
 */
public class RouteOverlay {

    private final AMap aMap;
    private final LatLng startPoint;
    private final LatLng endPoint;
    /**
     * Kept in the given order, which is the order in which the line visits them.
     */
    private final List<LatLng> throughPoints = new ArrayList<>();
    private boolean nodeIconVisible = true;
    private boolean colorfulLine;
    private Marker startMarker;
    private Marker endMarker;

    public RouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                        List<LatLonPoint> throughPointList) {
        this.aMap = aMap;
        this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
        // A null list means a line straight from start to end.
        if (throughPointList != null) {
            for (LatLonPoint p : throughPointList) {
                throughPoints.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }
    }

    /** Whether the through points get markers; read by addToMap. */
    public void setNodeIconVisible(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /** Colourful: the line in the clear-traffic green; otherwise in the plain route blue. */
    public void setColorfulLine(boolean colorful) {
        this.colorfulLine = colorful;
    }

    /**
     * Each call adds a new set of markers and a new line; earlier ones stay on the map, and the
     * fields keep only the newest start and end markers.
     */
    public void addToMap() {
        startMarker = aMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.defaultMarker()).title("起点"));
        PolylineOptions line = new PolylineOptions().add(startPoint);
        for (LatLng p : throughPoints) {
            line.add(p);
            if (nodeIconVisible) {
                // Through markers are centred on their point, while the start and end markers keep
                // the default anchor.
                aMap.addMarker(new MarkerOptions().position(p).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker()));
            }
        }
        line.add(endPoint);
        endMarker = aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.defaultMarker()).title("终点"));
        aMap.addPolyline(line.color(colorfulLine ? Color.parseColor("#18c0aa") : Color.parseColor("#537edc"))
                .width(18f));
    }

    /** Titles of the start and end markers (the through point name is not shown). Call after addToMap. */
    public void setPointNames(String startName, String throughName, String endName) {
        // Before addToMap both markers are null and this does nothing.
        if (startMarker != null) {
            startMarker.setTitle(startName);
        }
        if (endMarker != null) {
            endMarker.setTitle(endName);
        }
    }

    /** Shows the text in the start marker's info window. Call after addToMap. */
    public void setInfoText(String text) {
        if (startMarker != null) {
            // This replaces the title set by setPointNames, so the start name no longer shows
            // afterwards.
            startMarker.setTitle(text);
            startMarker.showInfoWindow();
        }
    }

    /** Fits the route in the map, leaving 100 px at the sides and top and the given pixels at the bottom. */
    public void zoomToSpan(int bottomPadding) {
        zoomToSpan(100, bottomPadding);
    }

    /** Fits the route in the map with the given side/top padding and bottom padding, in pixels. */
    public void zoomToSpan(int padding, int bottomPadding) {
        // The bounds cover every drawn point, so through points lying outside the start-to-end box
        // are still in view.
        LatLngBounds.Builder bounds = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (LatLng p : throughPoints) {
            bounds.include(p);
        }
        // The camera jumps without animation; the rect padding runs left, right, top, bottom, so
        // zoomToSpan(300) gives 100, 100, 100, 300.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), padding, padding, padding, bottomPadding));
    }
}
