/*
 * Lets the user pick a city and an address on an AMap map with a draggable result panel, and
 * returns the choice as JSON in the activity result. Each finished camera move starts two lookups.
 * A POI search around the new centre fills the nearby list and the location cards. A reverse
 * geocode through moveToLocation titles the centre marker and also refills the nearby list. Typing
 * in the search view sends a signed server search whose hits become Tip rows, while the city
 * button turns the same tip list into a letter-indexed city list. The shared flags tipMode,
 * cameraSearchEnabled and cameraFollow decide which list a tap reads from and whether a camera
 * move starts the searches.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.coorchice.library.SuperTextView;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.model.bean.HistoryAddressBean;
import com.brametix.chaojisong.model.bean.PlaceSuggestAddressDataBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.widget.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddressAdapter;
import unnamed.ApiRequestPresenter;
import unnamed.AppConstants;
import unnamed.CityAdapter;
import unnamed.SignUtil;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;
import unnamed.ScreenUtils;
import unnamed.TipAdapter;
import unnamed.ToastUtils;
import androidx.annotation.Nullable;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import androidx.annotation.NonNull;

/**
 * 选择城市与地址
 */

public class SelectCityActivity extends BaseActivity
        implements Inputtips.InputtipsListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        View.OnClickListener, SideBar.OnTouchingLetterChangedListener, SearchView.OnQueryTextListener, MvpContract.LoadingContract {
    /**
     * Starting coordinates from the intent extras "lat" and "lng", where 0 means none was given.
     * Both must be non-zero for initData to move the camera and for moveToLocation to use them
     * once.
     */
    public double initLng;
    public double initLat;
    private SearchView searchView;
    private SearchView.SearchAutoComplete searchEditText;
    private ListView tipListView;
    private LinearLayout listLayout;
    private ListView addressListView;
    private View headerView;
    private RelativeLayout tipLayout;
    private SideBar sideBar;
    private TextView cityTextView;
    private TextView hintTextView;
    private TextView upDownTextTop;
    private TextView upDownTextBottom;
    private SuperTextView oneLocationTitle;
    private SuperTextView oneLocationLabel;
    private SuperTextView oneLocationAddress;
    private LinearLayout oneLocationLayout;
    private SuperTextView twoLocationTitle;
    private SuperTextView twoLocationLabel;
    private SuperTextView twoLocationAddress;
    private LinearLayout twoLocationLayout;
    private LoadingDialog loadingDialog;
    private AMap aMap;
    private MapView mapView;
    private Marker centerMarker;
    /**
     * Used only to size the expanded panel: for example, a 2400 px screen gives a maximum offset
     * of 1560 px.
     */
    private int screenHeight;
    private PullUpScrollLayout pullUpLayout;
    /**
     * Zoom level handed to animateToPosition. It is set to AppConstants.floatFifteen for the
     * device fix and to 13 after a place-name geocode, and stays at the float default until one of
     * those runs.
     */
    private float zoom;
    /**
     * Index of the first visible row of addressListView, kept by the scroll listener so that
     * onListTouch can tell whether the list is at its top.
     */
    private int firstVisibleItem;
    private MarkerInfoWindowAdapter mapInfoWindowAdapter;
    private GeocodeSearch geocodeSearch;
    /**
     * Entries of the city index: read from the asset city_json.json, or from the saved
     * "userCityList" for page types 13 and 116.
     */
    private List<String> cityNames;
    private CityAdapter cityAdapter;
    private TipAdapter tipAdapter;
    /**
     * Rows of the search tip list, refilled by searchPlaces and onGetInputtips and read by
     * position in onTipItemClick.
     */
    private List<Tip> tipList;
    /**
     * Rows of addressListView in follow mode. Both the POI search and the reverse geocode clear
     * and refill it, so whichever reply arrives later decides what is shown.
     */
    private List<AddressDataBean> nearbyAddresses;
    private AddressAdapter nearbyAdapter;
    /**
     * History rows from request 58, created on the first reply. A refresh clears it and a
     * load-more appends to it.
     */
    private List<AddressDataBean> historyAddressList;
    /**
     * Last point handed to moveToLocation or to the locate button; the reverse geocode is issued
     * for this point.
     */
    private double targetLat;
    private double targetLng;
    /**
     * City shown in cityTextView and geocoded when the map loads. It comes from the intent "city",
     * or else from the saved "select_city" preference, whose default is an empty string.
     */
    private String currentCity;
    private String intentCity;
    private String searchKeyword;
    /**
     * True while the tip list holds search results and false while it holds the city index;
     * onTipItemClick branches on it.
     */
    private boolean tipMode;
    /**
     * Text wrapped around the nearest POI title in the centre marker's info window. Page types 13
     * and 108 set "从" and "附近出发", page type 116 sets both to empty, and other types keep the empty
     * defaults.
     */
    private String prefixText = "";
    private String suffixText = "";
    private SmartRefreshLayout refreshLayout;
    private UserInfoBean userInfo;
    /**
     * 页码
     */
    private int pageNumber = 1;
    /**
     * 加载更多
     */
    private boolean loadingMore;
    /**
     * 刷新
     */
    private boolean refreshing;
    /**
     * 类型
     */
    private int pageType;
    /**
     * 车型
     */
    private int carType;
    /**
     * True while the nearby list follows the camera, and false when it should show history with
     * pull-to-refresh enabled. It changes only through setLoadEnabled, and onResume reads it
     * before auto-refreshing.
     */
    private boolean cameraFollow = true;
    /**
     * District code from the latest reverse geocode. selectAddress writes it into every address it
     * returns.
     */
    private String adCode;
    /**
     * The extras "qcr_adcode", "qcr_dist" and "qcr_address" are passed to the place search. An
     * empty adcode or dist is sent as "", and an empty address is left out of the request.
     */
    private String adcodeFromIntent;
    private String dist;
    private String ocrAddress;
    /**
     * 第一次点击城市
     */
    private boolean firstCityClick = true;
    /**
     * Count of successful reverse geocodes. The check comes before the increment, so replies one
     * to three (count 0, 1, 2) leave a visible tip panel alone, and the fourth reply (count 3)
     * switches to the nearby list.
     */
    private int regeocodeCount;
    /**
     * 空布局
     */
    private View emptyView;
    /**
     * 搜索地址信息
     */
    private AddressDataBean selectedAddress;

    /**
     * 自定义位置源启用定位
     */
    private LocationSource locationSource = new LocationSource() {
        @Override
        public void activate(final LocationSource.OnLocationChangedListener listener) {
            // Hands the application-wide cached location to the map once, at activation. No
            // further updates are pushed, and deactivate has nothing to stop.
            listener.onLocationChanged(SampleApplicationLike.aMapLocation);
        }

        @Override
        public void deactivate() {
        }
    };

    /**
     * Sets the marker to a waiting title, stores the point in targetLat and targetLng, and
     * optionally moves the camera there. It then starts an async reverse geocode whose reply
     * arrives in onRegeocodeSearched. With upData false only the lookup runs; onCameraChangeFinish
     * calls it that way because the map is already at the point.
     */
    private void moveToLocation(double lat, double lng, boolean upData) {
        if (centerMarker != null) {
            centerMarker.setTitle("请稍后...");
            centerMarker.showInfoWindow();
        }
        targetLat = lat;
        targetLng = lng;
        if (upData) {
            // The intent's start point replaces the coordinates of the first camera-moving call
            // only, because useInitLocation is then cleared. For example, with intent values 31.2
            // and 121.4 and a device fix elsewhere, the first call from onMapLoaded goes to
            // 31.2/121.4 and reverse-geocodes that point.
            if (useInitLocation && initLat != 0 && initLng != 0) {
                useInitLocation = false;
                targetLat = initLat;
                targetLng = initLng;
            }
            animateToPosition(targetLat, targetLng, zoom);
        }
        LatLonPoint latLonPoint = new LatLonPoint(targetLat, targetLng);
        // Reverse geocode within radius 300 around the target using AMap coordinates; its POIs
        // become the nearby list.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 300, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * 添加中心图层
     */
    private void addCenterMarker() {
        LatLng central = aMap.getCameraPosition().target;
        aMap.getProjection().toScreenLocation(central);
        BitmapDescriptor icon =
                BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.location_icons));

        // Pins the marker by screen pixels at half the width and one third of the height, the same
        // pixel that onMapLoaded makes the map's centre, so the marker stays over the camera
        // target while the map pans.
        centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(icon));
        centerMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 3);
    }

    /**
     * 列表未滚动到顶部时，阻止折叠布局拦截触摸事件
     */
    private boolean onListTouch(View v, MotionEvent event) {
        // Acts only when the panel is CLOSED and the list has been scrolled away from row 0.
        // During the gesture the panel may not intercept, so the list scrolls instead of the panel
        // moving, and ACTION_UP gives interception back.
        if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED && firstVisibleItem != 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pullUpLayout.requestDisallowInterceptTouchEvent(false);
            } else {
                pullUpLayout.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning false leaves the event to the list's own touch handling.
        return false;
    }

    /**
     * Geocodes a place name, which the code passes as a city name, with an empty city argument.
     * The reply in onGeocodeSearched moves the camera to the first match at zoom 13 and
     * reverse-geocodes that point.
     */
    private void searchGeocode(String address) {
        if (centerMarker != null) {
            centerMarker.setTitle("请稍后...");
            centerMarker.showInfoWindow();
        }

        GeocodeQuery geocodeQuery = new GeocodeQuery(address, "");
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    /**
     * SearchEdit焦点切换监听
     *
     * @param hasFocus 焦点
     */
    private void onSearchFocusChange(View v, boolean hasFocus) {
        // On focus the tip list leaves city-index mode: the current-location header is removed,
        // the side bar is hidden, dragging is allowed again and tipAdapter is put back. Earlier
        // search results reappear if any exist, otherwise the nearby list shows. firstCityClick is
        // reset so the next city tap takes its first-click path.
        if (hasFocus) {
            firstCityClick = true;
            if (tipListView.getHeaderViewsCount() > 0) {
                tipListView.removeHeaderView(headerView);
            }
            sideBar.setVisibility(View.GONE);
            pullUpLayout.setDraggable(true);
            upDownTextBottom.setVisibility(View.VISIBLE);
            findView(R.id.iv_location).setVisibility(View.VISIBLE);
            tipListView.setAdapter(tipAdapter);
            if (pageType != 13 && pageType != 108 && pageType != 116) {
                if (tipList != null && tipList.size() > 0) {
                    tipAdapter.setData(tipList);
                    tipLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                } else {
                    tipLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (tipList != null && tipList.size() > 0) {
                    tipAdapter.setData(tipList);
                    tipLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                } else {
                    tipLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            findView(R.id.iv_location).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 地点联想tip点击
     */
    private void onTipItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // In search mode the tapped tip becomes the result. tip.getName() fills two of the
            // constructor fields, the point and district come from the tip, and the tip's adcode
            // is copied before the activity finishes with RESULT_OK.
            if (tipMode) {
                searchView.clearFocus();
                Tip tip = tipList.get(position);
                String typeCode = tip.getTypeCode();
                String city = currentCity;
                String dist = tip.getDistrict();

                AddressDataBean addressDataBean =
                        new AddressDataBean(null, tip.getName(), tip.getName(), tip.getPoint().getLatitude(),
                                tip.getPoint().getLongitude(), typeCode, city, dist);
                // 添加AdCode
                addressDataBean.adcode = tip.getAdcode();
                mIntent.putExtra("mailingAddressData", JsonUtils.toJson(addressDataBean));
                mIntent.putExtra("dataType", pageType);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            } else {
                // City-index mode: returns to camera-follow mode, which turns pull-refresh off,
                // and lets the panel drag again before the map is moved.
                setLoadEnabled(true);
                pullUpLayout.setDraggable(true);
                // 定位点击
                if (position < tipListView.getHeaderViewsCount()) {
                    // Positions below the header count can only be the header that showCityList
                    // adds, which holds the device's current city.
                    cityTextView.setText(SampleApplicationLike.aMapLocation.getCity());
                    this.currentCity = SampleApplicationLike.aMapLocation.getCity();
                    zoom = AppConstants.floatFifteen;
                    moveToLocation(SampleApplicationLike.aMapLocation.getLatitude(),
                            SampleApplicationLike.aMapLocation.getLongitude(), true);
                } else { //城市点击
                    currentCity = ((ContactsListBean) parent.getAdapter().getItem(position)).name;
                    cityTextView.setText(currentCity);
                    findView(R.id.iv_location).setVisibility(View.VISIBLE);
                    //判断是否为定位城市
                    if (SampleApplicationLike.aMapLocation != null) {
                        // If the tapped city equals the device city (compared after trimming), the
                        // map goes straight to the device fix at AppConstants.floatFifteen.
                        // Otherwise the city name is geocoded and the camera lands on it at zoom
                        // 13.
                        if (currentCity.trim().equals(SampleApplicationLike.aMapLocation.getCity().trim())) {
                            zoom = AppConstants.floatFifteen;
                            moveToLocation(SampleApplicationLike.aMapLocation.getLatitude(),
                                    SampleApplicationLike.aMapLocation.getLongitude(), true);
                        } else {
                            searchGeocode(currentCity.trim());
                        }
                    } else {
                        searchGeocode(currentCity.trim());
                    }
                    // Clearing the tips makes a later focus on the search view show the nearby
                    // list instead of old results.
                    tipList.clear();
                    tipAdapter.notifyDataSetChanged();
                }
                searchView.clearFocus();
                tipLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.GONE);
                //清除头布局
                if (tipListView.getHeaderViewsCount() > 0) {
                    tipListView.removeHeaderView(headerView);
                }
                // Scrolls the nearby list back to its top for the newly chosen city.
                addressListView.setSelection(0);
            }
        } catch (Exception e) {
            // Any exception, for example from a position outside tipList, is only logged, and the
            // steps that ran before it stay applied.
            e.printStackTrace();
        }
    }

    /**
     * 展示城市列表
     */
    private void showCityList() {
        // 展示城市列表时，隐藏"定位"按钮
        findView(R.id.iv_location).setVisibility(View.GONE);
        // 隐藏"展开"文字
        upDownTextBottom.setVisibility(View.GONE);
        // Opens the panel fully and locks it, so the city index cannot be dragged closed.
        pullUpLayout.setToOpen();
        //设置不可拖动
        pullUpLayout.setDraggable(false);
        // The same tipListView shows both tips and cities. This adapter swap is undone by the
        // search focus handler, by searchPlaces and by onGetInputtips.
        tipListView.setAdapter(cityAdapter);
        if (SampleApplicationLike.aMapLocation != null) {
            // The header is removed before it is rebuilt, so repeated opens never stack headers.
            // With no device location no header exists, and positions start at the cities.
            if (tipListView.getHeaderViewsCount() > 0) {
                tipListView.removeHeaderView(headerView);
            }
            headerView = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.address_header, null);
            TextView textView = headerView.findViewById(R.id.tv_header);
            textView.setText("当前：" + SampleApplicationLike.aMapLocation.getCity());
            tipListView.addHeaderView(headerView);
        }
        cityAdapter.setData(cityNames);
    }

    /**
     * 设置历史地址点击或者附近地址点击
     */
    private void onNearbyItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchView.clearFocus();
        // Clicks are ignored while refreshLayout is in RefreshState.Refreshing, because the rows may be
        // swapped at any moment.
        if (refreshLayout.getState() != RefreshState.Refreshing) {
            // cameraFollow chooses the source list: true reads nearbyAddresses and false reads
            // historyAddressList at the same position.
            selectAddress(parent, view, position, id, cameraFollow);
        }
    }

    /**
     * One-shot flag for moveToLocation: the first call that moves the camera uses initLat and
     * initLng when both are non-zero.
     */
    private boolean useInitLocation = true;

    /**
     * 缩放和停留到指定地址
     */
    private void animateToPosition(double lat, double lng, float zoom) {
        // One camera update carrying point and zoom, for example zoom 13 for a geocoded city, is
        // used for both the animated move and the immediate move.
        CameraUpdate target = CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(new LatLng(lat, lng), zoom));
        aMap.animateCamera(target);
        aMap.moveCamera(target);
    }

    /**
     * type=1刷新第一张位置卡片，type=2刷新第二张位置卡片
     */
    private void refreshLocationCards(int type) {
        // The cards show selectedAddress, and a null selection hides both cards whatever type is
        // passed. A missing name falls back to the title and is written back, so a later tap on
        // the card returns the same text.
        if (selectedAddress != null) {
            if (type == 1) {
                oneLocationLayout.setVisibility(View.VISIBLE);
                //poi地址名称
                if (TextUtils.isEmpty(selectedAddress.name)) {
                    selectedAddress.name = selectedAddress.title;
                    oneLocationTitle.setText(selectedAddress.name);
                } else {
                    oneLocationTitle.setText(selectedAddress.name);
                }
                //附近地址
                oneLocationAddress.setText(selectedAddress.address);
            }
            if (type == 2) {
                twoLocationLayout.setVisibility(View.VISIBLE);
                //poi地址名称
                if (TextUtils.isEmpty(selectedAddress.name)) {
                    selectedAddress.name = selectedAddress.title;
                    twoLocationTitle.setText(selectedAddress.name);
                } else {
                    twoLocationTitle.setText(selectedAddress.name);
                }
                //附近地址
                twoLocationAddress.setText(selectedAddress.address);
            }
        } else {
            oneLocationLayout.setVisibility(View.GONE);
            twoLocationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置刷新
     */
    private void setLoadEnabled(boolean enabled) {
        // Refresh is the inverse of following: enabled=true follows the camera and turns
        // pull-refresh and load-more off, while false turns both on for history paging.
        cameraFollow = enabled;
        refreshLayout.setEnableLoadMore(!enabled);
        refreshLayout.setEnableRefresh(!enabled);
    }

    /**
     * 选择地址
     *
     * @param upData cameraFollow是否允许刷新 false 历史地址 true 附近地址
     */
    private void selectAddress(AdapterView<?> parent, View view, int position, long id, boolean upData) {
        // position indexes the list directly, because headers are only ever added to tipListView.
        // Nearby rows get their name copied into address and result type 59, history rows get type
        // 58, and an empty nearby list makes the tap do nothing.
        AddressDataBean addressDataBean = null;
        if (upData) {
            if (nearbyAddresses.size() < 1) {
                return;
            }
            addressDataBean = nearbyAddresses.get(position);
            addressDataBean.address = nearbyAddresses.get(position).name;
            addressDataBean.adcode = nearbyAddresses.get(position).adcode;
            mIntent.putExtra("type", 59);
        } else if (!upData) {
            addressDataBean = historyAddressList.get(position);
            mIntent.putExtra("type", 58);
        }
        mIntent.putExtra("dataType", pageType);
        if (addressDataBean != null) {
            // Whatever adcode the row carried is replaced by adCode from the latest reverse
            // geocode before the JSON is returned.
            addressDataBean.adcode = adCode;
            mIntent.putExtra("mailingAddressData", JsonUtils.toJson(addressDataBean));
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }
    }

    /**
     * 搜索接口*
     */
    private void searchPlaces(String keyword) {
        // Request parameters for the server place search. The timestamp is in whole seconds:
        // 12,345,678 ms becomes 12,345.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("appid", "YOUR_APP_ID");
        queryMap.put("timestamp", System.currentTimeMillis() / 1000);
        queryMap.put("version", SignUtil.getVersionName(this));
        queryMap.put("city", cityTextView.getText().toString());
        queryMap.put("words", keyword);
        if (!TextUtils.isEmpty(adcodeFromIntent)) {
            queryMap.put("adcode", adcodeFromIntent);
        } else {
            queryMap.put("adcode", "");
        }
        if (!TextUtils.isEmpty(dist)) {
            queryMap.put("dist", dist);
        } else {
            queryMap.put("dist", "");
        }
        if (!TextUtils.isEmpty(ocrAddress)) {
            queryMap.put("ocr_address", ocrAddress);
        }
        // The signature is computed over the map after every other key is in place, so a parameter
        // added below this line would not be covered by it.
        queryMap.put("sign", SignUtil.sign(queryMap));
        // Error replies are dropped without a message. Otherwise the tip panel is brought up with
        // tipAdapter and tipList is rebuilt from the hits.
        Rx.request(Rx.create().getAmapPlaceAddress(queryMap),
                new Rx.Callback<Result<PlaceSuggestAddressDataBean>>() {
                    @Override
                    public void result(boolean isError, final Result<PlaceSuggestAddressDataBean> data) {
                        if (isError) {
                            return;
                        }
                        tipListView.setAdapter(tipAdapter);
                        if (tipLayout.getVisibility() == View.GONE) {
                            tipLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                        }
                        if (tipList == null) {
                            tipList = new ArrayList<>();
                        }
                        tipList.clear();
                        if (data.data != null && data.data.data != null && data.data.data.size() > 0) {
                            for (AddressDataBean addressDataBean : data.data.data) {
                                // The first hit, if it does not recur later in the list, becomes
                                // selectedAddress instead of a tip. Every other hit becomes a Tip,
                                // with the province stored in the type-code field and the location
                                // turned into a LatLonPoint.
                                if (data.data.data.lastIndexOf(addressDataBean) == 0) {
                                    selectedAddress = addressDataBean;
                                    continue;
                                }
                                Tip tip = new Tip();
                                tip.setAdcode(addressDataBean.adcode);
                                tip.setAddress(addressDataBean.address);
                                tip.setDistrict(addressDataBean.district);
                                tip.setTypeCode(addressDataBean.province);
                                tip.setName(addressDataBean.title);
                                tip.setPostion(
                                        new LatLonPoint(addressDataBean.location.getLat(), addressDataBean.location.getLng()));
                                tipList.add(tip);
                            }
                        }
                        // Clearing cameraSearchEnabled makes the next onCameraChangeFinish skip
                        // its POI search and reverse geocode, so moving to the first tip does not
                        // overwrite the results; that method then sets the flag back.
                        if (tipList.size() > 0) {
                            cameraSearchEnabled = false;
                            animateToPosition(
                                    tipList.get(0).getPoint().getLatitude(), tipList.get(0).getPoint().getLongitude(), zoom);
                        }
                        tipAdapter.setData(tipList);
                    }
                });
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Any text change switches to search mode. Non-empty text opens the panel and searches.
        // Empty text clears the tips and, for page types 13, 108 and 116, goes back to the nearby
        // list.
        tipMode = true;
        if (!TextUtils.isEmpty(s.trim())) {
            pullUpLayout.scrollToOpen();
            searchPlaces(s);
        } else {
            tipList.clear();
            tipAdapter.setData(tipList);
            if (pageType == 13 || pageType == 108 || pageType == 116) {
                tipLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting is consumed with no action; results come only from text changes.
        return true;
    }

    @Override
    public void onTouchingLetterChanged(String text) {
        // Maps the first letter to the first city row. The header count is added because the
        // current-location header shifts rows: a section start of 4 with one header selects row 5.
        // -1 means no city starts with that letter.
        int index = cityAdapter.getPositionForSection(text.charAt(0));
        if (index != -1) {
            tipListView.setSelection(index + tipListView.getHeaderViewsCount());
        }
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5, so 138 px.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initData() {
        screenHeight = ScreenUtils.getScreenHeight(this);
        mapInfoWindowAdapter = new MarkerInfoWindowAdapter(this);
        // The screen starts in camera-follow mode, with pull-refresh and load-more off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // -1 when absent, which matches no switch case below and no history request.
        pageType = getIntent().getIntExtra("type", -1);
        carType = getIntent().getIntExtra("car_type", -1);
        currentCity = getIntent().getStringExtra("city");
        if (TextUtils.isEmpty(currentCity)) {
            currentCity = (String) PreferenceHelper.get("select_city", "");
        }
        initLat = getIntent().getDoubleExtra("lat", 0);
        initLng = getIntent().getDoubleExtra("lng", 0);
        dist = getIntent().getStringExtra("qcr_dist");
        adcodeFromIntent = getIntent().getStringExtra("qcr_adcode");
        ocrAddress = getIntent().getStringExtra("qcr_address");
        // 背景全透明
        pullUpLayout.getBackground().setAlpha(0);
        // 标题
        initToolbar();
        // Read in every case but used only for page types 13 and 116.
        String userCityList = (String) PreferenceHelper.get("userCityList", "");
        //城市列表
        if (cityAdapter == null) {
            // The adapters are built only when missing, so running initData again keeps the
            // existing lists.
            if (pageType != 13 && pageType != 116) {
                cityNames = JsonUtils.parseList(ColorUtils.readAssetFile(this, "city_json.json"), String.class);
            } else {
                cityNames = JsonUtils.parseList(userCityList, String.class);
            }
            cityAdapter = new CityAdapter(this, cityNames);
        }
        //tip适配器
        if (tipAdapter == null) {
            tipList = new ArrayList<>();
            tipAdapter = new TipAdapter(this, tipList);
        }

        nearbyAddresses = new ArrayList<>();
        nearbyAdapter = new AddressAdapter(this, nearbyAddresses);
        addressListView.setAdapter(nearbyAdapter);

        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        loadingDialog = new LoadingDialog(this);
        aMap = mapView.getMap();

        // The map stays flat and north-up: rotate and tilt gestures are off.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setLocationSource(locationSource);

        // An intent start point moves the camera at once, before the map has finished loading.
        if (initLat != 0 && initLng != 0) {
            LatLng latLng = new LatLng(initLat, initLng);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }


        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        //显示
        searchView.onActionViewExpanded();
        //不选中输入框
        searchView.clearFocus();
        //标题
        switch (pageType) {
            // The page type sets the title and the marker prefix and suffix. Types 14, 109 and 116
            // also let the intent "city" replace currentCity, and 109 opens straight into the city
            // index.
            case 13:
                mTitleName.setText(R.string.mailing_address);
                prefixText = "从";
                suffixText = "附近出发";
                break;
            case 14:
                mTitleName.setText(R.string.recipient_address);
                prefixText = "送到";
                suffixText = "";
                intentCity = getIntent().getStringExtra("city");
                if (!TextUtils.isEmpty(intentCity)) currentCity = intentCity;
                break;
            case 106:
                mTitleName.setText(R.string.used_address);
                break;
            case 108:
                mTitleName.setText("选择地址");
                prefixText = "从";
                suffixText = "附近出发";
                break;
            case 109:
                mTitleName.setText("选择地址");
                intentCity = getIntent().getStringExtra("city");
                if (!TextUtils.isEmpty(intentCity)) currentCity = intentCity;
                tipMode = false;
                tipLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                showCityList();
                break;
            case 116:
                mTitleName.setText("选择地址");
                prefixText = "";
                suffixText = "";
                intentCity = getIntent().getStringExtra("city");
                if (!TextUtils.isEmpty(intentCity)) currentCity = intentCity;
                break;
        }

        //定位信息设置当前城市
        cityTextView.setText(currentCity);

        sideBar.setTextView(hintTextView);
        // search_src_text is the text field inside the androidx SearchView, styled here.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(14);
        searchEditText.setTextColor(ColorUtils.getColor(R.color.color_4D4D4D));
        searchEditText.setHintTextColor(ColorUtils.getColor(R.color.color_B4B4B4));
        // 页面间传递值
        searchKeyword = getIntent().getStringExtra("address");
        // A passed "address" starts a search at once in tip mode. For car type 5 on page 14 with
        // no intent city, the city index below takes the panel over again.
        if (!TextUtils.isEmpty(searchKeyword)) {
            tipMode = true;
            searchEditText.setText(searchKeyword);
            searchPlaces(searchKeyword);
        }
        // 车型为5的收件页面未传入城市时，显示城市列表
        if (carType == 5 && pageType == 14 && TextUtils.isEmpty(intentCity)) {
            tipMode = false;
            tipLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            showCityList();
        }
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        searchView.setOnQueryTextListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        cityTextView.setOnClickListener(this);
        upDownTextTop.setOnClickListener(this);
        upDownTextBottom.setOnClickListener(this);
        findView(R.id.llyt).setOnClickListener(this);
        findView(R.id.iv_location).setOnClickListener(this);
        oneLocationLayout.setOnClickListener(this);
        twoLocationLayout.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        // The touch listener and the scroll listener work together: the scroll position decides
        // whether the closed panel may intercept touches.
        addressListView.setOnTouchListener(this::onListTouch);
        addressListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                SelectCityActivity.this.firstVisibleItem = firstVisibleItem;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChange);
        tipListView.setOnItemClickListener(this::onTipItemClick);
        addressListView.setOnItemClickListener(this::onNearbyItemClick);

        // 滑动监听
        pullUpLayout.setOnScrollChangedListener(new PullUpScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float scrollProgress) {
                // Fades the panel background as it scrolls. Progress 0.5 gives a height of 150 and
                // alpha 105, and progress 0 gives alpha 255.
                if (scrollProgress >= 0) {
                    float height = 300 * scrollProgress;
                    if (height > 300) {
                        height = 300;
                    } else if (height < 0) {
                        height = 0;
                    }
                    pullUpLayout.getBackground().setAlpha(255 - (int) height);
                }
            }

            @Override
            public void onChildScroll(int currentStatus) {

            }

            @Override
            public void onScrollFinished(PullUpScrollLayout.Status currentStatus) {
                //  状态改变监听
                if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED) {
                    Drawable drawable = ColorUtils.getDrawable(R.drawable.down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    upDownTextTop.setText("收起");
                    upDownTextBottom.setText("收起");
                    upDownTextTop.setCompoundDrawables(null, null, drawable, null);
                    upDownTextBottom.setCompoundDrawables(null, null, drawable, null);
                } else if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.OPENED) {
                    Drawable drawable = ColorUtils.getDrawable(R.drawable.up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    upDownTextTop.setText("展开");
                    upDownTextBottom.setText("展开");
                    upDownTextTop.setCompoundDrawables(null, null, drawable, null);
                    upDownTextBottom.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });
        // Collapsed offset 0 and expanded offset 65% of the screen height, then the panel starts
        // closed.
        pullUpLayout.setMinOffset(0); //设置折叠后的高度
        pullUpLayout.setMaxOffset((int) (screenHeight * 0.65)); //设置展开后的高度
        pullUpLayout.scrollToClose();

        //地理编码监听
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // 1000 is the AMap success code; any other code is ignored here. The first match
                // sets zoom 13, moves the camera there and reverse-geocodes it.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        zoom = 13;
                        moveToLocation(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude(),
                                true);
                    } else {
                        ToastUtils.show(SelectCityActivity.this, "地址名出错");
                    }
                }
            }

            /**
             * 逆地理编码
             */
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 1000) {
                    // See regeocodeCount: only from the fourth successful reply on can a reply
                    // swap a visible tip panel for the nearby list.
                    if (tipLayout.getVisibility() == View.VISIBLE && regeocodeCount >= 3) {
                        tipLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        regeocodeCount++;
                    } else {
                        regeocodeCount++;
                    }
                    adCode = result.getRegeocodeAddress().getAdCode();
                    if (result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();

                        // Default marker title by page type. It is used only when the reverse
                        // geocode returns no POIs; otherwise the nearest POI title replaces it.
                        String title = pageType == 13 ? getString(R.string.sender_start_map_tip)
                                : pageType == 14 ? getString(R.string.addressee_address_map_tip)
                                : !TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress()) ? result.getRegeocodeAddress().getFormatAddress()
                                : getString(R.string.shop_address_map_tip);

                        // Every reverse-geocode POI is listed, including the first. Province,
                        // city, district and adcode come from the reverse-geocode address, not
                        // from each POI.
                        if (regeocodeAddress.getPois() != null && regeocodeAddress.getPois().size() > 0) {
                            List<PoiItem> poiItems = regeocodeAddress.getPois();
                            nearbyAddresses.clear();
                            for (PoiItem poiItem : poiItems) {
                                AddressDataBean addressDataBean = new AddressDataBean(null, poiItem.getTitle(), poiItem.getSnippet(),
                                        poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(),
                                        regeocodeAddress.getProvince(), regeocodeAddress.getCity(),
                                        regeocodeAddress.getDistrict());
                                addressDataBean.cityCode = poiItem.getCityCode();
                                addressDataBean.adcode = regeocodeAddress.getAdCode();
                                nearbyAddresses.add(addressDataBean);
                            }
                            // The title is cut at its first "(" and wrapped. For example, "North
                            // Gate(East Wing)" with "从" and "附近出发" becomes "从North Gate附近出发".
                            title = regeocodeAddress.getPois().get(0).getTitle();
                            if (title.contains("(")) {
                                title = title.substring(0, title.indexOf("("));
                            }
                            title = prefixText + title + suffixText;
                        }
                        centerMarker.setTitle(title);
                        centerMarker.showInfoWindow();
                        nearbyAdapter.setData(nearbyAddresses);
                        // An empty result inflates a new empty view into the list's parent after
                        // removing the previous one, so only one is attached. It gets 5 dp side
                        // margins and a 60 dp bottom margin.
                        if (nearbyAddresses.size() == 0) {
                            if (emptyView != null) {
                                ((ViewGroup) addressListView.getParent()).removeView(emptyView);
                            }
                            emptyView = View.inflate(SelectCityActivity.this, R.layout.empty_address, null);
                            ImageView imageView = emptyView.findViewById(R.id.empty_address_img);
                            imageView.setImageDrawable(ColorUtils.getDrawable(R.drawable.empty_address));
                            TextView textView = emptyView.findViewById(R.id.empty_address_text);
                            textView.setText(ColorUtils.getString(R.string.current_locations_do_not_support_delivery));
                            // The 60 dp bottom margin keeps the text clear of the area below.
                            ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            lp.setMargins(ColorUtils.dp2px(5), 0,
                                    ColorUtils.dp2px(5), ColorUtils.dp2px(60));
                            emptyView.setLayoutParams(lp);
                            ((ViewGroup) addressListView.getParent()).addView(emptyView);
                            addressListView.setEmptyView(emptyView);
                        }
                        loadingDialog.dismiss();
                    } else {
                        ToastUtils.show(SelectCityActivity.this, "对不起，没有搜索到相关数据！");
                    }
                } else {
                    // A failing reverse geocode shows its raw code as the toast text.
                    ToastUtils.show(SelectCityActivity.this, "" + rCode);
                }
            }
        });
        // 设置刷新
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The loadingMore guard ignores overlapping load-more gestures. The page number is
                // advanced before the request and restored by requestError on failure. Page type
                // 13 sends "1" and page type 14 sends "2" as the third argument of request 58.
                if (!loadingMore) {
                    loadingMore = true;
                    pageNumber++;
                    if (pageType == 13) {
                        presenter.dispatchRequest(58, String.valueOf(userInfo.getId()),
                                String.valueOf(1), String.valueOf(0), "",
                                String.valueOf(pageNumber));
                    } else if (pageType == 14) {
                        presenter.dispatchRequest(58, String.valueOf(userInfo.getId()),
                                String.valueOf(2), String.valueOf(0), "",
                                String.valueOf(pageNumber));
                    }
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1. The old history is cleared in requestSuccess when
                // the reply arrives, not here.
                if (!refreshing) {
                    refreshing = true;
                    pageNumber = 1;
                    if (pageType == 13) {
                        presenter.dispatchRequest(58, String.valueOf(userInfo.getId()),
                                String.valueOf(1), String.valueOf(0), "",
                                String.valueOf(pageNumber));
                    } else if (pageType == 14) {
                        presenter.dispatchRequest(58, String.valueOf(userInfo.getId()),
                                String.valueOf(2), String.valueOf(0), "",
                                String.valueOf(pageNumber));
                    }
                    addressListView.setSelection(0);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Binds every view field. initData and initListener use these fields, so this must run
        // before them.
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        cityTextView = findView(R.id.tv_city);
        searchView = findView(R.id.searchview);
        addressListView = findView(R.id.listviews);
        tipListView = findView(R.id.listview);
        hintTextView = findView(R.id.tv_hint);
        sideBar = findView(R.id.sidebar);
        mapView = findView(R.id.mapview);
        pullUpLayout = findView(R.id.scroll_down_layout);
        listLayout = findView(R.id.llyt);
        tipLayout = findView(R.id.rlyt_tip);
        upDownTextTop = findView(R.id.iv_upordwon);
        upDownTextBottom = findView(R.id.iv_upordwon_one);
        oneLocationLayout = findView(R.id.ll_one_current_location_content);
        oneLocationTitle = findView(R.id.tv_one_location_title);
        oneLocationLabel = findView(R.id.tv_one_location_lab);
        oneLocationAddress = findView(R.id.tv_one_location_address);
        twoLocationLayout = findView(R.id.ll_two_current_location_content);
        twoLocationTitle = findView(R.id.tv_two_location_title);
        twoLocationLabel = findView(R.id.tv_two_location_lab);
        twoLocationAddress = findView(R.id.tv_two_location_address);
        refreshLayout = findView(R.id.refreshLayout);
    }

    @Override
    public void loading(int type) {

    }

    /**
     * One-shot switch for the searches in onCameraChangeFinish. searchPlaces clears it, and
     * onCameraChangeFinish sets it back after each finished move.
     */
    private boolean cameraSearchEnabled = true;

    /**
     * Marker跳动动画
     */
    public void bounceCenterMarker() {
        // Projects the marker to the screen, shifts the point 50 dp up and projects it back to get
        // a map target. A 200 ms TranslateAnimation then runs toward that target.
        if (centerMarker != null) {
            LatLng latLng = centerMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y -= dpToPx(this, 50);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 判断范围：[0,0.5]
                    if (input <= 0.5) {
                        // Output traced: input 0 gives 0, 0.25 gives 0.375, 0.5 gives 0.5, 0.75
                        // gives about 0.067, and 1 gives 0. The marker rises halfway toward the
                        // point 50 dp above and drops back to where it started.
                        return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            animation.setDuration(200);
            centerMarker.setAnimation(animation);
            centerMarker.startAnimation();
        }
    }

    /**
     * 进入页面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a child screen's RESULT_OK, the three "mailinginformtion..." extras are forwarded
        // unchanged and this screen finishes too; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            mIntent.putExtra("mailinginformtionAddressData", data.getStringExtra("mailinginformtionAddressData"));
            mIntent.putExtra("mailinginformtionAddressFloorData", data.getStringExtra("mailinginformtionAddressFloorData"));
            mIntent.putExtra("mailinginformtionContactData", data.getStringExtra("mailinginformtionContactData"));
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }
    }

    /**
     * Activity生命周期管理*
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView lifecycle is forwarded from each activity callback: onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        searchView.clearFocus();
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // The info window is hidden while the map moves. A new title comes with the next reverse
        // geocode or from the "请稍后..." state.
        centerMarker.hideInfoWindow();
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        // The marker bounces after every finished move, including moves made by code.
        bounceCenterMarker();
        if (cameraSearchEnabled) {
            // Camera-driven search: switches to follow mode, searches POIs around the new target,
            // and reverse-geocodes it.
            setLoadEnabled(true);
            String cityName = cityTextView.getText().toString().trim();
            if (TextUtils.isEmpty(cityName)) {
                cityName = "";
            }
            PoiSearch.Query query = new PoiSearch.Query("", "", cityName);
            // Up to 200 POIs within radius 10000 of the new target, limited to the city shown in
            // cityTextView or to no city when that is blank.
            query.setPageSize(200);
            PoiSearch poiSearch = null;
            try {
                poiSearch = new PoiSearch(this, query);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 10000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(final PoiResult poiResult, final int rCode) {
                    if (rCode == 1000 && poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                        List<PoiItem> poiItems = poiResult.getPois();
                        nearbyAddresses.clear();

                        for (PoiItem poiItem : poiItems) {
                            poiItem.toString();
                            AddressDataBean addressDataBean = new AddressDataBean(null, poiItem.getTitle(),
                                    poiItem.getSnippet(), poiItem.getLatLonPoint().getLatitude(),
                                    poiItem.getLatLonPoint().getLongitude(), poiItem.getProvinceName(), poiItem.getCityName(),
                                    poiItem.getAdName());
                            addressDataBean.cityCode = poiItem.getCityCode();
                            addressDataBean.adcode = poiItem.getAdCode();
                            // Same first-item rule as searchPlaces: the first POI becomes
                            // selectedAddress and card one, and the rest go to the nearby list.
                            if (poiItems.lastIndexOf(poiItem) == 0) {
                                selectedAddress = addressDataBean;
                                continue;
                            }
                            nearbyAddresses.add(addressDataBean);
                        }
                        //刷新第一张位置卡片
                        refreshLocationCards(1);
                        nearbyAdapter.setData(nearbyAddresses);
                    }
                }

                @Override
                public void onPoiItemSearched(final PoiItem poiItem, final int i) {
                }
            });
            poiSearch.searchPOIAsyn();
            // upData false because the camera is already at this point; only the reverse geocode
            // is issued.
            moveToLocation(cameraPosition.target.latitude, cameraPosition.target.longitude, false);
        }
        //刷新第二张位置卡片
        refreshLocationCards(2);
        // Card two was just refreshed from whatever selectedAddress now holds, even when the
        // searches were skipped; this is where a place search's first hit shows up. The flag is
        // then restored so the next move searches again.
        cameraSearchEnabled = true;
    }

    @Override
    public void onClick(View v) {
        // Every click drops search focus first, which also fires onSearchFocusChange.
        searchView.clearFocus();
        switch (v.getId()) {
            case R.id.tv_city:
                tipMode = false;
                sideBar.setVisibility(View.VISIBLE);
                // A first tap while the tip panel is visible only rebuilds the index; otherwise
                // the tip panel is forced over the nearby list first. Both paths end in
                // showCityList.
                if (tipLayout.getVisibility() == View.VISIBLE && firstCityClick) {
                    firstCityClick = false;
                    showCityList();
                } else {
                    listLayout.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);
                    showCityList();
                }
                break;
            case R.id.iv_location:
                // Moves the camera to the device fix at AppConstants.floatFifteen and updates the
                // city label. The nearby lookups follow from onCameraChangeFinish.
                if (SampleApplicationLike.aMapLocation != null) {
                    targetLat = SampleApplicationLike.aMapLocation.getLatitude();
                    targetLng = SampleApplicationLike.aMapLocation.getLongitude();
                    currentCity = SampleApplicationLike.aMapLocation.getCity();
                    cityTextView.setText(currentCity);
                    zoom = AppConstants.floatFifteen;
                    animateToPosition(targetLat, targetLng, zoom);
                } else {
                    ToastUtils.show(SelectCityActivity.this, "暂未获取到位置信息");
                }
                break;
            case R.id.iv_upordwon:
                pullUpLayout.toggle();
                break;
            case R.id.iv_upordwon_one:
                pullUpLayout.toggle();
                break;
            case R.id.ll_one_current_location_content:
            case R.id.ll_two_current_location_content:
                // A card tap returns selectedAddress with address set to its name, or to its title
                // when the name is empty. Unlike selectAddress, the adcode is not replaced with
                // adCode.
                if (selectedAddress != null) {
                    if (TextUtils.isEmpty(selectedAddress.name)) {
                        selectedAddress.address = selectedAddress.title;
                    } else {
                        selectedAddress.address = selectedAddress.name;
                    }
                    mIntent.putExtra("mailingAddressData", JsonUtils.toJson(selectedAddress));
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Input tips missing a district, a name or a point are dropped before display.
        if (rCode == 1000) {
            tipListView.setAdapter(tipAdapter);
            if (tipLayout.getVisibility() == View.GONE) {
                tipLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }
            tipList.clear();
            for (Tip tip : list) {
                if (!TextUtils.isEmpty(tip.getDistrict()) && !TextUtils.isEmpty(tip.getName())
                        && tip.getPoint() != null) {
                    tipList.add(tip);
                }
            }
            tipAdapter.setData(tipList);
        } else {
            ToastUtils.show(getApplicationContext(), String.valueOf(rCode));
        }
    }

    @Override
    public void onMapLoaded() {
        // Run after loading because the pixel centre needs the measured view size: a 1080×1500
        // view gives (540, 500). The map centre and the marker share this pixel.
        aMap.setPointToCenter(mapView.getWidth() / 2, mapView.getHeight() / 3);
        aMap.setInfoWindowAdapter(mapInfoWindowAdapter);
        aMap.setOnInfoWindowClickListener(mapInfoWindowAdapter);
        aMap.setOnMarkerClickListener(mapInfoWindowAdapter);
        addCenterMarker();
        if (SampleApplicationLike.aMapLocation != null) {
            // The comparison is exact and untrimmed, unlike in onTipItemClick. A mismatch,
            // including an empty currentCity, goes to the name geocode.
            if (currentCity.equals(SampleApplicationLike.aMapLocation.getCity())) {
                targetLat = SampleApplicationLike.aMapLocation.getLatitude();
                targetLng = SampleApplicationLike.aMapLocation.getLongitude();
                zoom = AppConstants.floatFifteen;
                moveToLocation(targetLat, targetLng, true);
            } else {
                searchGeocode(currentCity.trim());
            }
        } else {
            searchGeocode(currentCity.trim());
        }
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
        // The login data is parsed on every resume, so the refresh and load-more listeners use the
        // current user id. An automatic refresh runs only when not following the camera and login
        // data exists.
        String user_login_data = (String) PreferenceHelper.get("user_user_login_data", "");
        userInfo = JsonUtils.fromJson(user_login_data, UserInfoBean.class);
        if (!cameraFollow && !TextUtils.isEmpty(user_login_data)) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 加载失败
     */
    @Override
    public void requestError(int requestType, final Throwable e) {
        // A failure rolls paging back: if page 3 fails to load more, the page returns to 2 so a
        // retry asks for 3 again.
        loadingDialog.dismiss();
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
            refreshLayout.finishLoadMore(false);
        } else if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh(false);
        }
    }

    /**
     * 加载成功
     */
    @Override
    public <T> void requestSuccess(int requestType, T data) {
        switch (requestType) {
            case 58://历史地址
                // History reply. Each row's location string is "lng,lat", so "121.47,31.23" gives
                // lng 121.47 and lat 31.23, and cityCode is always set to "0".
                HistoryAddressBean historyAddressBean = (HistoryAddressBean) data;
                if (historyAddressList == null) {
                    historyAddressList = new ArrayList<>();
                }
                // A load-more reply appends and shows a last-page toast when empty; a refresh
                // reply clears the list before adding.
                if (loadingMore) {
                    loadingMore = false;
                    refreshLayout.finishLoadMore();
                    if (historyAddressBean.data.size() == 0) {
                        ToastUtils.show(this, R.string.the_last_page);
                    }
                } else if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh();
                    historyAddressList.clear();
                }
                if (historyAddressBean.data.size() > 0) {
                    for (HistoryAddressBean.HistoryAddressDataBean addressDataBean : historyAddressBean.data) {
                        AddressDataBean addressDataBean1 = new AddressDataBean();
                        addressDataBean1.name = addressDataBean.name;
                        addressDataBean1.door = addressDataBean.door;
                        addressDataBean1.address = addressDataBean.address;
                        addressDataBean1.tel = addressDataBean.tel;
                        // Index 0 of the split is the longitude and index 1 the latitude.
                        String[] location = addressDataBean.location.split(",");
                        addressDataBean1.lat = Double.parseDouble(location[1]);
                        addressDataBean1.lng = Double.parseDouble(location[0]);
                        addressDataBean1.province = addressDataBean.province;
                        addressDataBean1.city = addressDataBean.city;
                        addressDataBean1.dist = addressDataBean.dist;
                        addressDataBean1.cityCode = "0";
                        historyAddressList.add(addressDataBean1);
                    }
                }
                // Shown only when not following the camera; in follow mode the list is kept but
                // not displayed.
                if (!cameraFollow) nearbyAdapter.setData(historyAddressList);
                break;
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }
}
