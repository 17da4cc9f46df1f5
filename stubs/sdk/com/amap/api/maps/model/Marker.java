// Stand-in for AMap's Marker: a point on the map stand-in with a title, an icon and an info window.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public final class Marker {
    private final AMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private Point pinnedPixels;
    private Animation animation;
    private boolean infoWindowShown;

    /**
     * The options' anchor and draggable flag are dropped here, whereas AMap's marker uses them.
     */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    /** A marker pinned by pixels stands over whatever point of the map is under that pixel. */
    public LatLng getPosition() {
        return pinnedPixels != null ? map.getProjection().fromScreenLocation(new Point(pinnedPixels)) : position;
    }

    public void setPosition(LatLng position) {
        this.pinnedPixels = null;
        this.position = position;
    }

    public void setPositionByPixels(int x, int y) {
        pinnedPixels = new Point(x, y);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    /** As on the map SDK, a marker with neither title nor snippet shows no info window. */
    public void showInfoWindow() {
        if (title == null && snippet == null) {
            return;
        }
        infoWindowShown = true;
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            map.hideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the animation to its end at once: a translation leaves the marker where its interpolator ends. */
    public void startAnimation() {
        // Jumps to the end at once in this stub, whereas AMap moves the marker over the
        // animation's duration.
        if (animation instanceof TranslateAnimation && pinnedPixels == null && position != null) {
            LatLng target = ((TranslateAnimation) animation).getTarget();
            float f = animation.getEndFraction();
            position = new LatLng(position.latitude + (target.latitude - position.latitude) * f,
                    position.longitude + (target.longitude - position.longitude) * f);
        }
    }

    public void remove() {
        hideInfoWindow();
        map.removeMarker(this);
    }
}
