/*
 * Supplies the custom info window for map markers and opens that window when a marker is clicked.
 * Each window is inflated fresh from a layout and shows the marker title. It shows an animated
 * image only while the title carries the marker text checked below.
 */
package com.brametix.chaojisong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.brametix.R;

public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {
    private Context context;
    private TextView titleView;
    private ImageView gifView;
    public MapInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning true marks the click as handled once the window has been opened here.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.map_inforwin_view, null);
        titleView = (TextView) infoWindow.findViewById(R.id.tv_title);
        gifView = (ImageView) infoWindow.findViewById(R.id.iv_gif);
        titleView.setText(marker.getTitle());
        // The image view is shown only for titles containing this marker string; otherwise it is
        // removed from layout.
        if (marker.getTitle().contains("请稍后...")) {
            gifView.setVisibility(View.VISIBLE);
        } else {
            gifView.setVisibility(View.GONE);
        }
        Glide.with(context).load(Integer.valueOf(R.drawable.loding)).into(gifView);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
