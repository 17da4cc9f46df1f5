/*
 * Draws a walking route on an AMap map as one solid "#18c0aa" polyline from the start point,
 * through every step's points, to the end point, plus a marker at each step's first point and
 * start and end markers. configurePolyline must run first because it builds the options the other
 * helpers fill. showRoute and showRouteSteps run the same sequence; any Throwable is printed and
 * the rest of the drawing skipped, while markers already added stay.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class WalkRouteOverlay extends BaseRouteOverlay {

    private WalkPath walkPath;
    private BitmapDescriptor markerIcon = null;
    private PolylineOptions polylineOptions;

    /**
     * aMap, startPoint and endPoint are inherited; the endpoints are converted to LatLng once
     * here.
     */
    public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
                            LatLonPoint start, LatLonPoint end) {
        super(context);
        this.aMap = amap;
        this.walkPath = path;
        this.startPoint = PointConverter.toLatLng(start);
        this.endPoint = PointConverter.toLatLng(end);
    }

    /**
     * The icon is made once and reused; new options on each call keep points from an earlier show
     * from piling up.
     */
    private void configurePolyline() {
        if (markerIcon == null)
            markerIcon = createMarkerIcon();
        polylineOptions = null;
        polylineOptions = new PolylineOptions();
        polylineOptions.setDottedLine(false);
        polylineOptions.geodesic(false);
        polylineOptions.visible(true);
        polylineOptions.useGradient(false);
        polylineOptions.color(getColor()).width(getLineWidth());
    }

    private void addStepPolyline(WalkStep step) {
        polylineOptions.addAll(PointConverter.toLatLngList(step.getPolyline()));
    }

    /**
     * The 0.5 anchor centres the icon on the step's first point; visibility follows the inherited
     * visible flag.
     */
    private void addStepMarker(WalkStep step, LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .title("方向:" + step.getAction() + "\n道路:" + step.getRoad())
                .snippet(step.getInstruction())
                .visible(visible)
                .anchor(0.5F, 0.5F)
                .icon(markerIcon);
        addMarker(markerOptions);
    }

    private void addPolylineToMap() {
        addPolyline(polylineOptions);
    }

    @Override
    public int getColor() {
        return Color.parseColor("#18c0aa");
    }

    public void showRoute() {
        configurePolyline();
        try {
            List<WalkStep> walkSteps = walkPath.getSteps();
            // Adding the start first makes the line begin there rather than at the first step's
            // own point.
            polylineOptions.add(startPoint);
            for (int i = 0; i < walkSteps.size(); i++) {
                WalkStep step = walkSteps.get(i);
                // A step with an empty polyline throws here, which ends the loop through the catch
                // below.
                LatLng latLon = PointConverter.toLatLng(step.getPolyline().get(0));
                addStepMarker(step, latLon);
                addStepPolyline(step);
            }
            polylineOptions.add(endPoint);
            addStartEndMarkers();
            // The polyline goes to the map only after all points are in the options.
            addPolylineToMap();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showRouteSteps() {
        configurePolyline();
        try {
            List<WalkStep> walkSteps = walkPath.getSteps();
            polylineOptions.add(startPoint);
            for (int i = 0; i < walkSteps.size(); i++) {
                WalkStep step = walkSteps.get(i);
                LatLng latLon = PointConverter.toLatLng(step.getPolyline().get(0));
                addStepMarker(step, latLon);
                addStepPolyline(step);
            }
            polylineOptions.add(endPoint);
            addStartEndMarkers();
            addPolylineToMap();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
