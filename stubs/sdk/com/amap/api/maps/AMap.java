// Stand-in for AMap's map controller: keeps the camera, markers, lines and listeners in memory (no renderer).
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    // The map SDK opens on Beijing at zoom 10.
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10f);
    private Point pointToCenter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private LocationSource locationSource;
    private boolean finishPending;
    private Marker infoWindowMarker;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Sets the camera at once and tells the camera listener: onCameraChange now, and one
     * onCameraChangeFinish posted to the main thread for the moves made before it runs.
     */
    public void moveCamera(CameraUpdate update) {
        Point c = center();
        camera = update.apply(camera, view.getWidth(), view.getHeight(), c.x, c.y);
        final OnCameraChangeListener listener = cameraChangeListener;
        if (listener == null) {
            return;
        }
        listener.onCameraChange(camera);
        if (!finishPending) {
            finishPending = true;
            handler.post(() -> {
                finishPending = false;
                listener.onCameraChangeFinish(camera);
            });
        }
    }

    /** No animation here: the camera is set at once, as moveCamera does. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The pixel of the map view where the camera target sits (the view's centre unless set). */
    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
    }

    public Projection getProjection() {
        Point c = center();
        return new Projection(camera, c.x, c.y);
    }

    private Point center() {
        return pointToCenter != null ? pointToCenter : new Point(view.getWidth() / 2, view.getHeight() / 2);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // This returns every marker added, on screen or not, while the real call gives only those
        // inside the visible map.
        return new ArrayList<>(markers);
    }

    /** Takes every marker and line off the map. */
    public void clear() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        markers.clear();
        for (Polyline p : polylines) {
            p.remove();
        }
        polylines.clear();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // The listener is only stored: this stub has no touch handling, so it never calls it,
        // where the real map does on a marker tap.
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        // The source is only stored: this stub never calls its activate or deactivate, which the
        // real map does when my-location display is switched on or off.
        locationSource = source;
    }

    /** Called by MapView once it is attached and laid out. */
    void dispatchMapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    /** Used by Marker: shows its info window (the adapter's view, or its title) over it in the map view. */
    public void showInfoWindow(Marker marker) {
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.hideInfoWindow();
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getTitle());
            window = text;
        }
        infoWindowMarker = marker;
        final Marker shown = marker;
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(shown);
            }
        });
        LatLng at = marker.getPosition();
        view.showInfoWindow(window, at == null ? center() : getProjection().toScreenLocation(at));
    }

    /** Used by Marker. */
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            view.hideInfoWindow();
        }
    }

    /** Used by Marker. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
