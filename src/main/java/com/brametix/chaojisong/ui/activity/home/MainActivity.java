/*
 * Drives the home screen of a delivery-ordering app. An AMap map is shown with a marker pinned at
 * its center, which sets the sender location, alongside sender and receiver rows, weather, a
 * notice flipper, nearby courier markers and a pull-up panel. A location comes from the AMap
 * location client when permission is granted, or else from a saved or chosen city name. After each
 * camera move finishes, the map center is reverse-geocoded and nearby drivers are searched; the
 * sender is rewritten only while isFirstLocate is true or no sender exists yet. Results come back
 * in requestSuccess under the request codes this class dispatches, event-bus codes come back in
 * update, and delayed steps run in handleMessage by message.what, so many flows hop through the
 * handler after short delays. A socket service and a broadcast receiver feed order notices, whose
 * audio URLs are queued and played one at a time, and the login token is refreshed 30 seconds
 * before its stored expiry.
 */
package com.brametix.chaojisong.ui.activity.home;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.AroundBean;
import com.brametix.chaojisong.model.bean.AuthBean;
import com.brametix.chaojisong.model.bean.BusinessBean;
import com.brametix.chaojisong.model.bean.BusinessStatusBean;
import com.brametix.chaojisong.model.bean.DefaultAddressBean;
import com.brametix.chaojisong.model.bean.HomeDataBean;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.MessageBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SocketBean;
import com.brametix.chaojisong.model.bean.SocketDataBean;
import com.brametix.chaojisong.model.bean.TransCommandBean;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.receiver.WebSocketService;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.AddressBooksActivity;
import com.brametix.chaojisong.ui.activity.CarOrderActivity;
import com.brametix.chaojisong.ui.activity.CityActivity;
import com.brametix.chaojisong.ui.activity.ExportOrderActivity;
import com.brametix.chaojisong.ui.activity.InvitationActivity;
import com.brametix.chaojisong.ui.activity.LoginActivity;
import com.brametix.chaojisong.ui.activity.MessageCenterActivity;
import com.brametix.chaojisong.ui.activity.OrderChildActivity;
import com.brametix.chaojisong.ui.activity.OrderListActivity;
import com.brametix.chaojisong.ui.activity.TripActivity;
import com.brametix.chaojisong.ui.activity.UserActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.chaojisong.ui.activity.helpbuy.HelpBuyOrderActivity;
import com.brametix.chaojisong.ui.activity.helpbuy.OrderHelpBuyChildActivity;
import com.brametix.chaojisong.ui.activity.order.OrderNewListActivity;
import com.brametix.chaojisong.ui.activity.shop.UpdateShopInfoActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastUtils;
import unnamed.VoicePlayer;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.SearchResult;
import unnamed.ActivityHelper;
import unnamed.ColorUtils;
import unnamed.StringUtils;
import unnamed.HttpHelper;
import androidx.annotation.Nullable;
import unnamed.ScreenUtils;
import unnamed.JsonUtils;
import unnamed.AlertDialogBuilder;
import unnamed.EventBus;
import unnamed.MvpContract;
import unnamed.SimOperatorUtil;
import unnamed.SignUtil;
import unnamed.AppOpsUtils;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.AppConfig;
import unnamed.PushHelper;
import unnamed.NoticeDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ImageLoader2;
import unnamed.ApiRequestPresenter;
import unnamed.AppConstants;
import unnamed.PreferenceHelper;
import unnamed.PushSocketClient;
import unnamed.ConfirmDialog3;

/**
 * One instance is the callback target for the handler, AMap geocode, nearby, weather and location
 * searches, map camera events, view clicks, presenter results and event-bus codes, so most
 * behaviour lives in those callbacks rather than in direct calls.
 */
public class MainActivity
        extends BaseActivity
        implements WeakHandler.ChooseCouponListener, NearbySearch.NearbyListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, View.OnClickListener, MvpContract.LoadingContract, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, WeatherSearch.OnWeatherSearchListener {
    private static final String TAG = "MainActivity";
    public boolean isOrderPaid = false;
    private Context context;
    private Toolbar toolbar;
    /**
     * When true, the next reverse-geocode result overwrites the sender address and the input row.
     * Code that sets a sender explicitly (default address, picked address, replayed order) clears
     * it first, so the camera move that follows does not overwrite that sender.
     * onRegeocodeSearched sets it back to true once regeocodeCount reaches 2.
     */
    private boolean isFirstLocate = true;
    private WeakHandler handler;
    private LoadingDialog loadingDialog;
    private ActivityHelper permissionHelper;
    /**
     * On connect, the binder is cast to WebSocketBinder, and the service and its socket client are
     * kept; any failure in the cast or the calls is only printed, which leaves those fields null.
     * On disconnect the fields are left as they were.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                serviceBinder = (WebSocketService.WebSocketBinder) service;
                webSocketService = serviceBinder.getService();
                messageCenterHelper = webSocketService.socket;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * senderAddress and receiverAddress back the form shown on screen. The Two variants are filled
     * only when replaying an earlier order or search result (handler codes 6 and 8), so a replay
     * is submitted without touching the on-screen form.
     */
    private AddressDataBean senderAddress, receiverAddress, receiverAddressTwo, senderAddressTwo;
    /**
     * JSON copies of the addresses last handed to an order screen or read back from one; they are
     * set to empty whenever the matching side of the form is cleared.
     */
    private String receiverAddressJson;
    private String senderAddressJson;
    /**
     * Whether the IM client is logged in: imLoginSuccess sets it, a user_logout state event or the
     * logout paths clear it, and the GET_USER_INFO result logs in again only while it is false.
     */
    private boolean isLoggedInFlag;
    private GeocodeSearch geocodeSearch;
    /**
     * Target of the next camera move, set together with mapZoom before moveCameraTo is called.
     */
    private double currentLat, currentLng;
    /**
     * Zoom used by moveCameraTo, so callers set it first: 15 after geocoding a city name,
     * AppConstants.defaultMapZoom for a GPS fix, and 14 when the default address lies in a city
     * other than the GPS city.
     */
    private float mapZoom;
    /**
     * Pinned to the pixel center of the map view in addCenterMarker, so it stays over the camera
     * target while the user pans; its info window shows the reverse-geocode title or a waiting
     * text.
     */
    private Marker centerMarker;
    private MarkerInfoWindowAdapter mapInfoAdapter;
    private UserInfoBean userInfo;
    /**
     * Alternates between the two message requests under code 107: true means the next 107 response
     * is the list requested with "0", false means it is the list requested with "2".
     */
    private boolean isFirstMessagePage = true;
    /**
     * Set only by requestCityList, so that the 74 response opens the city picker; the 74 request
     * from initData leaves it false and only caches the list.
     */
    private boolean isCityListRequested = false;
    /**
     * When true, the 111 response opens the shop or export screen; when false, the status is only
     * stored.
     */
    private boolean isBusinessStatusChecked = false;
    private BusinessStatusBean businessStatus;
    private BusinessBean businessBean;
    /**
     * Each of these two counters is either 0 or 1. It is 1 when the newest message id differs from
     * the one stored in preferences, and the sum, together with the IM unread count, decides
     * whether the message dot shows.
     */
    private int unreadOrderMsgCount = 0;
    private int unreadActivityMsgCount = 0;
    /**
     * Counts successful reverse geocodes since the last form reset; resetOrderInput sets it to 1,
     * so the next result brings it to 2 and turns isFirstLocate back on.
     */
    private int regeocodeCount = 0;
    /**
     * Order type for a replayed order: 2 when its from is "40", 3 when it is "161", else 0. Type 3
     * goes to the help-buy screen through handler 12, and the others go to the car order screen
     * through handler 11.
     */
    private int submitOrderType = 0;
    private OrderChildBean.OrderdetailBean currentOrderDetail;
    /**
     * Item, help-buy remark, nearby flag, predicted price and weight carried into the next order
     * screen; a replay fills them, and an address pick from code 13 or 181 replaces carOrderItem.
     */
    private String carOrderItem = "";
    private String helpBuyRemark = "";
    private int helpBuyNearbyFlag = 0;
    private String helpBuyPredictPrice = "";
    private String weight = "";
    /**
     * Set after a login returns (request 28), so that the next user-info result opens the order
     * list once, even after automatic opening has been turned off.
     */
    private boolean needRefreshUserInfo = false;
    /**
     * Starts true and is set to FALSE by openOrderListOrCar for a type "1" user; after that, only
     * needRefreshUserInfo makes the user-info result open the list again.
     */
    private Boolean isOrderListAllowed = Boolean.TRUE;
    private boolean isNightTimeFlag = false;
    /**
     * nearbyQuery is rebuilt for every camera move. nearbyMarkers collects the markers added from
     * both the SDK nearby search and the GET_AROUND response, so searchNearbyCars can remove them
     * before the next query.
     */
    private NearbySearch nearbySearch;
    private NearbySearch.NearbyQuery nearbyQuery;
    private List<NearbyInfo> nearbyInfos;
    private List<Marker> nearbyMarkers;
    /**
     * carIcon is used for nearby entries whose user id contains "car"; riderIcon is used for all
     * other nearby entries and for every GET_AROUND point.
     */
    private BitmapDescriptor carIcon, riderIcon;
    // 0: 同城送, 2: 货车
    private int navTabType = 0;

    private String selectedCity, pendingCityName;
    private String currentCity;
    /**
     * Read once in initData and used to cap the pull-up panel at 65 percent of the screen height.
     */
    private int screenHeight = 0;
    /**
     * Time in milliseconds of the back press that last showed the exit toast; it is stored in a
     * double, but only compared against currentTimeMillis.
     */
    private double lastBackPressTime;
    /**
     * Created lazily in openLocationClient and reused; onDestroy releases the client.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private AMap aMap;
    /**
     * Search result waiting to be replayed by handler code 8; it is set by event 57 just before
     * that message is sent.
     */
    private SearchResult.Item searchItem;

    private UserBalanceBean userBalance;
    /**
     * FIFO of audio URLs to play. Index 0 is the item being prepared or played, and it is removed
     * when playback completes or its data source fails.
     */
    private List<String> audioUrls;
    /**
     * Non-null while an item is prepared or played; handleSocketMessage calls playNoticeSound only
     * when it is null, so new URLs queue behind the one playing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Last config returned by loadInitConfig. When it is null or is_order_list_new is not 0, the
     * list screens use OrderNewListActivity.
     */
    private InitAppConfig initAppConfig;

    /**
     * Parses the message extra of each socket broadcast into a SocketBean and routes it by type:
     * "order" to mode 1, "order_home" to mode 2, "login", "logout" and "pong" are ignored, and any
     * other type goes to mode 0, which only queues audio.
     */
    private class SocketReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message;
            // A missing extra becomes an empty string, so the emptiness check below covers both
            // null and empty.
            if (intent.getStringExtra("message") == null) {
                message = "";
            } else {
                message = intent.getStringExtra("message");
            }
            Gson gson = new Gson();
            if (TextUtils.isEmpty(message)) {
                return;
            }
            SocketBean socketBean = gson.fromJson(message, SocketBean.class);
            if (socketBean == null) {
                return;
            }
            SocketDataBean socketDataBean = new SocketDataBean();
            // The data string is parsed as a SocketDataBean only when it contains prefix_url.
            // Otherwise an empty bean is passed on, and handleSocketMessage finds no prefix to
            // queue.
            if (socketBean.getData() != null && socketBean.getData().contains("prefix_url")) {
                socketDataBean = gson.fromJson(socketBean.getData(), SocketDataBean.class);
            }
            // A bean without a type is dropped before the switch, because switching on a null
            // string would throw.
            if (TextUtils.isEmpty(socketBean.getType())) {
                return;
            }
            switch (socketBean.getType()) {
                case "login":
                    break;
                case "order":
                    handleSocketMessage(socketBean, socketDataBean, 1);
                    break;
                case "order_home":
                    handleSocketMessage(socketBean, socketDataBean, 2);
                    break;
                case "logout":
                    break;
                case "pong":
                    break;
                default:
                    handleSocketMessage(socketBean, socketDataBean, 0);
                    break;
            }
        }
    }

    /**
     * Last bean posted in mode 1 or 2, used to drop an immediate repeat with the same audio URL
     * and data; it is stored only when its data is non-null.
     */
    SocketBean lastSocketBean = null;

    /**
     * Queues any audio first, then posts event 183 for mode 1 or 189 for mode 2, unless the bean
     * repeats lastSocketBean. Mode 0 stops after the audio step, and the mode value comes from
     * SocketReceiver.
     */
    private void handleSocketMessage(SocketBean socketBean, SocketDataBean socketDataBean, int i) {
        if (socketBean == null) {
            return;
        }
        // A prefix URL, when present, is queued before the main audio so it plays first. For
        // example, an empty queue becomes [prefix, audio], and playback starts only if nothing is
        // playing.
        if (!TextUtils.isEmpty(socketBean.getAudio_url())) {
            if (audioUrls == null) {
                audioUrls = new ArrayList<>();
            }
            if (socketDataBean != null) {
                if (!TextUtils.isEmpty(socketDataBean.getPrefix_url())) {
                    audioUrls.add(socketDataBean.getPrefix_url());
                }
            }
            audioUrls.add(socketBean.getAudio_url());
            if (mediaPlayer == null) {
                playNoticeSound();
            }
        }
        // A repeat means the same audio URL (TextUtils.equals handles nulls) and equal data. The
        // bean is remembered only when it is posted, so a repeat of the last posted message is
        // suppressed however late it arrives.
        if (i == 1 && socketBean.getData() != null) {
            boolean isShowMessage = false;
            if (lastSocketBean != null && TextUtils.equals(lastSocketBean.getAudio_url(), socketBean.getAudio_url()) && lastSocketBean.getData().equals(socketBean.getData())) {
            } else {
                isShowMessage = true;
                lastSocketBean = socketBean;
            }
            if (isShowMessage) {
                EventBus.getInstance().post(183, socketBean);
            }
        }
        // Same duplicate test as mode 1, written as its negation. Both modes share lastSocketBean,
        // so a mode-1 message and a mode-2 message with identical content suppress each other.
        if (i == 2 && socketBean.getData() != null) {
            boolean isShowMessage = false;
            if (lastSocketBean == null || !TextUtils.equals(lastSocketBean.getAudio_url(), socketBean.getAudio_url()) || !lastSocketBean.getData().equals(socketBean.getData())) {
                isShowMessage = true;
                lastSocketBean = socketBean;
            }
            if (isShowMessage) {
                EventBus.getInstance().post(189, socketBean);
            }
        }
    }

    private SocketReceiver socketReceiver;

    /**
     * Switches the order tab. Case 0 is local delivery and case 2 is truck; case 1 leaves
     * navTabType unchanged and only opens the help-buy screen. The marker for the selected tab
     * depends on AppConfig.appMode: underlines in modes 0 and 1, an image in mode 2, and swapped
     * background drawables in mode 3. The address texts and hints swap between the delivery and
     * truck wording.
     */
    private void switchNavTab(int i) {
        switch (i) {
            case 0:
                navTabType = 0;
                sendLineView.setBackgroundColor(getResources().getColor(R.color.app_theme_btn_bg));
                helpLineView.setBackgroundColor(getResources().getColor(R.color.white));
                if (AppConfig.appMode == 0 || AppConfig.appMode == 1) {
                    sendImage.setVisibility(View.GONE);
                    helpImage.setVisibility(View.GONE);
                    truckImage.setVisibility(View.GONE);
                    sendLineView.setVisibility(View.VISIBLE);
                    helpLineView.setVisibility(View.VISIBLE);
                    truckLineView.setVisibility(View.VISIBLE);
                } else if (AppConfig.appMode == 2) {
                    sendLineView.setVisibility(View.GONE);
                    helpLineView.setVisibility(View.GONE);
                    truckLineView.setVisibility(View.GONE);
                    sendImage.setVisibility(View.VISIBLE);
                    helpImage.setVisibility(View.GONE);
                    truckImage.setVisibility(View.GONE);
                } else if (AppConfig.appMode == 3) {
                    sendLineView.setVisibility(View.GONE);
                    helpLineView.setVisibility(View.GONE);
                    truckLineView.setVisibility(View.GONE);
                    sendImage.setVisibility(View.GONE);
                    helpImage.setVisibility(View.GONE);
                    truckImage.setVisibility(View.GONE);
                    localCitySendContent.setBackground(getResources().getDrawable(R.drawable.bg_home_round_select_two_color));
                    localCityTruckContent.setBackground(getResources().getDrawable(R.drawable.bg_home_round_select_one_color));
                }
                // Set after the mode branch, so in every mode the truck underline colour is reset
                // to white when the delivery tab is selected.
                truckLineView.setBackgroundColor(getResources().getColor(R.color.white));
                inputNameText.setText(getString(R.string.sender_input_name));
                outputNameText.setText(getString(R.string.receiver_output_name));
                // Only the placeholder text is swapped. An address the user has already filled in
                // differs from the truck prompt and is left as it is.
                if (inputAddressText.getText().toString().equals(getString(R.string.sender_start_tuck_tip))) {
                    inputAddressText.setText(getString(R.string.sender_start_tip));
                }
                inputTelText.setHint(R.string.mailing_address_tip);
                if (outAddressText.getText().toString().equals(getString(R.string.receiver_address_tuck_hit_tip))) {
                    outAddressText.setText(getString(R.string.receiver_address_hit_tip));
                }
                outTelText.setHint(R.string.receiver_address_des_tip);
                break;
            case 1:
                openHelpBuyOrder();
                break;
            case 2:
                // Truck tab: the truck underline takes the theme colour, and the other two tabs
                // turn white.
                navTabType = 2;
                sendLineView.setBackgroundColor(getResources().getColor(R.color.white));
                helpLineView.setBackgroundColor(getResources().getColor(R.color.white));
                truckLineView.setBackgroundColor(getResources().getColor(R.color.app_theme_btn_bg));
                if (AppConfig.appMode == 0) {
                    sendLineView.setVisibility(View.VISIBLE);
                    helpLineView.setVisibility(View.VISIBLE);
                    truckLineView.setVisibility(View.VISIBLE);
                    sendImage.setVisibility(View.GONE);
                    helpImage.setVisibility(View.GONE);
                    truckImage.setVisibility(View.GONE);
                } else if (AppConfig.appMode == 2) {
                    sendLineView.setVisibility(View.GONE);
                    helpLineView.setVisibility(View.GONE);
                    truckLineView.setVisibility(View.GONE);
                    sendImage.setVisibility(View.GONE);
                    helpImage.setVisibility(View.GONE);
                    truckImage.setVisibility(View.VISIBLE);
                } else if (AppConfig.appMode == 3) {
                    sendLineView.setVisibility(View.GONE);
                    helpLineView.setVisibility(View.GONE);
                    truckLineView.setVisibility(View.GONE);
                    sendImage.setVisibility(View.GONE);
                    helpImage.setVisibility(View.GONE);
                    truckImage.setVisibility(View.GONE);
                    localCitySendContent.setBackground(getResources().getDrawable(R.drawable.bg_home_round_select_one_color));
                    localCityTruckContent.setBackground(getResources().getDrawable(R.drawable.bg_home_round_select_two_color));
                }
                inputNameText.setText(getString(R.string.sender_input_tuck_name));
                outputNameText.setText(getString(R.string.receiver_output_tuck_name));
                // Mirror of the delivery case: only the delivery placeholder is replaced with the
                // truck prompt, and real addresses stay.
                if (inputAddressText.getText().toString().equals(getString(R.string.sender_start_tip))) {
                    inputAddressText.setText(getString(R.string.sender_start_tuck_tip));
                }
                inputTelText.setHint(R.string.sender_address_tuck_tip);
                if (outAddressText.getText().toString().equals(getString(R.string.receiver_address_hit_tip))) {
                    outAddressText.setText(getString(R.string.receiver_address_tuck_hit_tip));
                }
                outTelText.setHint(R.string.receiver_address_tuck_des_tip);
                break;
        }
    }

    ImageView weatherImage;
    ImageView bannerImage;
    /**
     * Both coarse and fine location are requested together by requestLocationPermission.
     */
    protected String[] locationPermissions = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    private ConfirmDialog3 confirmDialog;

    /**
     * 显示对话框
     */
    private void showNotificationDialog(Context context) {

        // Prompts only when the check below reports notifications off. Confirm opens the system
        // notification page for this app, and cancel just closes the dialog.
        if (!isNotificationEnabled(context)) {
            new androidx.appcompat.app.AlertDialog.Builder(context).setTitle("温馨提示").setMessage("你还未开启系统通知，将影响消息的接收，要去开启吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNotificationSettings(context);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * 打开通知设置
     */
    private void openNotificationSettings(Context context) {
        // Uses the app-notification settings action, with the package name and uid passed as the
        // app_package and app_uid extras, to open this app's notification page.
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        context.startActivity(intent);
    }

    /**
     * 检查通知
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {

        // Reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow through reflection,
        // because neither is public API. The result is true only for MODE_ALLOWED; any reflection
        // or invoke failure is printed and reported as false, meaning disabled.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored and only the constant's
            // value is read.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs the delayed steps by message.what. 1 submits the on-screen car order, 2 and 10 move to
     * a chosen sender, 3 is the path without location permission, 4 applies the default address or
     * the GPS fix, and 5 is the token-refresh timer. 6 and 8 rebuild an earlier order or search
     * item into the Two addresses, 7 starts location, and 11 and 12 submit a replay. Code 9 and
     * unknown codes do nothing.
     */
    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        if (what == 1) {
            // Submits a fresh order, not a replay, so the tab type is used as the order type in
            // submitCarOrder.
            submitCarOrder(false, this.senderAddress, receiverAddress);
        } else if (what == 2) {
            isFirstLocate = false;
            // obj is "lat,lng" as built for request 13 in onActivityResult, so index 0 is
            // latitude. Clearing isFirstLocate keeps the following reverse geocode from
            // overwriting the picked sender.
            String[] split = ((String) message.obj).split(",");
            moveCameraTo(Double.valueOf(split[0]), Double.valueOf(split[1]));
        } else if (what == 3) {
            // Without location, the saved city is used if there is one: geocoding its name centers
            // the map, and its weather is fetched. With no saved city, the user is asked to pick
            // one.
            if (TextUtils.isEmpty(selectedCity = (String) PreferenceHelper.get("select_city", ""))) {
                showCityTitle("选择城市");
                requestCityList();
            } else {
                showCityTitle(selectedCity);
                searchLocationByName(selectedCity);
                searchWeather(selectedCity);
            }
            // The default address is still loaded, and the tip row that offers to turn on location
            // is shown.
            loadDefaultAddress();
            locationTipLayout.setVisibility(View.VISIBLE);
        } else if (what == 4) {
            // The default address is used only when one loaded and a uid exists. Otherwise the map
            // centers on the last GPS fix, and with neither nothing moves.
            if (defaultAddress != null && !TextUtils.isEmpty(SignUtil.getUid())) {
                applyDefaultAddress(defaultAddress);
            } else if (SampleApplicationLike.aMapLocation != null) {
                locateByCurrent();
            }
        } else if (what == 5) {
            // token 过期前 30 秒刷新
            long remain = (Long) PreferenceHelper.get("user_exp_time", 0L) - System.currentTimeMillis() / 1000L;
            // remain is the number of seconds left before the stored expiry. For example, expiry
            // 100 s away gives a delay of 70,000 ms, after which this code runs again. At 30 s or
            // less, request 114 is sent at once, and its result goes to handleAuthResult.
            long delay = (remain - 30L) * 1000L;
            if (remain <= 30L) {
                presenter.dispatchRequest(114);
            } else {
                handler.sendEmptyMessageDelayed(5, delay);
            }
        } else if (what == 6) {
            // Rebuilds an earlier order into senderAddressTwo and receiverAddressTwo. Coordinates
            // arrive as "lng,lat", so index 0 is longitude and index 1 is latitude.
            this.senderAddressTwo = new AddressDataBean();
            if (currentOrderDetail.getFrom().equals("40")) {
                submitOrderType = 2;
            } else if (currentOrderDetail.getFrom().equals("161")) {
                submitOrderType = 3;
                // Only help-buy replays carry the nearby flag and remark; the predicted price is
                // copied only when it is non-empty.
                helpBuyNearbyFlag = currentOrderDetail.getIs_nearby_buy();
                helpBuyRemark = currentOrderDetail.getRemark();
                if (!TextUtils.isEmpty(currentOrderDetail.getPredict_price())) {
                    helpBuyPredictPrice = currentOrderDetail.getPredict_price();
                }
            } else {
                submitOrderType = 0;
            }
            boolean empty = TextUtils.isEmpty(currentOrderDetail.getSender_coordinate());
            String[] receiverSplit = null;
            String[] senderSplit;
            if (!empty) {
                senderSplit = currentOrderDetail.getSender_coordinate().split(",");
            } else {
                senderSplit = null;
            }
            // Empty coordinates abort the replay with a toast, so no order screen opens for that
            // order.
            if (senderSplit == null || senderSplit.length <= 0) {
                ToastUtils.show("寄件地址经纬度错误");
                return;
            }
            this.senderAddressTwo.lng = Double.valueOf(senderSplit[0]);
            this.senderAddressTwo.lat = Double.valueOf(senderSplit[1]);
            this.senderAddressTwo.province = currentOrderDetail.getProvince();
            this.senderAddressTwo.city = currentOrderDetail.getCity();
            this.senderAddressTwo.dist = currentOrderDetail.getDistrict();
            this.senderAddressTwo.adcode = currentOrderDetail.getAdcode();
            this.senderAddressTwo.address = currentOrderDetail.getSender_address();
            this.senderAddressTwo.door = currentOrderDetail.getSender_address_door();
            this.senderAddressTwo.name = currentOrderDetail.getSender_name();
            this.senderAddressTwo.tel = currentOrderDetail.getSender_mobile();
            this.receiverAddressTwo = new AddressDataBean();
            if (!TextUtils.isEmpty(currentOrderDetail.getReceiver_coordinate())) {
                receiverSplit = currentOrderDetail.getReceiver_coordinate().split(",");
            }
            if (receiverSplit == null || receiverSplit.length <= 0) {
                ToastUtils.show("收件地址经纬度错误");
                return;
            }
            this.receiverAddressTwo.lng = Double.valueOf(receiverSplit[0]);
            this.receiverAddressTwo.lat = Double.valueOf(receiverSplit[1]);
            this.receiverAddressTwo.province = currentOrderDetail.getRprovince();
            this.receiverAddressTwo.city = currentOrderDetail.getRcity();
            this.receiverAddressTwo.dist = currentOrderDetail.getRdistrict();
            this.receiverAddressTwo.adcode = currentOrderDetail.getRadcode();
            this.receiverAddressTwo.address = currentOrderDetail.getReceiver_address();
            this.receiverAddressTwo.door = currentOrderDetail.getReceiver_address_door();
            this.receiverAddressTwo.name = currentOrderDetail.getReceiver_name();
            this.receiverAddressTwo.tel = currentOrderDetail.getReceiver_mobile();
            // An empty weight or item leaves the field's previous value in place.
            if (!TextUtils.isEmpty(currentOrderDetail.getWeight())) {
                weight = currentOrderDetail.getWeight();
            }
            if (!TextUtils.isEmpty(currentOrderDetail.getItem())) {
                carOrderItem = currentOrderDetail.getItem();
            }
            // The submit step is queued 300 ms later through its own handler code, 12 for help-buy
            // and 11 for the car order screen.
            if (submitOrderType == 3) {
                handler.sendEmptyMessageDelayed(12, 300L);
            } else {
                handler.sendEmptyMessageDelayed(11, 300L);
            }
        } else if (what == 7) {
            // Shows a waiting dialog, which onLocationChanged dismisses on the first callback of
            // any kind.
            loadingDialog.setMessage("正在获取位置信息，请稍后...").show();
            openLocationClient();
        } else if (what == 8) {
            // Same as code 6 but from a SearchResult.Item. District is set to empty, province,
            // city and adcode are not set, and the help-buy nearby flag and predicted price keep
            // their previous values.
            this.senderAddressTwo = new AddressDataBean();
            String[] senderSplit = searchItem.getSenderCoordinate().split(",");
            this.senderAddressTwo.lng = Double.valueOf(senderSplit[0]);
            this.senderAddressTwo.lat = Double.valueOf(senderSplit[1]);
            this.senderAddressTwo.dist = "";
            this.senderAddressTwo.address = searchItem.getSenderAddress();
            this.senderAddressTwo.door = searchItem.getSenderAddressDoor();
            this.senderAddressTwo.name = searchItem.getSenderName();
            this.senderAddressTwo.tel = searchItem.getSenderMobile();
            if (searchItem.getFromType().equals("40")) {
                submitOrderType = 2;
            } else if (searchItem.getFromType().equals("161")) {
                submitOrderType = 3;
                helpBuyRemark = searchItem.getRemark();
            } else {
                submitOrderType = 0;
            }
            this.receiverAddressTwo = new AddressDataBean();
            String[] receiverSplit = searchItem.getReceiverCoordinate().split(",");
            this.receiverAddressTwo.lng = Double.valueOf(receiverSplit[0]);
            this.receiverAddressTwo.lat = Double.valueOf(receiverSplit[1]);
            this.receiverAddressTwo.dist = "";
            this.receiverAddressTwo.address = searchItem.getReceiverAddress();
            this.receiverAddressTwo.door = searchItem.getReceiverAddressDoor();
            this.receiverAddressTwo.name = searchItem.getReceiverName();
            this.receiverAddressTwo.tel = searchItem.getReceiverMobile();
            if (!TextUtils.isEmpty(searchItem.getWeight())) {
                weight = searchItem.getWeight();
            }
            if (!TextUtils.isEmpty(searchItem.getItem())) {
                carOrderItem = searchItem.getItem();
            }
            if (submitOrderType == 3) {
                handler.sendEmptyMessageDelayed(12, 300L);
            } else {
                handler.sendEmptyMessageDelayed(11, 300L);
            }
        } else if (what != 9) {
            if (what == 10) {
                // Sent 1.5 s after applyDefaultAddress with obj "lat,lng". It moves to the default
                // address and shows the address with its door, then the name and phone, or the
                // phone hint for the current tab when there is no phone.
                isFirstLocate = false;
                String[] split = ((String) message.obj).split(",");
                moveCameraTo(Double.valueOf(split[0]), Double.valueOf(split[1]));
                inputAddressText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.address, senderAddress.door));
                inputAddressText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                inputTelText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(this.senderAddress.tel)) {
                    if (navTabType == 0) {
                        inputTelText.setHint(getString(R.string.mailing_address_tip));
                    } else if (navTabType == 2) {
                        inputTelText.setHint(getString(R.string.sender_address_tuck_tip));
                    }
                } else {
                    inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));
                }
            } else if (what == 11) {
                // Replay submissions pass true, so the order screen receives submitOrderType
                // instead of navTabType.
                submitCarOrder(true, this.senderAddressTwo, this.receiverAddressTwo);
            } else if (what == 12) {
                submitHelpBuyOrder(this.senderAddressTwo, this.receiverAddressTwo);
            }
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void imLoginSuccess() {
        super.imLoginSuccess();
        // Records that the IM login finished, so that a later user-info result does not log in
        // again.
        isLoggedInFlag = true;
    }

    @Override
    protected HttpHelper initHttp() {
        // Request helper that presenter.dispatchRequest goes through; its responses come back to
        // requestSuccess under the code that was dispatched.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initView() {
        // Binds every view field used elsewhere in this class; the listeners and the mode-specific
        // visibility all refer to these references.
        noticeFlipper = (ViewFlipper) findViewById(R.id.vf);
        toolbar = (Toolbar) findView(R.id.main_toolbar);
        cityText = (TextView) findView(R.id.tv_city);
        messageIcon = (ImageView) findView(R.id.iv_message);
        messageIcon.setImageResource(R.mipmap.main_msg);
        circleBanner = (ImageView) findView(R.id.circleBanner);
        mapView = (MapView) findView(R.id.mapview);
        pullScrollLayout = (PullUpScrollLayout) findView(R.id.pull_scroll_content);
        orderStatusText = (TextView) findView(R.id.tv_order_num);
        noticeClickView = (SuperTextView) findView(R.id.tv_notice_click);
        inputAddressText = (TextView) findView(R.id.tv_input_address);
        inputTelText = (TextView) findView(R.id.tv_input_tel);
        outAddressText = (TextView) findView(R.id.tv_out_address);
        outTelText = (TextView) findView(R.id.tv_out_tel);
        orderNumContainer = findView(R.id.order_num_container);
        orderDotBg = (SuperTextView) findView(R.id.st_dot_bg);
        orderNumText = (SuperTextView) findView(R.id.st_order_num);
        orderButton = (SuperTextView) findView(R.id.st_order_btn);
        scrollDetailLayout = (LinearLayout) findView(R.id.ll_scroll_detail);
        exportButton = (LinearLayout) findView(R.id.exportBtn);
        exportButton.setVisibility(View.INVISIBLE);
        messageDot = (SuperTextView) findView(R.id.messageDot);
        onlineServiceIcon = (ImageView) findView(R.id.iv_online_service);
        sendAddressButton = (SuperTextView) findView(R.id.sv_address_send_btn);
        receiveAddressButton = (SuperTextView) findView(R.id.sv_address_receive_btn);
        weatherLayout = (RelativeLayout) findView(R.id.rl_weather_content);
        weatherImage = (ImageView) findView(R.id.iv_weather_img);
        weatherTemperature = (SuperTextView) findView(R.id.sv_weather_temperature);
        weatherText = (SuperTextView) findView(R.id.sv_weather_text);
        weatherWind = (SuperTextView) findView(R.id.sv_weather_wind);
        weatherHumidity = (SuperTextView) findView(R.id.sv_weather_humidity);
        adTextContent = (LinearLayout) findView(R.id.ll_ad_text_content);
        adTextOneContent = (LinearLayout) findView(R.id.ll_ad_text_one_content);
        adTextOne = (TextView) findView(R.id.tv_ad_text_one);
        adTextTwoContent = (LinearLayout) findView(R.id.ll_ad_text_two_content);
        adTextTwo = (TextView) findView(R.id.tv_ad_text_two);
        adTextThreeContent = (LinearLayout) findView(R.id.ll_ad_text_three_content);
        adTextThree = (TextView) findView(R.id.tv_ad_text_three);
        bannerLayout = (RelativeLayout) findView(R.id.rl_home_banner);
        bannerImage = (ImageView) findView(R.id.iv_banner_ad);
        inputNameText = (TextView) findView(R.id.tv_input_text_name);
        outputNameText = (TextView) findView(R.id.tv_output_text_name);
        navSelectTopContent = (LinearLayout) findView(R.id.ll_nav_select_top_content);
        localCitySendContent = (LinearLayout) findView(R.id.ll_local_city_send_content);
        localCitySendName = (LinearLayout) findView(R.id.ll_local_city_send_name);
        localCitySendNameImage = (ImageView) findView(R.id.iv_local_city_send_name_img);
        localSendNameText = (SuperTextView) findView(R.id.st_local_city_send_name);
        localCitySendLineContent = (LinearLayout) findView(R.id.ll_local_city_send_line_content);
        sendLineView = findView(R.id.v_local_city_send_line);
        localCitySendName = (LinearLayout) findView(R.id.ll_local_city_help_name);
        sendImage = (ImageView) findView(R.id.iv_local_city_send_img);
        localCityHelpContent = (LinearLayout) findView(R.id.ll_local_city_help_content);
        localCityHelpName = (LinearLayout) findView(R.id.ll_local_city_help_name);
        localCityHelpNameImage = (ImageView) findView(R.id.iv_local_city_help_name_img);
        helpLocalNameText = (SuperTextView) findView(R.id.st_local_city_help_name);
        localCityHelpLineContent = (LinearLayout) findView(R.id.ll_local_city_help_line_content);
        helpLineView = findView(R.id.v_local_city_help_line);
        helpImage = (ImageView) findView(R.id.iv_local_city_help_img);
        localCityTruckContent = (LinearLayout) findView(R.id.ll_local_city_truck_content);
        localCityTruckName = (LinearLayout) findView(R.id.ll_local_city_truck_name);
        localCityTruckNameImage = (ImageView) findView(R.id.iv_local_city_truck_name_img);
        localTruckNameText = (SuperTextView) findView(R.id.st_local_city_truck_name);
        localCityTruckLineContent = (LinearLayout) findView(R.id.ll_local_city_truck_line_content);
        truckLineView = findView(R.id.v_local_city_truck_line);
        truckImage = (ImageView) findView(R.id.iv_local_city_truck_img);
        notPayLayout = (RelativeLayout) findView(R.id.rl_not_pay_content);
        notPayTitleText = (TextView) findView(R.id.tv_not_pay_title);
        payTipHelpImage = (ImageView) findView(R.id.iv_pay_tip_help);
        notPayDesText = (TextView) findView(R.id.tv_not_pay_des);
        notPayBtnContainer = (LinearLayout) findView(R.id.ll_not_pay_btn_content);
        locationTipLayout = (RelativeLayout) findView(R.id.rl_location_context);
        locationButton = (SuperTextView) findView(R.id.st_on_location_btn);
        locationCloseLayout = (LinearLayout) findView(R.id.iv_location_close);

        // In appMode 2 the order container stays visible with its count, dot and button hidden.
        // Other modes hide the whole container until the balance result reports running orders.
        if (AppConfig.appMode == 2) {
            orderNumText.setVisibility(View.GONE);
            orderDotBg.setVisibility(View.GONE);
            orderButton.setVisibility(View.GONE);
            orderNumContainer.setVisibility(View.VISIBLE);
        } else {
            orderNumContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Creates the helpers, the handler and the map settings. It then starts location now (code
        // 7) or takes the no-permission path (code 3), starts the token timer if an expiry is
        // stored, and sends the first requests and loads.
        initToolbar();
        screenHeight = ScreenUtils.getScreenHeight(this);
        toolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        permissionHelper = new ActivityHelper(this);
        loadingDialog = new LoadingDialog(this);
        mapInfoAdapter = new MarkerInfoWindowAdapter(this);
        handler = new WeakHandler<>(this);
        // Registers for event-bus codes that arrive in update; onDestroy unregisters.
        EventBus.getInstance().register(this);
        try {
            // If creating either search object throws, the error is only printed and the field
            // stays null.
            geocodeSearch = new GeocodeSearch(this);
            nearbySearch = NearbySearch.getInstance(getApplicationContext());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        toolbar.setNavigationIcon(R.mipmap.main_my);
        carIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.car_up);
        riderIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.rider_up);
        // Request 74 is sent with isCityListRequested still false, so its response only caches the
        // city list without opening the picker.
        presenter.dispatchRequest(74);

        aMap = mapView.getMap();
        // Rotation and tilt are turned off, so the camera target is always the point under the
        // pinned center marker.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Location starts through handler codes rather than directly, and the 2 ms delay for code
        // 3 still puts that step on a later message turn.
        if (!checkLocationPermission()) {
            handler.sendEmptyMessageDelayed(3, 2L);
        } else {
            handler.sendEmptyMessageDelayed(7, 0L);
        }
        // A stored expiry above 0 means a token exists, so the refresh check (code 5) starts one
        // second later.
        if ((Long) PreferenceHelper.get("user_exp_time", 0L) > 0L) {
            handler.sendEmptyMessageDelayed(5, 1000L);
        }
        presenter.dispatchRequest(115);
        // Notice list for the flipper; onResume sends the same request again while homeMessageBean
        // is still null.
        presenter.dispatchRequest(164, "0", "6", "1");
        navTabType = 0;
        // Starts on the delivery tab, which also sets the texts, hints and tab marker for the
        // current app mode.
        switchNavTab(navTabType);
        loadInitConfig();
        loadHomeData();
        JPushInterface.setBadgeNumber(this, 0);

        // Opens the order list now only if a token and user info already exist. Otherwise the
        // GET_USER_INFO result calls this again.
        openOrderListOrCar(Boolean.FALSE);
    }

    @Override
    protected void initListener() {
        // Camera events drive the reverse geocode and the driver search, and the map-loaded
        // callback adds the center marker.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        toolbar.setNavigationOnClickListener(this);
        messageIcon.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        noticeClickView.setOnClickListener(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        nearbySearch.addNearbyListener(this);
        // Connects the handler to this activity, so the codes sent with sendEmptyMessageDelayed
        // run in handleMessage; onDestroy sets the listener back to null.
        handler.setListener(this);
        exportButton.setOnClickListener(this);
        findView(R.id.llyt_city).setOnClickListener(this);
        findView(R.id.iv_location).setOnClickListener(this);
        findView(R.id.iv_online_service).setOnClickListener(this);
        findView(R.id.rlyt_input).setOnClickListener(this);
        findView(R.id.rlyt_out).setOnClickListener(this);
        findView(R.id.iv_trip_car).setOnClickListener(this);
        findView(R.id.sv_address_send_btn).setOnClickListener(this);
        findView(R.id.sv_address_receive_btn).setOnClickListener(this);
        findView(R.id.iv_banner_ad).setOnClickListener(this);
        notPayBtnContainer.setOnClickListener(this);
        localCitySendContent.setOnClickListener(this);
        localCityHelpContent.setOnClickListener(this);
        localCityTruckContent.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        locationCloseLayout.setOnClickListener(this);

        pullScrollLayout.setOnScrollChangedListener(new PullUpScrollLayout.OnScrollChangedListener() {

            @Override
            public void onScrollProgressChanged(float progress) {
                // Fades the panel background as it is pulled up: progress 0 keeps alpha 255, and
                // progress 0.5 gives 150 and alpha 105.
                if (progress >= 0) {
                    progress *= 300;
                    progress = progress > 300 ? 300 : progress < 0 ? 0 : progress;
                    pullScrollLayout.getBackground().setAlpha(255 - (int) progress);
                }
            }

            @Override
            public void onChildScroll(int state) {

            }

            @Override
            public void onScrollFinished(PullUpScrollLayout.Status status) {
                ScreenUtils.getScreenHeight(MainActivity.this);
                ScreenUtils.dp2px(400.0F);
                if (pullScrollLayout.getCurrentStatus() != PullUpScrollLayout.Status.CLOSED) {
                    pullScrollLayout.getCurrentStatus();
                    PullUpScrollLayout.Status opened = PullUpScrollLayout.Status.OPENED;
                }
            }
        });

        // The panel moves between 0 and 65 percent of the screen height (for example, a 2000 px
        // screen gives a 1300 px maximum) and starts closed.
        pullScrollLayout.setMinOffset(0);
        pullScrollLayout.setMaxOffset((int) (screenHeight * 0.65));
        pullScrollLayout.scrollToClose();
    }

    @Override
    public void loading(int what) {

    }

    @Override
    public void dismissLoading() {

    }

    void refreshTabState() {
        // With a token, user info is requested and the online service icon is shown except in
        // appMode 3. Without a token, the export and service icons are hidden.
        String token = (String) PreferenceHelper.get("user_apitoken", "");
        if (!TextUtils.isEmpty(token)) {
            presenter.dispatchRequest(Config.GET_USER_INFO);
            if (AppConfig.appMode == 0) {
                onlineServiceIcon.setVisibility(View.VISIBLE);
            } else if (AppConfig.appMode == 1) {
                onlineServiceIcon.setVisibility(View.VISIBLE);
            } else if (AppConfig.appMode == 2) {
                onlineServiceIcon.setVisibility(View.VISIBLE);
            } else if (AppConfig.appMode == 3) {
                onlineServiceIcon.setVisibility(View.GONE);
            }
        } else {
            exportButton.setVisibility(View.INVISIBLE);
            onlineServiceIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        // The MapView lifecycle is forwarded from each activity callback (create, resume, pause,
        // save, destroy), as the map SDK requires.
        mapView.onCreate(bundle);
        JMessageClient.registerEventReceiver(this);
        PushHelper.init();
        // Starts, binds and listens to the socket service, so order notices reach SocketReceiver.
        initServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases what onCreate and initData registered. Removing message 5 stops the
        // token-refresh loop, and clearing the handler listener stops further handleMessage calls.
        JMessageClient.unRegisterEventReceiver(this);
        EventBus.getInstance().unregister(this);
        handler.removeMessages(5);
        handler.setListener(null);
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (socketReceiver != null) {
            unregisterReceiver(socketReceiver);
        }
    }

    /**
     * IM message callback. The work is posted to the UI thread because it changes the dot's
     * visibility; it also plays the chime and forwards the event as code 128.
     */
    public void onEvent(MessageEvent event) {
        //收到一条消息
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMessageDot();
                new StringBuilder().append(event.getMessage().toString()).append("");
                VoicePlayer.getInstance(MainActivity.this).play(MainActivity.this.getResources().openRawResourceFd(R.raw.dingdong));
                EventBus.getInstance().post(128, event);
            }
        });

    }

    /**
     * IM command callback. It posts 94, plays the chime and forwards the event as code 127, and in
     * debug builds shows the raw message as a toast.
     */
    public void onEventMainThread(CommandNotificationEvent event) {
        EventBus.getInstance().post(94);
        TransCommandBean transCommandBean = JsonUtils.fromJson(event.getMsg(), TransCommandBean.class);
        VoicePlayer.getInstance(this).play(getResources().openRawResourceFd(R.raw.dingdong));
        EventBus.getInstance().post(127, event);
        if (AppConfig.isDebug)
            ToastUtils.show(this, "" + event.getMsg());
    }

    public void onEvent(LoginStateChangeEvent event) {
        // Only user_logout clears the login flag; every other reason is ignored.
        LoginStateChangeEvent.Reason reason = event.getReason();
        event.getMyInfo();
        switch (reason) {
            case user_logout:
                isLoggedInFlag = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {
        // Forward geocode of a city name: the map centers on the first match at zoom 15. An error
        // code or an empty list leaves the map where it is.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                currentLat = address.getLatLonPoint().getLatitude();
                currentLng = address.getLatLonPoint().getLongitude();
                mapZoom = 15.0F;
                moveCameraTo(currentLat, currentLng);
            }
        }
    }

    public void onBackPressedExit() {
        // Double-back exit. The first press shows a toast and records the time, and a second press
        // within 2000 ms finishes. For example, presses at 0 s and 1.5 s exit, while presses at 0
        // s and 2.5 s only toast again.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.show(this, R.string.back);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finishActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key, so holding back cannot count as
        // the second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressedExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The location client repeats every 40 s, so it is stopped after the first good fix, which
        // is stored app-wide. Whatever the outcome, an empty city title opens the city picker and
        // the default address is loaded.
        loadingDialog.dismiss();
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                SampleApplicationLike.aMapLocation = aMapLocation;
                locationClient.stopLocation();
                // Stores the fix's coordinates, zoom and city; the camera moves later, through
                // code 4 or the location button.
                locateAndSaveCity();
            } else {
                ToastUtils.show(this, "获取位置信息失败，请检查网络。");
            }
        } else {
            ToastUtils.show(this, "获取位置信息失败，请稍后再试。");
        }
        if (TextUtils.isEmpty(cityText.getText().toString())) {
            showCityTitle("选择城市");
            requestCityList();
        }
        loadDefaultAddress();
    }

    @Override
    public void onMapLoaded() {
        // Centers the map projection on the view's measured middle and installs the info-window
        // adapter before the center marker is added at the same pixel center.
        int width = mapView.getWidth() / 2;
        int height = mapView.getHeight() / 2;
        aMap.setPointToCenter(width, height);
        aMap.setInfoWindowAdapter(mapInfoAdapter);
        aMap.setOnInfoWindowClickListener(mapInfoAdapter);
        aMap.setOnMarkerClickListener(mapInfoAdapter);
        addCenterMarker();
    }

    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int i) {
        // Adds one marker per result and keeps it in nearbyMarkers; searchNearbyCars removes those
        // markers from the map before the next query.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (nearbySearchResult != null) {
                if (nearbySearchResult.getNearbyInfoList() != null && nearbySearchResult.getNearbyInfoList().size() > 0) {
                    nearbyInfos = nearbySearchResult.getNearbyInfoList();
                    for (NearbyInfo nearbyInfo : nearbyInfos) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        // Any user id containing "car" gets the car icon, and all others get the
                        // rider icon.
                        if (nearbyInfo.getUserID().contains("car")) {
                            markerOptions.position(new LatLng(nearbyInfo.getPoint().getLatitude(), nearbyInfo.getPoint().getLongitude()))
                                    .icon(carIcon);
                        } else {
                            markerOptions.position(new LatLng(nearbyInfo.getPoint().getLatitude(), nearbyInfo.getPoint().getLongitude()))
                                    .icon(riderIcon);
                        }
                        nearbyMarkers.add(aMap.addMarker(markerOptions));
                    }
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
        // Pauses the push core and the map along with the activity; onResume mirrors both.
        JCoreInterface.onPause(this);
        mapView.onPause();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // Reverse geocode of the camera center, where 1000 is the SDK success code. It builds a
        // short address, updates the city title and weather on every call, and writes the sender
        // fields only when isFirstLocate is true.
        if (i == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                loadingDialog.dismiss();
                regeocodeCount++;
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                String address = regeocodeAddress.getFormatAddress();
                // Keeps the text after the first 市, so "X省Y市Z区" becomes "Z区". With no 市, indexOf
                // returns -1 and the whole string is kept. A POI, when present, replaces this with
                // its title.
                String formatAddress = address.substring(address.indexOf("市") + 1);
                String markerTitle = "从这里出发";
                if (regeocodeAddress.getPois() != null && regeocodeAddress.getPois().size() > 0) {
                    PoiItem item = regeocodeAddress.getPois().get(0);
                    markerTitle = "从" + item.getTitle() + "附近出发";
                    formatAddress = item.getTitle();
                }
                // Only a camera move meant to locate the sender fills the sender row and fields.
                // The door is cleared because the point came from the map, not from a saved
                // address.
                if (isFirstLocate) {
                    inputAddressText.setText(formatAddress);
                    inputAddressText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    inputTelText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(senderAddress.tel)) {
                        if (navTabType == 0) {
                            inputTelText.setHint(getString(R.string.mailing_address_tip));
                        } else if (navTabType == 2) {
                            inputTelText.setHint(getString(R.string.sender_address_tuck_tip));
                        }
                    } else {
                        inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));
                    }
                    senderAddress.cityCode = regeocodeAddress.getCityCode();
                    senderAddress.address = formatAddress;
                    senderAddress.province = regeocodeAddress.getProvince();
                    senderAddress.door = "";
                    senderAddress.city = regeocodeAddress.getCity();
                    senderAddress.dist = regeocodeAddress.getDistrict();
                    senderAddress.adcode = regeocodeAddress.getAdCode();
                }
                // The city is saved as select_city and shown in the title; when the result has no
                // city, the district is used instead.
                String city = regeocodeAddress.getCity();
                if (TextUtils.isEmpty(city)) {
                    if (!TextUtils.isEmpty(regeocodeAddress.getDistrict())) {
                        String district = regeocodeAddress.getDistrict();
                        PreferenceHelper.put("select_city", district);
                        showCityTitle(district);
                    }
                } else {
                    PreferenceHelper.put("select_city", city);
                    showCityTitle(city);
                }
                // Weather is looked up by the sender's district when one is known, otherwise by
                // city.
                if (!TextUtils.isEmpty(senderAddress.dist)) {
                    searchWeather(senderAddress.dist);
                } else {
                    searchWeather(city);
                }
                if (centerMarker != null) {
                    centerMarker.setTitle(markerTitle);
                    centerMarker.showInfoWindow();
                }
                // When the count reaches 2, the next camera move writes the sender again (see
                // resetOrderInput, which sets the count to 1).
                if (regeocodeCount >= 2) {
                    isFirstLocate = true;
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        JCoreInterface.onResume(this);
        mapView.onResume();
        // Rechecks the login state each time the screen returns, so icons and user info follow a
        // login or logout made elsewhere.
        refreshTabState();
        if (homeMessageBean == null) {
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

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int i) {
        if (i == 1000) {
            weatherForecastResult.getForecastResult().toString();
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int i) {
        // Picks an icon from the first keyword in the chain that the weather text contains, with
        // night variants for clear, cloudy and shower skies chosen by isNightTime. It then fills
        // the temperature, wind and humidity, and blanks wind or humidity when missing.
        if (i == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                liveWeather = weatherLiveResult.getLiveResult();
                String weather = liveWeather.getWeather();
                if (weather != null && weather.contains("晴")) {
                    if (isNightTime()) {
                        weatherImage.setImageResource(R.drawable.tianqi_y_qing);
                    } else {
                        weatherImage.setImageResource(R.drawable.tianqi_qing);
                    }
                } else if (weather != null && weather.contains("多云")) {
                    if (isNightTime()) {
                        weatherImage.setImageResource(R.drawable.tianqi_y_duoyun);
                    } else {
                        weatherImage.setImageResource(R.drawable.tianqi_duoyun);
                    }
                } else if (weather != null && weather.contains("阴")) {
                    weatherImage.setImageResource(R.drawable.tianqi_yintian);
                } else if (weather != null && weather.contains("小雨")) {
                    weatherImage.setImageResource(R.drawable.tianqi_xiaoyu);
                } else if (weather != null && weather.contains("中雨")) {
                    weatherImage.setImageResource(R.drawable.tianqi_zhongyu);
                } else if (weather != null && weather.contains("大雨")) {
                    weatherImage.setImageResource(R.drawable.tianqi_dayu);
                } else if (weather != null && weather.contains("暴雨")) {
                    weatherImage.setImageResource(R.drawable.tianqi_baoxue);
                } else if (weather != null && weather.contains("阵雨")) {
                    if (isNightTime()) {
                        weatherImage.setImageResource(R.drawable.tianqi_y_zhenyu);
                    } else {
                        weatherImage.setImageResource(R.drawable.tianqi_zhenyu);
                    }
                } else if (weather != null && weather.contains("雷阵雨")) {
                    weatherImage.setImageResource(R.drawable.tianqi_leizhenyu);
                } else if (weather != null && weather.contains("小雪")) {
                    weatherImage.setImageResource(R.drawable.tianqi_xiaoxue);
                } else if (weather != null && weather.contains("中雪")) {
                    weatherImage.setImageResource(R.drawable.tianqi_zhongxue);
                } else if (weather != null && weather.contains("大雪")) {
                    weatherImage.setImageResource(R.drawable.tianqi_daxue);
                } else if (weather != null && weather.contains("暴雪")) {
                    weatherImage.setImageResource(R.drawable.tianqi_baoxue);
                } else if (weather != null && weather.contains("雨夹雪")) {
                    weatherImage.setImageResource(R.drawable.tianqi_yujiaxue);
                } else if (weather != null && weather.contains("雾")) {
                    weatherImage.setImageResource(R.drawable.tianqi_wumai);
                } else if (weather != null && weather.contains("冰雹")) {
                    weatherImage.setImageResource(R.drawable.tianqi_bingbao);
                } else if (weather != null && weather.contains("雾霾")) {
                    weatherImage.setImageResource(R.drawable.tianqi_wumai);
                } else if (weather != null && weather.contains("沙尘暴")) {
                    weatherImage.setImageResource(R.drawable.tianqi_shachenbao);
                } else if (weather != null && weather.contains("台风")) {
                    weatherImage.setImageResource(R.drawable.tianqi_taifeng);
                }
                // For example, temperature 25, wind direction 东 and power 3 give "25°" and "东风3级",
                // and humidity 60 gives "|湿度60%".
                weatherTemperature.setText(liveWeather.getTemperature() + "°");
                weatherText.setText("" + weather);
                if (!TextUtils.isEmpty(liveWeather.getWindDirection())) {
                    weatherWind.setText(liveWeather.getWindDirection() + "风" + liveWeather.getWindPower() + "级");
                } else {
                    weatherWind.setText("");
                }
                if (!TextUtils.isEmpty(liveWeather.getHumidity())) {
                    weatherHumidity.setText("|湿度" + liveWeather.getHumidity() + "%");
                } else {
                    weatherHumidity.setText("");
                }
            }
        }
    }

    @Override
    public void requestError(int what, Throwable e) {

    }

    /**
     * Result of the last loadDefaultAddress call; it is null when the server returned code 400 or
     * no data, and handler code 4 reads it.
     */
    DefaultAddressBean defaultAddress;

    public boolean isNightTime() {
        // Night is 00:00 to 05:59 and 18:00 to 23:59 on the device clock; for example, hour 17 is
        // day and hour 18 is night.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        Date now = new Date();
        int hour = Integer.parseInt(sdf.format(now));
        boolean isNightTime = ((hour >= 0 && hour < 6) || (hour >= 18 && hour < 24));
        return isNightTime;
    }

    @Override
    public <T> void requestSuccess(int what, T response) {
        // Every case is a code this class passes to presenter.dispatchRequest, and the response is
        // cast to the bean that code returns. Codes without a case are ignored.
        switch (what) {
            case 37: {
                this.userBalance = (UserBalanceBean) response;
                // The balance is cached twice: the whole bean as JSON under a key made of "50" and
                // the phone number, and the balance alone as a float, with 0 when it is empty.
                PreferenceHelper.put("50" + this.userBalance.tel, JsonUtils.toJson(this.userBalance));
                PreferenceHelper.put("userBalance", TextUtils.isEmpty(this.userBalance.balance) ? 0.0F : Float.parseFloat(this.userBalance.balance));
                // For example, two running orders show "2个订单正在进行" and a badge of 2, and outside
                // appMode 2 the details move up by the negative top margin. With none, only
                // appMode 2 keeps the empty container.
                if (userBalance.orders.size() > 0) {
                    orderNumContainer.setVisibility(View.VISIBLE);
                    orderNumText.setVisibility(View.VISIBLE);
                    orderDotBg.setVisibility(View.VISIBLE);
                    orderButton.setVisibility(View.VISIBLE);
                    orderStatusText.setText(userBalance.orders.size() + "个订单正在进行");
                    orderNumText.setText("" + userBalance.orders.size());
                    setBottomMargin(Boolean.TRUE);
                } else {
                    orderNumText.setVisibility(View.GONE);
                    orderDotBg.setVisibility(View.GONE);
                    orderButton.setVisibility(View.GONE);

                    if (AppConfig.appMode == 2) {
                        orderNumContainer.setVisibility(View.VISIBLE);
                        setBottomMargin(Boolean.FALSE);
                    } else {
                        orderNumContainer.setVisibility(View.GONE);
                        setBottomMargin(Boolean.FALSE);
                    }
                }
                // The unpaid row shows when the first entry of hll_orders has an order number; its
                // button opens that order.
                if (userBalance != null && userBalance.hll_orders != null && userBalance.hll_orders.size() > 0 && !TextUtils.isEmpty(userBalance.hll_orders.get(0).order_no)) {
                    notPayLayout.setVisibility(View.VISIBLE);
                } else {
                    notPayLayout.setVisibility(View.GONE);
                }
                // The message checks start only once user info is known: 107 with "0" first, and
                // its response then requests "2".
                if (userInfo != null) {
                    presenter.dispatchRequest(107, "" + userInfo.getId(), "0", "1");
                }
                break;
            }
            case 74:
                // The city list is cached for the picker, which opens only when requestCityList
                // asked for it.
                loadingDialog.dismiss();
                PreferenceHelper.put("userCityList", JsonUtils.toJson(response));
                if (isCityListRequested) {
                    isCityListRequested = false;
                    mIntent.setClass(this, CityActivity.class);
                    startActivityForResult(mIntent, 103);
                }
                break;
            case 107: {
                // Handles the two pages of code 107 in turn, using isFirstMessagePage to tell
                // which list this response holds.
                MessageBean messageBean = (MessageBean) response;
                if (isFirstMessagePage) {
                    isFirstMessagePage = false;
                    if (userInfo != null) {
                        presenter.dispatchRequest(107, "" + userInfo.getId(), "2", "1");
                    }
                    if (messageBean.getData().size() > 0) {
                        MessageBean.DataBean dataBean = messageBean.getData().get(0);
                        String dataString = (String) PreferenceHelper.get("message_data_one", "");
                        if (TextUtils.isEmpty(dataString)) {
                            unreadOrderMsgCount = 1;
                        } else {
                            MessageBean.DataBean lastDataBean = JsonUtils.fromJson(dataString, MessageBean.DataBean.class);
                            // Compared by id with the last message the user saw, stored under
                            // message_data_one: the same id gives 0 unread, a different one gives
                            // 1, and nothing stored gives 1.
                            unreadOrderMsgCount = (dataBean.getId() == lastDataBean.getId() ? 0 : 1);
                        }
                    } else {
                        unreadOrderMsgCount = 0;
                    }
                } else {
                    isFirstMessagePage = true;
                    if (messageBean.getData().size() > 0) {
                        MessageBean.DataBean dataBean = messageBean.getData().get(0);
                        String dataString = (String) PreferenceHelper.get("message_data_two", "");
                        if (TextUtils.isEmpty(dataString)) {
                            unreadActivityMsgCount = 1;
                        } else {
                            MessageBean.DataBean lastDataBean = JsonUtils.fromJson(dataString, MessageBean.DataBean.class);
                            unreadActivityMsgCount = (dataBean.getId() == lastDataBean.getId() ? 0 : 1);
                        }
                    } else {
                        unreadActivityMsgCount = 0;
                    }
                    // The dot is refreshed only after the second list arrives, so both counters
                    // are current.
                    updateMessageDot();
                }
                break;
            }
            case 111:
                loadingDialog.dismiss();
                // The status is always stored; it opens a screen only when isBusinessStatusChecked
                // asked for it.
                businessStatus = (BusinessStatusBean) response;
                if (isBusinessStatusChecked) {
                    isBusinessStatusChecked = false;
                    openShopOrExport(businessStatus.getStatus());
                }
                break;
            case Config.GET_AROUND: {
                // Each nearby point from the server gets a rider marker, added to the same list
                // the SDK nearby search uses.
                List<AroundBean> aroundBeanList = (List<AroundBean>) response;
                for (AroundBean aroundBean : aroundBeanList) {
                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(aroundBean.getLat(), aroundBean.getLng())).icon(riderIcon);
                    nearbyMarkers.add(aMap.addMarker(options));
                }
                break;
            }
            case 164:
                homeMessageBean = (MessageBean) response;
                // The flipper ignores this if it already has views, so repeated 164 responses do
                // not replace the notices on display.
                refreshNoticeFlipper();
                break;
            case Config.GET_USER_INFO: {
                // Syncs the push registration id, caches the user, sets the export button and may
                // open the order list. It then logs into IM if needed and chains requests 37 and
                // 111.
                UserInfoBean userInfoBean = (UserInfoBean) response;

                String registrationID = JPushInterface.getRegistrationID(this);
                String jpushRegId = userInfoBean.getRegistration_id();
                // Request 51 sends the local push id when the server has none or has a different
                // one; nothing is sent when they match.
                if (registrationID != null && TextUtils.isEmpty(jpushRegId)) {
                    presenter.dispatchRequest(51, registrationID);
                } else if (registrationID != null && !registrationID.equals(userInfoBean.getRegistration_id())) {
                    presenter.dispatchRequest(51, registrationID);
                }
                PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(userInfoBean));
                // A type "0" user sees export only when is_parent_pay is "1", and any other type
                // always sees it.
                if (userInfoBean.getType().equals("0")) {
                    exportButton.setVisibility(View.INVISIBLE);
                    if (userInfoBean.getIs_parent_pay().equals("1")) {
                        exportButton.setVisibility(View.VISIBLE);
                    } else {
                        exportButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    exportButton.setVisibility(View.VISIBLE);
                }
                this.userInfo = userInfoBean;
                // After a fresh login the list opens once even if automatic opening was turned
                // off; otherwise it opens only while isOrderListAllowed is still true.
                if (needRefreshUserInfo) {
                    needRefreshUserInfo = false;
                    openOrderListOrCar(Boolean.FALSE);
                } else if (isOrderListAllowed) {
                    openOrderListOrCar(Boolean.FALSE);
                }
                if (userInfo != null) {
                    onlineServiceIcon.setVisibility(View.VISIBLE);
                }
                if (userBalance != null && userInfo != null) {
                    // The crash reporter is tagged with the user id only after a balance has also
                    // loaded.
                    CrashReport.setUserId(String.format("%d", userInfo.getId()));
                }
                noOp();
                if (!isLoggedInFlag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // JMessageClient还未登录的状况
                            mLoginJmessage(userInfoBean);
                        }
                    });
                }
                // The balance (37) is requested after user info, so that its response can request
                // the message lists that need userInfo.
                presenter.dispatchRequest(37);
                if (userInfo != null) {
                    presenter.dispatchRequest(111, "" + userInfo.getId());
                }
                break;
            }
            case 114:
                handleAuthResult((AuthBean) response);
                break;
            // A non-empty notice list is shown in a NoticeDialog.
            case 115: {
                MessageBean noticeBean = (MessageBean) response;
                if (noticeBean.getData().size() > 0) {
                    NoticeDialog.create(this)
                            .setData(noticeBean)
                            .show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public <T> void update(int what, T data) {
        // Handles event-bus codes. 18 restarts the token timer, 35 resets the screen after logout,
        // and 57 and 187 replay an order. 137 refreshes the login state, 182 follows an order
        // hand-off, 189 reloads the balance, 401 clears the login and 402 forces a logout.
        switch (what) {
            case 18:
                if ((Long) PreferenceHelper.get("user_exp_time", 0L) > 0L) {
                    handler.sendEmptyMessageDelayed(5, 1000L);
                }
                break;
            case 35:
                // Logout reset: both addresses and their texts are cleared, and the current tab's
                // prompts return. The order area is reset for the app mode, the IM client logs
                // out, the map recenters on the GPS fix, and message 5 is removed so the token
                // timer stops.
                this.senderAddress = new AddressDataBean();
                senderAddressJson = "";
                inputAddressText.setText("");
                inputTelText.setText("");

                this.receiverAddress = new AddressDataBean();
                receiverAddressJson = "";
                outAddressText.setText("");
                inputTelText.setText("");

                if (navTabType == 0) {
                    inputAddressText.setHint(getString(R.string.sender_start_tip));
                    inputTelText.setHint(getString(R.string.mailing_address_tip));
                    outAddressText.setText(getString(R.string.receiver_address_hit_tip));
                    outTelText.setHint(getString(R.string.receiver_address_des_tip));
                } else if (navTabType == 2) {
                    inputAddressText.setHint(getString(R.string.sender_start_tuck_tip));
                    inputTelText.setHint(getString(R.string.sender_address_tuck_tip));
                    outAddressText.setText(getString(R.string.receiver_address_tuck_hit_tip));
                    outTelText.setHint(getString(R.string.sender_address_tuck_tip));
                }
                messageIcon.setImageResource(R.mipmap.main_msg);
                if (AppConfig.appMode == 2) {
                    orderNumText.setVisibility(View.GONE);
                    orderDotBg.setVisibility(View.GONE);
                    orderButton.setVisibility(View.GONE);
                    orderNumContainer.setVisibility(View.VISIBLE);
                } else {
                    orderNumContainer.setVisibility(View.GONE);
                }
                setBottomMargin(Boolean.FALSE);
                JMessageClient.logout();
                isLoggedInFlag = false;
                exportButton.setVisibility(View.INVISIBLE);
                locateByCurrent();
                handler.removeMessages(5);
                break;
            case 57:
                // The payload type decides the replay path: an order detail goes through handler 6
                // and a search item through 8, each 100 ms later.
                if (data instanceof OrderChildBean.OrderdetailBean) {
                    currentOrderDetail = (OrderChildBean.OrderdetailBean) data;
                    handler.sendEmptyMessageDelayed(6, 100L);
                } else if (data instanceof SearchResult.Item) {
                    searchItem = (SearchResult.Item) data;
                    handler.sendEmptyMessageDelayed(8, 100L);
                }
                break;
            case 137:
                refreshTabState();
                break;
            case 182:
                // Code 182 is what resetOrderInput posts; the default address is loaded again and
                // the unpaid row is hidden.
                loadDefaultAddress();
                notPayLayout.setVisibility(View.GONE);
                break;
            case 187:
                if (data instanceof OrderChildBean.OrderdetailBean) {
                    currentOrderDetail = (OrderChildBean.OrderdetailBean) data;
                    handler.sendEmptyMessageDelayed(6, 100L);
                }
                break;
            case 189:
                presenter.dispatchRequest(37);
                break;
            case 1000:
                noOp();
                break;
            case 401:
                // Clears the cached login and finishes all activities; update code 401 reaches
                // only this.
                clearLoginData();
                break;
            case 402:
                JMessageClient.logout();
                forceLogout("您的账号信息已过期，请重新登录。");
                break;
        }
    }

    void refreshNoticeFlipper() {
        // Fills the flipper only when it is empty. At most the first six notices are added, and
        // flipping starts only when there are two or more; for example, nine notices add six, and
        // one notice stays still.
        if (noticeFlipper.getChildCount() == 0) {
            noticeFlipper.stopFlipping();
            noticeFlipper.removeAllViews();
            if (homeMessageBean.getData() != null && homeMessageBean.getData().size() > 0) {
                List<MessageBean.DataBean> messageList = homeMessageBean.getData();
                if (homeMessageBean.getData().size() >= 6) {
                    for (int i = 0; i < 6; i++) {
                        MessageBean.DataBean dataBean = homeMessageBean.getData().get(i);
                        noticeFlipper.addView(buildNoticeView(dataBean.getTitle(), dataBean.getBanner(), dataBean.getLink(), dataBean.getTitle(), dataBean.getLink_type()));
                    }
                } else {
                    for (MessageBean.DataBean dataBean : messageList) {
                        noticeFlipper.addView(buildNoticeView(dataBean.getTitle(), dataBean.getBanner(), dataBean.getLink(), dataBean.getTitle(), dataBean.getLink_type()));
                    }
                }
            }
            if (noticeFlipper.getChildCount() > 1) {
                noticeFlipper.startFlipping();
            }
        }
    }

    /**
     * Builds a view for one notice with its title and banner. A tap opens the link in the web
     * activity, titled with the notice, only for link types 1 and 3 with a non-empty link; other
     * types ignore taps.
     */
    View buildNoticeView(String noticeTextInfo, String noticeBannerUrl, String link, String title, int type) {
        View view = View.inflate(this, R.layout.item_vf, null);
        TextView noticeTextView = (TextView) view.findViewById(R.id.tv_ViewFlipper);
        ImageView noticeImg = (ImageView) view.findViewById(R.id.iv_ViewFlipper);
        noticeTextView.setText(noticeTextInfo);
        ImageLoader2.getInstance();
        ImageLoader2.loadImage(this, noticeBannerUrl, noticeImg, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((type == 3 || type == 1) && !TextUtils.isEmpty(link)) {
                    X5WebActivity.startWithTitle(MainActivity.this, link, "" + title);
                }
            }
        });
        return view;
    }

    ViewFlipper noticeFlipper;
    TextView noticeTextView;
    MessageBean homeMessageBean;
    LocalWeatherLive liveWeather;
    private TextView cityText, inputAddressText, inputTelText, outAddressText, outTelText;
    private TextView notPayTitleText;
    private TextView inputNameText;
    private TextView outputNameText;
    private TextView orderStatusText;
    private View orderNumContainer;
    private SuperTextView orderDotBg, orderNumText, orderButton;
    private SuperTextView weatherTemperature, weatherText, weatherWind, weatherHumidity;
    private SuperTextView localSendNameText, localTruckNameText, helpLocalNameText;
    private SuperTextView noticeClickView;
    private SuperTextView locationButton;
    private SuperTextView sendAddressButton, receiveAddressButton;
    private SuperTextView messageDot;
    private LinearLayout navSelectTopContent, localCitySendContent, localCityHelpName, localCityHelpLineContent;
    private LinearLayout localCityTruckContent, notPayBtnContainer;
    private View helpLineView, truckLineView;
    private LinearLayout exportButton;
    private LinearLayout adTextContent, adTextOneContent, adTextTwoContent, adTextThreeContent;
    private LinearLayout scrollDetailLayout, localCitySendName, localCityTruckName, localCitySendLineContent;
    private LinearLayout locationCloseLayout;
    private LinearLayout localCityTruckLineContent;
    private TextView adTextOne, adTextTwo, adTextThree;
    private ImageView onlineServiceIcon, messageIcon;
    private LinearLayout localCityHelpContent;
    private View sendLineView;
    private ImageView truckImage, helpImage, sendImage;
    private RelativeLayout bannerLayout;
    private RelativeLayout notPayLayout, locationTipLayout;
    private ImageView payTipHelpImage;
    private TextView notPayDesText;
    private ImageView localCitySendNameImage, localCityHelpNameImage, localCityTruckNameImage;
    ImageView circleBanner;
    private MapView mapView;
    private PushSocketClient messageCenterHelper;
    private WebSocketService.WebSocketBinder serviceBinder;
    private WebSocketService webSocketService;
    private PullUpScrollLayout pullScrollLayout;
    private RelativeLayout weatherLayout;
    private WeatherSearch weatherSearch;
    private AlertDialogBuilder locationDialog;
    private WeatherSearchQuery weatherQuery;


    /**
     * Returns true unless either AppOpsUtils.checkOp call returns 1, and records the outcome in
     * location_permissions_on for other screens.
     */
    @SuppressLint("CheckResult")
    private boolean checkLocationPermission() {
        int mFineOp = AppOpsUtils.checkOp(this, 2, "android:fine_location");
        int mCoarseOp = AppOpsUtils.checkOp(this, 1, "android:fine_location");
        if (1 != mFineOp && 1 != mCoarseOp) {
            PreferenceHelper.put("location_permissions_on", Boolean.TRUE);
            return true;
        }
        PreferenceHelper.put("location_permissions_on", Boolean.FALSE);
        return false;
    }

    private void requestLocationPermission() {
        // The permission result arrives in onLocationPermissionResult.
        permissionHelper.requestPermissions(locationPermissions)
                .subscribe(aBoolean -> onLocationPermissionResult(aBoolean));
    }

    private void locateCity(boolean onClickButton) {
        // With permission, location starts through handler code 7. Without it, the explanation
        // dialog appears only for a button press, so returning from settings (request 56) stays
        // quiet.
        if (!checkLocationPermission()) {
            if (onClickButton) {
                showLocationDialog();
            }
        } else {
            handler.sendEmptyMessageDelayed(7, 0L);
        }
    }

    private void loadInitConfig() {
        // Runs only with a token. It builds a signed map of device model, OS version, mobile
        // operator and app version, with fixed Chinese text in place of any null value, and caches
        // the returned config.
        String token = (String) PreferenceHelper.get("user_apitoken", "");
        if (!TextUtils.isEmpty(token)) {
            Map<String, Object> initParams = new HashMap<>();
            initParams.put("appid", "YOUR_APP_ID");
            initParams.put("timestamp", System.currentTimeMillis() / 1000L);
            initParams.put("uid", SignUtil.getUid());
            initParams.put("version", SignUtil.getVersionName(self));
            initParams.put("phone_type", "android");

            String phoneModel = Build.MODEL;
            phoneModel = phoneModel != null ? phoneModel : "未获取手机型号";
            initParams.put("model", phoneModel);

            String phoneVersion = Build.VERSION.RELEASE;
            phoneVersion = phoneVersion != null ? phoneVersion : "未获取手机系统版本";
            String systenVersion = "android" + phoneVersion;
            initParams.put("system_version", systenVersion);


            String OperatorName = SimOperatorUtil.getOperatorName(getApplicationContext()) == null ? "未获取手机运营商" : SimOperatorUtil.getOperatorName(getApplicationContext());
            initParams.put("system_operator", OperatorName);

            String appVersion = SignUtil.getVersionName(this) == null ? "未获取APP版本" : SignUtil.getVersionName(this);
            initParams.put("app_version", appVersion);
            initParams.put("app_version_code", SignUtil.getVersionCode());

            // The signature is computed over the map before "sign" is added, so the signature does
            // not cover itself.
            String signQueryString = SignUtil.sign(initParams);
            initParams.put("sign", signQueryString);

            Rx.request(Rx.create().getInitConfig(initParams),
                    new Rx.Callback<Result<InitAppConfig>>() {
                        @Override
                        public void result(boolean error, Result<InitAppConfig> result) {
                            // On an error the previous config stays. If none has loaded,
                            // the list screens default to the new order list.
                            if (error) {
                                return;
                            }
                            initAppConfig = result.data;
                            // The config is also kept as JSON in preferences under
                            // init_app_config.
                            PreferenceHelper.put("init_app_config", JsonUtils.toJson(initAppConfig));
                        }
                    });
        }
    }

    private void onLocationPermissionResult(Boolean aBoolean) throws Exception {
        // Granted starts location through code 7; denied shows the city prompt and loads the city
        // list so the user can pick one.
        if (aBoolean) {
            PreferenceHelper.put("location_permissions_on", Boolean.TRUE);
            handler.sendEmptyMessageDelayed(7, 0L);
        } else {
            // 拒绝权限
            PreferenceHelper.put("location_permissions_on", Boolean.FALSE);
            showCityTitle("选择城市");
            requestCityList();
        }
    }

    private void requestCityList() {
        // The flag is set before the request, so the 74 response, which also dismisses this
        // dialog, opens CityActivity for result 103.
        isCityListRequested = true;
        loadingDialog.setMessage("正在加载城市列表，请稍后...").show();
        presenter.dispatchRequest(74);
    }

    /**
     * Curve for the marker hop: 0.5 − 2(0.5 − x)² on the first half and 0.5 − sqrt((x − 0.5)(1.5 −
     * x)) on the second. For example, x = 0 gives 0, 0.25 gives 0.375, 0.5 gives 0.5, 0.75 gives
     * about 0.067 and 1 gives 0, so the marker rises and lands back where it started.
     */
    private static float easeInterpolate(float input) {
        double output = 0.5;
        if (input <= 0.5f) {
            output = output - 2 * (0.5f - input) * (0.5f - input);
        } else {
            output = output - Math.sqrt((input - 0.5f) * (1.5f - input));
        }
        return (float) output;}

    private void locateAndSaveCity() {
        // With a fix, the coordinates, the default zoom and the GPS city are stored, and the city
        // is saved as select_city; the camera is not moved here. Without a fix, the saved city
        // name is geocoded instead.
        if (SampleApplicationLike.aMapLocation != null) {
            currentLat = SampleApplicationLike.aMapLocation.getLatitude();
            currentLng = SampleApplicationLike.aMapLocation.getLongitude();
            mapZoom = AppConstants.defaultMapZoom;
            String city = SampleApplicationLike.aMapLocation.getCity();
            PreferenceHelper.put("select_city", city);
            showCityTitle(city);
        } else {
            selectedCity = (String) PreferenceHelper.get("select_city", "");
            searchLocationByName(selectedCity);
        }
    }

    private void locateByCurrent() {
        // Does nothing without a stored GPS fix; otherwise it centers on the fix at the default
        // zoom.
        if (SampleApplicationLike.aMapLocation != null) {
            currentLat = SampleApplicationLike.aMapLocation.getLatitude();
            currentLng = SampleApplicationLike.aMapLocation.getLongitude();
            mapZoom = AppConstants.defaultMapZoom;
            moveCameraTo(currentLat, currentLng);
        }
    }

    private void openShopOrExport(int status) {
        // Status -1 opens UpdateShopInfoActivity with a fresh intent, and any other value opens
        // ExportOrderActivity with the shared mIntent.
        if (status != -1) {
            mIntent.setClass(this, ExportOrderActivity.class);
            startActivity(mIntent);
        } else {
            (mIntent = new Intent()).setClass(this, UpdateShopInfoActivity.class);
            startActivity(mIntent);
        }
    }

    private void showCityTitle(String city) {
        // Names longer than 7 characters use text size 12, and others use 16; for example, 选择城市
        // has 4 characters and gets 16.
        if (TextUtils.isEmpty(city)) {
            cityText.setText("");
        } else {
            cityText.setText(city);
        }
        if (city.length() > 7) {
            cityText.setTextSize(12);
        } else {
            cityText.setTextSize(16);
        }
    }

    private void showHomeData(HomeDataBean data) {
        // Shows up to three home tags in fixed slots, ignoring any beyond the third, and hides the
        // tags row in appMode 2. The invite banner shows only when an image URL is present.
        if (data != null && data.getHome_tags() != null && data.getHome_tags().size() > 0) {
            adTextContent.setVisibility(View.VISIBLE);
            if (data.getHome_tags().size() == 1) {
                adTextOneContent.setVisibility(View.VISIBLE);
                adTextOne.setText((CharSequence) data.getHome_tags().get(0));
            } else if (data.getHome_tags().size() == 2) {
                adTextOneContent.setVisibility(View.VISIBLE);
                adTextOne.setText((CharSequence) data.getHome_tags().get(0));
                adTextTwoContent.setVisibility(View.VISIBLE);
                adTextTwo.setText((CharSequence) data.getHome_tags().get(1));
            } else if (data.getHome_tags().size() > 2) {
                adTextOneContent.setVisibility(View.VISIBLE);
                adTextOne.setText((CharSequence) data.getHome_tags().get(0));
                adTextTwoContent.setVisibility(View.VISIBLE);
                adTextTwo.setText((CharSequence) data.getHome_tags().get(1));
                adTextThreeContent.setVisibility(View.VISIBLE);
                adTextThree.setText((CharSequence) data.getHome_tags().get(2));
            }
            if (AppConfig.appMode == 2) {
                adTextContent.setVisibility(View.GONE);
            }
        } else {
            findView(R.id.ll_ad_text_content).setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(data.getHome_invite_image())) {
            bannerLayout.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(this, data.getHome_invite_image(), bannerImage, R.drawable.image_download_failed);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void applyDefaultAddress(DefaultAddressBean baseInfo) {
        // The location arrives as "lng,lat". The zoom is 14 without a fix or when the saved city
        // differs from the GPS city, and the default zoom otherwise.
        String location = baseInfo.getLocation();
        String[] split = location.split(",");
        selectedCity = (String) PreferenceHelper.get("select_city", "");
        if (SampleApplicationLike.aMapLocation == null) {
            mapZoom = 14;
        } else {
            String currentCityName = SampleApplicationLike.aMapLocation.getCity();
            if (selectedCity.equals(currentCityName)) {
                mapZoom = AppConstants.defaultMapZoom;
            } else {
                mapZoom = 14;
            }
        }
        // Cleared before the camera moves, so the reverse geocode after the move keeps this
        // default address.
        isFirstLocate = false;
        if (this.senderAddress == null) {
            this.senderAddress = new AddressDataBean();
        }
        this.senderAddress.tel = baseInfo.getTel();
        this.senderAddress.name = baseInfo.getName();
        this.senderAddress.address = baseInfo.getAddress();
        this.senderAddress.door = baseInfo.getDoor();
        this.senderAddress.lat = Double.valueOf(split[1]);
        this.senderAddress.lng = Double.valueOf(split[0]);
        this.senderAddress.province = baseInfo.getProvince();
        this.senderAddress.city = baseInfo.getCity();
        this.senderAddress.dist = baseInfo.getDist();
        this.senderAddress.adcode = baseInfo.getAdcode();

        // The move is sent as handler code 10 after 1500 ms, with obj reordered to "lat,lng".
        Message msg = Message.obtain();
        msg.what = 10;
        msg.obj = Double.valueOf(split[1]) + "," + Double.valueOf(split[0]);
        handler.sendMessageDelayed(msg, 1500L);
    }

    void handleAuthResult(AuthBean result) {
        // A non-positive expiry or an empty token counts as a forced logout.
        if (result.getExp_time() <= 0L || TextUtils.isEmpty(result.getToken())) {
            JMessageClient.logout();
            String forceOffLine = "您的账号信息已过期，请重新登录。";
            exportButton.setVisibility(View.INVISIBLE);
            forceLogout(forceOffLine);
            return;
        }
        PreferenceHelper.put("user_apitoken", result.getToken());
        PreferenceHelper.put("user_exp_time", result.getExp_time());

        // User info is requested only if none is loaded yet.
        if (userInfo == null) {
            presenter.dispatchRequest(Config.GET_USER_INFO);
        }
        long startAt = System.currentTimeMillis() / 1000L;
        long expireAt = result.getExp_time();
        // The next refresh is set for 30 s before expiry; for example, an expiry 3600 s away gives
        // a delay of 3,570,000 ms.
        long distance = (expireAt - startAt - 30L) * 1000L;
        handler.sendEmptyMessageDelayed(5, distance);
    }

    void noOp() {

    }

    public void showMarkerAnimation() {
        // Lifts the center marker's screen point by ColorUtils.getDimensionPx(50) pixels and
        // converts it back to a map point. It then animates there over 200 ms with
        // easeInterpolate, which brings the marker back to its start.
        if (centerMarker != null) {
            LatLng latlng = centerMarker.getPosition();
            //根据中心点的坐标获取marker在当前地图上的位置（以像素为单位）
            Point startPoint = aMap.getProjection().toScreenLocation(latlng);
            startPoint.y -= ColorUtils.getDimensionPx(50);
            LatLng target = aMap.getProjection().fromScreenLocation(startPoint);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(input -> easeInterpolate(input));
            //整个移动所需要的时间
            animation.setDuration(200L);
            //设置动画
            centerMarker.setAnimation(animation);
            //开始动画
            centerMarker.startAnimation();
        }
    }

    private void openLogin(View view) {
        // Login returns through request 28, which restarts the token timer and reloads the config.
        mIntent.setClass(this, LoginActivity.class);
        startActivityForResult(mIntent, 28);
    }

    private void startSocketService() {
        // Started and then bound, so the service is not tied only to this binding.
        Intent intent = new Intent(context, WebSocketService.class);
        startService(intent);
    }

    private void bindSocketService() {
        Intent intent = new Intent(context, WebSocketService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerSocketReceiver() {
        socketReceiver = new SocketReceiver();
        // Not exported, so only broadcasts sent from within this app reach the receiver; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter("com.brametix.socket.content");
        registerReceiver(socketReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void initServices() {
        startSocketService();
        bindSocketService();
        registerSocketReceiver();
    }

    private void clearLoginData() {
        // Runs only when cached login data exists. It sets the push alias from the cached id,
        // wipes the token, user data, expiry and key, posts 35 so the form resets, and finishes
        // all activities.
        String userLoginDataString = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(userLoginDataString)) {
            try {
                JSONObject userJson = new JSONObject(userLoginDataString);
                PushHelper.setAlias(userJson.optString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferenceHelper.put("user_apitoken", "");
            PreferenceHelper.put("user_user_login_data", "");
            PreferenceHelper.put("user_exp_time", 0L);
            PreferenceHelper.put("user_user_key", "");
            EventBus.getInstance().post(35);
            finishAllActivity();
        }

    }

    private void searchLocationByName(String cityName) {
        // Shows a waiting title on the marker; the result arrives in onGeocodeSearched.
        if (centerMarker != null) {
            centerMarker.setTitle("请稍后...");
            centerMarker.showInfoWindow();
        }
        GeocodeQuery query = new GeocodeQuery(cityName, "");
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 显示权限检测弹窗
     */
    private void showLocationPermissionDialog() {
        // Built only when no dialog is open; either button sets the field to null so that it can
        // be built again. The settings screen returns through request 56, which runs
        // locateCity(false) again.
        if (locationDialog == null) {
            locationDialog = AlertDialogBuilder.with(this)
                    .setMessage(getString(R.string.location_tip_context))
                    .setNegativeButton("取消", new AlertDialogBuilder.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            locationDialog.dismiss();
                            locationDialog = null;
                        }
                    })
                    .setPositiveButton("设置", new AlertDialogBuilder.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            locationDialog.dismiss();
                            locationDialog = null;
                            try {
                                // 跳转到本应用的系统设置界面，方便申请权限
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                        .setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, 56);
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    });
            locationDialog.show(toolbar);
        }
    }

    private void showLocationDialog() {
        // A new dialog is built only when none is showing. The first confirm asks for the
        // permission and stores location_permissions_num as 1, and later confirms open the
        // settings dialog instead.
        boolean showConfirmDialogCompleted = (confirmDialog != null && confirmDialog.isShowing()) ? false : true;
        if (showConfirmDialogCompleted) {
            confirmDialog = new ConfirmDialog3(this);
            confirmDialog.setTitle("申请获取您手机的“定位权限”");
            confirmDialog.setMessage("为了方便您在发单中快速定位准确位置，申请获取您手机的定位权限。您拒绝后，后续在使用相关功能过程中可能会再次询问。");
            confirmDialog.setConfirmText("确定");
            confirmDialog.setOnConfirmListener(new ConfirmDialog3.OnConfirmListener() {
                @Override
                public void run() {
                    confirmDialog.dismiss();
                    if ((Integer) PreferenceHelper.get("location_permissions_num", 0) == 0) {
                        requestLocationPermission();
                        PreferenceHelper.put("location_permissions_num", 1);
                    } else {
                        showLocationPermissionDialog();
                    }
                }
            });
            confirmDialog.show();
        }
    }

    private void forceLogout(String reason) {
        // Plays the chime and shows the reason, with a button that opens login for request 28. It
        // then stops the token timer, wipes the stored login and resets the order area for the app
        // mode.
        VoicePlayer.getInstance(this).play(getResources().openRawResourceFd(R.raw.dingdong));
        AlertDialogBuilder.with(this)
                .setTitle("温馨提示")
                .setMessage(reason)
                .setPositiveButton(view -> openLogin(view))
                .show(toolbar);
        handler.removeMessages(5);
        PreferenceHelper.put("user_apitoken", "");
        PreferenceHelper.put("user_user_login_data", "");
        PreferenceHelper.put("user_exp_time", 0L);
        PreferenceHelper.put("user_user_key", "");
        messageIcon.setImageResource(R.mipmap.main_msg);
        if (AppConfig.appMode == 2) {
            orderNumText.setVisibility(View.GONE);
            orderDotBg.setVisibility(View.GONE);
            orderButton.setVisibility(View.GONE);
            orderNumContainer.setVisibility(View.VISIBLE);
        } else {
            orderNumContainer.setVisibility(View.GONE);
        }
        setBottomMargin(Boolean.FALSE);
        exportButton.setVisibility(View.INVISIBLE);
        finishAllActivity();
    }

    private void updateMessageDot() {
        // The dot shows when the two message flags plus the IM unread count are above 0.
        int messageCount = unreadOrderMsgCount + unreadActivityMsgCount + JMessageClient.getAllUnReadMsgCount();
        if (messageCount > 0) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.INVISIBLE);
        }
    }

    void setBottomMargin(Boolean isExport) {
        // For example, with orders outside appMode 2, the top margin is
        // ColorUtils.getDimensionPx(-20), which pulls the details up; every other case uses zero
        // margins.
        ViewGroup.MarginLayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isExport) {
            if (AppConfig.appMode == 2) {
                bottomParams.setMargins(0, 0, 0, 0);
            } else {
                bottomParams.setMargins(0, ColorUtils.getDimensionPx(-20), 0, 0);
            }
        } else {
            bottomParams.setMargins(0, 0, 0, 0);
        }
        scrollDetailLayout.setLayoutParams(bottomParams);
    }

    private void openOrderListOrCar(Boolean isDirect) {
        // Acts only for a type "1" user with a token. It sets isOrderListAllowed to FALSE so the
        // automatic opening stops, then opens the old or new list when setting_order_list_off_on
        // (default true) allows it or isDirect is set.
        String token = (String) PreferenceHelper.get("user_apitoken", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (userInfo != null && userInfo.getType() != null) {
            if (userInfo.getType().equals("1")) {
                isOrderListAllowed = Boolean.FALSE;
                if ((Boolean) PreferenceHelper.get("setting_order_list_off_on", Boolean.TRUE) || isDirect) {
                    mIntent = new Intent();
                    if (initAppConfig != null && initAppConfig.is_order_list_new == 0) {
                        mIntent.setClass(this, OrderListActivity.class);
                    } else {
                        mIntent.setClass(this, OrderNewListActivity.class);
                    }
                    mIntent.putExtra("is_show_nav_right_btn", 1);
                    if (!TextUtils.isEmpty(token) && userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                        mIntent.putExtra("is_business_type", 1);
                    } else {
                        if (userBalance != null && userBalance.is_parent_pay.equals("1")) {
                            mIntent.putExtra("is_business_type", 1);
                        } else {
                            mIntent.putExtra("is_business_type", 0);
                        }
                    }
                    startActivity(mIntent);
                }
            }
        }
    }

    private void resetOrderInput() {
        // Clears the receiver and weight after an order hand-off. Setting regeocodeCount to 1
        // means the next reverse geocode reaches 2 and turns isFirstLocate back on, and the 182
        // post reloads the default address.
        receiverAddressJson = "";
        weight = "";
        receiverAddress = new AddressDataBean();
        if (navTabType == 0) {
            outAddressText.setText(getString(R.string.receiver_address_hit_tip));
        } else if (navTabType == 2) {
            outAddressText.setText(getString(R.string.receiver_address_tuck_hit_tip));
        }
        outTelText.setText("");
        regeocodeCount = 1;
        EventBus.getInstance().post(182);
    }

    private void openHelpBuyOrder() {
        (mIntent = new Intent()).setClass(this, HelpBuyOrderActivity.class);
        startActivity(mIntent);
    }

    private void submitHelpBuyOrder(AddressDataBean sender, AddressDataBean receiver) {
        // The sender is required unless helpBuyNearbyFlag is non-zero. The receiver needs an
        // address, phone, name and non-zero coordinates, since 0.0 counts as unset. On success
        // HelpBuyOrderActivity opens for result 72 and the form is reset.
        senderAddressJson = JsonUtils.toJson(sender);
        receiverAddressJson = JsonUtils.toJson(receiver);
        if (helpBuyNearbyFlag == 0 && (sender == null || TextUtils.isEmpty(sender.address) || sender.lat == 0.0 || sender.lng == 0.0)) {
            ToastUtils.show(this, getString(R.string.mailing_address_tip));
            return;
        }
        if (receiver != null && !TextUtils.isEmpty(receiver.address) && !TextUtils.isEmpty(receiver.tel)
                && !TextUtils.isEmpty(receiver.name) && receiver.lat != 0.0 && receiver.lng != 0.0) {
            mIntent.setClass(this, HelpBuyOrderActivity.class);
            mIntent.putExtra("car_order_confirm_inpu_address", senderAddressJson);
            mIntent.putExtra("car_order_confirm_out_address", receiverAddressJson);
            mIntent.putExtra("help_order_remark_string", helpBuyRemark);
            mIntent.putExtra("help_order_nearby_string", helpBuyNearbyFlag);
            mIntent.putExtra("help_order_predict_price_string", helpBuyPredictPrice);
            mIntent.putExtra("car_order_weight_string", weight);
            startActivityForResult(mIntent, 72);
            resetOrderInput();
            return;
        }
        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
    }

    private void submitCarOrder(boolean isReorder, AddressDataBean sender, AddressDataBean receiver) {
        // The sender needs an address, phone, name and non-zero coordinates. When it matches the
        // default address by address, name and phone, the default address's coordinates are used.
        senderAddressJson = JsonUtils.toJson(sender);
        receiverAddressJson = JsonUtils.toJson(receiver);
        if (sender != null && !TextUtils.isEmpty(sender.address) && !TextUtils.isEmpty(sender.tel)
                && !TextUtils.isEmpty(sender.name) && sender.lat != 0.0 && sender.lng != 0.0) {
            // 与默认地址一致时以默认地址的坐标为准
            if (defaultAddress != null && !TextUtils.isEmpty(defaultAddress.getAddress()) && !TextUtils.isEmpty(defaultAddress.getName())
                    && !TextUtils.isEmpty(defaultAddress.getTel()) && sender.address.equals(defaultAddress.getAddress())
                    && sender.name.equals(defaultAddress.getName()) && sender.tel.equals(defaultAddress.getTel())) {
                String[] split = defaultAddress.getLocation().split(",");
                // Exact double comparison. The default "lng,lat" location replaces the sender's
                // coordinates only when they differ.
                if (sender.lat != Double.valueOf(split[1]).doubleValue() || sender.lng != Double.valueOf(split[0]).doubleValue()) {
                    sender.lat = Double.valueOf(split[1]);
                    sender.lng = Double.valueOf(split[0]);
                }
            }
            if (receiver != null && !TextUtils.isEmpty(receiver.address) && !TextUtils.isEmpty(receiver.tel)
                    && !TextUtils.isEmpty(receiver.name) && receiver.lat != 0.0 && receiver.lng != 0.0) {
                mIntent.setClass(this, CarOrderActivity.class);
                mIntent.putExtra("car_order_confirm_inpu_address", senderAddressJson);
                mIntent.putExtra("car_order_confirm_out_address", receiverAddressJson);
                mIntent.putExtra("car_order_item_string", carOrderItem);
                // Replays pass submitOrderType (0, 2 or 3), and fresh orders pass the tab (0 or
                // 2).
                if (isReorder) {
                    mIntent.putExtra("submit_order_type", submitOrderType);
                } else {
                    mIntent.putExtra("submit_order_type", navTabType);
                }
                mIntent.putExtra("car_order_weight_string", weight);
                startActivityForResult(mIntent, 72);
                resetOrderInput();
                return;
            }
            ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
            return;
        }
        ToastUtils.show(this, getString(R.string.mailing_address_tip));
    }

    @Override
    public void onClick(View view) {
        // The token is read once per click and decides between the target screen and login for
        // result 28.
        String token = (String) PreferenceHelper.get("user_apitoken", "");
        switch (view.getId()) {
            // -1 is View.NO_ID, the id of a view that has none. A logged-in user with user info
            // opens the user screen, and anyone else is sent to login.
            case -1:
                if (!TextUtils.isEmpty(token) && this.userInfo != null) {
                    startActivity(new Intent(this, UserActivity.class));
                    break;
                }
                startActivityForResult(new Intent(this, LoginActivity.class), 28);
                break;
            case R.id.exportBtn: {
                // A type "1" user goes through openOrderListOrCar with isDirect set. Everyone else
                // opens the old or new list, chosen by initAppConfig, with the business flag taken
                // from is_parent_pay.
                if (!TextUtils.isEmpty(token)) {
                    if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                        openOrderListOrCar(Boolean.TRUE);
                        break;
                    }
                }
                if (initAppConfig != null && initAppConfig.is_order_list_new == 0) {
                    mIntent.setClass(this, OrderListActivity.class);
                } else {
                    mIntent.setClass(this, OrderNewListActivity.class);
                }
                if (userBalance != null && userBalance.is_parent_pay.equals("1")) {
                    mIntent.putExtra("is_business_type", 1);
                } else {
                    mIntent.putExtra("is_business_type", 0);
                }
                mIntent.putExtra("is_show_nav_right_btn", 0);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
            }
            case R.id.iv_banner_ad:
                startActivity(new Intent(this, InvitationActivity.class));
                break;
            case R.id.iv_location:
                // Sets isFirstLocate to true, so the camera move back to the GPS fix rewrites the
                // sender. Without a fix, location or the permission dialog is requested instead.
                isFirstLocate = true;
                if (SampleApplicationLike.aMapLocation == null) {
                    locateCity(true);
                    break;
                }
                locateByCurrent();
                break;
            case R.id.iv_location_close:
                locationTipLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_message: {
                if (!TextUtils.isEmpty(token) && this.userInfo != null) {
                    mIntent.setClass(this, MessageCenterActivity.class);
                    mIntent.putExtra("message_data_one", unreadOrderMsgCount);
                    mIntent.putExtra("message_data_two", unreadActivityMsgCount);
                    startActivity(mIntent);
                    break;
                }
                mIntent.setClass(this, LoginActivity.class);
                startActivityForResult(mIntent, 28);
                break;
            }
            case R.id.iv_online_service: {
                // Needs user info. appMode 0 and 1 open the web activity; 2 and 3 open a WeChat
                // customer-service chat only when the installed WeChat reports a high enough API
                // level. Other modes do nothing.
                if (this.userInfo == null) {
                    ToastUtils.show(this, getString(R.string.mailing_address_no_login));
                    break;
                }
                int appMode = AppConfig.appMode;
                if (appMode != 0 && appMode != 1) {
                    if (appMode != 2 && appMode != 3) {
                        break;
                    }
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                    if (iwxapi.getWXAppSupportAPI() >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "0";
                        req.url = "0";
                        iwxapi.sendReq(req);
                    }
                    break;
                }
                mIntent.setClass(this, X5WebActivity.class);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
            }
            case R.id.iv_trip_car: {
                if (!TextUtils.isEmpty(token) && this.userInfo != null) {
                    mIntent.setClass(this, TripActivity.class);
                    startActivityForResult(mIntent, 93);
                    break;
                }
                mIntent.setClass(this, LoginActivity.class);
                startActivityForResult(mIntent, 28);
                break;
            }
            case R.id.ll_local_city_help_content:
                switchNavTab(1);
                break;
            case R.id.ll_local_city_send_content:
                switchNavTab(0);
                break;
            case R.id.ll_local_city_truck_content:
                switchNavTab(2);
                break;
            case R.id.ll_not_pay_btn_content:
                // Opens the first unpaid order on the truck detail screen with the pay popup
                // requested.
                mIntent.putExtra("orderNo", this.userBalance.hll_orders.get(0).order_no);
                mIntent.setClass(this, OrderTruckChildActivity.class);
                mIntent.putExtra("show_pay_pop_window", true);
                startActivity(mIntent);
                break;
            case R.id.llyt_city:
                requestCityList();
                break;
            case R.id.rlyt_input: {
                // Both rows open SenderReceiverActivity with the current sender and the tab;
                // dataType 13 or 14 selects the side, and both return through request 181.
                Intent intent = new Intent(this, SenderReceiverActivity.class);
                intent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(this.senderAddress));
                intent.putExtra("submit_order_type", navTabType);
                intent.putExtra("dataType", 13);
                startActivityForResult(intent, 181);
                break;
            }
            case R.id.rlyt_out: {
                Intent intent = new Intent(this, SenderReceiverActivity.class);
                intent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(this.senderAddress));
                intent.putExtra("submit_order_type", navTabType);
                intent.putExtra("dataType", 14);
                startActivityForResult(intent, 181);
                break;
            }
            case R.id.st_on_location_btn:
                showLocationPermissionDialog();
                break;
            case R.id.st_order_btn: {
                // With exactly one running order, its detail screen opens: from "40" opens the
                // truck detail, "161" the help-buy detail, and anything else the normal detail.
                // With more orders, the order list opens as for the export button.
                if (this.userBalance.orders.size() == 1) {
                    mIntent.putExtra("orderNo", this.userBalance.orders.get(0).order_no);
                    if (userBalance != null && userBalance.orders.size() > 0
                            && !TextUtils.isEmpty(userBalance.orders.get(0).order_no)
                            && userBalance.orders.get(0).from != null
                            && userBalance.orders.get(0).from.equals("40")) {
                        mIntent.setClass(this, OrderTruckChildActivity.class);
                    } else if (userBalance != null && userBalance.orders.size() > 0
                            && !TextUtils.isEmpty(userBalance.orders.get(0).order_no)
                            && userBalance.orders.get(0).from != null
                            && userBalance.orders.get(0).from.equals("161")) {
                        mIntent.setClass(this, OrderHelpBuyChildActivity.class);
                    } else {
                        mIntent.setClass(this, OrderChildActivity.class);
                    }
                    startActivity(mIntent);
                    break;
                }
                if (!TextUtils.isEmpty(token)) {
                    if (userInfo != null && userInfo.getType() != null && userInfo.getType().equals("1")) {
                        openOrderListOrCar(Boolean.TRUE);
                        break;
                    }
                }
                if (initAppConfig != null && initAppConfig.is_order_list_new == 0) {
                    mIntent.setClass(this, OrderListActivity.class);
                } else {
                    mIntent.setClass(this, OrderNewListActivity.class);
                }
                mIntent.putExtra("is_show_nav_right_btn", 0);
                if (userBalance != null && userBalance.is_parent_pay.equals("1")) {
                    mIntent.putExtra("is_business_type", 1);
                } else {
                    mIntent.putExtra("is_business_type", 0);
                }
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
            }
            case R.id.sv_address_receive_btn: {
                // The receiver can be chosen from the address book only after the sender has a
                // name and phone.
                if (senderAddress != null) {
                    if (!TextUtils.isEmpty(senderAddress.name) && !TextUtils.isEmpty(senderAddress.tel)) {
                        mIntent.setClass(this, AddressBooksActivity.class);
                        mIntent.putExtra("dataType", 14);
                        mIntent.putExtra("city", currentCity);
                        mIntent.putExtra("index", 3);
                        startActivityForResult(mIntent, 14);
                        break;
                    }
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    break;
                }
                ToastUtils.show(this, getString(R.string.mailing_address_tip));
                break;
            }
            case R.id.sv_address_send_btn:
                // Sender address book; the result returns as request 13.
                mIntent.setClass(this, AddressBooksActivity.class);
                mIntent.putExtra("dataType", 13);
                mIntent.putExtra("index", 1);
                startActivityForResult(mIntent, 13);
                break;
            case R.id.tv_notice_click:
                showWork(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, except a cancel from the settings screen (56), which
        // runs the location check again.
        if (resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED && requestCode == 56) {
                locateCity(false);
            }
            return;
        }
        String doorText = "";
        String token = (String) PreferenceHelper.get("user_apitoken", "");
        switch (requestCode) {
            case 13: {
                // A new sender clears the receiver and its row. The camera moves 1 s later through
                // handler 2, which also clears isFirstLocate.
                carOrderItem = data.getStringExtra("car_order_item_string");
                senderAddressJson = data.getStringExtra("mailinginformtionAddressData");
                this.senderAddress = JsonUtils.fromJson(senderAddressJson, AddressDataBean.class);
                String senderDoorAddress = this.senderAddress.door;
                senderDoorAddress = senderDoorAddress != null ? senderDoorAddress : "";
                receiverAddressJson = "";
                this.receiverAddress = new AddressDataBean();
                if (navTabType == 0) {
                    outAddressText.setText(getString(R.string.receiver_address_hit_tip));
                } else if (navTabType == 2) {
                    outAddressText.setText(getString(R.string.receiver_address_tuck_hit_tip));
                }
                outTelText.setText("");
                outTelText.setVisibility(View.GONE);
                inputAddressText.setText(this.senderAddress.address + " " + senderDoorAddress);
                inputTelText.setVisibility(View.VISIBLE);
                inputTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = senderAddress.lat + "," + senderAddress.lng;
                handler.sendMessageDelayed(msg, 1000L);
                break;
            }
            case 14: {
                // Cross-city pairs show both rows prefixed with their city. When the receiver has
                // coordinates, handler 1 submits the car order straight away; otherwise a toast
                // asks for the receiver address.
                receiverAddressJson = data.getStringExtra("mailinginformtionAddressData");
                AddressDataBean receiver = JsonUtils.fromJson(receiverAddressJson, AddressDataBean.class);
                this.receiverAddress = receiver;
                String doorString = receiver.door;
                doorString = doorString != null ? doorString : "";
                if (this.senderAddress != null && receiver != null && !TextUtils.isEmpty(receiver.city) && !receiverAddress.city.equals(senderAddress.city)) {
                    inputAddressText.setText(this.senderAddress.city + " - " + this.senderAddress.address + " " + doorString);
                    outAddressText.setText(this.receiverAddress.city + " - " + this.receiverAddress.address + " " + doorString);
                } else {
                    if (this.receiverAddress.address != null) {
                        doorText = this.receiverAddress.address + " " + doorString;
                    }
                    if (!TextUtils.isEmpty(doorText)) {
                        outAddressText.setText(doorText);
                    }
                }
                if (!TextUtils.isEmpty(outAddressText.getText().toString())) {
                    outAddressText.getText().toString().equals(getString(R.string.receiver_address_hit_tip));
                }
                if (!TextUtils.isEmpty(receiverAddress.name) || !TextUtils.isEmpty(receiverAddress.tel)) {
                    outTelText.setVisibility(View.VISIBLE);
                    outTelText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel));
                }
                if (this.receiverAddress.lat != 0.0 && this.receiverAddress.lng != 0.0) {
                    handler.sendEmptyMessageDelayed(1, 0L);
                } else {
                    ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                }
                break;
            }
            case 28:
                // After login the token timer restarts, the next user-info result opens the order
                // list once, and the config is reloaded.
                if ((Long) PreferenceHelper.get("user_exp_time", 0L) > 0L) {
                    handler.sendEmptyMessageDelayed(5, 1000L);
                }
                needRefreshUserInfo = true;
                loadInitConfig();
                break;
            case 56:
                locateCity(false);
                break;
            case 72:
                // Returning from an order screen clears the receiver side of the form.
                resetOrderInput();
                break;
            case 93: {
                // Trip result: only end_trip_out is used, as the receiver, and cross-city pairs
                // get city prefixes.
                data.getStringExtra("start_trip_in");
                AddressDataBean receiver = JsonUtils.fromJson(data.getStringExtra("end_trip_out"), AddressDataBean.class);
                this.receiverAddress = receiver;
                AddressDataBean sender = this.senderAddress;
                String door = receiver != null ? receiver.door : null;
                if (door != null) {
                    doorText = door;
                }
                String senderDoor = sender != null && sender.door != null ? sender.door : "";
                if (sender != null && receiver != null && !TextUtils.isEmpty(receiver.city) && !receiverAddress.city.equals(senderAddress.city)) {
                    inputAddressText.setText(this.senderAddress.city + " - " + this.senderAddress.address + " " + senderDoor);
                    outAddressText.setText(this.receiverAddress.city + " - " + this.receiverAddress.address + " " + doorText);
                } else {
                    outAddressText.setText(this.receiverAddress.address + " " + doorText);
                }
                outTelText.setVisibility(View.VISIBLE);
                if (navTabType == 0) {
                    outTelText.setHint(R.string.receiver_address_des_tip);
                } else if (navTabType == 2) {
                    outTelText.setHint(R.string.receiver_address_tuck_des_tip);
                }
                break;
            }
            case 103:
                // The city picker saves select_city; the title, map center and weather follow it.
                selectedCity = (String) PreferenceHelper.get("select_city", "");
                showCityTitle(selectedCity);
                searchLocationByName(selectedCity);
                searchWeather(selectedCity);
                break;
            case 181:
                // Both addresses come back from SenderReceiverActivity, and handler 1 submits the
                // car order at once.
                carOrderItem = data.getStringExtra("car_order_item_string");
                senderAddressJson = data.getStringExtra("back_sender_address_data");
                this.senderAddress = JsonUtils.fromJson(senderAddressJson, AddressDataBean.class);
                receiverAddressJson = data.getStringExtra("back_receiver_address_data");
                this.receiverAddress = JsonUtils.fromJson(receiverAddressJson, AddressDataBean.class);
                handler.sendEmptyMessageDelayed(1, 0L);
                break;
        }

    }

    private void moveMapToLatLng(double latitudeDouble, double longitudeDouble, boolean isFirstLocate) {
        // Runs after every camera move. It shows the waiting title, writes the sender coordinates
        // only for a locating move or when no sender exists, searches nearby drivers again,
        // reverse geocodes within 10 meters, and asks the server for nearby points as "lng,lat".
        if (centerMarker != null) {
            centerMarker.setTitle("请稍后...");
            centerMarker.showInfoWindow();
        }
        boolean isFirstRun = false;
        if (senderAddress == null) {
            isFirstRun = true;
            this.senderAddress = new AddressDataBean();
        }
        if (isFirstLocate || isFirstRun) {
            this.senderAddress.lat = latitudeDouble;
            this.senderAddress.lng = longitudeDouble;
        }
        LatLonPoint point = new LatLonPoint(latitudeDouble, longitudeDouble);
        searchNearbyCars(point);
        RegeocodeQuery query = new RegeocodeQuery(point, 10.0F, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        presenter.dispatchRequest(Config.GET_AROUND, longitudeDouble + "," + latitudeDouble);
    }

    public void moveCameraTo(double latitude, double longitude) {
        // Both calls use the same update; the camera move then triggers onCameraChangeFinish and
        // the reverse geocode.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), mapZoom));
        aMap.animateCamera(cameraUpdate);
        aMap.moveCamera(cameraUpdate);
    }

    private void addCenterMarker() {
        // The marker is placed by screen pixels at the view center, so it stays put while the map
        // moves underneath.
        LatLng mLatLng = aMap.getCameraPosition().target;
        aMap.getProjection().toScreenLocation(mLatLng);
        centerMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.location_icons))));
        int width = mapView.getWidth() / 2;
        int height = mapView.getHeight() / 2;
        centerMarker.setPositionByPixels(width, height);
    }

    public void playNoticeSound() {
        // Plays the head of the queue without blocking; on completion it releases the player and
        // plays the next item. If the data source fails, that URL is dropped and the rest wait
        // until the next socket message with audio calls this again.
        if (audioUrls == null || audioUrls.size() == 0) {
            return;
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this.audioUrls.get(0));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            this.audioUrls.remove(0);
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing mediaPlayer before the recursive call lets playNoticeSound create a new
                // player for the next URL.
                mp.release();
                mediaPlayer = null;
                if (audioUrls != null && audioUrls.size() > 0) {
                    audioUrls.remove(0);
                }
                if (audioUrls != null && audioUrls.size() > 0) {
                    playNoticeSound();
                }
            }
        });
    }

    public void searchWeather(String city) {
        try {
            // Type 1 asks for live weather, whose result arrives in onWeatherLiveSearched; errors
            // are only printed.
            weatherQuery = new WeatherSearchQuery(city, 1);
            weatherSearch = new WeatherSearch(this);
            weatherSearch.setOnWeatherSearchListener(this);
            weatherSearch.setQuery(weatherQuery);
            weatherSearch.searchWeatherAsyn();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void searchNearbyCars(LatLonPoint point) {
        // Removes the previous markers from the map, then queries drivers within 3000 m seen in
        // the last 86400 s (24 hours), by driving distance; results arrive in
        // onNearbyInfoSearched.
        if (nearbyMarkers == null) {
            nearbyMarkers = new ArrayList<>();
        }
        for (int i = 0; i < nearbyMarkers.size(); i++) {
            nearbyMarkers.get(i).remove();
        }
        nearbyQuery = new NearbySearch.NearbyQuery();
        nearbyQuery.setCenterPoint(point);
        nearbyQuery.setCoordType(1);
        nearbyQuery.setRadius(3000);
        nearbyQuery.setTimeRange(86400);
        nearbyQuery.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);
        nearbySearch.searchNearbyInfoAsyn(nearbyQuery);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Hides the address bubble while the map moves; the move's end brings it back with a new
        // title.
        if (centerMarker != null) {
            centerMarker.hideInfoWindow();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Hops the marker, then looks up the new center, with isFirstLocate deciding whether the
        // sender is rewritten.
        showMarkerAnimation();
        if (isFirstLocate) {
            moveMapToLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude, true);
        } else {
            moveMapToLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude, false);
        }
    }

    private void openLocationClient() {
        // High-accuracy, repeating every 40 s, with the address included; onLocationChanged stops
        // it after the first good fix. If setup throws, the same fallback as a missing permission
        // runs: the city picker and the default address.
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
            locationOption.setInterval(40 * 1000L);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            PreferenceHelper.put("location_permissions_on", Boolean.TRUE);
            if (locationTipLayout.getVisibility() == View.VISIBLE) {
                locationTipLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showCityTitle("选择城市");
            requestCityList();
            loadDefaultAddress();
        }

    }

    private void loadHomeData() {
        // Signed request for the home tags and invite banner; an error or empty data leaves those
        // views unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getHomeData(params),
                new Rx.Callback<Result<HomeDataBean>>() {
                    @Override
                    public void result(boolean error, Result<HomeDataBean> result) {
                        if (error) {
                            return;
                        }
                        HomeDataBean homeData = result.data;
                        if (homeData != null) {
                            showHomeData(homeData);
                        }
                    }
                });
    }

    private void loadDefaultAddress() {
        // Without a uid, handler 4 is only scheduled after 2 s, and it then falls back to the GPS
        // fix. With a uid, code 400 or missing data clears defaultAddress, and handler 4 runs 2 s
        // later either way.
        if (TextUtils.isEmpty(SignUtil.getUid())) {
            handler.sendEmptyMessageDelayed(4, 2000L);
            return;
        }
        Map<String, Object> initParams = new HashMap<>();
        initParams.put("appid", "YOUR_APP_ID");
        initParams.put("timestamp", System.currentTimeMillis() / 1000L);
        initParams.put("uid", SignUtil.getUid());
        initParams.put("version", SignUtil.getVersionName(self));
        initParams.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        String signQueryString = SignUtil.sign(initParams);
        initParams.put("sign", signQueryString);
        Rx.request(Rx.create().getDefaultAddress(initParams),
                new Rx.Callback<Result<DefaultAddressBean>>() {
                    @Override
                    public void result(boolean error, Result<DefaultAddressBean> result) {
                        DefaultAddressBean addressData = result.data;
                        if (addressData != null && result.code != 400) {
                            defaultAddress = addressData;
                        } else {
                            defaultAddress = null;
                        }
                        handler.sendEmptyMessageDelayed(4, 2000L);
                    }
                });
    }
}
