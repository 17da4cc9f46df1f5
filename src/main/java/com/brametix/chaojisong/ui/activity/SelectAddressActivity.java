/*
 * Lets the user pick an address on an AMap map and returns it as JSON in the result intent. The
 * user can drag the map under a fixed center marker, pick from nearby POIs or saved history
 * addresses, type a search, or choose a city from an indexed list. Every camera stop ends in
 * onCameraChangeFinish, which starts a POI search and a reverse geocode; their listeners refill
 * nearbyAddresses, and the reverse geocode also titles the marker. Typed text goes through
 * requestPlaceSuggest into tipList, and a chosen city name is forward-geocoded before the same
 * reverse step. History pages come from presenter request 58, driven by the refresh layout and
 * handled in requestSuccess and requestError.
 */
package com.brametix.chaojisong.ui.activity;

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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
import unnamed.AppConstants;
import unnamed.CityAdapter;
import unnamed.ColorUtils;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.MvpContract;
import unnamed.PreferenceHelper;
import unnamed.ScreenUtils;
import unnamed.SignUtil;
import unnamed.ApiRequestPresenter;
import unnamed.TipAdapter;
import unnamed.ToastUtils;
import androidx.annotation.Nullable;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import androidx.annotation.NonNull;

/**
 * The activity is itself the listener for the search view, map, side bar, clicks and input tips,
 * so all of these callbacks share the fields below instead of passing state between objects.
 */
public class SelectAddressActivity extends BaseActivity implements Inputtips.InputtipsListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, View.OnClickListener, SideBar.OnTouchingLetterChangedListener, SearchView.OnQueryTextListener, MvpContract.LoadingContract {


    private TextView cityText;
    private SearchView searchView;
    private ListView searchListView;
    private ListView resultListView;
    private TextView hintText;
    private SideBar sideBar;
    private MapView mapView;
    private PullUpScrollLayout pullUpLayout;
    private TextView nearText;
    private TextView nearOneText;
    private TextView historyText;
    private LinearLayout defaultLayout;
    private RelativeLayout tipLayout;
    private TextView upDownArrow;
    private TextView upDownArrowOne;
    private SmartRefreshLayout refreshLayout;

    /**
     * Written by both the reverse-geocode listener and the POI search listener, so whichever
     * answer arrives last decides the list; in near mode a list position indexes straight into it.
     */
    private List<AddressDataBean> nearbyAddresses;//附近地址列表
    /**
     * Created on first use; a refresh result clears it and a load-more result appends to it.
     */
    private List<AddressDataBean> historyAddresses;//历史地址列表
    private AddressAdapter addressAdapter;// 列表适配器
    private UserInfoBean userInfo;//存储的用户信息
    /**
     * Cleared and refilled by both requestPlaceSuggest and onGetInputtips; in search mode
     * onTipItemClick reads it by list position, so it must match what tipAdapter shows.
     */
    private List<Tip> tipList;//地址提示列表
    private TipAdapter tipAdapter;// 提示列表适配器
    /**
     * Compared with the city of the stored location fix to decide between reverse geocoding at the
     * fix and forward geocoding the city name.
     */
    private String currentCity;//当前选择的城市
    private AMap aMap;
    private Marker centerMarker;
    private GeocodeSearch geocodeSearch;
    private double selectedLat;//选中的纬度
    private double selectedLng;//选中的经度
    /**
     * Copied into every bean that selectAddressItem returns, replacing the item's own adcode.
     */
    private String regeocodeAdcode;//根据地址经纬度逆转的地址编码
    /**
     * Together with titleSuffix, wraps the first POI title to form the marker title; they are set
     * only for types 13, 14, 108 and 116.
     */
    private String titlePrefix;
    private String titleSuffix;
    /**
     * Guard flags that block a second request while one is pending; requestSuccess, requestError
     * and the near tab clear them.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * Besides 13 and 14, the values 106, 108, 109 and 116 are also checked, to pick the title, the
     * city list source and the starting screen.
     */
    private int addressType;//地址类型 13:寄件地址 14:收件地址
    private MarkerInfoWindowAdapter mapInfoAdapter;
    private LoadingDialog loadingDialog;//加载进度
    private String intentCity;//从意图传入的城市
    private String intentAddress;//从意图传入的地址
    /**
     * Zero means not supplied; the pair is used for the first camera move and, once, by
     * reverseGeocodeAt.
     */
    public double intentLng;//从意图传入的经度
    public double intentLat;//从意图传入的纬度
    private String intentDistrict;//从意图过来的dist
    private String intentAdcode;//从意图过来的adcode
    private String intentOcrAddress;//从意图过来的ocr地址
    private int screenHeight = 0;//画面高度
    /**
     * Starts at 1, is reset on refresh, is incremented before a load-more and is stepped back when
     * that load-more fails or is abandoned.
     */
    private int pageNumber = 1;
    private int scrollY;//列表第一个可见项位置
    /**
     * When true the list shows nearby POIs and pull-to-refresh and load-more are disabled; when
     * false it shows history addresses.
     */
    private boolean isNearMode = true;//附近模式
    /**
     * Set when the search box gains focus and cleared the first time the city label then opens the
     * city list.
     */
    private boolean cityListNeedsRefresh = true;//是否需要刷新city列表
    private View emptyView;//空布局
    private View headerView;
    /**
     * Starts at 0 and is set to 13 after a forward geocode, or to AppConstants.floatFifteen when
     * centering on the device fix; moveCameraTo uses whatever value it holds at that moment.
     */
    private float zoomLevel;//基础缩放级别
    /**
     * Consumed by the first reverseGeocodeAt call that moves the camera, so the intent coordinates
     * win only once.
     */
    private boolean useIntentLatLng = true;
    private int carType;//车类型
    /**
     * Counts successful reverse geocodes; from the fourth result on, a visible tip layout is
     * hidden in favour of the default layout.
     */
    private int reverseGeocodeCount = 0;//逆地理编码次数
    private SearchView.SearchAutoComplete searchEditText;//搜索输入框
    /**
     * Decides what a tap in resultListView means: true returns a search tip as the result, false
     * treats the row as a city.
     */
    private boolean isSearchMode;//是否为搜索模式
    private List<String> cityNames;
    private CityAdapter cityAdapter;
    /**
     * True means the next camera stop runs the POI search and reverse geocode. requestPlaceSuggest
     * sets it false just before moving to the first tip so that one move is ignored, and
     * onCameraChangeFinish sets it back to true after every stop.
     */
    private boolean skipNextCameraSearch = true;

    /**
     * Hands the application-wide stored location to the map once when activated; deactivate has
     * nothing to stop because no updates are requested.
     */
    private LocationSource locationSource = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener listener) {
            listener.onLocationChanged(SampleApplicationLike.aMapLocation);
        }

        @Override
        public void deactivate() {

        }
    };

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initData() {
        //获取屏幕高度
        screenHeight = ScreenUtils.getScreenHeight(this);
        mapInfoAdapter = new MarkerInfoWindowAdapter(this);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // Both extras fall back to -1 when absent, which matches none of the type branches below.
        addressType = getIntent().getIntExtra("type", -1);
        carType = getIntent().getIntExtra("car_type", -1);
        currentCity = getIntent().getStringExtra("city");//经纬度对应的城市
        // An empty or missing city extra falls back to the saved select_city preference, and from
        // there to an empty string.
        if (TextUtils.isEmpty(currentCity)) {
            currentCity = (String) PreferenceHelper.get("select_city", "");
        }
        // Missing coordinates read as 0, which the code below treats as "not supplied".
        intentLat = getIntent().getDoubleExtra("lat", 0);
        intentLng = getIntent().getDoubleExtra("lng", 0);
        intentDistrict = getIntent().getStringExtra("qcr_dist");
        intentAdcode = getIntent().getStringExtra("qcr_adcode");
        intentOcrAddress = getIntent().getStringExtra("qcr_address");
        // The panel background starts fully transparent; onScrollProgressChanged changes the alpha
        // as the panel moves.
        pullUpLayout.getBackground().setAlpha(0);
        initToolbar();
        String cityJson = (String) PreferenceHelper.get("userCityList", "");
        //城市数据未加载时加载JSON
        if (cityAdapter == null) {
            // Types 13 and 116 list only the cities saved in the userCityList preference; every
            // other type uses the bundled city_json.json asset.
            if (addressType == 13 || addressType == 116) {
                cityNames = JsonUtils.parseList(cityJson, String.class);
            } else {
                cityNames = JsonUtils.parseList(ColorUtils.readAssetFile(this, "city_json.json"), String.class);
            }
            cityAdapter = new CityAdapter(this, cityNames);
        }
        if (tipAdapter == null) {
            tipList = new ArrayList<>();
            tipAdapter = new TipAdapter(this, tipList);
        }
        // The same adapter later shows either nearby or history addresses, swapped through
        // setData.
        nearbyAddresses = new ArrayList<>();
        addressAdapter = new AddressAdapter(this, nearbyAddresses);
        searchListView.setAdapter(addressAdapter);
        try {
            //创建地理编码搜索对象
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        loadingDialog = new LoadingDialog(this);
        aMap = mapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);//不允许手势旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);//不允许手势倾斜
        aMap.setLocationSource(locationSource);//设置定位源
        // Both coordinates must be non-zero, because 0 is the "not supplied" value from the intent
        // read above.
        if (intentLat != 0 && intentLng != 0) {
            LatLng latLng = new LatLng(intentLat, intentLng);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        // Expanding the view gives the field focus, so it is cleared again so that the screen does
        // not start in the search-focus state handled by onSearchFocusChange.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        //根据类型设计不同的标题
        if (addressType == 13) {
            mTitleName.setText(R.string.mailing_address);
            titlePrefix = "从";
            titleSuffix = "附近出发";
        } else if (addressType == 14) {
            mTitleName.setText(R.string.recipient_address);
            titlePrefix = "送到";
            titleSuffix = "";
            intentCity = getIntent().getStringExtra("city");//经纬度对应的城市
            if (!TextUtils.isEmpty(intentCity)) {
                currentCity = intentCity;
            }
        } else if (addressType == 106) {
            mTitleName.setText(R.string.used_address);
        } else if (addressType == 108) {
            mTitleName.setText("选择地址");
            titlePrefix = "从";
            titleSuffix = "附近出发";
        } else if (addressType == 109) {
            mTitleName.setText("选择地址");
            intentCity = getIntent().getStringExtra("city");//经纬度对应的城市
            if (!TextUtils.isEmpty(intentCity)) {
                currentCity = intentCity;
            }
            // Type 109 opens directly on the city list, with the side bar shown and the default
            // layout hidden.
            isSearchMode = false;
            tipLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            showCitySelection();
        } else if (addressType == 116) {
            mTitleName.setText("选择地址");
            titlePrefix = "";
            titleSuffix = "";
            intentCity = getIntent().getStringExtra("city");//经纬度对应的城市
            if (!TextUtils.isEmpty(intentCity)) {
                currentCity = intentCity;
            }
        }
        cityText.setText(currentCity);
        sideBar.setTextView(hintText);
        // search_src_text is the edit field inside the SearchView; styling it here changes the
        // text size and colours that the SearchView itself does not expose.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(14);
        searchEditText.setTextColor(ColorUtils.getColor(R.color.color_4D4D4D));
        searchEditText.setHintTextColor(ColorUtils.getColor(R.color.color_B4B4B4));
        intentAddress = getIntent().getStringExtra("address");//地址
        // A prefilled address switches to search mode, shows the address in the box and asks for
        // suggestions at once.
        if (!TextUtils.isEmpty(intentAddress)) {
            isSearchMode = true;
            searchEditText.setText(intentAddress);
            requestPlaceSuggest(intentAddress);
        }
        // Car type 5 with a recipient address and no intent city also starts on the city list
        // instead of the map.
        if (carType == 5 && addressType == 14 && TextUtils.isEmpty(intentCity)) {
            isSearchMode = false;
            tipLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            showCitySelection();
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
        cityText.setOnClickListener(this);
        nearText.setOnClickListener(this);
        historyText.setOnClickListener(this);
        upDownArrow.setOnClickListener(this);
        upDownArrowOne.setOnClickListener(this);
        findView(R.id.llyt).setOnClickListener(this);
        findView(R.id.iv_location).setOnClickListener(this);
        tipLayout.setOnClickListener(this);

        // Touches first pass through onListTouch, which returns false, so the list still handles
        // them normally.
        searchListView.setOnTouchListener((view, event) -> onListTouch(view, event));
        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible row; onListTouch uses it to tell whether the list is
                // scrolled away from the top.
                scrollY = i;
            }
        });

        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> onSearchFocusChange(view, hasFocus));

        resultListView.setOnItemClickListener((parent, view, position, id) ->
                onTipItemClick(parent, view, position, id));


        searchListView.setOnItemClickListener((parent, view, position, id) ->
                onSuggestItemClick(parent, view, position, id));
        pullUpLayout.setOnScrollChangedListener(new PullUpScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float progress) {
                // Progress is scaled by 300 and clamped to 0..300, then subtracted from 255 to
                // give the background alpha; for example, progress 0.5 gives 150 and an alpha of
                // 105.
                if (progress >= 0) {
                    if (progress * 300 > 300) {
                        progress = 300;
                    } else if (progress * 300 < 0) {
                        progress = 0;
                    } else {
                        progress = progress * 300;
                    }
                    pullUpLayout.getBackground().setAlpha(255 - (int) progress);
                }
            }

            @Override
            public void onChildScroll(int currentHeight) {

            }

            @Override
            public void onScrollFinished(PullUpScrollLayout.Status currentStatus) {
                // The two arrow labels and icons are swapped only on the CLOSED and OPENED states;
                // any other state leaves them as they were.
                if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED) {
                    Drawable dw = ColorUtils.getDrawable(R.drawable.down);
                    dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
                    upDownArrow.setText("收起");
                    upDownArrowOne.setText("收起");
                    upDownArrow.setCompoundDrawables(null, null, dw, null);
                    upDownArrowOne.setCompoundDrawables(null, null, dw, null);
                } else if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.OPENED) {
                    Drawable green = ColorUtils.getDrawable(R.drawable.up);
                    green.setBounds(0, 0, green.getMinimumWidth(), green.getMinimumHeight());
                    upDownArrow.setText("展开");
                    upDownArrowOne.setText("展开");
                    upDownArrow.setCompoundDrawables(null, null, green, null);
                    upDownArrowOne.setCompoundDrawables(null, null, green, null);
                }
            }
        });
        // The panel can travel 65% of the screen height, for example 1300 px on a 2000 px screen,
        // and starts closed.
        pullUpLayout.setMinOffset(0);
        pullUpLayout.setMaxOffset((int) (screenHeight * 0.65));
        pullUpLayout.scrollToClose();

        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Only code 1000 is processed; any other code is shown to the user as a bare
                // number.
                if (rCode == 1000) {
                    // Once three results have arrived, a visible tip layout is replaced by the
                    // default layout; the count grows on every successful result either way.
                    if (tipLayout.getVisibility() == View.VISIBLE && reverseGeocodeCount >= 3) {
                        tipLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                        reverseGeocodeCount += 1;
                    } else {
                        reverseGeocodeCount += 1;
                    }
                    regeocodeAdcode = result.getRegeocodeAddress().getAdCode();
                    if (result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        // Types 13 and 14 start with a fixed hint string; other types show the
                        // formatted address, or a fallback string when it is empty.
                        String text = "";
                        if (addressType == 13) {
                            text = getString(R.string.sender_start_map_tip);
                        } else if (addressType == 14) {
                            text = getString(R.string.addressee_address_map_tip);
                        } else {
                            if (!TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())) {
                                text = result.getRegeocodeAddress().getFormatAddress();
                            } else {
                                text = getString(R.string.shop_address_map_tip);
                            }
                        }

                        // The returned POIs replace the nearby list; each entry takes its own
                        // title, snippet and point, but the province, city, district and adcode
                        // come from the reverse-geocoded address.
                        if (regeocodeAddress.getPois() != null
                                && regeocodeAddress.getPois().size() > 0) {
                            List<PoiItem> pois = regeocodeAddress.getPois();
                            nearbyAddresses.clear();
                            for (PoiItem poiItem : pois) {
                                AddressDataBean addressDataBean = new AddressDataBean(null, poiItem.getTitle(), poiItem.getSnippet(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), regeocodeAddress.getProvince(), regeocodeAddress.getCity(), regeocodeAddress.getDistrict());
                                addressDataBean.cityCode = poiItem.getCityCode();
                                addressDataBean.adcode = regeocodeAddress.getAdCode();
                                nearbyAddresses.add(addressDataBean);
                            }
                            // The marker title is cut at the first "(": a POI titled "Park(East
                            // Gate)" becomes "Park" and is then wrapped by titlePrefix and
                            // titleSuffix.
                            String name = regeocodeAddress.getPois().get(0).getTitle();
                            if (name.contains("(")) {
                                name = name.substring(0, name.indexOf("("));
                            }
                            text = titlePrefix + name + titleSuffix;
                        }

                        centerMarker.setTitle(text);
                        centerMarker.showInfoWindow();

                        addressAdapter.setData(nearbyAddresses);

                        // Any earlier empty view is removed before a new one is added, so repeated
                        // empty results do not stack views in the list's parent.
                        if (nearbyAddresses.size() == 0) {
                            if (emptyView != null) {
                                ((ViewGroup) searchListView.getParent()).removeView(emptyView);
                            }
                            emptyView = View.inflate(SelectAddressActivity.this, R.layout.empty_address, null);//获取点击的空布局视图
                            ((ImageView) emptyView.findViewById(R.id.empty_address_img)).setImageDrawable(ColorUtils.getDrawable(R.drawable.empty_address));//设置空布局顶部图片
                            ((TextView) emptyView.findViewById(R.id.empty_address_text)).setText(ColorUtils.getString(R.string.current_locations_do_not_support_delivery));//设置提示信息
                            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                            layoutParams.setMargins(ColorUtils.dp2px(5), 0, ColorUtils.dp2px(5), ColorUtils.dp2px(60));//设置适配宽高 居中显示
                            emptyView.setLayoutParams(layoutParams);
                            ((ViewGroup) searchListView.getParent()).addView(emptyView);//添加空布局到列表界面
                            searchListView.setEmptyView(emptyView);//设置空布局
                        }
                        loadingDialog.dismiss();
                    } else {
                        ToastUtils.show(SelectAddressActivity.this, "对不起，没有搜索到相关数据！");
                    }
                } else {
                    ToastUtils.show(SelectAddressActivity.this, rCode + "");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // The first geocode match is reverse-geocoded at zoom 13 with a camera move; a
                // failed call (any code other than 1000) is ignored silently.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        zoomLevel = 13;
                        reverseGeocodeAt(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude(), true);
                    } else {
                        ToastUtils.show(SelectAddressActivity.this, "地址名出错");
                    }
                }
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1. The second argument is 1 for type 13 and 2 for
                // type 14; any other type has no history, so the refresh is ended as failed right
                // away.
                if (!isRefreshing) {
                    isRefreshing = true;
                    pageNumber = 1;
                    if (addressType == 13) {
                        presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(1), String.valueOf(0), "", String.valueOf(pageNumber));
                    } else if (addressType == 14) {
                        presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(2), String.valueOf(0), "", String.valueOf(pageNumber));
                    } else {
                        isRefreshing = false;
                        refreshLayout.finishRefresh(false);
                    }
                    // Jumps back to the first row so that the reloaded page is shown from the top.
                    searchListView.setSelection(0);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is advanced before the request; requestError and the near tab
                // step it back if that page never arrives.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    pageNumber += 1;
                    if (addressType == 13) {
                        presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(1), String.valueOf(0), "", String.valueOf(pageNumber));
                    } else if (addressType == 14) {
                        presenter.dispatchRequest(58, String.valueOf(userInfo.getId()), String.valueOf(2), String.valueOf(0), "", String.valueOf(pageNumber));//收件地址
                    }
                }
            }
        });
    }

    /**
     * While the panel is CLOSED and the list is scrolled past its first row, the panel is told not
     * to intercept the gesture until the finger lifts, so the drag scrolls the list instead of
     * moving the panel.
     */
    private boolean onListTouch(View view, MotionEvent motionEvent) {
        if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED && scrollY != 0) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                pullUpLayout.requestDisallowInterceptTouchEvent(false);             // 允许父控件拦截滑动事件
            } else {
                pullUpLayout.requestDisallowInterceptTouchEvent(true);             // 禁止父控件拦截滑动事件
            }
        }
        return false;
    }

    /**
     * Adds 0.5 before the cast so that the value rounds instead of truncating: 50 dp at density
     * 2.625 gives 131.25 + 0.5, which becomes 131.
     */
    private static int dpToPx(Context context, float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows a waiting title, stores the point as the selection and, when moveCamera is set,
     * recenters the map (using the intent point the first time). The answer arrives asynchronously
     * in onRegeocodeSearched, and a camera move also ends in onCameraChangeFinish, which starts
     * its own searches at the new target.
     */
    private void reverseGeocodeAt(double latitude, double longitude, boolean moveCamera) {
        if (centerMarker != null) {
            centerMarker.setTitle("请稍后...");
            centerMarker.showInfoWindow();
        }
        selectedLat = latitude;
        selectedLng = longitude;
        if (moveCamera) {
            // 优先使用意图传过来的经纬度
            if (useIntentLatLng && intentLat != 0 && intentLng != 0) {
                useIntentLatLng = false;
                selectedLat = intentLat;
                selectedLng = intentLng;
            }
            moveCameraTo(selectedLat, selectedLng, zoomLevel);
        }
        LatLonPoint latLonPoint = new LatLonPoint(selectedLat, selectedLng);
        // Looks for addresses within 2000 metres, with the coordinates given in AMap's own
        // "autonavi" system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 2000, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);//异步逆地理编码，结果在监听中回调
    }

    /**
     * In search mode, turns the tapped tip into the result and finishes. Otherwise the row is a
     * city: the header row means the current location, and any other row is geocoded or centered
     * before the city list closes. Any exception on the way is printed and the tap is ignored.
     */
    private void onTipItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (isSearchMode) {
                searchView.clearFocus();
                //返回结果
                Tip tip = tipList.get(position);
                String type = tip.getTypeCode();
                String city = currentCity;
                String dist = tip.getDistrict();
                // The tip name fills both the name and the address, and its type code fills the
                // province slot, where requestPlaceSuggest stored the province.
                AddressDataBean bean = new AddressDataBean(null, tip.getName(), tip.getName(), tip.getPoint().getLatitude(), tip.getPoint().getLongitude(), type, city, dist);
                bean.adcode = tip.getAdcode();
                mIntent.putExtra("mailingAddressData", JsonUtils.toJson(bean));
                mIntent.putExtra("dataType", addressType);
                setResult(RESULT_OK, mIntent);
                finish();
            } else {
                setNearMode(true);
                pullUpLayout.setDraggable(true);
                // Rows before getHeaderViewsCount are the "current city" header, so tapping one
                // centers on the stored location fix.
                if (position < resultListView.getHeaderViewsCount()) {
                    cityText.setText(SampleApplicationLike.aMapLocation.getCity());
                    currentCity = SampleApplicationLike.aMapLocation.getCity();
                    zoomLevel = AppConstants.floatFifteen;
                    reverseGeocodeAt(SampleApplicationLike.aMapLocation.getLatitude(), SampleApplicationLike.aMapLocation.getLongitude(), true);
                } else {
                    currentCity = ((ContactsListBean) parent.getAdapter().getItem(position)).name;
                    cityText.setText(currentCity);
                    nearOneText.setText("附近地址");
                    findView(R.id.iv_location).setVisibility(View.VISIBLE);
                    if (SampleApplicationLike.aMapLocation != null) {
                        // A city that matches the fix (ignoring surrounding spaces) centers on the
                        // fix itself; any other city is looked up by name.
                        if (currentCity.trim().equals(SampleApplicationLike.aMapLocation.getCity().trim())) {
                            zoomLevel = AppConstants.floatFifteen;
                            reverseGeocodeAt(SampleApplicationLike.aMapLocation.getLatitude(), SampleApplicationLike.aMapLocation.getLongitude(), true);
                        } else {
                            geocodeAddress(currentCity.trim());
                        }
                    } else {
                        geocodeAddress(currentCity.trim());
                    }
                    tipList.clear();
                    tipAdapter.notifyDataSetChanged();
                }
                searchView.clearFocus();//去焦点
                tipLayout.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.GONE);
                // The header exists only while the city list is shown, so it is removed whenever
                // that list closes.
                if (resultListView.getHeaderViewsCount() > 0) {
                    resultListView.removeHeaderView(headerView);
                }
                searchListView.setSelection(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gaining focus leaves the city list: it removes the header, unlocks the panel and shows tips
     * if tipList has any, or the default layout otherwise. Losing focus only shows the location
     * button again.
     */
    private void onSearchFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            cityListNeedsRefresh = true;
            if (resultListView.getHeaderViewsCount() > 0) {
                resultListView.removeHeaderView(headerView);
            }
            sideBar.setVisibility(View.GONE);
            pullUpLayout.setDraggable(true);
            upDownArrowOne.setVisibility(View.VISIBLE);
            findView(R.id.iv_location).setVisibility(View.VISIBLE);//定位按钮
            resultListView.setAdapter(tipAdapter);
            if (addressType != 13 && addressType != 108 && addressType != 116) {
                if (tipList != null && tipList.size() > 0) {
                    tipAdapter.setData(tipList);
                    tipLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                } else {
                    tipLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (tipList != null && tipList.size() > 0) {
                    tipAdapter.setData(tipList);
                    tipLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                } else {
                    tipLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            findView(R.id.iv_location).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps are ignored while a history refresh is running, because the list may be about to change
     * under the tapped position.
     */
    private void onSuggestItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchView.clearFocus();
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            return;
        }
        selectAddressItem(parent, view, position, id, isNearMode);
    }

    /**
     * Opens the panel and locks dragging while cities are shown; the "current" header is rebuilt
     * on every call, and only when a location fix exists, so getHeaderViewsCount is 0 or 1.
     */
    private void showCitySelection() {
        nearOneText.setText("城市选择");
        findView(R.id.iv_location).setVisibility(View.GONE);
        upDownArrowOne.setVisibility(View.GONE);
        pullUpLayout.setToOpen();
        pullUpLayout.setDraggable(false);
        resultListView.setAdapter(cityAdapter);
        if (SampleApplicationLike.aMapLocation != null) {
            if (resultListView.getHeaderViewsCount() > 0) {
                resultListView.removeHeaderView(headerView);
            }
            headerView = LayoutInflater.from(this).inflate(R.layout.address_header, null);
            TextView headText = headerView.findViewById(R.id.tv_header);
            headText.setText("当前：" + SampleApplicationLike.aMapLocation.getCity());
            resultListView.addHeaderView(headerView);
        }
        cityAdapter.setData(cityNames);
    }

    /**
     * Near mode disables pull-to-refresh and load-more, because only the history list is paged;
     * the history tab's colours show which mode is active.
     */
    private void setNearMode(boolean nearMode) {
        isNearMode = nearMode;
        refreshLayout.setEnableLoadMore(!nearMode);
        refreshLayout.setEnableRefresh(!nearMode);
        historyText.setTextColor(nearMode ? ColorUtils.getColor(R.color.gray_333333) : ColorUtils.getColor(R.color.color_ff9800));
        findView(R.id.history_view).setBackgroundResource(nearMode ? R.color.color_ffffff : R.color.color_ff9800);
    }

    /**
     * Moves the camera to the point at the given zoom; the stop then triggers
     * onCameraChangeFinish.
     */
    private void moveCameraTo(double lat, double lon, float zoom) {
        CameraUpdate changeLatLng =
                CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lon), zoom));
        aMap.animateCamera(changeLatLng);
        aMap.moveCamera(changeLatLng);
    }

    /**
     * Picks the bean at the list position from the list that matches the mode and tags the result
     * with type 59 for nearby or 58 for history. Both paths then overwrite adcode with
     * regeocodeAdcode before returning the bean as JSON.
     */
    private void selectAddressItem(AdapterView<?> parent, View view, int position, long id, boolean isNearMode) {
        AddressDataBean dataBean = null;
        if (isNearMode) {
            // An empty nearby list returns early, so a stray tap on the empty view does nothing.
            if (nearbyAddresses.size() < 1) {
                return;
            }
            dataBean = nearbyAddresses.get(position);
            // For a nearby POI the returned address is the POI title, not its snippet.
            dataBean.address = nearbyAddresses.get(position).name;
            dataBean.adcode = nearbyAddresses.get(position).adcode;
            mIntent.putExtra("type", 59);
        } else if (!isNearMode) {
            dataBean = historyAddresses.get(position);
            mIntent.putExtra("type", 58);
        }
        mIntent.putExtra("dataType", addressType);
        if (dataBean != null) {
            dataBean.adcode = regeocodeAdcode;
            mIntent.putExtra("mailingAddressData", JsonUtils.toJson(dataBean));
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    /**
     * 地点提示请求
     */
    private void requestPlaceSuggest(String newText) {
        // Builds the request for the suggestion service: app id, Unix time in seconds, app
        // version, the city label's text, the typed words, and the intent's adcode and district
        // (sent as empty strings when missing).
        Map<String, Object> map = new HashMap();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("version", SignUtil.getVersionName(this));
        map.put("city", cityText.getText().toString());
        map.put("words", newText);
        if (!TextUtils.isEmpty(intentAdcode)) {
            map.put("adcode", intentAdcode);
        } else {
            map.put("adcode", "");
        }
        if (!TextUtils.isEmpty(intentDistrict)) {
            map.put("dist", intentDistrict);
        } else {
            map.put("dist", "");
        }
        // The OCR address is sent only when the intent supplied one; unlike adcode and dist it is
        // left out entirely otherwise.
        if (!TextUtils.isEmpty(intentOcrAddress)) {
            map.put("ocr_address", intentOcrAddress);
        }
        // The signature is computed after every other entry has been put, so all of them are in
        // the map when SignUtil.sign reads it.
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().getAmapPlaceAddress(map), new Rx.Callback<Result<PlaceSuggestAddressDataBean>>() {
            @Override
            public void result(boolean failed, Result<PlaceSuggestAddressDataBean> result) {
                // On success, shows the tip list and converts each returned address into a Tip,
                // storing the province in the type code slot; a failed call changes nothing.
                if (!failed) {
                    resultListView.setAdapter(tipAdapter);
                    if (tipLayout.getVisibility() == View.GONE) {
                        tipLayout.setVisibility(View.VISIBLE);
                        defaultLayout.setVisibility(View.GONE);
                    }
                    if (tipList == null) {
                        tipList = new ArrayList<>();
                    }
                    tipList.clear();
                    for (AddressDataBean dataBean : result.data.data) {
                        Tip tip = new Tip();
                        tip.setAdcode(dataBean.adcode);
                        tip.setAddress(dataBean.address);
                        tip.setDistrict(dataBean.district);
                        tip.setTypeCode(dataBean.province);
                        tip.setName(dataBean.title);
                        tip.setPostion(new LatLonPoint(dataBean.location.getLat(), dataBean.location.getLng()));
                        tipList.add(tip);
                    }
                    // skipNextCameraSearch is cleared before moving to the first tip, so that
                    // camera stop does not replace the nearby list; the move uses whatever
                    // zoomLevel currently holds.
                    if (tipList.size() > 0) {
                        skipNextCameraSearch = false;
                        moveCameraTo(tipList.get(0).getPoint().getLatitude(), tipList.get(0).getPoint().getLongitude(), zoomLevel);
                    }
                    tipAdapter.setData(tipList);
                }
            }
        });
    }

    /**
     * The marker is pinned to a screen pixel, so it stays put while the map moves under it. The
     * pixel is the horizontal middle and one third of the height, for example (540, 500) on a
     * 1080x1500 map, which is the same point onMapLoaded makes the map center.
     */
    private void addCenterMarker() {
        LatLng mapCenter = aMap.getCameraPosition().target;
        aMap.getProjection().toScreenLocation(mapCenter);
        centerMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.location_icons))));//锚点为图片中心
        int x = mapView.getWidth() / 2;
        int y = mapView.getHeight() / 3;
        centerMarker.setPositionByPixels(x, y);
    }


    /**
     * Starts a forward geocode of the name with an empty city argument; the answer arrives in
     * onGeocodeSearched, which then reverse-geocodes the first match.
     */
    private void geocodeAddress(String address) {
        if (centerMarker != null) {
            centerMarker.setTitle("请稍后...");
            centerMarker.showInfoWindow();
        }
        GeocodeQuery query = new GeocodeQuery(address, "");
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        isSearchMode = true;
        if (!TextUtils.isEmpty(newText.trim())) {
            pullUpLayout.scrollToOpen();
            requestPlaceSuggest(newText);
        } else {
            tipList.clear();
            tipAdapter.setData(tipList);
            if (addressType == 13 || addressType == 108 || addressType == 116) {
                tipLayout.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public void onTouchingLetterChanged(String string) {
        //该字母首次出现的位置
        int position = cityAdapter.getPositionForSection(string.charAt(0));
        if (position != -1) {
            resultListView.setSelection(position + resultListView.getHeaderViewsCount());
        }
    }

    @Override
    public void loading(int id) {

    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        cityText = findView(R.id.tv_city);
        searchView = findView(R.id.searchview);
        searchListView = findView(R.id.listviews);
        resultListView = findView(R.id.listview);
        hintText = findView(R.id.tv_hint);
        sideBar = findView(R.id.sidebar);
        mapView = findView(R.id.mapview);
        pullUpLayout = findView(R.id.scroll_down_layout);
        nearText = findView(R.id.tv_near);
        nearOneText = findView(R.id.tv_near_one);
        historyText = findView(R.id.tv_history);
        defaultLayout = findView(R.id.llyt);
        tipLayout = findView(R.id.rlyt_tip);
        upDownArrow = findView(R.id.iv_upordwon);
        upDownArrowOne = findView(R.id.iv_upordwon_one);
        refreshLayout = findView(R.id.refreshLayout);
    }

    /**
     * Animates the marker over 200 ms toward a point 50 dp above it on screen. The interpolator
     * gives 0 at the start, 0.5 at the midpoint and 0 again at the end, so the marker hops halfway
     * up and settles back in place.
     */
    public void animateMarkerDrop() {
        if (centerMarker != null) {
            final LatLng latLng = centerMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y -= dpToPx(this, 50);
            LatLng startLatLng = aMap.getProjection().fromScreenLocation(point);
            TranslateAnimation animation = new TranslateAnimation(startLatLng);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    double duration = 0;
                    if (input <= 0.5) {
                        duration = 0.5 - 2 * (0.5 - input) * (0.5 - input);
                    } else {
                        duration = 0.5 - Math.sqrt((input - 0.5f) * (1.5f - input));
                    }
                    return (float) duration;
                }
            });
            animation.setDuration(200);
            centerMarker.setAnimation(animation);
            centerMarker.startAnimation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mIntent.putExtra("mailinginformtionAddressData", data.getStringExtra("mailinginformtionAddressData"));
            mIntent.putExtra("mailinginformtionAddressFloorData", data.getStringExtra("mailinginformtionAddressFloorData"));
            mIntent.putExtra("mailinginformtionContactData", data.getStringExtra("mailinginformtionContactData"));
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        centerMarker.hideInfoWindow();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        animateMarkerDrop();
        if (skipNextCameraSearch) {
            setNearMode(true);
            // Searches the 生活服务 category with an empty keyword, up to 200 results, within 10000
            // metres of the camera target.
            PoiSearch.Query query = new PoiSearch.Query("", "生活服务", "");
            query.setPageSize(200);
            PoiSearch poiSearch = null;
            try {
                poiSearch = new PoiSearch(this, query);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 10000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // A successful, non-empty result replaces nearbyAddresses; each item keeps its
                    // own province, city, district and adcode.
                    if (i == 1000 && poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                        List<PoiItem> pois = poiResult.getPois();
                        nearbyAddresses.clear();
                        for (PoiItem poiItem : pois) {
                            poiItem.toString();
                            AddressDataBean dataBean = new AddressDataBean(null, poiItem.getTitle(), poiItem.getSnippet(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), poiItem.getProvinceName(), poiItem.getCityName(), poiItem.getAdName());
                            dataBean.cityCode = poiItem.getCityCode();
                            dataBean.adcode = poiItem.getAdCode();
                            nearbyAddresses.add(dataBean);
                        }
                        addressAdapter.setData(nearbyAddresses);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            poiSearch.searchPOIAsyn();
            // The reverse geocode does not move the camera, because the map is already at this
            // point and another move would start another stop.
            reverseGeocodeAt(cameraPosition.target.latitude, cameraPosition.target.longitude, false);
        }
        skipNextCameraSearch = true;
    }

    @Override
    public void onClick(View v) {
        // Every click first drops search focus, so onSearchFocusChange's unfocused branch runs
        // before the layouts change.
        searchView.clearFocus();
        switch (v.getId()) {
            case R.id.iv_upordwon:
            case R.id.iv_upordwon_one:
                pullUpLayout.toggle();
                break;
            case R.id.tv_city:
                isSearchMode = false;
                sideBar.setVisibility(View.VISIBLE);
                // When the tip layout is already visible and this is the first open since the
                // search box gained focus, the layout is left as is; otherwise the default layout
                // is swapped for the tip layout. Both paths then show the city list.
                if (tipLayout.getVisibility() == View.VISIBLE && cityListNeedsRefresh) {
                    cityListNeedsRefresh = false;
                    showCitySelection();
                } else {
                    defaultLayout.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);
                    showCitySelection();
                }
                break;
            case R.id.tv_near:
                setNearMode(true);
                // Shows an empty view when there are no nearby POIs, otherwise puts the nearby
                // list back in the adapter.
                if (nearbyAddresses.size() == 0) {
                    if (emptyView != null) {
                        ((ViewGroup) searchListView.getParent()).removeView(emptyView);
                    }
                    emptyView = View.inflate(this, R.layout.empty_address, null);//获取点击的空布局视图
                    ((ImageView) emptyView.findViewById(R.id.empty_address_img)).setImageDrawable(ColorUtils.getDrawable(R.drawable.empty_address));//设置空布局顶部图片
                    ((TextView) emptyView.findViewById(R.id.empty_address_text)).setText(ColorUtils.getString(R.string.current_locations_do_not_support_delivery));//设置提示信息
                    ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                    layoutParams.setMargins(ColorUtils.dp2px(5), 0, ColorUtils.dp2px(5), ColorUtils.dp2px(60));//设置适配宽高 居中显示
                    emptyView.setLayoutParams(layoutParams);
                    ((ViewGroup) searchListView.getParent()).addView(emptyView);//添加空布局到列表界面
                    searchListView.setEmptyView(emptyView);//设置空布局
                } else {
                    addressAdapter.setData(nearbyAddresses);
                }
                pullUpLayout.setToOpen();
                // Any history request still running is ended as failed, and a pending load-more
                // also steps pageNumber back, so the next load-more asks for the same page again.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    pageNumber -= 1;
                    refreshLayout.finishLoadMore(false);
                } else if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh(false);
                }
                break;
            case R.id.tv_history:
                // Without an API token the login screen opens and the mode stays as it was.
                if (TextUtils.isEmpty((String) PreferenceHelper.get("user_apitoken", ""))) {
                    mIntent.setClass(this, LoginActivity.class);
                    startActivity(mIntent);
                    return;
                }
                setNearMode(false);
                // autoRefresh triggers onRefresh, which requests page 1 of history; the cached
                // list is shown in the meantime.
                refreshLayout.autoRefresh();
                if (historyAddresses == null) {
                    historyAddresses = new ArrayList<>();
                }
                if (historyAddresses.size() == 0) {
                    if (emptyView != null) {
                        ((ViewGroup) searchListView.getParent()).removeView(emptyView);
                    }
                    emptyView = View.inflate(this, R.layout.empty_address, null);//获取点击的空布局视图
                    ((ImageView) emptyView.findViewById(R.id.empty_address_img)).setImageDrawable(ColorUtils.getDrawable(R.drawable.empty_history_address));//设置空布局顶部图片
                    ((TextView) emptyView.findViewById(R.id.empty_address_text)).setText(ColorUtils.getString(R.string.no_history_address));//设置提示信息
                    // These layout parameters are built but never attached, so the history empty
                    // view keeps the size it was inflated with.
                    new LinearLayout.LayoutParams(-1, -1).setMargins(ColorUtils.dp2px(5), 0, ColorUtils.dp2px(5), ColorUtils.dp2px(60));
                    ((ViewGroup) searchListView.getParent()).addView(emptyView);//添加空布局到列表界面
                    searchListView.setEmptyView(emptyView);//设置空布局
                } else {
                    addressAdapter.setData(historyAddresses);
                }
                pullUpLayout.setToOpen();
                break;
            case R.id.iv_location:
                // Centers on the stored location fix at the standard zoom; the camera stop then
                // refreshes the POIs and the address.
                if (SampleApplicationLike.aMapLocation != null) {
                    selectedLat = SampleApplicationLike.aMapLocation.getLatitude();
                    selectedLng = SampleApplicationLike.aMapLocation.getLongitude();
                    currentCity = SampleApplicationLike.aMapLocation.getCity();
                    cityText.setText(currentCity);
                    zoomLevel = AppConstants.floatFifteen;
                    moveCameraTo(selectedLat, selectedLng, zoomLevel);
                } else {

                    ToastUtils.show(this, "暂未获取到位置信息");
                }
                break;
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {
            resultListView.setAdapter(tipAdapter);
            if (tipLayout.getVisibility() == View.GONE) {
                tipLayout.setVisibility(View.VISIBLE);
                defaultLayout.setVisibility(View.GONE);
            }
            this.tipList.clear();
            for (Tip tip : tipList) {
                if (!TextUtils.isEmpty(tip.getDistrict()) && !TextUtils.isEmpty(tip.getName()) && tip.getPoint() != null) {
                    this.tipList.add(tip);
                }
            }
            tipAdapter.setData(this.tipList);
        } else {
            ToastUtils.show(getApplicationContext(), String.valueOf(rCode));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        searchView.clearFocus();
    }

    @Override
    public void onMapLoaded() {
        int x = mapView.getWidth() / 2;
        int y = mapView.getHeight() / 3;
        aMap.setPointToCenter(x, y);
        aMap.setInfoWindowAdapter(mapInfoAdapter);
        aMap.setOnInfoWindowClickListener(mapInfoAdapter);
        aMap.setOnMarkerClickListener(mapInfoAdapter);
        addCenterMarker();
        if (SampleApplicationLike.aMapLocation != null) {
            // Starts on the location fix when currentCity equals the fix's city; otherwise, or
            // when there is no fix, geocodes the city name.
            if (currentCity.equals(SampleApplicationLike.aMapLocation.getCity())) {
                selectedLat = SampleApplicationLike.aMapLocation.getLatitude();
                selectedLng = SampleApplicationLike.aMapLocation.getLongitude();
                zoomLevel = AppConstants.floatFifteen;
                reverseGeocodeAt(selectedLat, selectedLng, true);
            } else {
                geocodeAddress(currentCity.trim());
            }
        } else {
            geocodeAddress(currentCity.trim());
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
        String data = (String) PreferenceHelper.get("user_user_login_data", "");
        userInfo = JsonUtils.fromJson(data, UserInfoBean.class);
        if (!isNearMode && !TextUtils.isEmpty(data)) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void requestError(int requestCode, Throwable throwable) {
        loadingDialog.dismiss();
        if (isLoadingMore) {
            isLoadingMore = false;
            pageNumber -= 1;
            refreshLayout.finishLoadMore(false);
        } else if (isRefreshing) {
            isRefreshing = false;
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public <T> void requestSuccess(int requestCode, T t) {
        if (requestCode == 58) {
            HistoryAddressBean dataBean = (HistoryAddressBean) t;
            if (historyAddresses == null) {
                historyAddresses = new ArrayList<>();
            }
            if (isLoadingMore) {
                isLoadingMore = false;
                refreshLayout.finishLoadMore();
                if (dataBean.data.size() == 0) {
                    ToastUtils.show(this, R.string.the_last_page);
                }
            } else if (isRefreshing) {
                isRefreshing = false;
                refreshLayout.finishRefresh();
                historyAddresses.clear();
            }
            if (dataBean.data.size() > 0) {
                for (HistoryAddressBean.HistoryAddressDataBean addressDataBean : dataBean.data) {
                    AddressDataBean addressDataBean1 = new AddressDataBean();
                    addressDataBean1.name = addressDataBean.name;
                    addressDataBean1.door = addressDataBean.door;
                    addressDataBean1.address = addressDataBean.address;
                    addressDataBean1.tel = addressDataBean.tel;
                    // The location string is "longitude,latitude": "116.40,39.90" gives lng 116.40
                    // and lat 39.90.
                    String[] tempStr = addressDataBean.location.split(",");
                    addressDataBean1.lat = Double.parseDouble(tempStr[1]);
                    addressDataBean1.lng = Double.parseDouble(tempStr[0]);
                    addressDataBean1.province = addressDataBean.province;
                    addressDataBean1.city = addressDataBean.city;
                    addressDataBean1.dist = addressDataBean.dist;
                    // History entries have no city code, so "0" is stored in its place.
                    addressDataBean1.cityCode = "0";
                    historyAddresses.add(addressDataBean1);
                }
            }
            // The fetched history is kept even in near mode, but it is shown only when the history
            // tab is active.
            if (!isNearMode) {
                addressAdapter.setData(historyAddresses);
            }
        }
    }

}
