/*
 * Shows one order's location on an AMap map and lets the user hand navigation off to an external
 * map app. Intent extras carry the order as JSON, a type flag and an optional track entry.
 * initData parses them, picks a "longitude,latitude" string based on the type, centres the camera
 * on it and drops a titled marker. The location button opens a LocationDialog whose callbacks
 * build a deep-link URI for the AMap or Baidu app, falling back to the app-store page when the app
 * is absent or cannot be launched. MapView lifecycle calls are forwarded from the activity's own
 * lifecycle methods, and EventBus registration in initData is paired with unregistration in
 * onDestroy.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;


import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.RouteSearch;
import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderNewListBean;
import com.brametix.chaojisong.model.bean.OrderStatusTailAfter;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.LocationDialog;

import unnamed.AppConstants;
import unnamed.ApiRequestPresenter;
import unnamed.EventBus;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.MvpContract;
import androidx.annotation.Nullable;
import unnamed.PackageHelper;
import unnamed.RouteOverlay;
import unnamed.ToastUtils;

public class OrderMapActivity extends BaseActivity implements EventBus.EventListener, MvpContract.BaseView,
        View.OnClickListener, AMap.OnMapLoadedListener,
        GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {
    /**
     * Camera zoom used by moveCameraTo; set from AppConstants.defaultMapZoom in initView, which
     * must run before any camera move.
     */
    private float zoomLevel;
    private LatLonPoint courierPoint;
    private LatLonPoint receiverPoint;
    private BitmapDescriptor locationIcon;
    private BitmapDescriptor defaultIcon;
    private AMap aMap;
    private MapView mapView;
    /**
     * Target coordinates parsed in initData: index 1 of the split string is latitude and index 0
     * is longitude.
     */
    double destLatitude;
    double destLongitude;
    private MarkerInfoWindowAdapter markerAdapter;
    private RouteOverlay locationTracker;
    private RouteSearch routeSearch;

    private LocationDialog locationDialog;

    private SuperTextView locationButton;
    private Context activityContext;
    private LatLonPoint mapCenterPoint;

    private OrderNewListBean orderBean;
    private OrderStatusTailAfter trackBean;
    /**
     * Taken from the "type" extra, defaulting to 0. Type 0 targets the receiver coordinate, and
     * type 1 targets the track entry's location or else the courier coordinate.
     */
    private int orderType;

    /**
     * Adds a centred, draggable location_icons marker and opens its info window, which
     * markerAdapter renders. The title is the track entry's name for type 1 when that name is
     * non-empty; otherwise it is the order's status name, or no title at all when that is empty.
     * Each call adds a new marker and leaves earlier ones on the map.
     */
    private void addLocationMarker(double latitude, double longitude) {
        if (orderType == 1) {
            if (trackBean != null && !TextUtils.isEmpty(trackBean.name)) {
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude))
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icons))
                        .title(trackBean.name)
                        .draggable(true);

                Marker pointMarker = aMap.addMarker(markerOptions);
                pointMarker.showInfoWindow();
                // Returning here keeps the status-name branches below from adding a second marker
                // at the same point.
                return;
            }
        }


        // Reached for type 0, and for type 1 without a named track entry; orderBean is
        // dereferenced here.
        if (!TextUtils.isEmpty(orderBean.getStatus_name())) {
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icons))
                    .title(orderBean.getStatus_name())
                    .draggable(true);

            Marker pointMarker = aMap.addMarker(markerOptions);
            pointMarker.showInfoWindow();
        } else {
            // With no status name the marker has no title, but showInfoWindow is still called.
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icons))
                    .draggable(true);

            Marker pointMarker = aMap.addMarker(markerOptions);
            pointMarker.showInfoWindow();
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_map;
    }

    @Override
    protected void initData() {
        activityContext = this;
        initToolbar();
        mTitleName.setText("地图");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        EventBus.getInstance().register(this);

        // The order arrives as JSON under "orderData" and is parsed by JsonUtils into
        // OrderNewListBean.
        String orderBeanStr = getIntent().getStringExtra("orderData");
        if (!TextUtils.isEmpty(orderBeanStr)) {
            orderBean = JsonUtils.fromJson(orderBeanStr, OrderNewListBean.class);
        }

        orderType = getIntent().getIntExtra("type", 0);

        String trackBeanStr = getIntent().getStringExtra("order_track_bean");
        if (!TextUtils.isEmpty(trackBeanStr)) {
            trackBean = JsonUtils.fromJson(trackBeanStr, OrderStatusTailAfter.class);
        }

        // One adapter object serves as the info-window renderer, the info-window click listener
        // and the marker click listener.
        markerAdapter = new MarkerInfoWindowAdapter(this);
        aMap = mapView.getMap();
        // Rotation, tilt and the on-screen zoom buttons are turned off, so the map stays north-up
        // and flat.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setInfoWindowAdapter(markerAdapter);
        aMap.setOnInfoWindowClickListener(markerAdapter);
        aMap.setOnMarkerClickListener(markerAdapter);

        // Stays null for any type other than 0 or 1, or when the chosen coordinate is empty; in
        // that case the camera is not moved and no marker is added.
        String[] xyArray = null;
        if (orderType == 0) {
            if (!TextUtils.isEmpty(orderBean.getReceiver_coordinate())) {
                xyArray = orderBean.getReceiver_coordinate().split(",");
            }
        } else if (orderType == 1) {
            if (trackBean != null && !TextUtils.isEmpty(trackBean.map_location)) {
                xyArray = trackBean.map_location.split(",");
            } else if (!TextUtils.isEmpty(orderBean.getCourier_coordinate())) {
                xyArray = orderBean.getCourier_coordinate().split(",");
            }
        }

        // Example: "116.40,39.90" splits into ["116.40","39.90"], giving destLatitude 39.90 and
        // destLongitude 116.40. Double.valueOf throws NumberFormatException if a part is not
        // numeric.
        if (xyArray != null && xyArray.length > 0) {
            // 0 经度， 1 纬度
            destLatitude = Double.valueOf(xyArray[1]);
            destLongitude = Double.valueOf(xyArray[0]);
            // moveCameraTo also places the marker, so a marker appears only when a coordinate was
            // found.
            moveCameraTo(destLatitude, destLongitude);
        }
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        // Registered here, but onMapLoaded has an empty body.
        aMap.setOnMapLoadedListener(this);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once, on the first tap, and then reused, so it keeps the
                // orderBean it was constructed with.
                if (locationDialog == null) {
                    locationDialog = new LocationDialog(orderBean);
                    locationDialog.setListener(new LocationDialog.NavigationListener() {
                        @Override
                        public void showLocation(final OrderNewListBean orderBean) {
                        }

                        @Override
                        public void navigateGaode(final OrderNewListBean orderBean) {
                            navigateWithAmap(orderBean);
                        }

                        @Override
                        public void navigateBaidu(final OrderNewListBean orderBean) {
                            navigateWithBaidu(orderBean);
                        }
                    });
                }

                // Showing a DialogFragment that is already added throws IllegalStateException;
                // this check covers repeated taps while the dialog is open.
                if (!locationDialog.isAdded()) {
                    locationDialog.show(getSupportFragmentManager(), "mLocationDialog");
                }
            }
        });
    }

    /**
     * Chooses the destination by the same rules as initData, except that every type other than 0
     * takes the track/courier branch. The destination name is the receiver address only for type 0
     * and is empty otherwise. The URI puts xyArray[1] in dlat and xyArray[0] in dlon.
     */
    public void navigateWithAmap(final OrderNewListBean orderBean) {
        String[] xyArray = new String[2];
        String userAddress = "";
        if (orderType == 0) {
            if (!TextUtils.isEmpty(orderBean.getReceiver_coordinate())) {
                xyArray = orderBean.getReceiver_coordinate().split(",");
            }
            userAddress = orderBean.getReceiver_address();
        } else {
            if (trackBean != null && !TextUtils.isEmpty(trackBean.map_location)) {
                xyArray = trackBean.map_location.split(",");
            } else if (!TextUtils.isEmpty(orderBean.getCourier_coordinate())) {
                xyArray = orderBean.getCourier_coordinate().split(",");
            }
        }

        // When the AMap app is not installed, the user gets a toast and then the store listing.
        if (PackageHelper.getInstance().hasPackage(this, "com.autonavi.minimap")) {
            try {
                String uri = "amapuri://route/plan/?dlat=" + xyArray[1] + "&dlon=" + xyArray[0]
                        + "&dname=" + userAddress + "&dev=0&t=3";

                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(uri));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Restricting the intent to the AMap package means a failed resolution raises
                // ActivityNotFoundException, which is handled below by opening the store page.
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                ToastUtils.show(this,
                        "高德地图打开失败，请尝试重新安装高德地图。");
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } else {
            ToastUtils.show(this, "您尚未安装高德地图");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Unlike navigateWithAmap, any type other than 0 uses only the courier coordinate, and the
     * track entry is not consulted. The region is the order's city, or empty when it has none.
     */
    public void navigateWithBaidu(final OrderNewListBean orderBean) {
        String[] xyArray = new String[2];
        String userAddress = "";
        String userCity = "";
        if (orderType == 0) {
            if (!TextUtils.isEmpty(orderBean.getReceiver_coordinate())) {
                xyArray = orderBean.getReceiver_coordinate().split(",");
            }
            userAddress = orderBean.getReceiver_address();
        } else {
            if (!TextUtils.isEmpty(orderBean.getCourier_coordinate())) {
                xyArray = orderBean.getCourier_coordinate().split(",");
            }
        }

        if (!TextUtils.isEmpty(orderBean.getCity()))
            userCity = orderBean.getCity();

        if (PackageHelper.getInstance().hasPackage(this, "com.baidu.BaiduMap")) {
            try {
                Intent intent = new Intent();
                // Baidu takes latitude first in latlng, so the parts are reversed from the stored
                // "longitude,latitude" order. coord_type=gcj02 declares the coordinate datum, and
                // mode=riding asks for a riding route.
                intent.setData(Uri
                        .parse("baidumap://map/direction?region=" + userCity
                                + "&destination=name:" + userAddress + "|latlng:"
                                + xyArray[1] + ","
                                + xyArray[0]
                                + "&coord_type=gcj02&mode=riding&src=andr.baidu.openAPIdemo"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(this,
                        "百度地图打开失败，请尝试重新安装百度地图。");
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } else {
            ToastUtils.show(this, "您尚未安装百度地图");
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        Display dis = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        dis.getSize(point);

        // Views are bound here, so initView must run before initData and initListener use mapView
        // and locationButton.
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        mapView = findView(R.id.mapview);
        locationButton = findView(R.id.btn_location);
        zoomLevel = AppConstants.defaultMapZoom;
    }

    /**
     * Builds a camera position at zoomLevel and applies it both animated and immediately through
     * moveCamera, then adds a marker at the same point.
     */
    public void moveCameraTo(double lat, double lng) {
        LatLng targetLatLng = new LatLng(lat, lng);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(targetLatLng,
                zoomLevel));
        aMap.animateCamera(update);
        aMap.moveCamera(update);
        addLocationMarker(lat, lng);
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public <T> void requestSuccess(int tag, T data) {

    }

    @Override
    public void requestError(int tag, Throwable throwable) {

    }

    @Override
    public void setPresenter(MvpContract.BasePresenter presenter) {

    }

    @Override
    public void loading(int tag) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * mapView.onCreate receives the saved bundle so the map can restore the state written in
     * onSaveInstanceState.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The AMap MapView needs the host's resume, pause, save and destroy calls forwarded to it;
     * each override below passes on one of them.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Balances the register call in initData so EventBus no longer holds this destroyed
        // activity.
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
    }

    @Override
    public <T> void update(final int tag, final T data) {
    }
}
