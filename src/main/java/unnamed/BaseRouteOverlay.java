/*
 * Holds the map, route ends and context that route overlay subclasses draw with, plus overridable
 * styling defaults for line colour, width and marker icon. Subclasses assign aMap, startPoint and
 * endPoint, then add options through addMarker and addPolyline. Both of those drop null options,
 * so a subclass can pass a step it couldn't build.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

/**
 * Base of the route overlays: the map, the route's start and end, and the markers and line a
 * subclass adds to the map.
 */
public abstract class BaseRouteOverlay {

    protected final Context context;
    /**
     * Not set by the constructor; a subclass must assign it before addMarker, addPolyline or
     * addStartEndMarkers runs, since those call it directly.
     */
    protected AMap aMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    /**
     * Whether the step markers show.
     */
    protected boolean visible = true;

    public BaseRouteOverlay(Context context) {
        this.context = context;
    }

    /**
     * The route line's colour.
     */
    public int getColor() {
        return Color.parseColor("#537edc");
    }

    /**
     * Overridable width for the route line; the base value is 18.
     */
    protected float getLineWidth() {
        return 18f;
    }

    /**
     * The icon of a step marker.
     */
    protected BitmapDescriptor createMarkerIcon() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    protected void addMarker(MarkerOptions options) {
        if (options != null) {
            aMap.addMarker(options);
        }
    }

    protected void addPolyline(PolylineOptions options) {
        if (options != null) {
            aMap.addPolyline(options);
        }
    }

    /**
     * A marker at the start titled 起点 and one at the end titled 终点.
     */
    protected void addStartEndMarkers() {
        // Needs startPoint and endPoint set first; both markers use the default icon, not
        // createMarkerIcon.
        addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.defaultMarker()).title("起点"));
        addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.defaultMarker()).title("终点"));
    }
}
