// Stand-in for AMap's MapView: a plain FrameLayout (no native renderer) holding the AMap stand-in.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    private boolean loaded;
    private View infoWindow;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /**
     * These lifecycle methods do nothing in this stub, whereas AMap's MapView needs them forwarded
     * to run its native map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        hideInfoWindow();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** The map is "loaded" once: after the view is first attached and laid out. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            // Fires on the first layout pass here, whereas AMap reports loading only once its map
            // has been drawn.
            post(() -> getMap().dispatchMapLoaded());
        }
    }

    /** Shows an info window with its bottom centre at the given pixel. */
    void showInfoWindow(View window, Point at) {
        hideInfoWindow();
        infoWindow = window;
        window.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        window.setTranslationX(at.x - window.getMeasuredWidth() / 2f);
        window.setTranslationY(at.y - window.getMeasuredHeight());
        addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }
}
