/*
 * Shows an order's sender, receiver and courier on a map and refreshes the courier's position by
 * polling. initData sends request 66 for the order number from the intent. Each reply, success or
 * error, reaches scheduleNextPoll, which posts message 0 on the handler thirty seconds later, and
 * handleMessage then sends request 66 again. onStop sets pollStopped and drops the pending message
 * so polling halts while the screen is hidden, and onStart sends one request to restart the loop.
 * Each lifecycle callback is also passed on to the map view.
 */
package com.brametix.chaojisong.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.LocationDataBean;
import com.brametix.chaojisong.ui.BaseActivity;

import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.MvpContract;
import androidx.annotation.Nullable;
import unnamed.ColorUtils;

/**
 * 我的位置
 */

public class LocationActivity extends BaseActivity implements MvpContract.LoadingContract, WeakHandler.ChooseCouponListener {

    private static final String TAG = "LocationActivity";
    private MapView mapView;
    private AMap aMap;
    /**
     * Sender and receiver markers are placed once and kept, while the courier marker is replaced
     * on each poll.
     */
    private Marker senderMarker;
    private Marker receiverMarker;
    private Marker courierMarker;
    private String orderNo;
    private WeakHandler handler;
    /**
     * Starts false, so the first onStart sends no request beyond the one in initData.
     */
    private boolean pollStopped;

    @Override
    public void handleMessage(Message msg) {
        // Sends only the request; its reply schedules the next round, so exactly one poll chain
        // runs.
        presenter.request(66, orderNo);
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initData() {
        initToolbar();
        mTitleName.setText(ColorUtils.getString(R.string.my_location));
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(ColorUtils.getDrawable(R.drawable.back_top_nav_whit));
        // Must exist before any reply arrives, since scheduleNextPoll posts through it.
        handler = new WeakHandler<>(this);
        orderNo = getIntent().getStringExtra("orderNo");
        new StringBuilder().append("mOrderNo--->").append(orderNo);
        aMap = mapView.getMap();
        // The first request is sent straight away. Later ones come from the handler, or from onStart after a stop.
        presenter.request(66, orderNo);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        handler.setListener(this);
    }

    @Override
    protected void initView() {
        mapView = findView(R.id.activity_location_map);
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
    }

    @Override
    public void loading(int code) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view needs its own lifecycle calls, and this one hands it the saved state to
        // restore from.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pollStopped) {
            pollStopped = false;
            presenter.request(66, orderNo);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pollStopped = true;
        // Removing message 0 cancels a poll that is already waiting. A reply still in flight then
        // sees pollStopped and schedules nothing.
        handler.removeMessages(0);
    }

    @Override
    public void requestError(int code, Throwable e) {
        if (code == 66) {
            scheduleNextPoll();
        }
    }

    /**
     * The next poll comes after 30 000 ms, unless the screen has stopped.
     */
    private void scheduleNextPoll() {
        if (!pollStopped) {
            // Removing first leaves at most one pending poll, even if two replies arrive close
            // together.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 30 * 1000);
        }
    }

    @Override
    public <T> void requestSuccess(int code, T data) {
        if (code == 66) {
            LocationDataBean locationDataBean = (LocationDataBean) data;
            new StringBuilder().append("优闪员的位置数据--->").append(JsonUtils.toJson(locationDataBean));
            if (senderMarker == null) {
                // Coordinates arrive as "longitude,latitude", so index 1 is the latitude:
                // "116.40,39.90" becomes LatLng(39.90, 116.40).
                String[] sender = locationDataBean.sender_coordinate.split(",");
                senderMarker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(sender[1]), Double.parseDouble(sender[0])))
                        .title(locationDataBean.desc).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_start))));
            }

            if (receiverMarker == null) {
                String[] receiver = locationDataBean.receiver_coordinate.split(",");
                receiverMarker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(receiver[1]), Double.parseDouble(receiver[0])))
                        .title(locationDataBean.desc).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_end))));
            }
            String[] courier = locationDataBean.courier_coordinate.split(",");
            if (courierMarker != null) {
                // The old marker is removed before the new one is added, which keeps a single
                // courier marker on the map.
                courierMarker.remove();
            }
            LatLng latLng = new LatLng(Double.parseDouble(courier[1]), Double.parseDouble(courier[0]));
            // The camera re-centres on the courier at zoom 15 after every successful poll.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(15).build()));
            courierMarker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(locationDataBean.desc).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_express))));

            // Opens the courier's info window, showing the desc title.
            courierMarker.showInfoWindow();

            // A failed request schedules the next poll the same way in requestError.
            scheduleNextPoll();

        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }
}
