/*
 * Runs the home screen of a sender-to-receiver ordering app. It has a map whose fixed center
 * marker picks the sender point, sender and receiver address rows, a weather panel, a scrolling
 * banner, and entry points to orders, messages and login. Location fixes, camera moves and city
 * picks all lead to searchAddressAt or geocodeCity. Their asynchronous map-service callbacks fill
 * inputAddress, the city label and the weather, while the address editors return through
 * onActivityResult into inputAddress and outAddress. Network calls go out through
 * presenter.dispatchRequest with numeric codes and come back in requestSuccess or update. Delayed
 * steps go through handler and are switched on in handleMessage, including a self-rescheduling
 * token refresh and, on creation, a websocket service plus a broadcast receiver that play order
 * audio.
 */
package com.brametix.chaojisong.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.AroundBean;
import com.brametix.chaojisong.model.bean.AuthBean;
import com.brametix.chaojisong.model.bean.BusinessBean;
import com.brametix.chaojisong.model.bean.BusinessStatusBean;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.MessageBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SocketBean;
import com.brametix.chaojisong.model.bean.TransCommandBean;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.receiver.WebSocketService;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.shop.UpdateShopInfoActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtils;
import unnamed.VoicePlayer;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.SearchResult;
import unnamed.ActivityHelper;
import unnamed.ColorUtils;
import unnamed.HttpHelper;
import androidx.annotation.Nullable;
import unnamed.JsonUtils;
import unnamed.AlertDialogBuilder;
import unnamed.EventBus;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.LocationUtils;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.AppConfig;
import unnamed.AppStartup;
import unnamed.NoticeDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ImageLoader2;
import unnamed.ApiRequestPresenter;
import unnamed.AppConstants;
import unnamed.PreferenceHelper;
import unnamed.PushSocketClient;
import unnamed.ConfirmDialog3;

/**
 * 主页
 */
public class MainActivity_2023_5_backup extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract, WeakHandler.ChooseCouponListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, WeatherSearch.OnWeatherSearchListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, NearbySearch.NearbyListener, EventBus.EventListener {
    private static final String TAG = MainActivity_2023_5_backup.class.getSimpleName();

    private Context context;
    private Toolbar toolbar;
    private TextView cityText;
    private ImageView messageIcon;
    ImageView circleBannerView;
    private MapView mapView;
    private TextView orderNumText;
    private SuperTextView noticeClick;
    private ActivityHelper permissionHelper;
    private AMap aMap;
    private Marker centerMarker;
    /**
     * Last point taken from a location fix or a forward geocode; resetReceiverAddress pans back to
     * it after the receiver is cleared.
     */
    private double latitude;
    private double longitude;
    /**
     * Zoom read by moveMapTo. Callers set it right before moving: AppConstants.floatFifteen for a
     * device fix, 13 for a city geocode or a default address in another city.
     */
    private float zoomLevel;
    private LoadingDialog loadingHelper;
    private MarkerInfoWindowAdapter infoWindowAdapter;
    private WeakHandler handler;
    private GeocodeSearch geocodeSearch;
    /**
     * When true, onRegeocodeSearched overwrites the sender row and sender fields from the map
     * center. It is set false before panning to an address the user already chose, and
     * onRegeocodeSearched sets it back to true after handling one result.
     */
    private boolean autoFillAddress = true;
    /**
     * inputAddress is the sender and outAddress the receiver; both travel to the editors and to
     * CarOrderActivity as JSON strings.
     */
    private AddressDataBean inputAddress, outAddress;
    private String cityName, inputAddressJson, outAddressJson;
    private BusinessStatusBean businessStatus;
    private NearbySearch nearbySearch;
    private BitmapDescriptor carMarkerIcon, riderMarkerIcon;
    private NearbySearch.NearbyQuery nearbyQuery;
    /**
     * Markers for both nearby-search results and request 125 results. The list is created in
     * searchNearbyCars, which searchAddressAt calls before it sends request 125, so case 125 can
     * always add to it.
     */
    private List<Marker> markers;
    private List<NearbyInfo> nearbyInfos;
    private BusinessBean business;
    private OrderChildBean.OrderdetailBean orderDetail;
    private SearchResult.Item orderInfo;
    private UserBalanceBean balanceBean;
    private TextView inputAddressText, inputTelText, outAddressText, outTelText;
    /**
     * Lets only the first user-info response post message 4, which applies the default sender
     * address.
     */
    private boolean firstLoad = true;
    /**
     * Toggles between the two request-107 responses. The first is compared with message_data_one
     * and sends the second request; the second is compared with message_data_two and updates the
     * dot.
     */
    private boolean isFirstMessagePage = true;
    /**
     * Set by showCityPicker so the next request-74 response opens CityActivity. The request sent
     * from initData leaves it false, so that response only caches the list.
     */
    private boolean cityListRequested = false;
    private boolean orderStatusPending = false;
    /**
     * Both flags are 0 or 1: 1 when the newest message id differs from the one stored in
     * preferences. updateMessageDot adds them to the chat unread count.
     */
    private int unreadOrderMsgFlag = 0;
    private int unreadTripMsgFlag = 0;
    private UserInfoBean userInfo;
    /**
     * Set by imLoginSuccess and cleared on logout events; while false, each user-info response
     * triggers mLoginJmessage again.
     */
    private boolean imLoggedIn;
    public boolean loginRequested = false;
    /**
     * Set after a successful login result (request 28) so the next user-info response runs
     * checkOrderList even when autoLocate is already false.
     */
    private boolean needLoginRefresh = false;
    private AMapLocationClientOption locationOption;
    /**
     * Cleared by checkOrderList for type "1" users, so later user-info responses no longer call
     * checkOrderList unless needLoginRefresh is set.
     */
    private Boolean autoLocate = true;
    private LinearLayout exportBtnLayout;
    private RelativeLayout weatherLayout;
    private String cityId;
    private LocalWeatherLive liveWeather;
    private WeatherSearch weatherSearch;
    private SuperTextView weatherTemp, weatherText, weatherWind, weatherHumidity;
    private WeatherSearchQuery weatherQuery;
    private View orderNumContainer;
    private String selectedCity;
    private AMapLocationClient locationClient;
    private SuperTextView messageDot;
    private ViewFlipper flipper;
    private PushSocketClient socketState;
    private WebSocketService.WebSocketBinder serviceBinder;
    private WebSocketService webSocketService;
    ImageView weatherIcon;
    private ImageView onlineServiceIcon;
    private SuperTextView sendBtn, receiveBtn;
    /**
     * Records whether the receiver editor was opened right after the sender editor. Message 9
     * reads it to reopen the sender editor on a back navigation instead of clearing the receiver.
     */
    private boolean isReturnedFromMailing = false;
    /**
     * Stores the binder, the service and its socket once bindWebSocketService connects; a
     * disconnect leaves these fields as they were.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (WebSocketService.WebSocketBinder) service;
            webSocketService = serviceBinder.getService();
            socketState = webSocketService.socket;
        }
    };
    private MediaPlayer mediaPlayer;

    @Override
    public void onClick(View v) {
        // A stored token and a loaded userInfo are both needed for the signed-in branches; without
        // them most branches open LoginActivity with request 28.
        int i = v.getId();
        String self = (String) PreferenceHelper.get("user_apitoken", "");
        // -1 is View.NO_ID, the id of a view that has none. In initListener, the toolbar
        // navigation is the only registration with this listener that does not go through a layout
        // id.
        if (i == -1) {
            if (!TextUtils.isEmpty(self) && userInfo != null) {
                startActivity(new Intent(this, UserActivity.class));
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), 28);
            }
        } else if (i == R.id.exportBtn) {
            // Type "1" users go through checkOrderList with always=true, which opens the business
            // order list whatever the saved preference says. Everyone else gets the plain order
            // list with the right navigation button hidden.
            if (!TextUtils.isEmpty(self) && userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                checkOrderList(true);
            } else {
                mIntent.setClass(MainActivity_2023_5_backup.this, OrderListActivity.class);
                mIntent.putExtra("is_show_nav_right_btn", 0);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
            }
        } else if (i == R.id.tv_notice_click) {
            showWork(false);
        } else if (i == R.id.iv_location) {
            // Without a cached fix the whole location flow starts again; with one, the map just
            // recenters on it.
            if (SampleApplicationLike.aMapLocation == null) {
                startLocationIfEnabled(true);
            } else {
                moveToCurrentLocation();
            }
        } else if (i == R.id.iv_message) {
            if (TextUtils.isEmpty(self) || userInfo == null) {
                mIntent.setClass(MainActivity_2023_5_backup.this, LoginActivity.class);
                startActivityForResult(mIntent, 28);
            } else {
                mIntent.setClass(MainActivity_2023_5_backup.this, MessageCenterActivity.class);
                // The unread flags computed from the request-107 responses go along, so the
                // message center knows which tabs are new.
                mIntent.putExtra("message_data_one", unreadOrderMsgFlag);
                mIntent.putExtra("message_data_two", unreadTripMsgFlag);
                startActivity(mIntent);
            }
        } else if (i == R.id.orderNumContainer) {
            // balanceBean comes from request 37, whose response is what makes this container
            // visible. With exactly one running order, its detail opens directly.
            if (balanceBean.orders.size() == 1) {
                mIntent.putExtra("orderNo", balanceBean.orders.get(0).order_no);
                mIntent.setClass(MainActivity_2023_5_backup.this, OrderChildActivity.class);
                startActivity(mIntent);
            } else if (!TextUtils.isEmpty(self) && userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                checkOrderList(true);
            } else {
                mIntent.setClass(MainActivity_2023_5_backup.this, OrderListActivity.class);
                mIntent.putExtra("is_show_nav_right_btn", 0);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
            }
        } else if (i == R.id.llyt_city) {
            showCityPicker();
        } else if (i == R.id.rlyt_input) {
            // Operator precedence makes this (!isAuthed && checkLocationPermission()) || isAuthed.
            // A saved grant skips the check; otherwise checkLocationPermission runs and, on
            // success, also starts location as a side effect.
            boolean isAuthed = (boolean) PreferenceHelper.get("location_permissions_on", false);
            if (!isAuthed && checkLocationPermission() || isAuthed) {
                Intent intent = new Intent(this, MailingInformationActivity.class);
                intent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(inputAddress));
                intent.putExtra("dataType", 13);
                startActivityForResult(intent, 13);
            } else {
                showLocationPermissionDialog();
            }
        } else if (i == R.id.rlyt_out) {
            openAddressEditor(false);
        } else if (i == R.id.iv_trip_car) {
            if (TextUtils.isEmpty(self) || userInfo == null) {
                mIntent.setClass(MainActivity_2023_5_backup.this, LoginActivity.class);
                startActivityForResult(mIntent, 28);
            } else {
                mIntent.setClass(MainActivity_2023_5_backup.this, TripActivity.class);
                startActivityForResult(mIntent, 93);
            }
        } else if (i == R.id.sv_address_send_btn) {
            // The address book needs a signed-in user; the sender is picked with request 13, the
            // same code the map-row editor uses, so onActivityResult handles both alike.
            if (userInfo == null) {
                ToastUtils.show(this, getString(R.string.mailing_address_no_login));
                return;
            }
            mIntent.setClass(this, AddressBooksActivity.class);
            mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(inputAddress));
            mIntent.putExtra("dataType", 13);
            startActivityForResult(mIntent, 13);
        } else if (i == R.id.sv_address_receive_btn) {
            // A receiver can only be picked after the sender has a name and a tel. A null sender
            // and an incomplete one give the same toast.
            if (inputAddress == null) {
                ToastUtils.show(this, getString(R.string.mailing_address_tip));
            } else if (TextUtils.isEmpty(inputAddress.name) || TextUtils.isEmpty(inputAddress.tel)) {
                ToastUtils.show(this, getString(R.string.mailing_address_tip));
            } else {
                if (userInfo == null) {
                    ToastUtils.show(this, getString(R.string.mailing_address_no_login));
                    return;
                }
                mIntent.setClass(this, AddressBooksActivity.class);
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(outAddress));
                mIntent.putExtra("dataType", 14);
                // The current city goes along so the receiver list can be scoped to it.
                mIntent.putExtra("city", cityName);
                startActivityForResult(mIntent, 14);
            }
        } else if (i == R.id.iv_online_service) {
            if (userInfo == null) {
                ToastUtils.show(this, getString(R.string.mailing_address_no_login));
                return;
            }
            mIntent.setClass(MainActivity_2023_5_backup.this, X5WebActivity.class);
            mIntent.putExtra("type", 1);
            startActivity(mIntent);
        }
    }

    /**
     * Reverse-geocodes the cached fix, sets the zoom to AppConstants.floatFifteen and pans there;
     * nothing happens when no fix is cached.
     */
    private void moveToCurrentLocation() {
        if (SampleApplicationLike.aMapLocation != null) {
            latitude = SampleApplicationLike.aMapLocation.getLatitude();
            longitude = SampleApplicationLike.aMapLocation.getLongitude();
            searchAddressAt(latitude, longitude);
            zoomLevel = AppConstants.floatFifteen;
            moveMapTo(latitude, longitude);
        }
    }

    /**
     * Opens the receiver editor with request 14, but only with location permission and a complete
     * sender: name, tel and non-zero lat and lng. isSender is kept in isReturnedFromMailing so a
     * back navigation from that editor can reopen the sender editor through message 9.
     */
    private void openAddressEditor(Boolean isSender) {
        boolean isAuthed = (boolean) PreferenceHelper.get("location_permissions_on", false);
        if (!isAuthed && checkLocationPermission() || isAuthed) {
            if (inputAddress == null) {
                ToastUtils.show(this, getString(R.string.mailing_address_tip));
            } else if (TextUtils.isEmpty(inputAddress.name) || TextUtils.isEmpty(inputAddress.tel)) {
                ToastUtils.show(this, getString(R.string.mailing_address_tip));
            } else if (inputAddress.lat == 0d || inputAddress.lng == 0d) {
                ToastUtils.show(this, getString(R.string.mailing_address_tip));
            } else {
                isReturnedFromMailing = isSender;
                Intent intent = new Intent(this, MailingInformationActivity.class);
                intent.setClass(this, MailingInformationActivity.class);
                intent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(outAddress));
                intent.putExtra("dataType", 14);
                intent.putExtra("city", cityName);
                startActivityForResult(intent, 14);
            }
        } else {
            showLocationPermissionDialog();
        }
    }

    /**
     * Opens the business order list for type "1" users once location permission is known. It does
     * so only when always is true or the saved setting_order_list_off_on preference (default true)
     * is on; without permission it shows the pre-permission dialog.
     */
    private void checkOrderList(Boolean always) {
        Boolean authCheck = (Boolean) PreferenceHelper.get("location_permissions_on", false);
        String self = (String) PreferenceHelper.get("user_apitoken", "");
        // Short-circuit: with the saved flag true, checkLocationPermission and its location start
        // are skipped.
        boolean hasPermission = authCheck || checkLocationPermission();
        if (hasPermission) {
            if (!TextUtils.isEmpty(self) && userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                autoLocate = false;
                Boolean flag = (Boolean) PreferenceHelper.get("setting_order_list_off_on", true);
                if (flag || always) {
                    // A fresh Intent drops extras left on the shared mIntent by earlier launches,
                    // such as orderNo or message flags.
                    mIntent = new Intent();
                    mIntent.setClass(MainActivity_2023_5_backup.this, OrderListActivity.class);
                    mIntent.putExtra("is_show_nav_right_btn", 1);
                    mIntent.putExtra("is_business_type", 1);
                    startActivity(mIntent);
                }
            }
        } else {
            showLocationDialog();
        }
    }

    /**
     * 滚动广告
     */
    MessageBean messageBean;
    TextView noticeText;


    /**
     * Fills the flipper from the request-164 response. Each data item becomes one banner view
     * built by createBannerView.
     */
    void refreshBanners() {
        // The flipper is only filled while it has no children, so a later request-164 response
        // does not rebuild banners that are already shown.
        if (flipper.getChildCount() == 0) {
            flipper.stopFlipping();
            flipper.removeAllViews();
            if (messageBean.getData() != null) {
                for (MessageBean.DataBean dataBean : messageBean.getData()) {
                    View outerView = createBannerView(dataBean.getTitle(), dataBean.getBanner(), dataBean.getLink(), dataBean.getTitle(), dataBean.getLink_type());
                    flipper.addView(outerView);
                }
            }
            // A single banner stays still; flipping starts only with two or more children.
            if (flipper.getChildCount() > 1) {
                flipper.startFlipping();
            }
        }
    }


    @Override
    public void dismissLoading() {
    }


    /**
     * Epoch milliseconds of the previous back press. It starts at zero, so the first press always
     * shows the toast.
     */
    private double lastBackPressTime;

    /**
     * Two back presses within 2000 ms finish the activity. Example: a press at t=10000 shows the
     * toast and stores 10000; a press at 11500 differs by 1500 and finishes, while one at 12500
     * would show the toast again and store 12500.
     */
    public void handleBackPress() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000.0D) {
            ToastUtils.show(this, R.string.back);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finishActivity();
        }
    }

    /**
     * Handles the eight message codes posted to handler: 1, 2, 4, 5, 6, 7, 8 and 9. Most are
     * posted with a delay from callbacks, so by the time they run the views and data they read
     * have been set.
     */
    @Override
    public void handleMessage(Message msg) {
        // Code 1 checks both addresses for address, tel, name and non-zero coordinates, then opens
        // CarOrderActivity with request 72. The receiver is cleared right after the launch, so
        // coming back starts from an empty receiver.
        if (msg.what == 1) {
            inputAddressJson = JsonUtils.toJson(inputAddress);
            outAddressJson = JsonUtils.toJson(outAddress);
            if (inputAddress == null || TextUtils.isEmpty(inputAddress.address) || TextUtils.isEmpty(inputAddress.tel) ||
                    TextUtils.isEmpty(inputAddress.name) || inputAddress.lat == 0d || inputAddress.lng == 0d) {
                ToastUtils.show(this, getString(R.string.mailing_address_tip));
            } else if (outAddress == null || TextUtils.isEmpty(outAddress.address) || TextUtils.isEmpty(outAddress.tel) ||
                    TextUtils.isEmpty(outAddress.name) || outAddress.lat == 0d || outAddress.lng == 0d) {
                ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
            } else {
                mIntent.setClass(MainActivity_2023_5_backup.this, CarOrderActivity.class);
                mIntent.putExtra("car_order_confirm_inpu_address", inputAddressJson);
                mIntent.putExtra("car_order_confirm_out_address", outAddressJson);
                startActivityForResult(mIntent, 72);
                resetReceiverAddress();
            }
        } else if (msg.what == 2) {
            autoFillAddress = false;
            // obj is "lat,lng"; for example "30.5,114.3" pans to latitude 30.5, longitude 114.3.
            // autoFillAddress is cleared first so the reverse geocode after the camera move keeps
            // the sender the user chose.
            String[] lnglat = ((String) msg.obj).split(",");
            moveMapTo(Double.valueOf(lnglat[0]), Double.valueOf(lnglat[1]));
        } else if (msg.what == 4) {
            // Code 4 is posted 1000 ms after the user-info response, which assigns userInfo in the
            // same call, so userInfo is set here.
            UserInfoBean.DefaultAddrBean defaultAddr = userInfo.getDefault_addr();
            if (defaultAddr != null) {
                applyDefaultAddress(defaultAddr);
            }
        } else if (msg.what == 5) {
            // Code 5 keeps the token fresh; expiry is stored in epoch seconds and compared with
            // the current second.
            long exp_time = (long) PreferenceHelper.get("user_exp_time", 0l);
            long d = System.currentTimeMillis() / 1000;
            long remaining = exp_time - d;
            // Example: expiry 10000 s and now 9000 s give remaining 1000 and a delay of (1000 -
            // 30) * 1000 = 970000 ms, so the next check lands 30 s before expiry. With remaining
            // 20 the refresh, request 114, goes out at once.
            long delay = (remaining - 30) * 1000;
            if (remaining <= 30) {
                presenter.dispatchRequest(114);
            } else {
                handler.sendEmptyMessageDelayed(5, delay);
            }
        } else if (msg.what == 6) {
            // Code 6 rebuilds both addresses from an order detail passed in through update(57), so
            // an earlier order can be placed again. The coordinate strings are "lng,lat", so index
            // 0 is longitude.
            inputAddress = new AddressDataBean();
            String[] lnglat = orderDetail.getSender_coordinate().split(",");
            inputAddress.lng = Double.valueOf(lnglat[0]);
            inputAddress.lat = Double.valueOf(lnglat[1]);
            inputAddress.province = orderDetail.getProvince();
            inputAddress.city = orderDetail.getCity();
            inputAddress.dist = orderDetail.getDistrict();
            inputAddress.adcode = orderDetail.getAdcode();
            inputAddress.address = orderDetail.getSender_address();
            inputAddress.door = orderDetail.getSender_address_door();
            inputAddress.name = orderDetail.getSender_name();
            inputAddress.tel = orderDetail.getSender_mobile();

            outAddress = new AddressDataBean();
            String[] lnglat1 = orderDetail.getReceiver_coordinate().split(",");
            outAddress.lng = Double.valueOf(lnglat1[0]);
            outAddress.lat = Double.valueOf(lnglat1[1]);
            outAddress.province = orderDetail.getRprovince();
            outAddress.city = orderDetail.getRcity();
            outAddress.dist = orderDetail.getRdistrict();
            outAddress.adcode = orderDetail.getRadcode();
            outAddress.address = orderDetail.getReceiver_address();
            outAddress.door = orderDetail.getReceiver_address_door();
            outAddress.name = orderDetail.getReceiver_name();
            outAddress.tel = orderDetail.getReceiver_mobile();


            // City names are prefixed only when the receiver city is set and differs from the
            // sender city, e.g. "CityA - Road 1 Room 2" on both rows.
            if (!TextUtils.isEmpty(outAddress.city) && !outAddress.city.equals(inputAddress.city)) {
                inputAddressText.setText(inputAddress.city + " - " + inputAddress.address + " " + inputAddress.door);
                outAddressText.setText(outAddress.city + " - " + outAddress.address + " " + outAddress.door);
            } else {
                inputAddressText.setText(inputAddress.address + " " + inputAddress.door);
                outAddressText.setText(outAddress.address + " " + outAddress.door);
            }
            outAddressText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
            inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), inputAddress.name, inputAddress.tel));
            inputTelText.setVisibility(View.VISIBLE);
            outTelText.setVisibility(View.VISIBLE);
            outTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), outAddress.name, outAddress.tel));

            // Code 1 follows after 300 ms; it validates the rebuilt addresses and opens the car
            // order screen.
            handler.sendEmptyMessageDelayed(1, 300);
        } else if (msg.what == 8) {
            // Code 8 does the same from a SearchResult.Item. District and door are not available
            // there, so both are set to empty strings and the rows end in a space.
            inputAddress = new AddressDataBean();
            String[] lnglat = orderInfo.getSenderCoordinate().split(",");
            inputAddress.lng = Double.valueOf(lnglat[0]);
            inputAddress.lat = Double.valueOf(lnglat[1]);
            inputAddress.province = orderInfo.getSenderProvince();
            inputAddress.city = orderInfo.getSenderCity();
            inputAddress.dist = "";
            inputAddress.adcode = orderInfo.getSenderAdcode();
            inputAddress.address = orderInfo.getSenderAddress();
            inputAddress.door = "";
            inputAddress.name = orderInfo.getSenderName();
            inputAddress.tel = orderInfo.getSenderMobile();

            outAddress = new AddressDataBean();
            String[] lnglat1 = orderInfo.getReceiverCoordinate().split(",");
            outAddress.lng = Double.valueOf(lnglat1[0]);
            outAddress.lat = Double.valueOf(lnglat1[1]);
            outAddress.province = orderInfo.getReceiverProvince();
            outAddress.city = orderInfo.getReceiverCity();
            outAddress.dist = "";
            outAddress.adcode = orderInfo.getReceiverAdcode();
            outAddress.address = orderInfo.getReceiverAddress();
            outAddress.door = "";
            outAddress.name = orderInfo.getReceiverName();
            outAddress.tel = orderInfo.getReceiverMobile();


            if (!TextUtils.isEmpty(outAddress.city) && !outAddress.city.equals(inputAddress.city)) {
                inputAddressText.setText(inputAddress.city + " - " + inputAddress.address + " " + inputAddress.door);
                outAddressText.setText(outAddress.city + " - " + outAddress.address + " " + outAddress.door);
            } else {
                inputAddressText.setText(inputAddress.address + " " + inputAddress.door);
                outAddressText.setText(outAddress.address + " " + outAddress.door);
            }
            outAddressText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
            inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), inputAddress.name, inputAddress.tel));
            inputTelText.setVisibility(View.VISIBLE);
            outTelText.setVisibility(View.VISIBLE);
            outTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), outAddress.name, outAddress.tel));

            handler.sendEmptyMessageDelayed(1, 300);
        } else if (msg.what == 7) {
            // Code 7 is posted one second after location services are found enabled. Without the
            // saved location_permissions_setting flag, the settings dialog is shown instead of
            // starting location.
            boolean isAuthed = (boolean) PreferenceHelper.get("location_permissions_setting", false);
            if (!isAuthed) {
                showLocationPermissionDialog();
            } else {
                startLocation();
            }
        } else if (msg.what == 9) {
            // Code 9 is posted when the receiver editor returns with its top-back flag.
            openReceiverAddress();
        }
    }

    /**
     * Reopens the sender editor (request 13) when the receiver editor had been opened straight
     * after it; otherwise it clears the receiver.
     */
    private void openReceiverAddress() {
        if (isReturnedFromMailing) {
            Intent intent = new Intent(this, MailingInformationActivity.class);
            intent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(inputAddress));
            intent.putExtra("dataType", 13);
            startActivityForResult(intent, 13);
        } else {
            resetReceiverAddress();
        }
    }

    /**
     * Replaces the receiver with an empty bean, restores the hint text and its light color, hides
     * the tel row and pans back to the last located point at the current zoom.
     */
    private void resetReceiverAddress() {
        outAddressJson = "";
        outAddress = new AddressDataBean();
        outAddressText.setText(getString(R.string.receiver_address_hit_tip));
        outAddressText.setTextColor(ColorUtils.getColor(R.color.color_B4B4B4));
        outTelText.setText("");
        outTelText.setVisibility(View.GONE);
        moveMapTo(latitude, longitude);
    }

    /**
     * Must run before initListener, which uses aMap, geocodeSearch, nearbySearch and handler, all
     * created here.
     */
    @Override
    protected void initData() {
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        permissionHelper = new ActivityHelper(this);
        loadingHelper = new LoadingDialog(this);
        infoWindowAdapter = new MarkerInfoWindowAdapter(this);
        handler = new WeakHandler<>(this);
        EventBus.getInstance().register(this);
        // If either map-service object fails to build, the exception is only printed and that
        // field stays null.
        try {
            geocodeSearch = new GeocodeSearch(this);
            nearbySearch = NearbySearch.getInstance(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        toolbar.setNavigationIcon(R.drawable.home_img_icon);
        carMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_up);
        riderMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.rider_up);
        // The request-74 response is cached under userCityList; with cityListRequested false, no
        // city screen opens.
        presenter.dispatchRequest(74);
        aMap = mapView.getMap();
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        startLocationIfEnabled(true);
        long token_exp_time = (long) PreferenceHelper.get("user_exp_time", 0l);
        // A stored expiry means a user is already signed in, so the token check (code 5) starts
        // one second later.
        if (token_exp_time > 0) {
            handler.sendEmptyMessageDelayed(5, 1000);
        }
        presenter.dispatchRequest(115);
        // The banner request's response is handled by case 164, which fills the flipper.
        presenter.dispatchRequest(164, "0", "6", "1");
        fetchInitConfig();
        // With always=false, this opens the business order list only for a loaded type "1" user
        // whose preference is on. Before any user-info response has set userInfo, it only runs the
        // permission check or dialog.
        checkOrderList(false);
    }

    private InitAppConfig appConfig;

    /**
     * Skipped without a token. Sends appid, a timestamp in seconds, uid, version and a signature,
     * then stores the returned config as JSON under init_app_config. On an error, appConfig and
     * the stored value are left unchanged.
     */
    private void fetchInitConfig() {
        if (TextUtils.isEmpty((String) PreferenceHelper.get("user_apitoken", "")))
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        // The argument is computed before put runs, so the signature covers only the four
        // parameters already in the map.
        params.put("sign", SignUtil.sign(SignUtil.signParams(params)));
        Rx.request(Rx.create().getInitConfig(params), new Rx.Callback<Result<InitAppConfig>>() {
            @Override
            public void result(boolean error, Result<InitAppConfig> result) {
                if (error) return;
                appConfig = result.data;
                PreferenceHelper.put("init_app_config", JsonUtils.toJson(appConfig));
            }
        });
    }

    /**
     * Shows a loading dialog and asks for the city list again; the flag makes case 74 open
     * CityActivity with request 103 when the response arrives.
     */
    private void showCityPicker() {
        cityListRequested = true;
        loadingHelper.setMessage("正在加载城市列表，请稍后...").show();
        presenter.dispatchRequest(74);
    }

    /**
     * Every click-listener registration here targets onClick, so a new button needs both a
     * registration and a branch there.
     */
    @Override
    protected void initListener() {
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        toolbar.setNavigationOnClickListener(this);
        messageIcon.setOnClickListener(this);
        noticeClick.setOnClickListener(this);
        orderNumContainer.setOnClickListener(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        nearbySearch.addNearbyListener(this);
        // handleMessage receives handler messages only while this listener is set; onDestroy sets
        // it back to null.
        handler.setListener(this);
        exportBtnLayout.setOnClickListener(this);
        findView(R.id.llyt_city).setOnClickListener(this);
        findView(R.id.iv_location).setOnClickListener(this);
        findView(R.id.iv_online_service).setOnClickListener(this);
        findView(R.id.rlyt_input).setOnClickListener(this);
        findView(R.id.rlyt_out).setOnClickListener(this);
        findView(R.id.iv_trip_car).setOnClickListener(this);
        findView(R.id.sv_address_send_btn).setOnClickListener(this);
        findView(R.id.sv_address_receive_btn).setOnClickListener(this);
    }

    /**
     * Requests and their results flow through this presenter: dispatchRequest codes come back in
     * requestSuccess and update.
     */
    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_main_2023_5_backup;
    }

    /**
     * Marks the chat session as logged in so later user-info responses skip mLoginJmessage.
     */
    @Override
    protected void imLoginSuccess() {
        super.imLoginSuccess();
        imLoggedIn = true;
    }

    /**
     * mapView is assigned here, and onCreate and initData use it.
     */
    @Override
    protected void initView() {
        flipper = (ViewFlipper) findViewById(R.id.vf);
        toolbar = (Toolbar) findView(R.id.main_toolbar);
        cityText = (TextView) findView(R.id.tv_city);
        messageIcon = (ImageView) findView(R.id.iv_message);
        circleBannerView = (ImageView) findView(R.id.circleBanner);
        mapView = (MapView) findView(R.id.mapview);
        orderNumText = (TextView) findView(R.id.tv_order_num);
        noticeClick = (SuperTextView) findView(R.id.tv_notice_click);
        inputAddressText = (TextView) findView(R.id.tv_input_address);
        inputTelText = (TextView) findView(R.id.tv_input_tel);
        outAddressText = (TextView) findView(R.id.tv_out_address);
        outTelText = (TextView) findView(R.id.tv_out_tel);
        orderNumContainer = findView(R.id.orderNumContainer);
        exportBtnLayout = (LinearLayout) findView(R.id.exportBtn);
        // Kept hidden until a user-info response with a type other than "0" shows it.
        exportBtnLayout.setVisibility(View.INVISIBLE);
        messageDot = (SuperTextView) findView(R.id.messageDot);
        onlineServiceIcon = (ImageView) findView(R.id.iv_online_service);

        sendBtn = (SuperTextView) findView(R.id.sv_address_send_btn);
        receiveBtn = (SuperTextView) findView(R.id.sv_address_receive_btn);
        weatherLayout = (RelativeLayout) findView(R.id.rl_weather_content);
        weatherIcon = (ImageView) findView(R.id.iv_weather_img);
        weatherTemp = (SuperTextView) findView(R.id.sv_weather_temperature);
        weatherText = (SuperTextView) findView(R.id.sv_weather_text);
        weatherWind = (SuperTextView) findView(R.id.sv_weather_wind);
        weatherHumidity = (SuperTextView) findView(R.id.sv_weather_humidity);

        // Each tap flips weatherExpanded and plays the matching 300 ms slide.
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weatherExpanded) {
                    weatherExpanded = false;
                    weatherLayout.startAnimation(createSlideOutAnimation(300));
                } else {
                    weatherExpanded = true;
                    weatherLayout.startAnimation(createSlideInAnimation(300));
                }
            }
        });
        // The panel starts collapsed: it is pushed 150 px right and held there by fillAfter.
        weatherExpanded = false;
        weatherLayout.startAnimation(createSlideOutAnimation(300));
    }

    /**
     * Slides a view 150 px to the right on the x axis over dur ms. fillAfter leaves it offset once
     * the animation ends.
     */
    private TranslateAnimation createSlideOutAnimation(long dur) {
        TranslateAnimation animation = new TranslateAnimation(0, 150, 0, 0);
        animation.setDuration(dur);
        animation.setRepeatCount(0);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Translates from 0 to 0, which replaces the offset held by the slide-out animation, so the
     * panel shows at its layout position. clearAnimation at the end drops the filled state.
     */
    private TranslateAnimation createSlideInAnimation(long dur) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
        animation.setDuration(dur);
        animation.setRepeatCount(0);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                weatherLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Overwritten to false in initView before any tap, so the first tap expands the panel.
     */
    private boolean weatherExpanded = true;

    /**
     * Inflates one banner row with text and image. A tap opens the link in X5WebActivity only for
     * link types 1 or 3 with a non-empty URL; other types do nothing.
     */
    View createBannerView(String content, String pic, String url, String title, int linkType) {
        View innerView = View.inflate(this, R.layout.item_vf, null);
        TextView textView = (TextView) innerView.findViewById(R.id.tv_ViewFlipper);
        ImageView imageView = (ImageView) innerView.findViewById(R.id.iv_ViewFlipper);
        textView.setText(content);
        ImageLoader2.getInstance();
        ImageLoader2.loadImage(this, pic, imageView, 0);
        innerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((linkType == 3 || linkType == 1) && !TextUtils.isEmpty(url)) {
                    X5WebActivity.start(MainActivity_2023_5_backup.this, url, "" + title);
                }
            }
        });
        return innerView;
    }


    /**
     * Night is hours 0-5 and 18-23 on the device clock. Example: 05:59 and 18:00 give true, 06:00
     * and 17:59 give false; the result picks the night variants of some weather icons.
     */
    public boolean isNightTime() {
        boolean isNightTime;
        SimpleDateFormat df = new SimpleDateFormat("HH");
        Date date = new Date();
        int hour = Integer.parseInt(df.format(date));
        if (hour >= 0 && hour < 6) {
            isNightTime = true;
        } else if (hour >= 18 && hour < 24) {
            isNightTime = true;
        } else {
            isNightTime = false;
        }
        return isNightTime;
    }


    /**
     * With a token, asks for user info (request 113), whose response fills userInfo and shows the
     * export button for non-"0" types. Without one, hides the signed-in controls.
     */
    void refreshLoginState() {
        String self = (String) PreferenceHelper.get("user_apitoken", "");
        if (!TextUtils.isEmpty(self)) {
            presenter.dispatchRequest(113);
            onlineServiceIcon.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
            receiveBtn.setVisibility(View.VISIBLE);
        } else {
            exportBtnLayout.setVisibility(View.INVISIBLE);
            onlineServiceIcon.setVisibility(View.INVISIBLE);
            sendBtn.setVisibility(View.INVISIBLE);
            receiveBtn.setVisibility(View.INVISIBLE);
        }
    }


    void refreshMessages() {

    }

    /**
     * Builds a new live-weather query for the given city or district; the result comes back in
     * onWeatherLiveSearched. Any exception is only printed, so the panel keeps its previous
     * values.
     */
    public void searchWeather(String city) {
        try {
            weatherQuery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
            weatherSearch = new WeatherSearch(this);
            weatherSearch.setOnWeatherSearchListener(this);
            weatherSearch.setQuery(weatherQuery);
            weatherSearch.searchWeatherAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 初始化播放器，出错时释放资源
    public void playAudio(String rtmpAddress) {
        if (TextUtils.isEmpty(rtmpAddress))
            return;
        // The previous player is released before being replaced, so only one stream plays at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(rtmpAddress);
            // prepareAsync returns at once; playback starts in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If the source cannot be set or prepared, the player is torn down and the field is
            // cleared so onDestroy does not release it again.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        // 播放时保持屏幕常亮
        mediaPlayer.setScreenOnWhilePlaying(true);
        // 缓冲监听
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        // 播放完成监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The identity check stops this callback from clearing a newer player created by a
                // later playAudio call.
                mp.release();
                if (mediaPlayer == mp) {
                    mediaPlayer = null;
                }
            }
        });
    }


    /**
     * Uses the current zoomLevel, so callers set it first. Both animateCamera and moveCamera get
     * the same update, and moveCamera sets the final position immediately.
     */
    public void moveMapTo(double lat, double lng) {
        CameraUpdate point = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lng), zoomLevel));
        aMap.animateCamera(point);
        aMap.moveCamera(point);
    }

    /**
     * A positive expiry with a token stores both and schedules the next code-5 check 30 s before
     * expiry. Otherwise the chat session is logged out and the kicked-out dialog clears the stored
     * login.
     */
    void handleAuthResult(AuthBean result) {
        if (result.getExp_time() > 0 && !TextUtils.isEmpty(result.getToken())) {
            PreferenceHelper.put("user_apitoken", result.getToken());
            PreferenceHelper.put("user_exp_time", result.getExp_time());
            if (userInfo == null) {
                presenter.dispatchRequest(113);
            }
            long exp_time = result.getExp_time();
            long d = System.currentTimeMillis() / 1000;
            // Example: expiry 5000 s and now 4000 s give (5000 - 4000 - 30) * 1000 = 970000 ms.
            exp_time = exp_time - d - 30;
            exp_time = exp_time * 1000;
            handler.sendEmptyMessageDelayed(5, exp_time);
        } else {
            JMessageClient.logout();
            exportBtnLayout.setVisibility(View.INVISIBLE);
            showKickedOutDialog("您的账号信息已过期，请重新登录。");
        }
    }

    /**
     * Bounces the center marker: it moves toward a point 50 dp higher on screen and back, over 200
     * ms.
     */
    public void animateCenterMarker() {
        if (centerMarker != null) {
            LatLng position = centerMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(position);
            // The offset is applied in screen pixels and converted back to a map point, so the
            // jump looks the same at any zoom.
            point.y -= ColorUtils.dp2px(50);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            com.amap.api.maps.model.animation.Animation animation = new com.amap.api.maps.model.animation.TranslateAnimation(target);
            animation.setInterpolator(input -> bounceInterpolate(input));
            animation.setDuration(200);
            centerMarker.setAnimation(animation);
            centerMarker.startAnimation();
        }
    }

    /**
     * Rises to 0.5 at the midpoint and falls back to 0, so the marker ends where it started.
     * Examples: t=0 gives 0, t=0.25 gives 0.5 - 2*0.0625 = 0.375, t=0.5 gives 0.5, t=0.75 gives
     * 0.5 - sqrt(0.25*0.75) ≈ 0.067, t=1 gives 0.
     */
    private static float bounceInterpolate(float time) {
        if (time <= 0.5D) {
            double ti2 = (0.5D - time);
            return (float) (0.5D - 2.0D * ti2 * ti2);
        } else {
            return (float) (0.5D - Math.sqrt((time - 0.5F) * (1.5F - time)));
        }
    }

    /**
     * Each request code matches a screen started from this activity: 13 sender editor, 14 receiver
     * editor, 72 car order, 103 city list, 93 trip, 28 login, 56 app settings. On RESULT_OK, data
     * is read without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String text = "";
            String self = (String) PreferenceHelper.get("user_apitoken", "");
            switch (requestCode) {
                case 13: {
                    // The editor signals a back navigation with TopBack and, alongside it,
                    // TopBackClear; both shape what happens after the sender is read.
                    boolean topBackReset = data.getBooleanExtra("mailinginformtionAddressDataTopBackClear", false);
                    Boolean topBack = data.getBooleanExtra("mailinginformtionAddressDataTopBack", false);
                    inputAddressJson = data.getStringExtra("mailinginformtionAddressData");
                    inputAddress = JsonUtils.fromJson(inputAddressJson, AddressDataBean.class);
                    String door = inputAddress.door != null ? inputAddress.door : "";
                    outAddressJson = "";
                    // Any sender change clears the receiver, so the receiver always has to be
                    // picked after the sender.
                    outAddress = new AddressDataBean();
                    outAddressText.setText(getString(R.string.receiver_address_hit_tip));
                    outAddressText.setTextColor(ColorUtils.getColor(R.color.color_B4B4B4));
                    outTelText.setText("");
                    outTelText.setVisibility(View.GONE);

                    // On a back navigation with the clear flag, an incomplete sender falls back to
                    // the account's default address; if there is none, the receiver is reset. A
                    // complete sender is shown and the map pans to it.
                    if (topBackReset && topBack) {
                        if (inputAddressJson == null || TextUtils.isEmpty(inputAddress.name) || TextUtils.isEmpty(inputAddress.tel) || inputAddress.lat <= 0
                                || inputAddress.lng <= 0 || TextUtils.isEmpty(inputAddress.address)) {
                            if (userInfo != null && userInfo.getDefault_addr() != null) {
                                UserInfoBean.DefaultAddrBean defaultAddr = userInfo.getDefault_addr();
                                if (defaultAddr != null) {
                                    applyDefaultAddress(defaultAddr);
                                }
                            } else {
                                resetReceiverAddress();
                            }
                        } else {
                            inputAddressText.setText(inputAddress.address + " " + door);
                            inputTelText.setVisibility(View.VISIBLE);
                            inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), inputAddress.name, inputAddress.tel));
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = inputAddress.lat + "," + inputAddress.lng;
                            handler.sendMessageDelayed(msg, 1000);
                        }
                    }
                    // A normal return shows the sender and pans to it after 1000 ms. It then opens
                    // the receiver editor right away with isSender=true, so backing out of that
                    // editor returns here.
                    if (!topBack) {
                        inputAddressText.setText(inputAddress.address + " " + door);
                        inputTelText.setVisibility(View.VISIBLE);
                        inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), inputAddress.name, inputAddress.tel));
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = inputAddress.lat + "," + inputAddress.lng;
                        handler.sendMessageDelayed(msg, 1000);
                        openAddressEditor(true);
                    }
                    break;
                }
                // The receiver's door is used for both rows when the cities differ.
                case 14: {
                    Boolean topBack = data.getBooleanExtra("mailinginformtionAddressDataTopBack", false);
                    outAddressJson = data.getStringExtra("mailinginformtionAddressData");
                    outAddress = JsonUtils.fromJson(outAddressJson, AddressDataBean.class);
                    String door = outAddress.door != null ? outAddress.door : "";
                    if (inputAddress != null && outAddress != null && !TextUtils.isEmpty(outAddress.city) && !outAddress.city.equals(inputAddress.city)) {
                        inputAddressText.setText(inputAddress.city + " - " + inputAddress.address + " " + door);
                        outAddressText.setText(outAddress.city + " - " + outAddress.address + " " + door);
                    } else {
                        if (outAddress.address != null) {
                            text = outAddress.address + " " + door;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            outAddressText.setText(text);
                        }
                    }
                    // The dark text color is applied only when the row holds real text and not the
                    // hint.
                    if (!TextUtils.isEmpty(outAddressText.getText().toString()) && !outAddressText.getText().toString().equals(getString(R.string.receiver_address_hit_tip))) {
                        outAddressText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    }
                    if (!TextUtils.isEmpty(outAddress.name) || !TextUtils.isEmpty(outAddress.tel)) {
                        outTelText.setVisibility(View.VISIBLE);
                        outTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), outAddress.name, outAddress.tel));
                    }
                    // A receiver with no coordinates gets a toast unless the editor was backed out
                    // of. A complete one goes to code 1 at once, which checks both addresses and
                    // opens the car order.
                    if (outAddress.lat == 0d || outAddress.lng == 0d) {
                        if (topBack) {
                            handler.sendEmptyMessageDelayed(9, 0);
                        } else {
                            ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                        }
                    } else {
                        if (topBack) {
                            handler.sendEmptyMessageDelayed(9, 0);
                        } else {
                            handler.sendEmptyMessageDelayed(1, 0);
                        }
                    }
                    break;
                }
                // After the car order screen reports success, the receiver is cleared for the next
                // order.
                case 72:
                    resetReceiverAddress();
                    break;
                // Reads the city saved under select_city, labels it, geocodes it to move the map,
                // and loads its weather.
                case 103:
                    selectedCity = (String) PreferenceHelper.get("select_city", "");
                    cityText.setText(selectedCity);
                    geocodeCity(selectedCity);
                    searchWeather(selectedCity);
                    break;
                // The trip screen returns only the receiver here; its tel row asks for the
                // recipient details to be completed.
                case 93: {
                    data.getStringExtra("start_trip_in");
                    String end_trip_out = data.getStringExtra("end_trip_out");
                    outAddress = JsonUtils.fromJson(end_trip_out, AddressDataBean.class);
                    String door = outAddress != null && outAddress.door != null ? outAddress.door : "";
                    String inputDoor = inputAddress != null && inputAddress.door != null ? inputAddress.door : "";
                    if (inputAddress != null && outAddress != null && !TextUtils.isEmpty(outAddress.city) && !outAddress.city.equals(inputAddress.city)) {
                        inputAddressText.setText(inputAddress.city + " - " + inputAddress.address + " " + inputDoor);
                        outAddressText.setText(outAddress.city + " - " + outAddress.address + " " + door);
                    } else {
                        outAddressText.setText(outAddress.address + " " + door);
                    }
                    outAddressText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    outTelText.setVisibility(View.VISIBLE);
                    outTelText.setText("请完善收货人信息");
                    break;
                }
                // After a login, the token timer restarts, the next user-info response runs
                // checkOrderList, and the app config is fetched with the new token.
                case 28: {//重新引导登录
                    long exp_time = (long) PreferenceHelper.get("user_exp_time", 0l);
                    if (exp_time > 0)
                        handler.sendEmptyMessageDelayed(5, 1000);
                    needLoginRefresh = true;
                    fetchInitConfig();
                    break;
                }
                // Back from the app-details settings, permission and location are checked again.
                case 56:
                    checkLocationOnResume();
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 13:
                    resetReceiverAddress();
                    break;
                case 56:
                    startLocationIfEnabled(true);
                    break;
            }
        }
    }

    /**
     * Fills the sender from the account's default address, whose location string is "lng,lat".
     * Example: "116.3,39.9" gives lat 39.9 and lng 116.3, and the map pans there via code 2 after
     * 1000 ms.
     */
    private void applyDefaultAddress(UserInfoBean.DefaultAddrBean defaultAddr) {
        String[] lnglat = defaultAddr.getLocation().split(",");
        selectedCity = (String) PreferenceHelper.get("select_city", "");
        if (SampleApplicationLike.aMapLocation == null) {
            zoomLevel = 13;
        } else {
            // Zoom AppConstants.floatFifteen only when the selected city is the located city;
            // otherwise, or with no fix, 13.
            if (selectedCity.equals(SampleApplicationLike.aMapLocation.getCity())) {
                zoomLevel = AppConstants.floatFifteen;
            } else {
                zoomLevel = 13;
            }
        }
        // Cleared so the reverse geocode after the pan does not replace the default address text.
        autoFillAddress = false;
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = Double.valueOf(lnglat[1]) + "," + Double.valueOf(lnglat[0]);
        handler.sendMessageDelayed(msg, 1000);
        if (inputAddress == null)
            inputAddress = new AddressDataBean();

        inputAddress.tel = defaultAddr.getTel();
        inputAddress.name = defaultAddr.getName();
        inputAddress.address = defaultAddr.getAddress();
        inputAddress.door = defaultAddr.getDoor();
        inputAddress.lat = Double.valueOf(lnglat[1]);
        inputAddress.lng = Double.valueOf(lnglat[0]);
        inputAddress.province = defaultAddr.getProvince();
        inputAddress.city = defaultAddr.getCity();
        inputAddress.dist = defaultAddr.getDist();
        inputAddress.adcode = defaultAddr.getAdcode();

        // The address row reuses the order_pay_item_data format with address and door as its two
        // arguments.
        inputAddressText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), inputAddress.address, inputAddress.door));
        inputAddressText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
        inputTelText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(inputAddress.tel)) {
            inputTelText.setText(getString(R.string.mailing_address_tip));
        } else {
            inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), inputAddress.name, inputAddress.tel));
        }
    }

    /**
     * Hides the center marker's info window while the map is being dragged.
     */
    @Override
    public void onCameraChange(CameraPosition target) {
        if (centerMarker != null) {
            centerMarker.hideInfoWindow();
        }
    }

    /**
     * When a drag ends, the marker bounces and the new center is reverse-geocoded into the sender.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        animateCenterMarker();
        LatLng target = position.target;
        searchAddressAt(target.latitude, target.longitude);
    }

    /**
     * Writes the point into inputAddress, creating it if needed, then starts three lookups: the
     * nearby search, the reverse geocode (result in onRegeocodeSearched) and request 125. The info
     * window shows a waiting title until the geocode returns.
     */
    private void searchAddressAt(double lat, double lng) {
        if (centerMarker != null) {
            centerMarker.setTitle("请稍后...");
            centerMarker.showInfoWindow();
        }
        if (inputAddress == null)
            inputAddress = new AddressDataBean();
        inputAddress.lat = lat;
        inputAddress.lng = lng;
        LatLonPoint point = new LatLonPoint(lat, lng);
        searchNearbyCars(point);
        // 10 is the search radius around the point; GeocodeSearch.AMAP selects AMap coordinates.
        RegeocodeQuery geo = new RegeocodeQuery(point, 10, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(geo);
        // Request 125 takes the point as "lng,lat"; its response adds rider markers in
        // requestSuccess.
        presenter.dispatchRequest(125, lng + "," + lat);
    }

    /**
     * Removes the previously drawn markers from the map, then asks for devices that reported
     * within one day (24 * 60 * 60 = 86400 s) and lie within 3000 of the point. Results arrive in
     * onNearbyInfoSearched.
     */
    private void searchNearbyCars(LatLonPoint point) {
        if (markers == null) {
            markers = new ArrayList<>();
        }
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).remove();
        }
        nearbyQuery = new NearbySearch.NearbyQuery();
        nearbyQuery.setCenterPoint(point);
        nearbyQuery.setCoordType(1);
        nearbyQuery.setRadius(3000);
        nearbyQuery.setTimeRange(24 * 60 * 60);
        nearbyQuery.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);
        nearbySearch.searchNearbyInfoAsyn(nearbyQuery);
    }

    @Override
    public void loading(int loadEvent) {
    }

    /**
     * mapView.onCreate needs mapView, which initView assigns, and the map is fetched with
     * mapView.getMap() in initData.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        mapView.onCreate(savedInstanceState);
        JMessageClient.registerEventReceiver(this);
        AppStartup.init();
        // Starts and binds the websocket service and registers the socket receiver.
        initBackgroundServices();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        EventBus.getInstance().unregister(this);
        // Removing code 5 stops the self-rescheduling token refresh from outliving the activity.
        handler.removeMessages(5);
        handler.setListener(null);
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        if (socketReceiver != null) {
            unregisterReceiver(socketReceiver);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A new chat message updates the dot, plays a chime and is forwarded on the event bus as event
     * 128; the work is posted to the UI thread because it touches views.
     */
    public void onEvent(MessageEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMessageDot();
                new StringBuilder().append(event.getMessage().toString()).append("");
                VoicePlayer.getInstance(MainActivity_2023_5_backup.this).play(getResources().openRawResourceFd(R.raw.dingdong));
                EventBus.getInstance().post(128, event);
            }
        });
    }

    /**
     * A command notification posts bus events 94 and 127, plays the chime, and in debug builds
     * toasts the raw payload.
     */
    public void onEventMainThread(CommandNotificationEvent event) {
        EventBus.getInstance().post(94);
        TransCommandBean transBean = JsonUtils.fromJson(event.getMsg(), TransCommandBean.class);
        VoicePlayer.getInstance(this).play(getResources().openRawResourceFd(R.raw.dingdong));
        EventBus.getInstance().post(127, event);
        if (AppConfig.DEBUG) {
            ToastUtils.show(this, "" + event.getMsg());
        }
    }

    /**
     * The first geocode match for a city becomes the new located point. The map reverse-geocodes
     * it and pans there at zoom 13; failures and empty lists are ignored.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                latitude = address.getLatLonPoint().getLatitude();
                longitude = address.getLatLonPoint().getLongitude();
                searchAddressAt(latitude, longitude);
                zoomLevel = 13;
                moveMapTo(latitude, longitude);
            }
        }
    }

    /**
     * An initial back press goes through the two-press exit; key repeats and other keys fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            handleBackPress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first successful fix is cached app-wide and location stops, so later code works from
     * that single fix. Errors and null only toast.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        loadingHelper.dismiss();
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                SampleApplicationLike.aMapLocation = amapLocation;
                locationClient.stopLocation();
                locateAndUpdate();
            } else {
                ToastUtils.show(this, "获取位置信息失败，请检查网络。");
            }
        } else {
            ToastUtils.show(this, "获取位置信息失败，请稍后再试。");
        }
        // If no city is shown yet after this callback, the label reads "选择城市" and the city picker
        // opens.
        String currentCity = cityText.getText().toString();
        if (TextUtils.isEmpty(currentCity)) {
            cityText.setText("选择城市");
            showCityPicker();
        }
    }

    /**
     * With a cached fix, pans and geocodes there and saves its city as select_city. Without one,
     * geocodes the saved city instead.
     */
    private void locateAndUpdate() {
        if (SampleApplicationLike.aMapLocation != null) {
            latitude = SampleApplicationLike.aMapLocation.getLatitude();
            longitude = SampleApplicationLike.aMapLocation.getLongitude();
            searchAddressAt(latitude, longitude);
            zoomLevel = AppConstants.floatFifteen;
            moveMapTo(latitude, longitude);
            String currentCity = SampleApplicationLike.aMapLocation.getCity();
            PreferenceHelper.put("select_city", currentCity);
            cityText.setText(currentCity);
        } else {
            selectedCity = (String) PreferenceHelper.get("select_city", "");
            geocodeCity(selectedCity);
        }
    }

    /**
     * Puts the map center one third down the view and pins the center marker to that same pixel,
     * so the marker stays fixed while the map moves under it. Example: a 1080x1800 view gives
     * point (540, 600).
     */
    @Override
    public void onMapLoaded() {
        int x = mapView.getWidth() / 2;
        int y = mapView.getHeight() / 3;
        aMap.setPointToCenter(x, y);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnInfoWindowClickListener(infoWindowAdapter);
        aMap.setOnMarkerClickListener(infoWindowAdapter);
        addCenterMarker();
    }

    /**
     * The marker is positioned in screen pixels, so it stays at that spot on screen and the map
     * moves under it.
     */
    private void addCenterMarker() {

        CameraPosition cameraPosition = aMap.getCameraPosition();
        LatLng centerPos = cameraPosition.target;
        aMap.getProjection().toScreenLocation(centerPos);
        MarkerOptions options = new MarkerOptions();
        // Anchoring at the icon center puts the icon's middle on the pinned pixel.
        options.anchor(0.5f, 0.5f);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.location_icons);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        options.icon(descriptor);
        centerMarker = aMap.addMarker(options);
        int width = mapView.getWidth() / 2;
        int height = mapView.getHeight() / 3;
        centerMarker.setPositionByPixels(width, height);
    }

    /**
     * Adds one marker per nearby result. A user id containing "car" gets the car icon; anything
     * else gets the rider icon.
     */
    @Override
    public void onNearbyInfoSearched(NearbySearchResult result, int rcode) {
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getNearbyInfoList() != null && result.getNearbyInfoList().size() > 0) {
                nearbyInfos = result.getNearbyInfoList();
                for (NearbyInfo nearbyInfo : nearbyInfos) {
                    MarkerOptions options = new MarkerOptions();
                    if (nearbyInfo.getUserID().contains("car")) {
                        options.position(new LatLng(nearbyInfo.getPoint().getLatitude(), nearbyInfo.getPoint().getLongitude()));
                        options.icon(carMarkerIcon);
                    } else {
                        options.position(new LatLng(nearbyInfo.getPoint().getLatitude(), nearbyInfo.getPoint().getLongitude()));
                        options.icon(riderMarkerIcon);
                    }
                    markers.add(aMap.addMarker(options));
                }
            }
        }
    }

    @Override
    public void onNearbyInfoUploaded(int i) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The push SDK and the map view are told about the pause alongside the activity.
        JCoreInterface.onPause(this);
        mapView.onPause();
    }

    /**
     * Turns the geocoded map center into the sender row and city label, then asks for weather and
     * sets the marker title. Assumes inputAddress exists; searchAddressAt creates it before
     * sending the query.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                loadingHelper.dismiss();
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                String title = "从这里出发";
                String address = regeocodeAddress.getFormatAddress();
                // Drops everything up to the first "市". Example: "X省Y市Z区W路" gives "Z区W路"; with no
                // "市", indexOf gives -1 and substring(0) keeps the whole string.
                String address_sub = address.substring(address.indexOf("市") + 1);
                // When a nearby point of interest exists, its title replaces both the shown
                // address and the marker title.
                if (regeocodeAddress.getPois() != null && regeocodeAddress.getPois().size() > 0) {
                    PoiItem poi = regeocodeAddress.getPois().get(0);
                    title = "从" + poi.getTitle() + "附近出发";
                    address_sub = poi.getTitle();
                }
                if (autoFillAddress) {
                    // A door number the user already entered is kept after the new street text.
                    inputAddressText.setText(address_sub + (TextUtils.isEmpty(inputAddress.door) ? "" : " " + inputAddress.door));
                    inputAddressText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    inputTelText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(inputAddress.tel)) {
                        inputTelText.setText(getString(R.string.mailing_address_tip));
                    } else {
                        inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), inputAddress.name, inputAddress.tel));
                    }
                    inputAddress.cityCode = regeocodeAddress.getCityCode();
                    inputAddress.address = address_sub;
                    inputAddress.province = regeocodeAddress.getProvince();
                    inputAddress.city = regeocodeAddress.getCity();
                    inputAddress.dist = regeocodeAddress.getDistrict();
                    inputAddress.adcode = regeocodeAddress.getAdCode();
                }
                String currentCity = regeocodeAddress.getCity();
                // When the result has no city, a non-empty district is saved and shown as the city
                // instead.
                if (TextUtils.isEmpty(currentCity)) {
                    if (!TextUtils.isEmpty(regeocodeAddress.getDistrict())) {
                        String district = regeocodeAddress.getDistrict();
                        PreferenceHelper.put("select_city", district);
                        cityText.setText(district);
                    }
                } else {
                    PreferenceHelper.put("select_city", currentCity);
                    cityText.setText(currentCity);
                }
                // Weather is looked up by district when one is known, otherwise by city.
                if (!TextUtils.isEmpty(inputAddress.dist)) {
                    searchWeather(inputAddress.dist);
                } else {
                    searchWeather(currentCity);
                }
                if (centerMarker != null) {
                    centerMarker.setTitle(title);
                    centerMarker.showInfoWindow();
                }
                // Re-enables auto fill, so only one geocode result is skipped after a pan to a
                // chosen address.
                autoFillAddress = true;
            }
        }
    }

    /**
     * Rechecks the token on every return, so signing in or out elsewhere updates the controls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JCoreInterface.onResume(this);
        mapView.onResume();
        refreshLoginState();
        // Banners are fetched again only if the first request has not produced a result.
        if (messageBean == null) {
            presenter.dispatchRequest(164, "0", "6", "1");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onUserInfoCleared(int i) {

    }

    /**
     * Only reads the forecast into a local string; nothing on screen changes.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {
        if (rCode == 1000) {
            LocalWeatherForecast weatherforecast = localWeatherForecastResult.getForecastResult();
            String s = weatherforecast.toString();
        }
    }

    /**
     * Picks the first icon whose keyword the weather text contains, then fills temperature, text,
     * wind and humidity. Only a 1000 result code with a live result is handled.
     */
    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
        if (rCode == 1000) {
            if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                liveWeather = localWeatherLiveResult.getLiveResult();
                String weatherInfo = liveWeather.getWeather();
                // Order matters because the tests use contains: "小雨转中雨" matches the first rain
                // branch it reaches, "小雨".
                if (weatherInfo != null && weatherInfo.contains("晴")) {
                    if (isNightTime())
                        weatherIcon.setImageResource(R.drawable.tianqi_y_qing);
                    else
                        weatherIcon.setImageResource(R.drawable.tianqi_qing);
                } else if (weatherInfo != null && weatherInfo.contains("多云")) {
                    if (isNightTime())
                        weatherIcon.setImageResource(R.drawable.tianqi_y_duoyun);
                    else
                        weatherIcon.setImageResource(R.drawable.tianqi_duoyun);
                } else if (weatherInfo != null && weatherInfo.contains("阴")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_yintian);
                } else if (weatherInfo != null && weatherInfo.contains("小雨")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_xiaoyu);
                } else if (weatherInfo != null && weatherInfo.contains("中雨")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_zhongyu);
                } else if (weatherInfo != null && weatherInfo.contains("大雨")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_dayu);
                } else if (weatherInfo != null && weatherInfo.contains("暴雨")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_baoxue);
                } else if (weatherInfo != null && weatherInfo.contains("阵雨") && !weatherInfo.contains("雷阵雨")) {
                    if (isNightTime())
                        weatherIcon.setImageResource(R.drawable.tianqi_y_zhenyu);
                    else
                        weatherIcon.setImageResource(R.drawable.tianqi_zhenyu);
                } else if (weatherInfo != null && weatherInfo.contains("雷阵雨")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_leizhenyu);
                } else if (weatherInfo != null && weatherInfo.contains("小雪")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_xiaoxue);
                } else if (weatherInfo != null && weatherInfo.contains("中雪")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_zhongxue);
                } else if (weatherInfo != null && weatherInfo.contains("大雪")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_daxue);
                } else if (weatherInfo != null && weatherInfo.contains("暴雪")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_baoxue);
                } else if (weatherInfo != null && weatherInfo.contains("雨夹雪")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_yujiaxue);
                } else if (weatherInfo != null && weatherInfo.contains("雾")) {
                    // "雾" is tested before "雾霾", so smog text already stops here; both branches
                    // set the same icon.
                    weatherIcon.setImageResource(R.drawable.tianqi_wumai);
                } else if (weatherInfo != null && weatherInfo.contains("冰雹")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_bingbao);
                } else if (weatherInfo != null && weatherInfo.contains("雾霾")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_wumai);
                } else if (weatherInfo != null && weatherInfo.contains("沙尘暴")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_shachenbao);
                } else if (weatherInfo != null && weatherInfo.contains("台风")) {
                    weatherIcon.setImageResource(R.drawable.tianqi_taifeng);
                }


                // Example: temperature "25", direction "东", power "3" and humidity "60" show
                // "25°", "东风3级" and "|湿度60%"; an empty direction or humidity clears its line.
                weatherTemp.setText(liveWeather.getTemperature() + "°");
                weatherText.setText("" + weatherInfo);
                if (!TextUtils.isEmpty(liveWeather.getWindDirection()))
                    weatherWind.setText(liveWeather.getWindDirection() + "风" + liveWeather.getWindPower() + "级");
                else
                    weatherWind.setText("");
                if (!TextUtils.isEmpty(liveWeather.getHumidity()))
                    weatherHumidity.setText("|湿度" + liveWeather.getHumidity() + "%");
                else
                    weatherHumidity.setText("");
            }
        }
    }

    @Override
    public void requestError(int requestCode, Throwable e) {

    }

    /**
     * Asked for together by requestLocationPermission; the result is one boolean for the whole
     * set.
     */
    protected String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private ConfirmDialog3 permissionDialog;

    /**
     * Checks the fine-location app op at indexes 2 and 1 through LocationUtils. When neither
     * returns 1, the grant is saved and location starts; otherwise the saved flag is set to false.
     */
    @SuppressLint("CheckResult")
    private boolean checkLocationPermission() {
        int accessFine = LocationUtils.checkOp(this, 2, AppOpsManager.OPSTR_FINE_LOCATION);
        int accessFine1 = LocationUtils.checkOp(this, 1, AppOpsManager.OPSTR_FINE_LOCATION);
        // 1 表示该操作被拒绝
        if (1 != accessFine && 1 != accessFine1) {
            PreferenceHelper.put("location_permissions_on", true);
            startLocation();
            return true;
        } else {
            PreferenceHelper.put("location_permissions_on", false);
            return false;
        }
    }

    /**
     * The subscribe result is one boolean saying whether every permission in the set was granted.
     */
    private void requestLocationPermission() {
        permissionHelper.request(locationPermissions).subscribe(aBoolean -> onLocationPermissionResult(aBoolean));
    }

    /**
     * Marks the permission prompt as handled so showLocationDialog does not show again. A grant
     * starts location behind a loading message; a denial falls back to choosing a city by hand.
     */
    private void onLocationPermissionResult(Boolean isGrantedAll) throws Exception {
        PreferenceHelper.put("location_permissions_setting", true);
        if (isGrantedAll) {
            PreferenceHelper.put("location_permissions_on", true);
            loadingHelper.setMessage("正在获取位置信息，请稍后...").show();
            startLocation();
        } else {
            PreferenceHelper.put("location_permissions_on", false);
            cityText.setText("选择城市");
            showCityPicker();
        }
    }

    /**
     * Reuses one client and option across calls and re-registers this activity as listener.
     * Continuous mode with a 40000 ms interval is requested, though onLocationChanged stops after
     * the first good fix. Any exception falls back to the city picker.
     */
    private void startLocation() {
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
            }
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
            }
            locationClient.setLocationListener(this);
            locationOption.setNeedAddress(true);
            locationOption.setOnceLocation(false);
            locationOption.setInterval(40000L);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            PreferenceHelper.put("location_permissions_on", true);
        } catch (Exception e) {
            e.printStackTrace();
            cityText.setText("选择城市");
            showCityPicker();
        }
    }

    /**
     * Shows the pre-permission explanation at most once at a time, and only before
     * location_permissions_setting has been saved; confirming starts the runtime permission
     * request.
     */
    private void showLocationDialog() {
        boolean isShow = true;
        if (null != permissionDialog && permissionDialog.isShowing()) {
            isShow = false;
        }
        boolean isAuthed = (boolean) PreferenceHelper.get("location_permissions_setting", false);
        if (isShow && !isAuthed) {
            permissionDialog = new ConfirmDialog3(MainActivity_2023_5_backup.this);
            permissionDialog.setTitleText("申请获取您手机的“定位权限”");
            permissionDialog.setMessageText("为了方便您在发单中快速定位准确位置，申请获取您手机的定位权限。您拒绝后，后续在使用相关功能过程中可能会再次询问。");
            permissionDialog.setConfirmText("确定");
            permissionDialog.setOnConfirmListener(new ConfirmDialog3.OnConfirmListener() {
                @Override
                public void run() {
                    permissionDialog.dismiss();
                    requestLocationPermission();
                }
            });
            permissionDialog.show();
        }
    }

    /**
     * Explains that location is off. "取消" saves the handled flag and re-checks, falling back to
     * the city picker. "设置" opens this app's details screen with request 56, whose result
     * re-checks permission.
     */
    private void showLocationPermissionDialog() {
        AlertDialogBuilder.with(this).setMessage(getString(R.string.location_tip_context)).setNegativeButton("取消", new AlertDialogBuilder.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceHelper.put("location_permissions_setting", true);
                        if (!checkLocationPermission()) {
                            cityText.setText("选择城市");
                            showCityPicker();
                        }
                    }
                }).setPositiveButton("设置", new AlertDialogBuilder.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceHelper.put("location_permissions_setting", true);
                        try {
                            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(localIntent, 56);
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                }).show(toolbar);

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Offers to open notification settings when isNotificationEnabled reports false; declining
     * does nothing.
     */
    private void showNotificationDialog(Context context) {
        if (!isNotificationEnabled(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示")
                    .setMessage("你还未开启系统通知，将影响消息的接收，要去开启吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openNotificationSettings(context);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    /**
     * Opens the app's notification settings, passing the package and uid under the app_package and
     * app_uid extras.
     */
    private void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        context.startActivity(intent);
    }

    /**
     * Reads the notification app op by reflection: it looks up the static OP_POST_NOTIFICATION
     * constant and calls checkOpNoThrow with it, this app's uid and package. Any reflection
     * failure returns false, so the result means allowed or unknown-treated-as-off.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the object passed to Field.get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Before the prompt has been handled, a failed check shows the explanation dialog. Afterwards,
     * a passing check restarts location behind a loading message and a failing one falls back to
     * the city picker.
     */
    private void checkLocationOnResume() {
        boolean isAuthed = (boolean) PreferenceHelper.get("location_permissions_setting", false);
        if (!isAuthed) {
            if (!checkLocationPermission()) {
                showLocationDialog();
            }
        } else {
            boolean isAllow = checkLocationPermission();
            if (isAllow) {
                loadingHelper.setMessage("正在获取位置信息，请稍后...").show();
                startLocation();
            } else {
                cityText.setText("选择城市");
                showCityPicker();
            }
        }
    }

    /**
     * With location services off, goes straight to the permission flow; with them on, posts code 7
     * one second later. The gotoSetting argument is not read.
     */
    private void startLocationIfEnabled(boolean gotoSetting) {
        boolean locationEnabled = LocationUtils.isLocationEnabled(getApplicationContext());
        if (!locationEnabled) {
            checkLocationOnResume();
        } else {
            handler.sendEmptyMessageDelayed(7, 1000);
        }
    }

    /**
     * Forward-geocodes a city name; onGeocodeSearched moves the map to the first match.
     */
    private void geocodeCity(String cityName) {
        if (centerMarker != null) {
            centerMarker.setTitle("请稍后...");
            centerMarker.showInfoWindow();
        }
        GeocodeQuery query = new GeocodeQuery(cityName, "");
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Response codes chain: user info (113) sends 37 and 111, 37 sends 107, and the first 107
     * response sends the second.
     */
    @Override
    public <T> void requestSuccess(int requestEvent, T object) {
        switch (requestEvent) {
            case 114:
                handleAuthResult((AuthBean) object);
                break;
            case 111: {
                loadingHelper.dismiss();
                businessStatus = (BusinessStatusBean) object;
                // The business status is only acted on when orderStatusPending was set before the
                // request; otherwise it is just stored.
                if (orderStatusPending) {
                    orderStatusPending = false;
                    handleBusinessStatus(businessStatus.getStatus());
                }
                break;
            }
            case 37: {//更新余额角标
                balanceBean = (UserBalanceBean) object;
                // The balance JSON is cached under "50" plus the user's tel. An empty balance is
                // stored as 0f, and a non-numeric one throws from Float.parseFloat.
                PreferenceHelper.put("50" + balanceBean.tel, JsonUtils.toJson(balanceBean));
                PreferenceHelper.put("userBalance", TextUtils.isEmpty(balanceBean.balance) ? 0f : Float.parseFloat(balanceBean.balance));
                if (balanceBean.orders.size() > 0) {
                    orderNumContainer.setVisibility(View.VISIBLE);
                    orderNumText.setText(balanceBean.orders.size() + "个订单正在进行");
                } else {
                    orderNumContainer.setVisibility(View.GONE);
                }
                // userInfo is set by the user-info response before it sends request 37, so its id
                // is available here.
                presenter.dispatchRequest(107, userInfo.getId() + "", "0", "1");
                break;
            }
            case 107: {
                MessageBean messageBean = (MessageBean) object;
                // The first response covers page "0" and the second page "2"; each compares its
                // newest message id with the one stored for that tab. Example: stored id 41 and
                // newest 42 set the flag to 1, equal ids set 0, and an empty list sets 0.
                if (isFirstMessagePage) {
                    isFirstMessagePage = false;
                    presenter.dispatchRequest(107, userInfo.getId() + "", "2", "1");
                    if (messageBean.getData().size() > 0) {
                        MessageBean.DataBean data = messageBean.getData().get(0);
                        String msg1 = (String) PreferenceHelper.get("message_data_one", "");
                        if (TextUtils.isEmpty(msg1)) {
                            unreadOrderMsgFlag = 1;
                        } else {
                            MessageBean.DataBean historyMsg = JsonUtils.fromJson(msg1, MessageBean.DataBean.class);
                            if (data.getId() == historyMsg.getId()) {
                                unreadOrderMsgFlag = 0;
                            } else {
                                unreadOrderMsgFlag = 1;
                            }
                        }
                    } else {
                        unreadOrderMsgFlag = 0;
                    }
                } else {
                    isFirstMessagePage = true;
                    if (messageBean.getData().size() > 0) {
                        MessageBean.DataBean data = messageBean.getData().get(0);
                        String msg2 = (String) PreferenceHelper.get("message_data_two", "");
                        if (TextUtils.isEmpty(msg2)) {
                            unreadTripMsgFlag = 1;
                        } else {
                            MessageBean.DataBean historyMsg = JsonUtils.fromJson(msg2, MessageBean.DataBean.class);
                            if (data.getId() == historyMsg.getId()) {
                                unreadTripMsgFlag = 0;
                            } else {
                                unreadTripMsgFlag = 1;
                            }
                        }
                    } else {
                        unreadTripMsgFlag = 0;
                    }
                    updateMessageDot();
                }
                break;
            }
            case 113: {
                //更新登录角标
                UserInfoBean userInfoBean = (UserInfoBean) object;
                String jpushRegistrationID = JPushInterface.getRegistrationID(this);
                String jRegistrationID = userInfoBean.getRegistration_id();
                // The push registration id is sent to the server (request 51) when the server has
                // none or holds a different one.
                if (jpushRegistrationID != null && TextUtils.isEmpty(jRegistrationID)) {

                    presenter.dispatchRequest(51, jpushRegistrationID);
                } else if (jpushRegistrationID != null && !jpushRegistrationID.equals(userInfoBean.getRegistration_id())) {
                    presenter.dispatchRequest(51, jpushRegistrationID);
                }

                PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(userInfoBean));
                // Type "0" hides the export button; any other type shows it.
                if (userInfoBean.getType().equals("0")) {
                    exportBtnLayout.setVisibility(View.INVISIBLE);
                } else {
                    exportBtnLayout.setVisibility(View.VISIBLE);
                }
                // The default address is applied once, 1000 ms later, after userInfo below has
                // been assigned.
                if (firstLoad) {
                    firstLoad = false;
                    handler.sendEmptyMessageDelayed(4, 1000);
                }
                userInfo = userInfoBean;
                // A fresh login always re-runs checkOrderList; otherwise it runs only while
                // autoLocate is still true.
                if (needLoginRefresh) {
                    needLoginRefresh = false;
                    checkOrderList(false);
                } else if (autoLocate) {
                    checkOrderList(false);
                }
                if (userInfo != null) {
                    onlineServiceIcon.setVisibility(View.VISIBLE);
                }
                // The crash reporter gets the user id only once a balance response has arrived.
                if (balanceBean != null) {
                    CrashReport.setUserId(String.format("%d", userInfo.getId()));
                }
                refreshMessages();
                // Chat login is attempted on every user-info response until imLoginSuccess sets
                // the flag.
                if (!imLoggedIn) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoginJmessage(userInfoBean);
                        }
                    });
                }
                presenter.dispatchRequest(37);
                presenter.dispatchRequest(111, userInfo.getId() + "");
                break;
            }
            // Always caches the city list; the city screen opens only for a picker the user asked
            // for.
            case 74: {
                loadingHelper.dismiss();
                PreferenceHelper.put("userCityList", JsonUtils.toJson((List) object));
                if (cityListRequested) {
                    cityListRequested = false;
                    mIntent.setClass(MainActivity_2023_5_backup.this, CityActivity.class);
                    startActivityForResult(mIntent, 103);
                }
                break;
            }
            // Each nearby rider from request 125 gets a rider marker; these are removed with the
            // others at the next searchAddressAt.
            case 125: {
                List<AroundBean> aroundBeans = (List<AroundBean>) object;
                for (AroundBean aroundBean : aroundBeans) {
                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(aroundBean.getLat(), aroundBean.getLng()));
                    options.icon(riderMarkerIcon);
                    markers.add(aMap.addMarker(options));
                }
                break;
            }
            // A non-empty notice list is shown in a dialog.
            case 115: {
                MessageBean messageBeans = (MessageBean) object;
                if (messageBeans.getData().size() > 0) {
                    NoticeDialog.create(this).setData(messageBeans).show();
                }
                break;
            }
            // Stores the banner data read by refreshBanners and by onResume's null check.
            case 164:
                messageBean = (MessageBean) object;
                refreshBanners();
                break;
        }
    }

    /**
     * Handles pushed updates by code: 18 restarts the token check, 35 resets signed-in UI and chat
     * state, 57 re-places an order from either source type, 137 refreshes login state, 401
     * refreshes the token at once, and 402 shows the kicked-out dialog.
     */
    @Override
    public <T> void update(int what, T object) {
        if (what == 18) {
            long exp_time = (long) PreferenceHelper.get("user_exp_time", 0l);
            if (exp_time > 0) {
                handler.sendEmptyMessageDelayed(5, 1000);
            }
        } else if (what == 35) {
            messageIcon.setImageResource(R.drawable.message_icon);
            orderNumContainer.setVisibility(View.GONE);
            JMessageClient.logout();
            imLoggedIn = false;
            exportBtnLayout.setVisibility(View.INVISIBLE);
        } else if (what == 57) {
            if (object instanceof OrderChildBean.OrderdetailBean) {
                orderDetail = (OrderChildBean.OrderdetailBean) object;
                handler.sendEmptyMessageDelayed(6, 100);
            } else if (object instanceof SearchResult.Item) {
                orderInfo = (SearchResult.Item) object;
                handler.sendEmptyMessageDelayed(8, 100);
            }
        } else if (what == 137) {
            refreshLoginState();
        } else if (what == 1000) {
            refreshMessages();
        } else if (what == 401) {
            handler.removeMessages(5);
            presenter.dispatchRequest(114);
        } else if (what == 402) {
            JMessageClient.logout();
            showKickedOutDialog("您的账号信息已过期，请重新登录。");
        }
    }

    /**
     * Plays the chime and shows a dialog whose confirm opens login with request 28. It cancels the
     * token timer, clears the stored token, login data, expiry and user key, resets the signed-in
     * UI and calls finishAllActivity.
     */
    private void showKickedOutDialog(String content) {
        VoicePlayer.getInstance(this).play(getResources().openRawResourceFd(R.raw.dingdong));
        AlertDialogBuilder.with(this).setTitle("温馨提示").setMessage(content).setOnConfirmListener(view -> goToLogin(view)).show(toolbar);
        handler.removeMessages(5);
        PreferenceHelper.put("user_apitoken", "");
        PreferenceHelper.put("user_user_login_data", "");
        PreferenceHelper.put("user_exp_time", 0l);
        PreferenceHelper.put("user_user_key", "");
        messageIcon.setImageResource(R.drawable.message_icon);
        orderNumContainer.setVisibility(View.GONE);
        exportBtnLayout.setVisibility(View.INVISIBLE);
        finishAllActivity();
    }

    private void goToLogin(View v) {
        mIntent.setClass(MainActivity_2023_5_backup.this, LoginActivity.class);
        startActivityForResult(mIntent, 28);
    }

    /**
     * Status -1 sends the user to fill in shop information first; any other status opens the
     * export order screen.
     */
    private void handleBusinessStatus(int status) {
        if (status != -1) {
            mIntent.setClass(this, ExportOrderActivity.class);
            startActivity(mIntent);
        } else {
            mIntent = new Intent();
            mIntent.setClass(this, UpdateShopInfoActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * Parses the socket JSON from the "message" extra; a missing extra becomes an empty string.
     * Types map to numbers: logout 3, pong 0, login 1, order 2, others -1; only order messages
     * with an audio URL are acted on here.
     */
    private class SocketMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("message") == null ? "" : intent.getStringExtra("message");
            SocketBean socketBean = new Gson().fromJson(content, SocketBean.class);
            if (socketBean != null && !TextUtils.isEmpty(socketBean.getType())) {
                int type;
                switch (socketBean.getType()) {
                    case "logout":
                        type = 3;
                        break;
                    case "pong":
                        type = 0;
                        break;
                    case "login":
                        type = 1;
                        break;
                    case "order":
                        type = 2;
                        break;
                    default:
                        type = -1;
                        break;
                }
                //工单消息带音频时播放并通知订单列表刷新
                if (type == 2 && !TextUtils.isEmpty(socketBean.getAudio_url())) {
                    playAudio(socketBean.getAudio_url());
                    Intent intent2 = new Intent();
                    intent2.setAction("com.brametix.broadcast.refresh_orderList");
                    // The refresh broadcast carries socketBean.toString(), not the original JSON
                    // string.
                    intent2.putExtra("data", socketBean.toString());
                    sendBroadcast(intent2);
                }
            }
        }
    }

    private SocketMessageReceiver socketReceiver;

    /**
     * Registered as not exported, so only broadcasts sent from within this app reach it; onDestroy
     * unregisters it.
     */
    private void registerSocketReceiver() {
        socketReceiver = new SocketMessageReceiver();
        IntentFilter intentFilter = new IntentFilter("com.brametix.socket.content");
        ContextCompat.registerReceiver(MainActivity_2023_5_backup.this, socketReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The service is started before it is bound, so it keeps running after this activity unbinds.
     */
    private void initBackgroundServices() {
        startWebSocketService();
        bindWebSocketService();
        registerSocketReceiver();
    }

    private void startWebSocketService() {
        Intent intent = new Intent(context, WebSocketService.class);
        startService(intent);
    }

    private void bindWebSocketService() {
        Intent intent = new Intent(context, WebSocketService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * A user_logout reason clears imLoggedIn so the next user-info response logs in to chat again;
     * other reasons are ignored.
     */
    public void onEvent(LoginStateChangeEvent event) {
        final LoginStateChangeEvent.Reason reason = event.getReason();
        event.getMyInfo();
        switch (reason) {
            case user_logout:
                imLoggedIn = false;
                break;
            default:
                break;
        }
    }

    /**
     * Shows the dot when the two unread flags plus the chat unread count exceed zero. Example:
     * flags 1 and 0 with 0 chat messages give 1, so the dot shows.
     */
    private void updateMessageDot() {
        int totalMessageCount = unreadOrderMsgFlag + unreadTripMsgFlag + JMessageClient.getAllUnReadMsgCount();
        if (totalMessageCount > 0) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.INVISIBLE);
        }
    }

}
