/*
 * Builds a custom map info window for each marker from a layout, showing the marker's title plus a
 * loading animation that is visible only while the title holds the waiting text. Clicking a marker
 * opens its info window.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.brametix.R;

/**
 * 自定义MarkerInfoWindowAdapter
 */

public class MarkerInfoWindowAdapter implements
        AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, // 点击 marker 事件监听器接口
        AMap.OnInfoWindowClickListener { // 点击 infoWindow 事件监听器

    private Context context;
    private TextView titleView;
    private ImageView gifView;

    public MarkerInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // A new view is inflated on every call, and titleView and gifView are pointed into it.
        View view = LayoutInflater.from(context).inflate(R.layout.map_inforwin_view, null);

        titleView = view.findViewById(R.id.tv_title);
        gifView = view.findViewById(R.id.iv_gif);
        titleView.setText(marker.getTitle());
        // The marker must have a title here, since contains is called on it. Titles containing
        // "请稍后..." show the animation.
        if (marker.getTitle().contains("请稍后...")) {
            gifView.setVisibility(View.VISIBLE);
        } else {
            gifView.setVisibility(View.GONE);
        }
        Glide.with(context).load(R.drawable.loding).into(gifView);


        return view;

    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true reports the click as handled by this listener.
        marker.showInfoWindow();
        return true;
    }
}
