/*
 * Runs the order-confirmation screen for a delivery. It reads the pickup and drop-off addresses
 * from intent JSON, draws a driving route between them on an AMap map, fetches quotes from several
 * delivery platforms, and lets the user choose one, add a tip and apply a coupon before the order
 * is posted to the backend. The quotes live in unionPriceSections, a flat list of header and item
 * rows. One sectioned adapter draws that list; the click handlers, the coupon logic and
 * submitOrder all read and change it. Element 0 is a header whose checked flag is sent as the
 * floor-price flag. A price request must fill that list and a time must be chosen before
 * submitOrder can find a checked row. submitOrder then either posts the order at once or first
 * shows a main-account payment popup and calls itself again, and payOrder settles bound-platform
 * orders.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.user.MiniSettingActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;
import com.brametix.chaojisong.widget.ScaleRecyclerView;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.AlertDialogBuilder;
import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ContextUtils;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.SignUtil;
import unnamed.EventBus;
import unnamed.ExpressOptionAdapter;
import unnamed.HttpHelper;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.OrderPayPopup;
import unnamed.OrderPopupManager;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;
import unnamed.RouteFormatter;
import unnamed.RouteOverlay;
import unnamed.TimePickerPopup;
import unnamed.ToastUtils;
import unnamed.TipPopup;

/*
 * @describe 确认页面new
 *
 */
public class CarOrderActivity1 extends BaseActivity implements TimePickerPopup.OnTimeClickListener,
        WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener,
        MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        PoiSearch.OnPoiSearchListener {

    /**
     * Opens the coupon dialog when tapped. refreshCouponButton rewrites its text with the amount
     * the selected coupon deducts from the type -1 quote.
     */
    private TextView couponButton;
    /**
     * Tip button; after a FeeDialog pick its text shows the parsed whole-yuan tip, or the plain
     * label when the tip is 0.
     */
    private TextView feeButton;
    private ActivityHelper mapHelper;
    /**
     * Taken from mapView in initData; onDriveRouteSearched clears it and redraws the route overlay
     * for each result that matches the current addresses.
     */
    private AMap aMap;
    private MapView mapView;
    private LoadingDialog loadingDialog;
    /**
     * 路径规划控制类
     */
    private RouteSearch routeSearch;
    /**
     * 规划路线规层图
     */
    private RouteOverlay mapRouteOverlay;
    /**
     * Only its dismissAll is used here, to close open popups when the screen leaves after an
     * order.
     */
    private OrderPopupManager popupHelper;

    /**
     * Parsed from the stored login JSON; its id is put into the price-rules page query as uid, or
     * an empty uid when null.
     */
    private UserInfoBean userInfo;

    //地图上方活动框
    private LinearLayout pointContainer;
    private TextView departureText;
    private TextView departureDataText;
    private TextView destinationText;
    private TextView destinationDataText;
    private ImageView exchangeImage;

    //车型以及其他
    private TextView timeLabel;
    private TextView typeLabel;
    private TextView hintText;

    /**
     * Current pickup address; replaced by the address editor result (request 13) and by the swap
     * button, and an empty bean when the intent carried no JSON.
     */
    private AddressDataBean sendAddress;
    /**
     * Current drop-off address; replaced by request 14 results and by the swap button, with the
     * same empty-bean fallback as the pickup.
     */
    private AddressDataBean receiveAddress;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;

    //图钉气泡
    private MarkerInfoWindowAdapter infoWindowAdapter;
    /**
     * 地图的起始点
     */
    private LatLonPoint fromPoint;
    /**
     * 地图的目的地
     */
    private LatLonPoint toPoint;

    private Marker marker;

    /**
     * Raw login JSON from preferences; an empty value means logged out, which skips coupon, config
     * and bound-account requests and makes submitOrder show the fast-login dialog instead.
     */
    private String userLoginData;

    /**
     * 0 means no coupon; a nonzero id is only sent with the order when the checked platform has
     * type -1, as coupon_id or, for member coupons, is_member_coupon.
     */
    int couponId = 0; // 保存优惠券子id

    //选择是否预约
    private CheckBox appointmentCheck;
    private CheckBox appointmentFCheck;

    //时间选择
    private TimePickerPopup timePickerHelper;

    private float distance;
    private String timeText;

    private ImageView oneHourImage;
    private ImageView fourHourImage;
    private TextView timeTypeText;

    /**
     * Type of the quote last passed to updatePrice, 3 until then; it is sent to the address editor
     * as the type extra and filters coupons by their order_types.
     */
    private int selectedType = 3;
    /**
     * Shown price: quote price minus couponDiscount plus premium plus tip, never below 0.
     */
    private float actualPrice;
    private TextView onePriceText;
    private TextView distancePriceText;
    private TextView couponMoneyText;
    private LinearLayout weightLayout;
    private TextView weightText;
    private TextView premiumText;
    private TextView oneHourText;
    private TextView oneHourHint;
    private TextView fourHourText;
    private TextView fourHourHint;
    /**
     * Query string appended to the price-rules page address when the rules link is opened.
     */
    private String priceDetailQuery;
    private LinearLayout selectHourLayout;
    private TextView expandText;
    private LinearLayout scrollContainer;
    private TextView noteText;
    private LinearLayout confirmLayout;
    private TextView noticeText;
    /**
     * Delivers delayed what-codes 1 to 4 back to handleMessage; created in initData and told to
     * drop codes 2 and 3 in onDestroy.
     */
    private WeakHandler handler;
    private FastLoginDialog fastLoginDialog;
    private SeekBar priceSeekBar;
    private CalculationPriceBean priceData;
    /**
     * Quote the fare details, the rules link and the seek bar work on; null until an update of
     * type 91 sets it, so those paths return early before that.
     */
    private CalculationPriceBean.PriceDataBean selectedPrice;
    /**
     * Cleared whenever the screen goes back from the delivery-method view to the form.
     */
    private List<CalculationPriceBean.PriceDataBean> priceDataList;
    private List<CalculationPriceBean.PriceDataBean> otherPriceDataList;
    private PayHandler payDialog;
    private ItemTypeDialog itemTypeDialog;
    private FeeDialog feeDialog;
    private CouponDialog couponDialog;
    private LinearLayout otherLayout;
    /**
     * Set by updateTitle to the cross-city label when the two cities differ and to the urban label
     * otherwise.
     */
    private String cityType;
    /**
     * The two address JSON strings, kept so the swap button can rebuild both beans; exchanged
     * decides which of them holds the on-screen pickup.
     */
    private String inputAddressJson;
    private String outputAddressJson;
    private String itemType;
    /**
     * Weight in kilograms, default 5, changed by the item-type dialog; the type label shows "<=5"
     * for any weight up to 5 and the number itself above that.
     */
    private int weight = 5;
    /**
     * Chosen pickup time; null until the time picker returns one, and both the price and submit
     * buttons refuse to proceed while it is null.
     */
    private TimeBean selectedTime;
    /**
     * Note text from the note screen (request 92); sent as remark with the order.
     */
    private String remark = "";
    /**
     * Tip in whole yuan, from 0 to 200 via the seek bar or parsed from the fee dialog; it is added
     * to the shown price and sent as bonus only for type -1 platforms.
     */
    int addPrice = 0;
    /**
     * Reply of coupon request 39; while null, showCouponDialog fetches coupons instead of opening
     * the dialog.
     */
    private CouponListBean couponListBean;

    /**
     * Coupon deduction in yuan for the quote chosen through update type 91; 0 hides the coupon row
     * in the fare details.
     */
    private float couponDiscount = 0;
    private PullUpScrollLayout pullUpLayout;
    private SuperTextView nextButton;
    private TextView clickHintText;
    private ScaleRecyclerView recyclerView;
    private ExpressOptionAdapter scrollHelper;
    int pendingState = -1;
    /**
     * 可用优惠券
     */
    List<CouponDataBean> couponList = new ArrayList<>();

    /**
     * Coupon applied to the type -1 platform; the adapter subtracts its getDecutionValue from that
     * row's price, and submitOrder checks its member flag.
     */
    CouponDataBean selectedCoupon = null;
    /**
     * Last type -1 row found by selectBestCoupon; its price is the base for every coupon discount
     * computed there.
     */
    UnionPriceBean.UniondetailBean selectedUnion;
    /**
     * Order number from the last successful addorder reply; onResume polls it when payType is 2.
     */
    String orderNo;
    /**
     * Main-account payment popup; recreated for each payment flow and dismissed from the callbacks
     * and from refresh.
     */
    OrderPayPopup payHelper;

    /**
     * Bound platform accounts with balances, refilled by requestUnionList; a row whose
     * union_bind_type equals a quote's type supplies the balance shown in the payment popup.
     */
    List<UnionBean.DataUnionBean> unionList = new ArrayList<>();
    /**
     * Reused list of coupons that fit the selected quote type, rebuilt by updatePrice and passed
     * to the coupon dialog.
     */
    private List<CouponDataBean> availableCoupons;
    private String[] orderTypes;
    /**
     * Set once an addorder reply arrives in submitBoundOrder; while true the back key shows the
     * continue-payment dialog instead of leaving.
     */
    boolean orderCreated = false;
    /**
     * False while the pickup on screen comes from inputAddressJson; the swap button flips it and
     * onActivityResult uses it to store edits in the right JSON field.
     */
    private boolean exchanged = false;
    /**
     * The one list the section adapter was built with; every refresh clears and refills this
     * instance instead of replacing it.
     */
    List<UnionPriceSection> unionPriceSections;
    /**
     * Sectioned adapter built in initPriceAdapter; notifyDataSetChanged is called on it after tip,
     * coupon or selection changes because each row's shown price depends on them.
     */
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> sectionAdapter;
    /**
     * Last minimum offset given to the pull-up layout; it is only set again when the measured
     * value differs.
     */
    private int scrollOffset = 0;
    /**
     * Floor-price switch from the express config (also restored from preferences in onResume);
     * while false, tapping the first header's checkbox opens a settings prompt instead of
     * toggling.
     */
    boolean triggerSwitch = false;
    /**
     * Becomes 2 after a WeChat payment is launched in payOrder, which makes onResume poll the
     * order status.
     */
    private int payType = 0;
    boolean bindingPending = false;
    /**
     * True from requestRoute until onDriveRouteSearched runs; the swap button refuses to act while
     * it is set, so two route requests with swapped ends are not in flight.
     */
    private boolean routing = false;

    /**
     * Dispatches the delayed handler codes: 1 re-measures and opens the pull-up panel, 2 shows the
     * item-type dialog, 3 shows the time picker and 4 closes the panel.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                refreshPullLayout();

                break;
            }
            case 2: {
                // commitAllowingStateLoss lets the delayed add go through even if the activity
                // state was already saved, where a plain commit would throw IllegalStateException.
                if (!itemTypeDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(itemTypeDialog, "")
                            .commitAllowingStateLoss();
                }
                break;
            }
            case 3: {
                timePickerHelper.showAt(findView(R.id.rlyt_order));
                break;
            }
            case 4: {
                pullUpLayout.setToClosed();
            }
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_car;
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);

        infoWindowAdapter = new MarkerInfoWindowAdapter(this);
        couponDialog = new CouponDialog();
        handler = new WeakHandler(this);
        itemTypeDialog = new ItemTypeDialog();
        feeDialog = new FeeDialog();

        priceDataList = new ArrayList<>();
        popupHelper = new OrderPopupManager(this);

        // 获取用户登陆信息
        if (!TextUtils.isEmpty(userLoginData = (String) PreferenceHelper.get("user_user_login_data", ""))) {
            userInfo = JsonUtils.fromJson(userLoginData, UserInfoBean.class);
        }

        //获取地址信息
        inputAddressJson = getIntent().getStringExtra("car_order_confirm_inpu_address");
        outputAddressJson = getIntent().getStringExtra("car_order_confirm_out_address");
        // A missing address extra gives an empty AddressDataBean so the field reads below work on
        // an object rather than on null.
        if (TextUtils.isEmpty(inputAddressJson)) {
            sendAddress = new AddressDataBean();
        } else {
            sendAddress = JsonUtils.fromJson(inputAddressJson, AddressDataBean.class);
        }
        if (TextUtils.isEmpty(outputAddressJson)) {
            receiveAddress = new AddressDataBean();
        } else {
            receiveAddress = JsonUtils.fromJson(outputAddressJson, AddressDataBean.class);
        }

        // LatLonPoint takes latitude first, so lat and lng go in that order; these two points are
        // the ends of every later drive route query.
        fromPoint = new LatLonPoint(sendAddress.lat, sendAddress.lng);
        toPoint = new LatLonPoint(receiveAddress.lat, receiveAddress.lng);

        departureText.setText(sendAddress.address + " " + sendAddress.door);
        destinationText.setText(receiveAddress.address + " " + receiveAddress.door);

        // The branch phone is appended after a semicolon only when present; for branch_tel "123"
        // the line ends in ";123", and with none nothing is added.
        String branch_tel = receiveAddress.branch_tel;
        if (!TextUtils.isEmpty(branch_tel)) {
            branch_tel = ";" + branch_tel;
        } else {
            branch_tel = "";
        }
        departureDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), sendAddress.name, sendAddress.tel));
        destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data),
                receiveAddress.name, receiveAddress.tel) + branch_tel);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        clickHintText.setText("立即加入");

        clickHintText.setVisibility(View.GONE);
        // The panel background starts fully transparent; onScrollProgressChanged sets its alpha as
        // the panel moves.
        pullUpLayout.getBackground().setAlpha(0);

        // Caps the seek-bar tip at 200 yuan; the plus button checks the same bound.
        priceSeekBar.setMax(200);
        // The 300 ms delay lets the views be laid out first, since refreshPullLayout reads their
        // heights and those are 0 before layout.
        handler.sendEmptyMessageDelayed(1, 300);
        handler.sendEmptyMessageDelayed(2, 300);
        loadingDialog = new LoadingDialog(this);
        mapHelper = new ActivityHelper(this);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        // RouteSearch's constructor declares the checked AMapException, so it must be wrapped.
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(this);
        // Registration is undone in onDestroy.
        EventBus.getInstance().register(this);

        // Runs after the address texts are set because updateTitle reads them back from the
        // TextViews and may prefix or strip city names.
        updateTitle("确认订单");
        timePickerHelper = new TimePickerPopup(this,this);
    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        mToolbar.setNavigationOnClickListener(this);
        findView(R.id.activity_main_departure_linear).setOnClickListener(this);
        findView(R.id.activity_main_destination_linear).setOnClickListener(this);
        findView(R.id.activity_main_type_of_rela).setOnClickListener(this);
        findView(R.id.activity_main_coupon_money_rela).setOnClickListener(this);
        findView(R.id.activity_main_price_descriptions).setOnClickListener(this);
        findView(R.id.activity_main_sub_price).setOnClickListener(this);
        findView(R.id.activity_main_add_price).setOnClickListener(this);
        findView(R.id.tv_next).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findView(R.id.llyt_note).setOnClickListener(this);
        scrollContainer.setOnClickListener(this);

        appointmentCheck.setOnClickListener(this);
        appointmentFCheck.setOnClickListener(this);

        distancePriceText.setOnClickListener(this);
        expandText.setOnClickListener(this);
        priceSeekBar.setOnSeekBarChangeListener(this);
        findView(R.id.llyt_time).setOnClickListener(this);
        exchangeImage.setOnClickListener(this);

        // After an item type is picked, the time picker opens 300 ms later (code 3) only when no
        // time was chosen yet, so the first pass runs type then time.
        itemTypeDialog.setTypeListener((weight, itemType) -> {
            this.weight = weight;
            this.itemType = itemType;
            if (selectedTime == null) {
                handler.sendEmptyMessageDelayed(3, 300);
            }
            // Example: weight 5 shows "<=5" and weight 8 shows "8" inside the weight format string
            // after the item type and a slash.
            typeLabel.setText(itemType + "/" + String.format(ColorUtils.getString(R.string.weight_), this.weight <= 5 ? "<=5" : "" + this.weight));
            typeLabel.setTextColor(Color.parseColor("#FF2D2D2D"));
            itemTypeDialog.dismiss();
        });
        // Turns the picked fee text into addPrice and redraws the quote rows, since the tip is
        // part of the type -1 row's price.
        feeDialog.setFeeListener(new FeeDialog.FeeSelectListener() {
            @Override
            public void onFeeSelected(String fee) {
                // Empty text resets the tip to 0; "10元" is cut before the unit and parses to 10,
                // plain "10" parses directly, and text that fails to parse leaves the previous tip
                // unchanged.
                if (TextUtils.isEmpty(fee)) {
                    addPrice = 0;
                } else {
                    try {
                        if (fee.contains("元")) {
                            fee = fee.subSequence(0, fee.indexOf("元")).toString();
                            addPrice = Integer.parseInt(fee);
                        } else {
                            addPrice = Integer.parseInt(fee);
                        }
                    } catch (Exception ignore) {
                    }
                }
                feeDialog.dismiss();
                // A zero tip restores the plain button label; otherwise the label shows the
                // amount, e.g. 10 yuan.
                if (addPrice == 0) {
                    feeButton.setText("加小费");
                } else {
                    feeButton.setText(String.format("加小费:%d元", addPrice));
                }
                sectionAdapter.notifyDataSetChanged();
            }
        });

        pullUpLayout.setOnScrollChangedListener(new PullUpScrollLayout.OnScrollChangedListener() {
            @Override
            public void onChildScroll(int i) {
            }

            // Progress is scaled by 300 and capped at 300, then subtracted from 255 for the
            // background alpha; v = 0.2 gives 60 and alpha 195.
            @Override
            public void onScrollProgressChanged(float v) {
                if (v >= 0) {
                    v = v * 300f;
                    if (v > 300f) {
                        v = 300f;
                    } else if (v < 0) {
                        v = 0;
                    }
                    pullUpLayout.getBackground().setAlpha(255 - (int) v);
                }
            }

            @Override
            public void onScrollFinished(PullUpScrollLayout.Status status) {
                if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED) {
                    expandText.setText("收起");
                    Drawable drawable = ColorUtils.getDrawable(R.drawable.down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandText.setCompoundDrawables(null, null, drawable, null);

                    if (mapRouteOverlay != null) {
                        mapRouteOverlay.zoomWithPadding(150, scrollContainer.getHeight());
                    }
                } else if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.OPENED) {
                    expandText.setText("查看更多");
                    Drawable drawable = ColorUtils.getDrawable(R.drawable.up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandText.setCompoundDrawables(null, null, drawable, null);

                    if (mapRouteOverlay != null) {
                        mapRouteOverlay.zoomWithPadding(150, scrollContainer.getHeight() - 200);
                    }
                }
            }
        });
        // The activity receives the handler's messages through this listener; onDestroy clears it
        // again.
        handler.setListener(this);
    }

    @Override
    protected void initView() {
        couponButton = (TextView) findViewById(R.id.couponBtn);
        mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        mTitleName = (TextView) findView(R.id.head_title_name);
        pullUpLayout = (PullUpScrollLayout) findView(R.id.scroll_down_layout);
        mapView = (MapView) findView(R.id.fragment_car_mapview);
        pointContainer = (LinearLayout) findView(R.id.activity_main_point_container);
        departureText = (TextView) findView(R.id.activity_main_departure);
        departureDataText = (TextView) findView(R.id.activity_main_departure_data);
        destinationText = (TextView) findView(R.id.activity_main_destination);
        destinationDataText = (TextView) findView(R.id.activity_main_destination_data);
        appointmentCheck = (CheckBox) findView(R.id.activity_main_appointment);
        appointmentFCheck = (CheckBox) findView(R.id.activity_main_appointmentf);
        timeLabel = (TextView) findView(R.id.activity_main_appointmentf_time);
        typeLabel = (TextView) findView(R.id.activity_main_select_type_of);
        otherLayout = (LinearLayout) findView(R.id.activity_main_other_linear);
        priceSeekBar = (SeekBar) findView(R.id.activity_main_price_progress);
        onePriceText = (TextView) findView(R.id.activity_main_one_price);
        distancePriceText = (TextView) findView(R.id.activity_main_dis_and_price);
        couponMoneyText = (TextView) findView(R.id.activity_main_coupon_money);
        weightLayout = (LinearLayout) findView(R.id.activity_main_weight_rela);
        weightText = (TextView) findView(R.id.activity_main_select_weight);
        premiumText = (TextView) findView(R.id.activity_main_premium);
        oneHourImage = (ImageView) findView(R.id.iv_one_hour);
        fourHourImage = (ImageView) findView(R.id.iv_four_hour);
        oneHourText = (TextView) findView(R.id.tv_one_hour);
        oneHourHint = (TextView) findView(R.id.tv_one_hour_hint);
        fourHourText = (TextView) findView(R.id.tv_four_hour);
        fourHourHint = (TextView) findView(R.id.tv_four_hour_hint);
        selectHourLayout = (LinearLayout) findView(R.id.llyt_select_hour);
        expandText = (TextView) findView(R.id.iv_upordwon);
        scrollContainer = (LinearLayout) findView(R.id.llyt_scrollLayout);
        timeTypeText = (TextView) findView(R.id.tv_time_type);
        exchangeImage = (ImageView) findView(R.id.iv_exchange);
        noteText = (TextView) findView(R.id.tv_note);
        confirmLayout = (LinearLayout) findView(R.id.llyt_two);
        noticeText = (TextView) findView(R.id.tv_notice);
        recyclerView = (ScaleRecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        initPriceAdapter();
        clickHintText = (TextView) findView(R.id.tv_click);
        nextButton = (SuperTextView) findView(R.id.activity_main_next);

        feeButton = (TextView) findView(R.id.xiaofeiBtn);
        feeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeeDialog();
            }
        });

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponDialog();
            }
        });
    }

    @Override
    public void loading(int progress) {

    }

    /**
     * Confirming switches the order to immediate pickup and submits it through onAppointNowClick.
     */
    public void showAppointChangeDialog() {
        AlertDialogBuilder.with(this)
                .setMessage("目前专车直送与同时呼叫不支持预约订单，是否要将订单更改为立即取件并下单？")
                .setOnConfirmListener(view -> onAppointNowClick(view))
                .showAt(findView(R.id.rlyt_order));

    }

    /**
     * Skips showing when the dialog is already added, which would otherwise throw on a second add.
     */
    void showFeeDialog() {
        if (!feeDialog.isAdded()) {
            // The dialog is only pre-filled while the tip is not positive, e.g. a tip of 0
            // pre-fills "0元".
            if (addPrice <= 0) {
                feeDialog.setFee(String.format("%d元", addPrice));
            }
            feeDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Does nothing until an order has been created; the negative button leaves via onExitOrder.
     */
    public void showCancelOrderDialog() {
        if (!orderCreated) return;
        AlertDialogBuilder.with(this)
                .setTitle("订单还没有完成支付")
                .setMessage("若暂不支付，可在" + "30" + "分钟内在我的订单中继续支付")
                .setNegativeButton("暂不支付", view -> onExitOrder(view))
                .setPositiveText("继续支付")
                .showAt(findView(R.id.rlyt_order));
    }

    /**
     * Item rows are drawn by convert and header rows by convertHead from the shared section list;
     * a click on an item makes it the single checked platform.
     */
    public void initPriceAdapter() {
        sectionAdapter = new BaseSectionQuickAdapter
                <UnionPriceSection, BaseViewHolder>(R.layout.item_expressway, R.layout.item_expressway_section, unionPriceSections) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionPriceSection item) {
                ImageView platform = helper.getView(R.id.platformImageView);
                com.bumptech.glide.Glide.with(self).load(item.obj.getImg())
                        .into(platform);
                helper.setText(R.id.platformNameLabel, item.obj.getName());
                SuperTextView bind = helper.getView(R.id.bindStatusLabel);
                // An empty tag hides the badge with INVISIBLE, so the row keeps its layout space.
                String tag = item.obj.getTags();
                if (TextUtils.isEmpty(tag)) {
                    bind.setVisibility(View.INVISIBLE);
                } else {
                    bind.setVisibility(View.VISIBLE);
                    bind.setText(tag);
                }
                TextView price = helper.getView(R.id.priceLabel);
                // The price note is hidden first so a recycled holder never keeps the note of an
                // earlier row.
                helper.setGone(R.id.yeLAbel, false);
                float premium = item.obj.getPremium();
                String premiumString = "";
                if (premium > 0) {
                    premiumString = String.format("%.2f", premium);
                }
                // The price string is parsed and re-formatted to two decimals, so "8" becomes
                // "8.00".
                String currentPrice = String.format("%.2f", Float.parseFloat(item.obj.getPrice()));
                // Only type -1 rows include the tip and coupon. For price 20, tip 5 and a
                // deduction of 8 the row shows 17.00, and a deduction larger than price plus tip
                // shows 0.00.
                if (item.obj.getType() == -1) {
                    if (selectedCoupon != null) {
                        helper.setGone(R.id.yeLAbel, true);
                        if (!TextUtils.isEmpty(premiumString)) {
                            helper.setText(R.id.yeLAbel, String.format("溢价%s,已优惠%.2f元",
                                    premiumString, selectedCoupon.getDecutionValue(item.obj, addPrice)));
                        } else {
                            helper.setText(R.id.yeLAbel, String.format("已优惠%.2f元", selectedCoupon.getDecutionValue(item.obj, addPrice)));
                        }
                        float float0 = Float.parseFloat(currentPrice) + addPrice;
                        float float1 = float0 - selectedCoupon.getDecutionValue(item.obj, addPrice);
                        if (float1 <= 0) {
                            float1 = 0;
                        }
                        currentPrice = String.format("%.2f", float1);
                    } else {
                        //判断溢价是否为0
                        if (!TextUtils.isEmpty(premiumString)) {
                            helper.setGone(R.id.yeLAbel, true);
                            helper.setGone(R.id.yeLAbel, true);
                            helper.setText(R.id.yeLAbel, String.format("溢价%s", premiumString));
                        }
                        float float0 = Float.parseFloat(currentPrice) + addPrice;
                        currentPrice = String.format("%.2f", float0);
                    }
                } else {
                    if (!TextUtils.isEmpty(premiumString)) {
                        helper.setGone(R.id.yeLAbel, true);
                        helper.setText(R.id.yeLAbel, String.format("溢价%s", premiumString));
                    }
                }
                String priceString = String.format("预估%s元", currentPrice);
                SpannableString string = new SpannableString(priceString);
                // The larger size starts right after the two-character "预估" prefix and stops
                // before the trailing "元". For example, "预估8.00元" enlarges characters 2 to 6.
                string.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21f)), 2, priceString.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The check icon mirrors the row's checked flag, which the item-click listener
                // keeps unique across rows.
                ImageView check = helper.getView(R.id.checkStatusImageView);
                Drawable default0 = ContextCompat.getDrawable(self,R.mipmap.checkbox_normal);
                check.setImageDrawable(item.obj.isChecked() ? ContextCompat.getDrawable(self,R.mipmap.checkbox_tint) : default0);
                price.setText(string);
            }

            @Override
            protected void convertHead(BaseViewHolder baseViewHolder, UnionPriceSection item) {
                if (item.obj.getIndex() == 0) {
                    baseViewHolder.setText(R.id.titleLabel, "骑手配送");
                } else {
                    baseViewHolder.setText(R.id.titleLabel, "专车配送");
                }
                ImageView checkImageView = baseViewHolder.getView(R.id.checkImageView);
                baseViewHolder.setText(R.id.distanceLabel, String.format("约%skm", item.obj.getDistance()));
                TextView minLabel = baseViewHolder.getView(R.id.minStatusLabel);
                if (item.obj.isChecked()) {
                    checkImageView.setImageResource(R.mipmap.checkbox_tint);
                } else {
                    checkImageView.setImageResource(R.mipmap.checkbox_normal);
                }
                // The status label is visible only on the header at adapter position 0, so later
                // headers keep its space but show nothing.
                if (baseViewHolder.getAdapterPosition() == 0) {
                    minLabel.setVisibility(View.VISIBLE);
                } else {
                    minLabel.setVisibility(View.INVISIBLE);
                }
                // The header checkbox is hidden unless the group header has showMin set, which
                // also swaps the label text.
                checkImageView.setVisibility(View.INVISIBLE);
                minLabel.setText("全网运力推单");
                if (item.obj.isShowMin()) {
                    checkImageView.setVisibility(View.VISIBLE);
                    minLabel.setText("是否需要保底");
                }
                // The listener is attached on every bind. With the trigger switch off it opens a
                // prompt leading to MiniSettingActivity and leaves the flag as it was.
                checkImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!triggerSwitch) {
                            new ConfirmDialog2(self)
                                    .setMessage("保底设置需要开启后才能勾选")
                                    .setCancelText("取消")
                                    .setConfirmText("前往设置")
                                    .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                                        @Override
                                        public void run(int val) {
                                            startActivity(new Intent(self, MiniSettingActivity.class));
                                        }
                                    })
                                    .show();
                            return;
                        }
                        // Flipping the header's flag and redrawing is all this does; submitOrder
                        // later reads element 0's flag as the floor-price choice.
                        item.obj.setChecked(!item.obj.isChecked());
                        sectionAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerView.setAdapter(sectionAdapter);
        // Handles a tap on a quote row: headers are ignored, and the tapped row becomes the only
        // checked one.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (unionPriceSections.get(position).isHeader) return;
                UnionPriceBean.UniondetailBean selected = unionPriceSections.get(position).obj;
                // Compares by reference, so exactly the tapped bean stays checked and every other
                // item row is cleared.
                for (UnionPriceSection section : unionPriceSections) {
                    if (section.isHeader) continue;
                    if (section.obj == selected) {
                        section.obj.setChecked(true);
                        // The first header offers the floor-price option only for types other than
                        // 1, -1 and 3.
                        if (selected.getType() != 1 && selected.getType() != -1 && selected.getType() != 3) {
                            unionPriceSections.get(0).obj.setShowMin(true);
                        } else {
                            unionPriceSections.get(0).obj.setShowMin(false);
                        }
                    } else {
                        section.obj.setChecked(false);
                    }
                }
                // After the redraw the tip area is shown or hidden according to whether a type -1
                // row is now checked.
                adapter.notifyDataSetChanged();
                updateCarTipVisibility();
            }
        });
    }

    /**
     * When coupons are already loaded the dialog opens with the current couponId pre-selected;
     * otherwise only the request is sent, and a later tap opens the dialog.
     */
    void showCouponDialog() {
        if (couponListBean != null) {
            if (!couponDialog.isAdded()) {
                couponDialog.setSelectedId(couponId);
                couponDialog.show(getSupportFragmentManager(), "");
            }
        } else {
            requestCoupons();
        }
    }

    /**
     * Logged-out users never get a coupon request.
     */
    void requestCoupons() {
        if (TextUtils.isEmpty(userLoginData)) {
            return;
        }
        loadingDialog.setMessage("获取优惠券信息...").show();
        // An address without adcode sends an empty city.
        String city = sendAddress.adcode;
        if (TextUtils.isEmpty(city)) {
            city = "";
        }
        // Request 39 sends the constant "1", the city code and "lng,lat" with six decimals each
        // from %f; the reply reaches requestSuccess.
        presenter.dispatchRequest(39, String.valueOf(1),
                city, String.format("%f,%f", sendAddress.lng, sendAddress.lat));
    }

    /**
     * 更新价格
     *
     * @param item
     */
    private void updatePrice(CalculationPriceBean.PriceDataBean item) {
        selectedPrice = item;
        selectedType = item.type;
        // Example: price 20, coupon 5, premium 2 and tip 3 give 20.00; any result below 0 is shown
        // as 0.00.
        actualPrice = item.price - couponDiscount + item.premium + addPrice;
        if (actualPrice < 0) {
            actualPrice = 0;
        }
        onePriceText.setText(String.format("%.2f", actualPrice));
        onePriceText.setVisibility(View.VISIBLE);
        // The quote's distance string is parsed to a float and shown with one decimal next to the
        // weight, e.g. "3.2" and 5 kg.
        distance = Float.valueOf(selectedPrice.distance);
        distancePriceText.setText(String.format("%s公里/%d公斤", String.format("%.1f", distance), weight));
        //设置优惠劵
        if (couponListBean != null) {
            if (availableCoupons == null) {
                availableCoupons = new ArrayList<>();
            } else {
                availableCoupons.clear();
            }
            // Every member coupon is marked as member and given status 1 before it is added,
            // regardless of order type.
            List<CouponDataBean> vipCoupons = couponListBean.getMember();
            if (vipCoupons != null) {
                for (CouponDataBean couponDataBean : vipCoupons) {
                    couponDataBean.setVipConpu(true);
                    couponDataBean.setCoupon_status(1);
                    availableCoupons.add(couponDataBean);
                }
            }
            // Regular coupons are kept only when one of their order_types equals the selected
            // quote type as a string, e.g. "3".
            for (CouponDataBean couponDataBean : couponListBean.getData().getData()) {
                // Skips coupons already flagged as member coupons so one flagged earlier is not
                // added a second time.
                if (couponDataBean.isVipConpu()) continue;
                String[] orderTypes = couponDataBean.order_types;
                for (String str : orderTypes) {
                    if (str.equals(String.valueOf(selectedType))) {
                        availableCoupons.add(couponDataBean);
                        break;
                    }
                }
            }
            // The dialog gets the quote's base price, its type and the current couponId along with
            // the filtered list.
            couponDialog.setCouponData(selectedPrice.price,
                    selectedType, couponId, availableCoupons);
        }
        // The quote's tips text is shown in the notice area each time a quote is applied.
        noticeText.setText(item.tips);
    }

    /**
     * 设置正文的标题
     *
     * @param title
     */
    private void updateTitle(String title) {
        // Reads the current address texts so a city prefix can be added or removed on the display
        // text itself.
        String departureName = departureText.getText().toString();
        String destinationName = destinationText.getText().toString();
        // Both cities must be non-empty and different for the cross-city case; a name that already
        // contains "-" is left as it is.
        if (!TextUtils.isEmpty(sendAddress.city)
                && !TextUtils.isEmpty(receiveAddress.city)
                && !sendAddress.city.equals(receiveAddress.city)) {
            cityType = "城际";
            if (!departureName.contains("-"))
                departureName = sendAddress.city + " - " + departureName;
            if (!destinationName.contains("-"))
                destinationName = receiveAddress.city + " - " + destinationName;
        } else {
            cityType = "市区";
            // The cut starts two characters after the first "-", dropping the dash and the space
            // after it, so "A - B" becomes "B".
            if (departureName.contains("-"))
                departureName = departureName.substring(departureName.indexOf("-") + 2);
            if (destinationName.contains("-"))
                destinationName = destinationName.substring(destinationName.indexOf("-") + 2);
        }
        mTitleName.setText(title);
        departureText.setText(departureName);
        destinationText.setText(destinationName);
    }

    private void requestUnionPrice(AddressDataBean sendAddress,
                                   AddressDataBean receiveAddress, int weight) {

        // Clears the stored order_type before each price request.
        PreferenceHelper.put("order_type", "");

        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        // Timestamp is in whole seconds.
        map.put("timestamp", ((long) (System.currentTimeMillis() / 1000)));
        map.put("from", sendAddress.lng + "," + sendAddress.lat);
        map.put("to", receiveAddress.lng + "," + receiveAddress.lat);
        map.put("weight", weight);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        // The picker time "yyyy/MM/dd HH:mm" is resent as "yyyy-MM-dd HH:mm:ss"; when parsing
        // fails, appoint_time is left out of the request.
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(selectedTime.time);
            map.put("appoint_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } catch (Exception e) {
        }
        // The MD5 is taken over the joined parameters before "sign" is added, so the signature
        // covers every field except itself.
        String joinedParams = SignUtil.joinParams(map);
        String sign = SignUtil.md5(joinedParams);
        map.put("sign", sign);
        // The reply rebuilds the section list, picks a default row, redraws, and switches to the
        // delivery-method view.
        Rx.request(Rx.create()
                        .getUnionPrice(
                                map),
                new Rx.Callback<Result<List<UnionPriceBean>>>() {
                    @Override
                    public void result(boolean error, Result<List<UnionPriceBean>> response) {
                        // The spinner is closed before the error check, so it also disappears
                        // when the request fails.
                        loadingDialog.dismiss();
                        if (error) return;
                        // Each platform group becomes one header (carrying group index, parent
                        // type and distance) followed by its detail rows.
                        unionPriceSections.clear();
                        List<UnionPriceBean> data = response.data;
                        boolean isSelected = false;
                        for (int i = 0; i < data.size(); i++) {
                            UnionPriceBean item = data.get(i);
                            List<UnionPriceBean.UniondetailBean> details = item.getUniondetail();
                            UnionPriceBean.UniondetailBean header = new UnionPriceBean.UniondetailBean();
                            header.setIndex(i);
                            header.setParentType(item.getType());
                            header.setDistance(item.getDistance());
                            UnionPriceSection sHeader = new UnionPriceSection(true, header);
                            unionPriceSections.add(sHeader);
                            // A detail row whose parsing throws is dropped alone; the rest of its
                            // group is still added.
                            for (int j = 0; j < details.size(); j++) {
                                try {
                                    UnionPriceBean.UniondetailBean detail = details.get(j);
                                    detail.setParentType(item.getType());
                                    // Only rows with a price above 0 are listed, e.g. "0.00" is
                                    // dropped.
                                    if (Float.parseFloat(detail.getPrice()) > 0) {
                                        UnionPriceSection section = new UnionPriceSection(detail);
                                        // A server-marked row starts checked. The first header
                                        // offers floor price except for types 1, -1, 3 and 30, and
                                        // its flag follows triggerSwitch.
                                        if (detail.getSelected() == 1) {
                                            isSelected = true;
                                            detail.setChecked(true);
                                            if (detail.getType() == 1 || detail.getType() == -1
                                                    || detail.getType() == 3 || detail.getType() == 30) {
                                                unionPriceSections.get(0).obj.setShowMin(false);
                                            } else {
                                                unionPriceSections.get(0).obj.setShowMin(true);
                                            }
                                            unionPriceSections.get(0).obj.setChecked(triggerSwitch);
                                        }
                                        unionPriceSections.add(section);
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                        }
                        // With no server choice, position 1, the row right after the first header,
                        // is checked and the first header is set with the same type rules.
                        if (!isSelected && unionPriceSections.size() > 1) {
                            //默认选中第一项
                            UnionPriceSection first = unionPriceSections.get(1);
                            first.obj.setChecked(true);
                            if (first.obj.getType() == 1 || first.obj.getType() == -1
                                    || first.obj.getType() == 3 || first.obj.getType() == 30) {
                                unionPriceSections.get(0).obj.setShowMin(false);
                            } else {
                                unionPriceSections.get(0).obj.setShowMin(true);
                            }
                            unionPriceSections.get(0).obj.setChecked(triggerSwitch);
                        }
                        // The tip area is updated before the redraw, and showDeliveryMethodView
                        // also fetches coupons for the new rows.
                        updateCarTipVisibility();
                        sectionAdapter.notifyDataSetChanged();
                        showDeliveryMethodView();

                    }
                });
    }

    /**
     * 展示费用明细弹窗
     *
     * @param anchor
     */
    private void showFareDetails(View anchor) {
        // Nothing opens until a quote has been chosen.
        if (selectedPrice == null) return;
        // Only the rules link of the popup is routed back to onClick; the other rows are filled
        // from selectedPrice, the tip and couponDiscount.
        View detailsView = new OrderPopupManager(this).showPriceDetailsPopup(anchor);
        // 规则说明
        detailsView.findViewById(R.id.pop_fare_details_price_description).setOnClickListener(this);
        if (ContextUtils.shouldShowView(this)) {
            detailsView.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
        // 里程费
        TextView mileageFee = detailsView.findViewById(R.id.pop_fare_details_one_mileage_fee);
        // 优惠
        TextView discountView = detailsView.findViewById(R.id.pop_fare_details_one_coupon);
        // 里程费标题
        TextView lowerView = detailsView.findViewById(R.id.tv_price_title);


        // 加价
        TextView addView = detailsView.findViewById(R.id.pop_fare_details_one_add_price_fee);
        // 溢价
        TextView overPrice = detailsView.findViewById(R.id.pop_fare_details_one_premium);
        // 总价
        TextView totalValue = detailsView.findViewById(R.id.pop_fare_details_one_actual_price);

        // 溢价标题
        TextView discountTitle = detailsView.findViewById(R.id.tv_premium_title);
        // 优惠标题
        TextView discountName = detailsView.findViewById(R.id.tv_coupon_title);
        //优惠
        LinearLayout discountLayout = detailsView.findViewById(R.id.pop_fare_details_one_coupon_linear);
        // 溢价
        LinearLayout overPriceLayout = detailsView.findViewById(R.id.pop_fare_details_one_premium_linear);
        // 加价
        LinearLayout addLayout = detailsView.findViewById(R.id.pop_fare_details_one_add_price_fee_linear);
        // The coupon row is hidden when no discount applies; otherwise couponDiscount is shown
        // with two decimals.
        if (couponDiscount == 0) {
            discountLayout.setVisibility(View.GONE);
        } else {
            int type = selectedPrice.mCoupon != null ? (selectedPrice.mCoupon.discount_type) : 0;
            float discountFee;
            float discountMax;
            switch (type) {
                case 1:
                    discountFee = selectedPrice.mCoupon.fee;
                    break;
                case 2:
                    float discount = Float.parseFloat(selectedPrice.mCoupon.discount);
                    discount *= 10;
                    discountFee = discount;
                    discountMax = selectedPrice.mCoupon.max;
                    break;
                case 3:
                    discountFee = selectedPrice.mCoupon.fee;
                    discountMax = selectedPrice.mCoupon.max;
                    break;
                default:
            }
            discountView.setText(String.format(ColorUtils.getString(R.string.fare_details_coupon), String.format("%.2f", couponDiscount)));
            discountLayout.setVisibility(View.VISIBLE);
        }

        //加价
        if (addPrice == 0) {
            // A zero tip hides the add-price row.
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
            addView.setText(String.format(ColorUtils.getString(R.string.fare_details_add_price), addPrice));
        }

        //溢价
        if (selectedPrice.premium == 0) {
            overPriceLayout.setVisibility(View.GONE);
        } else {
            overPriceLayout.setVisibility(View.VISIBLE);
            discountTitle.setText("溢价(" + selectedPrice.premium_reason + ")");
            // The premium row shows premium plus premium_union, e.g. 2 and 1.5 give "3.50元".
            overPrice.setText(String.format("%.2f元", selectedPrice.premium + selectedPrice.premium_union));
        }

        // The total is copied from the shown price, so it always matches the last updatePrice
        // result.
        totalValue.setText(onePriceText.getText().toString().trim());
        // The mileage title uses the last stored distance and weight, e.g. 3.2 km and 5 kg.
        lowerView.setText(String.format("里程费(%.1f公里/%d公斤)", distance, weight));
        mileageFee.setText(String.format("%.2f元", selectedPrice.price));
    }

    void requestExpressConfig() {
        // Timestamp in whole seconds, as the other signed requests use.
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        // The signature is the MD5 of this query string in fixed field order ending with the key;
        // the key is not passed as its own argument.
        String param = String.format("appid=%s&timestamp=%d&uid=%s&version=%s&key=%s",
                "YOUR_APP_ID", timestamp, uid, version, "YOUR_SIGN_KEY");
        Rx.request(Rx.create().getExpressConfig(
                "YOUR_APP_ID", SignUtil.md5(param), timestamp,
                uid, version), new Rx.Callback<Result<ExpressConfitBean>>() {
            @Override
            public void result(boolean error, Result<ExpressConfitBean> response) {
                if (error) return;
                // A trigger_switch of 1 turns the floor-price option on; any other value turns it
                // off.
                if (response.data.getTrigger_switch() == 1) {
                    triggerSwitch = true;
                } else {
                    triggerSwitch = false;
                }
                // If a checked row has a type other than 1, -1 and 3, the first header is shown
                // with floor price and checked.
                for (UnionPriceSection section : unionPriceSections) {
                    if (section.obj.isChecked()
                            && section.obj.getType() != 1
                            && section.obj.getType() != -1
                            && section.obj.getType() != 3) {
                        unionPriceSections.get(0).obj.setShowMin(true);
                        unionPriceSections.get(0).obj.setChecked(true);
                    }
                }
                // Persisted so onResume can restore triggerSwitch before the next reply arrives.
                PreferenceHelper.put("trigger_switch", response.data.getTrigger_switch());
            }
        });
    }

    private void refreshPullLayout() {
        // The minimum offset is the panel height minus its content height, e.g. 1200 − 500 = 700.
        int p = pullUpLayout.getHeight() - scrollContainer.getHeight();
        // The offset is applied only when it changed, then the panel is opened.
        if (p != scrollOffset) {
            scrollOffset = p;
            pullUpLayout.setMinOffset(p);
        }
        pullUpLayout.setToOpen();
    }

    private void onScrollProgress(View view, int progress) {

    }

    /**
     * 退出订单界面
     *
     * @param view
     */
    private void onConfirmExit(View view) {
        // RESULT_OK tells the caller the user chose to leave.
        setResult(Activity.RESULT_OK);
        finishActivity();
    }

    /**
     * 退出订单界面
     *
     * @param view
     */
    private void onExitOrder(View view) {
        // Clears the created flag and closes popups after the finish call.
        finishActivity();
        orderCreated = false;
        popupHelper.dismissAll();
    }

    private void onAppointNowClick(View view) {
        // Assumes selectedTime is already set, then rewrites it to immediate pickup (type "1")
        // with the picker's current time before submitting.
        setResult(Activity.RESULT_OK);
        timePickerHelper.selectNow();
        timeLabel.setText("");
        timeTypeText.setText("立即取件");
        selectedTime.type = "1";
        selectedTime.time = timePickerHelper.getNowTime();
        submitOrder(false);
    }

    @Override
    public void onTimeClick(TimeBean time) {
        // Stores the picker result; its time string uses "yyyy/MM/dd HH:mm", which the request
        // builders parse later.
        selectedTime = time;
        timeText = time.time;
        timeLabel.setText(time.str);
        timeTypeText.setText(selectedTime.select);
        timeTypeText.setTextColor(Color.parseColor("#FF2D2D2D"));
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    private void submitBoundOrder(UnionPriceBean.UniondetailBean data) {
        // Shows the main-account popup for a bound platform, then builds and posts the order from
        // the popup callback.
        payHelper = new OrderPayPopup(self);
        String balance = "0";
        // The balance comes from the bound account whose bind type equals the quote's type; when
        // several match, the last one wins, and with none it stays "0".
        for (UnionBean.DataUnionBean union : unionList) {
            if (data.getType() == union.getUnion_bind_type()) {
                balance = String.format("%.2f", union.getMoney());
            }
        }
        payHelper.showPopupWithMainAccount(getWindow().getDecorView(),
                data.getPrice(), balance,
                data.getName(),
                null, null, null, new Rx.Callback<String>() {
                    @Override
                    public void result(boolean error, String response) {
                        // The order is built on every popup callback, whatever the error flag
                        // says.
                        payHelper.dismissPopup();
                        // Empty door numbers are sent as empty strings.
                        String door = sendAddress.door;
                        if (TextUtils.isEmpty(door)) {
                            door = "";
                        }
                        String receiveDoor = receiveAddress.door;
                        if (!TextUtils.isEmpty(receiveDoor)) {
                            receiveDoor = receiveAddress.door;
                        } else {
                            receiveDoor = "";
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("appid", "YOUR_APP_ID");
                        map.put("uid", SignUtil.getUid());
                        map.put("timestamp", ((long) (System.currentTimeMillis() / 1000)));
                        map.put("sender_name", sendAddress.name);
                        map.put("sender_address", sendAddress.address);
                        map.put("sender_address_door", door);
                        map.put("sender_mobile", sendAddress.tel);
                        map.put("sender_coordinate", sendAddress.lng + "," + sendAddress.lat);
                        map.put("receiver_name", receiveAddress.name);
                        map.put("receiver_address", receiveAddress.address);
                        map.put("receiver_address_door", receiveDoor);
                        map.put("receiver_mobile", receiveAddress.tel);
                        map.put("receiver_coordinate", receiveAddress.lng + "," + receiveAddress.lat);
                        // type is the group's parent type and type_to the platform's own type.
                        map.put("type", data.getParentType());
                        map.put("type_to", data.getType());
                        map.put("weight", weight);
                        map.put("item", itemType);
                        // The tip is only sent for type -1 platforms; all others get bonus 0.
                        if (data.getType() == -1) {
                            map.put("bonus", addPrice);
                        } else {
                            map.put("bonus", 0);
                        }
                        // The floor-price flag comes straight from the first header's checked
                        // state.
                        map.put("is_use_floors", unionPriceSections
                                .get(0).obj.isChecked() ? "1" : "0");
                        map.put("remark", remark);
                        try {
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                            Date date = sf.parse(selectedTime.time);
                            String ymdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                            map.put("appoint_time", ymdTime);
                        } catch (Exception e) {

                        }
                        // auto_pay is always "1" on this path; an unparsable time leaves
                        // appoint_time out.
                        map.put("auto_pay", "1");
                        float premium = data.getPremium();
                        map.put("premium", String.format("%.2f", premium));
                        // The coupon only applies to type -1 rows; member coupons go under
                        // is_member_coupon and others under coupon_id.
                        if (couponId != 0 && data.getType() == -1) {
                            if (selectedCoupon.isVipConpu()) {
                                map.put("is_member_coupon", couponId);
                            } else {
                                map.put("coupon_id", couponId);
                            }
                            // The sent price excludes the premium, e.g. price "25.00" with premium
                            // 3 sends "22.00"; only the coupon branch floors it at 0.
                            float price = Float.parseFloat(data.getPrice()) - premium;
                            if (price <= 0) {
                                price = 0;
                            }
                            map.put("price", String.format("%.2f", price));
                        } else {
                            float price = Float.parseFloat(data.getPrice()) - premium;
                            map.put("price", String.format("%.2f", price));
                        }
                        map.put("is_send_now", selectedTime.type);
                        map.put("version", SignUtil.getVersionName(self));
                        // Signed after every field is in the map, then the signature itself is
                        // added.
                        String sign = SignUtil.sign(map);
                        map.put("sign", sign);
                        // A local loading dialog is used here, separate from the activity's
                        // loadingDialog.
                        LoadingDialog loadingDialog = new LoadingDialog(self);
                        loadingDialog.setMessage("正在提交订单...").show();
                        Rx.request(Rx.create()
                                        .addorder(
                                                map),
                                new Rx.Callback<Result<CreateOrderResult>>() {
                                    @Override
                                    public void result(boolean error, Result<CreateOrderResult> response) {
                                        loadingDialog.dismiss();
                                        // Set before the error check, so the back key offers
                                        // continued payment even after a failed request.
                                        orderCreated = true;
                                        if (error) return;
                                        if (response.data == null) {
                                            ToastUtils.show(response.msg + "");
                                            return;
                                        }
                                        // On success the order detail opens with the new order
                                        // number and this screen finishes.
                                        orderNo = response.data.getOrder_no();
                                        Intent intent = new Intent(self, OrderChildActivity.class);
                                        intent.putExtra("orderNo", orderNo);
                                        startActivity(intent);
                                        finishActivity();
                                    }
                                });

                    }
                });
    }

    public void requestUnionBalance() {
        // Request 161 carries only the uid; its reply is handled in requestSuccess.
        Map<String, Object> data = new HashMap<>();
        data.put("uid", SignUtil.getUid());
        // With no uid nothing is sent.
        if (TextUtils.isEmpty(SignUtil.getUid())) {
            return;
        }
        presenter.sendRequest(161, data);
    }

    void requestUnionList() {
        // Signed like the other backend calls: fields first, then the signature over them.
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", ((long) (System.currentTimeMillis() / 1000)));
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().unionBindLis(map), new Rx.Callback<Result<UnionBean>>() {
            @Override
            public void result(boolean error, Result<UnionBean> response) {
                if (error) return;
                // The list is replaced as a whole on each successful reply and left unchanged on
                // error.
                unionList.clear();
                unionList.addAll(response.data.getData_union());
            }
        });
    }

    /**
     * 切换到配送方式列表
     */
    void showDeliveryMethodView() {
        mTitleName.setText("配送方式");
        // Coupons are fetched each time this view opens, so selectBestCoupon sees the fresh quote
        // rows.
        requestCoupons();
        // Hides the form panel and shows the quote list and notice; the back key and the toolbar
        // navigation reverse this.
        pullUpLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        findView(R.id.rlyt_notice).setVisibility(View.VISIBLE);
    }

    /**
     * 选中类型为-1的平台时显示加价区域
     */
    void updateCarTipVisibility() {
        boolean hasSelected = false;
        // Headers are skipped; any checked item of type -1 shows the tip area.
        for (UnionPriceSection section : unionPriceSections) {
            if (!section.isHeader && section.obj.isChecked() && section.obj.getType() == -1) {
                hasSelected = true;
            }
        }
        if (hasSelected) {
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            otherLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // The flag is cleared before any check, so swapping is allowed again even for empty or
        // stale results.
        routing = false;
        // Coordinates are compared as four-decimal strings, e.g. 30.123456 becomes "30.1235", so
        // rounding noise in the returned points does not reject a result.
        NumberFormat formatter = new DecimalFormat("0.0000");
        LatLonPoint point = new LatLonPoint(sendAddress.lat, sendAddress.lng);
        LatLonPoint point2 = new LatLonPoint(receiveAddress.lat, receiveAddress.lng);
        String sLat = formatter.format(sendAddress.lat);
        String sLng = formatter.format(sendAddress.lng);
        String dLat = formatter.format(receiveAddress.lat);
        String dLng = formatter.format(receiveAddress.lng);
        // A null result only shows the error code.
        if (driveRouteResult == null) {
            ToastUtils.show(getApplicationContext(), String.valueOf(errorCode));
            return;
        }
        // Results whose ends differ from the current addresses come from an earlier request
        // (before a swap or edit) and are ignored.
        String startLat = formatter.format(driveRouteResult.getStartPos().getLatitude());
        String startLng = formatter.format(driveRouteResult.getStartPos().getLongitude());
        String targetLat = formatter.format(driveRouteResult.getTargetPos().getLatitude());
        String targetLng = formatter.format(driveRouteResult.getTargetPos().getLongitude());
        // 只处理与当前起点和终点一致的结果
        if (sLat.equals(startLat)
                && sLng.equals(startLng)
                && dLat.equals(targetLat)
                && dLng.equals(targetLng)) {
            // Everything on the map is removed before the new route is drawn.
            aMap.clear();// 清理地图上的所有覆盖物
            // AMap search reports success as 1000; other codes are shown as a toast.
            if (errorCode == 1000) {
                if (driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size() > 0) {
                        // Only the first path is drawn.
                        DrivePath drivePath = driveRouteResult.getPaths().get(0);
                        if (drivePath == null) {
                            return;
                        }
                        mapRouteOverlay = new RouteOverlay(this, aMap, drivePath,
                                driveRouteResult.getStartPos(),
                                driveRouteResult.getTargetPos(), null);
                        mapRouteOverlay.setNodeIconVisible(false);
                        mapRouteOverlay.setColorfulLine(true);
                        // Node icons are off and the line is colored by traffic; the overlay is
                        // redrawn with the two address texts as labels and zoomed using the
                        // content height.
                        mapRouteOverlay.removeFromMap();
                        mapRouteOverlay.addToMap(sendAddress.address, receiveAddress.address);
                        mapRouteOverlay.zoomToSpan(scrollContainer.getHeight());
                        // DrivePath gives distance in metres and duration in seconds; both are
                        // truncated to int and stored in RouteFormatter.
                        final int dis = (int) drivePath.getDistance();
                        final int dur = (int) drivePath.getDuration();
                        RouteFormatter.setDuration(dur);
                        RouteFormatter.setDistance(dis);

                    } else if (driveRouteResult.getPaths() == null) {
                        ToastUtils.show(this, "对不起，没有搜索到相关数据！");
                    }
                } else {
                    ToastUtils.show(this, "对不起，没有搜索到相关数据！");
                }
            } else {
                ToastUtils.show(getApplicationContext(), String.valueOf(errorCode));
            }
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // Only closes the loading dialog; the result itself is not read.
        loadingDialog.dismiss();

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate so the list exists before the base setup runs; the adapter
        // keeps this same instance.
        unionPriceSections = new ArrayList<>();
        super.onCreate(savedInstanceState);
        // MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause,
        // onSaveInstanceState and onDestroy in their overrides.
        mapView.onCreate(savedInstanceState);
        // The floor-price config is only fetched for logged-in users.
        if (!TextUtils.isEmpty(userLoginData)) {
            requestExpressConfig();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the map and drops the event registration.
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getInstance().unregister(this);
        // Pending codes 2 and 3 are removed and the listener cleared so no dialog or picker opens
        // after destroy.
        handler.removeMessages(2);
        handler.setListener(null);
        handler.removeMessages(3);
        // Dialogs are dismissed only when still attached.
        if (itemTypeDialog != null
                && itemTypeDialog.isAdded()) {
            itemTypeDialog.dismiss();
        }
        if (feeDialog != null
                && feeDialog.isAdded()) {
            feeDialog.dismiss();
        }
        if (timePickerHelper != null) {
            timePickerHelper.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries edits from the note (92) and address (13, 14) screens; result code 812
        // sends both address JSONs back to the caller and closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 92:
                    //备注界面
                    if (!TextUtils.isEmpty(data.getStringExtra("remark"))) {
                        // The panel is re-measured after 800 ms because a new note can change the
                        // content height.
                        handler.sendEmptyMessageDelayed(1, 800);
                        remark = data.getStringExtra("remark");
                        noteText.setText(remark);
                        noteText.setTextColor(Color.parseColor("#FF2D2D2D"));
                    }
                    break;
                case 13: {
                    // Request 13 edits the on-screen pickup address.
                    String senderJson = data.getStringExtra("mailinginformtionAddressData");
                    // After a swap the pickup came from outputAddressJson, so the edited JSON is
                    // stored there; otherwise it replaces inputAddressJson.
                    if (exchanged) {
                        outputAddressJson = senderJson;
                    } else {
                        inputAddressJson = senderJson;
                    }
                    sendAddress = JsonUtils.fromJson(senderJson, AddressDataBean.class);
                    ToastUtils.show(this, sendAddress.address + " " + sendAddress.door);
                    departureText.setText(sendAddress.address + " " + sendAddress.door);
                    departureDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), sendAddress.name, sendAddress.tel));
                    //判断是否是城际
                    if (receiveAddress != null) {
                        // The city prefix rule is reapplied, the route is recalculated from the
                        // new start point, and the panel is re-measured after one second.
                        updateTitle("确认订单");
                        fromPoint = new LatLonPoint(sendAddress.lat, sendAddress.lng);
                        requestRoute(3, 10);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                }
                case 14: {
                    // Request 14 edits the on-screen drop-off, with the same exchanged rule in
                    // reverse.
                    String receiverJson = data.getStringExtra("mailinginformtionAddressData");
                    if (exchanged) {
                        inputAddressJson = receiverJson;
                    } else {
                        outputAddressJson = receiverJson;
                    }
                    receiveAddress = JsonUtils.fromJson(receiverJson, AddressDataBean.class);

                    String branch_tel = receiveAddress.branch_tel;
                    if (!TextUtils.isEmpty(branch_tel)) {
                        branch_tel = ";" + branch_tel;
                    } else {
                        branch_tel = "";
                    }
                    destinationText.setText(receiveAddress.address + " " + receiveAddress.door);
                    // A hidden contact line is revealed and the address text switches to the dark
                    // color once a receiver is set.
                    if (destinationDataText.getVisibility() == View.GONE) {
                        destinationDataText.setVisibility(View.VISIBLE);
                        destinationText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    }
                    destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data),
                            receiveAddress.name, receiveAddress.tel) + branch_tel);
                    //判断是否是城际
                    if (receiveAddress != null) {
                        updateTitle("确认订单");
                        // Only the end point changes; the route uses the stored fromPoint.
                        toPoint = new LatLonPoint(receiveAddress.lat, receiveAddress.lng);
                        requestRoute(3, 10);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                }
            }
        } else if (resultCode == 812) {
            switch (requestCode) {
                case 13: {
                    inputAddressJson = data.getStringExtra("input_address");
                    // mIntent is reused to return both address JSON strings with result 812 before
                    // finishing.
                    mIntent.putExtra("input_address", inputAddressJson);
                    mIntent.putExtra("out_address", outputAddressJson);
                    setResult(812, mIntent);
                    finishActivity();
                    break;
                }
                case 14: {
                    outputAddressJson = data.getStringExtra("out_address");
                    mIntent.putExtra("input_address", inputAddressJson);
                    mIntent.putExtra("out_address", outputAddressJson);
                    setResult(812, mIntent);
                    finishActivity();
                    break;
                }
            }

        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onClick(View v) {
        // Routes every registered click by view id.
        switch (v.getId()) {
            // Submitting checks, in order, the sender, the sender phone, the receiver, the
            // receiver phone, the item type (opening the panel), and the time.
            case R.id.activity_main_next: {
                //提交订单
                if (sendAddress == null) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    return;
                }
                if (TextUtils.isEmpty(sendAddress.tel)) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    return;
                }
                if (receiveAddress == null) {
                    ToastUtils.show(this, "请完善收件信息");
                    return;
                }
                if (TextUtils.isEmpty(receiveAddress.tel)) {
                    ToastUtils.show(this, "请完善收件信息");
                    return;
                }
                if (TextUtils.isEmpty(itemType)) {
                    pullUpLayout.setToOpen();
                    ToastUtils.show(this, R.string.selector_item_type);
                    return;
                }
                if (selectedTime == null) {
                    ToastUtils.show(this, "请选择时间");
                    return;
                }
                // false means a first pass, so bound platforms may still show the payment popup
                // first.
                submitOrder(false);
                break;
            }
            // The price button runs the same checks, then requests quotes.
            case R.id.tv_next: {
                //计算价格
                if (sendAddress == null) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    return;
                }
                if (TextUtils.isEmpty(sendAddress.tel)) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    return;
                }
                if (receiveAddress == null) {
                    ToastUtils.show(this, "请完善收件信息");
                    return;
                }
                if (TextUtils.isEmpty(receiveAddress.tel)) {
                    ToastUtils.show(this, "请完善收件信息");
                    return;
                }
                if (TextUtils.isEmpty(itemType)) {
                    pullUpLayout.setToOpen();
                    ToastUtils.show(this, R.string.selector_item_type);
                    return;
                }
                if (selectedTime == null) {
                    ToastUtils.show(this, "请选择时间");
                    return;
                }
                requestUnionPrice(sendAddress, receiveAddress, weight);
                // The dialog is shown after the asynchronous request starts; the reply callback
                // closes it.
                loadingDialog.setMessage(R.string.main_calculation_price).show();
                break;
            }

            // Swaps the two addresses by rebuilding both beans from the stored JSON strings.
            case R.id.iv_exchange: {
                // Refused while a route calculation is in flight.
                if (routing) {
                    ToastUtils.show(this, "地图正在规划中，在地图规划完成前请勿切换地址");
                    return;
                }
                // While not swapped, the new sender comes from outputAddressJson and the new
                // receiver from inputAddressJson; after the swap the mapping reverses.
                sendAddress = JsonUtils.fromJson(exchanged ? inputAddressJson : outputAddressJson, AddressDataBean.class);
                receiveAddress = JsonUtils.fromJson(exchanged ? outputAddressJson : inputAddressJson, AddressDataBean.class);
                fromPoint = new LatLonPoint(sendAddress.lat, sendAddress.lng);
                toPoint = new LatLonPoint(receiveAddress.lat, receiveAddress.lng);
                departureText.setText(sendAddress.address + " " + sendAddress.door);
                departureDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data),
                        sendAddress.name, sendAddress.tel));

                destinationText.setText(receiveAddress.address + " " + receiveAddress.door);
                String branch_tel = receiveAddress.branch_tel;
                if (!TextUtils.isEmpty(branch_tel)) {
                    branch_tel = ";" + branch_tel;
                } else {
                    branch_tel = "";
                }
                destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data),
                        receiveAddress.name, receiveAddress.tel) + branch_tel);

                // The title and route are refreshed for the swapped ends before the flag flips.
                if (receiveAddress != null) {
                    updateTitle("确认订单");
                    requestRoute(3, 10);
                }
                exchanged = !exchanged;
                break;
            }
            // Opens the fare breakdown popup anchored to this view.
            case R.id.activity_main_dis_and_price: {
                showFareDetails(v);
                break;
            }
            // Opens the price-rules page for the selected quote, or a floating-price tip.
            case R.id.activity_main_price_descriptions:
            case R.id.pop_fare_details_price_description: {
                if (selectedPrice == null) break;
                String select = "";
                // The quote type picks a title parameter; types outside 1–5 and 10 add none.
                switch (selectedPrice.type) {
                    case 1: {
                        //骑手快送
                        select = "&title=骑手快送";
                        break;
                    }
                    case 2: {
                        //骑手配送
                        select = "&title=骑手配送";
                        break;
                    }
                    case 3: {
                        //专车直送
                        select = "&title=专车直送";
                        break;
                    }
                    case 4: {
                        //顺路配送
                        select = "&title=顺路配送";
                        break;
                    }
                    case 5: {
                        //城际顺路
                        select = "&title=城际顺路";
                        break;
                    }
                    case 10: {
                        //同时呼叫
                        select = "&title=同时呼叫";
                        break;
                    }
                }
                // An empty uid is sent when no login info was parsed.
                String uid = "";
                if (userInfo != null) {
                    uid = String.format("%d", userInfo.getId());
                }
                // A non-empty from value decides the page: "1" to "5" are used as the type
                // parameter, and any other value shows a floating-price tip with the estimate
                // instead.
                if (!TextUtils.isEmpty(selectedPrice.from)) {
                    if (selectedPrice.from.equals("1")
                            || selectedPrice.from.equals("2")
                            || selectedPrice.from.equals("3")
                            || selectedPrice.from.equals("4")
                            || selectedPrice.from.equals("5")) {
                        priceDetailQuery = "?type=" + selectedPrice.from + "&province="
                                + sendAddress.province + "&city="
                                + sendAddress.city + "&dist="
                                + sendAddress.dist
                                + select + "&uid=" + uid;

                        X5WebActivity.open(this,
                                "https://app.example/pricedetail" + priceDetailQuery);
                        return;
                    } else {
                        TipPopup.with(this)
                                .setMessage("该订单属于价格浮动单，预估价："
                                        + selectedPrice.price + "元")
                                .showAt(findView(R.id.rlyt_order));
                        return;
                    }
                }
                // With no from value the quote type itself goes into the query.
                priceDetailQuery = "?type=" + selectedPrice.type + "&province="
                        + sendAddress.province + "&city="
                        + sendAddress.city + "&dist="
                        + sendAddress.dist
                        + select + "&uid=" + uid;

                X5WebActivity.open(this,
                        "https://app.example/pricedetail" + priceDetailQuery);
                break;
            }

            // Opens the address editor for the pickup with its JSON, dataType 13 and the selected
            // quote type.
            case R.id.activity_main_departure_linear: {
                //发货信息
                mIntent.setClass(this, MailingInformationActivity.class);
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(sendAddress));
                mIntent.putExtra("dataType", 13);
                mIntent.putExtra("type", selectedType);
                // The request code 13 matches the pickup branch in onActivityResult.
                startActivityForResult(mIntent, 13);//发货
                break;
            }
            case R.id.activity_main_destination_linear: {
                mIntent.setClass(this, MailingInformationActivity.class);
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(receiveAddress));
                mIntent.putExtra("dataType", 14);
                mIntent.putExtra("type", selectedType);
                startActivityForResult(mIntent, 14);//收货
                break;
            }

            // Both checkbox taps leave "now" checked and the other unchecked; only the first also
            // clears the time label.
            case R.id.activity_main_appointment:
                appointmentCheck.setChecked(true);
                appointmentFCheck.setChecked(false);
                timeLabel.setText("");
                break;
            case R.id.activity_main_appointmentf: {
                appointmentCheck.setChecked(true);
                appointmentFCheck.setChecked(false);
                break;
            }

            // A previous choice is pre-selected before the picker opens.
            case R.id.llyt_time: {
                if (selectedTime != null) {
                    timePickerHelper.setSelectedTime(selectedTime);
                }
                timePickerHelper.showAt(findView(R.id.rlyt_order));
                break;
            }
            // The dialog opens pre-set to the current weight and item type, and only when not
            // already added.
            case R.id.activity_main_type_of_rela: {
                itemTypeDialog.setInitialSelection(weight, itemType);
                if (!itemTypeDialog.isAdded()) {
                    itemTypeDialog.show(getSupportFragmentManager(), "");
                }
                break;
            }
            case R.id.iv_upordwon: {
                pullUpLayout.toggle();
                break;
            }

            // Adds 1 capped at 200; setProgress also fires onProgressChanged when the value
            // changes, which updates the tip and price too.
            case R.id.activity_main_add_price: {
                priceSeekBar.setProgress(priceSeekBar.getProgress() + 1 <= 200 ? priceSeekBar.getProgress() + 1 : 200);
                addPrice = priceSeekBar.getProgress();
                if (selectedPrice != null) updatePrice(selectedPrice);
                break;
            }
            // Subtracts 1 with a floor of 0, e.g. 0 stays 0.
            case R.id.activity_main_sub_price: {
                priceSeekBar.setProgress(priceSeekBar.getProgress() - 1 >= 0 ? priceSeekBar.getProgress() - 1 : 0);
                addPrice = priceSeekBar.getProgress();
                if (selectedPrice != null) updatePrice(selectedPrice);
                break;
            }
            // Opens the note screen with the current remark; its reply arrives as request 92.
            case R.id.llyt_note: {
                mIntent.setClass(this, NoteActivity.class);
                mIntent.putExtra("remark", remark);
                startActivityForResult(mIntent, 92);
                // The panel closes 500 ms later through handler code 4.
                handler.sendEmptyMessageDelayed(4, 500);
                break;
            }
            // The toolbar navigation button has no view id, so it arrives as View.NO_ID (-1). From
            // the delivery list it returns to the form; otherwise it asks before leaving.
            case -1: {
                if (pullUpLayout.getVisibility() == View.GONE && confirmLayout.getVisibility() == View.VISIBLE) {
                    pullUpLayout.setVisibility(View.VISIBLE);
                    confirmLayout.setVisibility(View.GONE);
                    findView(R.id.rlyt_notice).setVisibility(View.GONE);
                    priceDataList.clear();
                    if (scrollHelper != null) {
                        scrollHelper.setData(priceDataList, -1);
                    }
                } else {
                    showBackDialog();
                }
                break;
            }
        }

    }

    /**
     * Confirming leaves through onConfirmExit with RESULT_OK.
     */
    public void showBackDialog() {
        AlertDialogBuilder.with(this)
                .setMessage("现在返回资料将被清空，确定返回吗？")
                .setOnConfirmListener(view -> onConfirmExit(view))
                .showAt(findView(R.id.rlyt_order));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, and it is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (orderCreated) {
                showCancelOrderDialog();
            } else {
                if (pullUpLayout.getVisibility() == View.GONE && confirmLayout.getVisibility() == View.VISIBLE) {
                    pullUpLayout.setVisibility(View.VISIBLE);
                    confirmLayout.setVisibility(View.GONE);
                    findView(R.id.rlyt_notice).setVisibility(View.GONE);
                    priceDataList.clear();
                    if (scrollHelper != null) {
                        scrollHelper.setData(priceDataList, -1);
                    }
                    mTitleName.setText("确认订单");
                } else {
                    showBackDialog();
                }
            }
            // Returning true stops the default back handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        addPrice = progress;
        if (selectedPrice != null) updatePrice(selectedPrice);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Receives presenter replies: 161 balance list, 11 and 12 payment data, 39 coupon list.
     */
    @Override
    public <T> void requestSuccess(int type, T object) {
        if (type == 161) {
            UnionBean data = (UnionBean) object;
            if (data.getData_union() != null) {
                for (int i = 0; i < data.getData_union().size(); i++) {
                    UnionBean.DataUnionBean union = data.getData_union().get(i);
                    // contains is called on the fixed name, so it matches when the account name
                    // equals that name or a part of it; that account's money is stored as a
                    // string.
                    if ("UU跑腿".contains(union.getUnion_name())) {
                        PreferenceHelper.put("uu_balance", "" + union.getMoney());
                    }
                }
            }

        } else if (type == 11) {
            // The pay handler is created once and reused for both payment replies.
            if (payDialog == null) {
                payDialog = new PayHandler(this);
            }
            payDialog.pay(type, (String) object);
        } else if (type == 12) {
            if (payDialog == null) {
                payDialog = new PayHandler(this);
            }
            payDialog.pay(type, (WechatDataBean) object);
        } else if (type == 39) {
            // A zero total only changes the button text; the best-coupon choice still runs.
            couponListBean = (CouponListBean) object;
            if (couponListBean.getData().getTotal() <= 0) {
                couponButton.setText(ColorUtils.getString(R.string.no_coupons_available));
            }

            selectBestCoupon();
        }
    }

    /**
     * 刷新优惠券按钮
     */
    void refreshCouponButton() {
        // Both a coupon and a type -1 row are needed to show the deducted amount with two
        // decimals.
        if (selectedCoupon != null && selectedUnion != null) {
            couponButton.setText(String.format("优惠券：已抵扣%.2f元",
                    selectedCoupon.getDecutionValue(selectedUnion, addPrice)));
        } else {
            couponButton.setText("优惠券");
        }
        // Rows are redrawn because the type -1 row subtracts the coupon.
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * 选择抵扣金额最大的优惠券
     */
    void selectBestCoupon() {
        // Picks the coupon with the largest discount for the type -1 row and rebuilds the list
        // handed to the dialog.
        couponList.clear();
        // The last type -1 row wins; without one nothing else runs.
        for (UnionPriceSection section : unionPriceSections) {
            if (section.obj.getType() == -1) {
                selectedUnion = section.obj;
            }
        }
        if (selectedUnion == null) return;
        float highestDiscount = 0;
        List<CouponDataBean> couponDataBeans = new ArrayList<>();
        // Regular and member coupons are merged, and member coupons are flagged as such first.
        if (couponListBean.getData() != null) {
            couponDataBeans.addAll(couponListBean.getData().getData());
        }
        if (couponListBean.getMember() != null) {
            for (CouponDataBean vip : couponListBean.getMember()) {
                vip.setVipConpu(true);
                couponDataBeans.add(vip);
            }
        }
        // selectedCoupon only changes when a discount beats the running maximum, which starts at
        // 0; ties keep the earlier coupon.
        for (CouponDataBean mCoupon : couponDataBeans) {
            // Status 0 coupons are skipped.
            if (mCoupon.coupon_status == 0) {
                continue;
            }
            // A coupon with order types needs "1" among them; one without order types is not
            // filtered.
            if (mCoupon.order_types != null) {
                boolean hasType = false;
                for (String type : mCoupon.order_types) {
                    if (type.equals("1")) {
                        hasType = true;
                    }
                }
                if (!hasType) continue;
            }
            // Type 3 discounts by its fixed fee.
            if (mCoupon.discount_type == 3) {
                float discount = mCoupon.fee;
                if (discount > highestDiscount) {
                    selectedCoupon = mCoupon;
                    highestDiscount = discount;
                }
                couponList.add(mCoupon);
            } else if (mCoupon.discount_type == 2 || mCoupon.isVipConpu()) {
                // Percentage and member coupons give price × (1 − discount) capped at max: 30 × (1
                // − 0.8) = 6, capped to 5 when max is 5.
                float discount = Float.parseFloat(selectedUnion.getPrice()) *
                        (1 - Float.parseFloat(mCoupon.discount));
                if (discount > mCoupon.max) {
                    discount = mCoupon.max;
                }
                if (discount > highestDiscount) {
                    selectedCoupon = mCoupon;
                    highestDiscount = discount;
                }
                couponList.add(mCoupon);
            } else if (mCoupon.discount_type == 1) {
                // Type 1 uses max as a threshold: with fee 3 and max 20, a price of 30 qualifies
                // for 3 off and 15 does not.
                if (Float.parseFloat(selectedUnion.getPrice()) >= mCoupon.max) {
                    float discount = mCoupon.fee;
                    if (discount > highestDiscount) {
                        selectedCoupon = mCoupon;
                        highestDiscount = discount;
                    }
                    couponList.add(mCoupon);
                }
            }
        }
        // The button text is refreshed before couponId and the check flag are updated.
        refreshCouponButton();
        if (selectedCoupon != null) {
            couponId = selectedCoupon.id;
            selectedCoupon.setCheck(true);
        } else {
            couponId = 0;
        }
        // The dialog gets the type -1 row's price, type 1 and the chosen id.
        couponDialog.setCouponData(Float.parseFloat(selectedUnion.getPrice()),
                1, couponId, couponList);
    }

    @Override
    public <T> void update(int type, T object) {
        // Handles typed notifications: 18 login finished, 29 open order, 40 coupon chosen, 53 time
        // chosen, 67 cancel prompt, 91 quote chosen, 129 finish, 47 coupon dialog, 48 fare
        // details.
        if (type == 18) {
            // 快捷登录完成
            if (fastLoginDialog != null && fastLoginDialog.isAdded()) {
                fastLoginDialog.dismiss();
            }
            // The login JSON is re-read so later checks see the user as logged in; the order is
            // resubmitted if a time was already chosen.
            if (!TextUtils.isEmpty(userLoginData = (String) PreferenceHelper.get("user_user_login_data", ""))) {
                userInfo = JsonUtils.fromJson(userLoginData, UserInfoBean.class);
            }
            if (selectedTime != null) {
                submitOrder(false);
            }
        } else if (type == 29) {
            // Popups close and the order detail opens with the stored orderNo.
            popupHelper.dismissAll();
            mIntent.putExtra("orderNo", orderNo);
            mIntent.setClass(this, OrderChildActivity.class);
            startActivity(mIntent);
            finishActivity();
        } else if (type == 40) {
            // A null coupon clears the choice and sets couponId to 0.
            CouponDataBean coupon = (CouponDataBean) object;
            selectedCoupon = coupon;
            if (selectedCoupon != null) {
                couponId = selectedCoupon.id;
            } else {
                couponId = 0;
            }
            refreshCouponButton();
        } else if (type == 53) {
            //选择时间
            if (TextUtils.isEmpty(timeLabel.getText().toString().trim())) {
                // An empty time label falls back to the "now" checkbox state.
                appointmentCheck.setChecked(true);
                appointmentFCheck.setChecked(false);
            }
        } else if (type == 67) {
            showCancelOrderDialog();
        } else if (type == 91) {
            // Stores the chosen quote and derives couponDiscount from its coupon before updating
            // the price.
            selectedPrice = (CalculationPriceBean.PriceDataBean) object;
            // A quote with no checked coupon clears both the id and the discount.
            if (selectedPrice.mCoupon != null) {
                if (selectedPrice.mCoupon.isCheck) {
                    couponId = selectedPrice.mCoupon.id;
                    int discountType = (selectedPrice.mCoupon.discount_type);
                    // A fixed-fee coupon discounts its fee directly.
                    if (discountType == 3) {
                        couponDiscount = selectedPrice.mCoupon.fee;
                    } else if (discountType == 2 || selectedPrice.mCoupon.isVipConpu()) {
                        // The percentage cut leaves out premium_union: (50 − 10) × (1 − 0.9) = 4,
                        // then capped at max, e.g. a max of 3 gives 3.
                        float couponCut = (selectedPrice.price - selectedPrice.premium_union) *
                                (1 - Float.parseFloat(selectedPrice.mCoupon.discount));
                        float couponMax = selectedPrice.mCoupon.max;
                        if (couponCut >= couponMax) {
                            couponDiscount = couponMax;
                        } else {
                            couponDiscount = couponCut;
                        }
                    } else if (selectedPrice.mCoupon.discount_type == 1) {
                        // A threshold coupon applies its fee only when the quote price is at least
                        // max.
                        if (selectedPrice.price >= selectedPrice.mCoupon.max) {
                            float couponCut = selectedPrice.mCoupon.fee;
                            couponDiscount = couponCut;
                        }
                    }
                } else {
                    couponId = 0;
                    couponDiscount = 0;
                }
            } else {
                couponId = 0;
                couponDiscount = 0;
            }
            // A premium reason is shown as a tip before the price updates.
            if (!TextUtils.isEmpty(selectedPrice.premium_reason)) {
                TipPopup.with(this)
                        .setMessage(selectedPrice.premium_reason)
                        .showAt(findView(R.id.rlyt_order));
            }
            updatePrice(selectedPrice);
        } else if (type == 129) {
            // Clears the created flag after finishing.
            finishActivity();
            orderCreated = false;
        } else if (type == 47) {
            showCouponDialog();
        } else if (type == 48) {
            showFareDetails(distancePriceText);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards state saving to the MapView.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the map and refreshes the bound-account balance.
        mapView.onResume();
        requestUnionBalance();
        // Restores the floor-price switch saved by requestExpressConfig.
        if (((Integer) PreferenceHelper.get("trigger_switch", 0)) == 1) {
            triggerSwitch = true;
        } else {
            triggerSwitch = false;
        }
        // The bound-account list is only reloaded when logged in.
        if (!TextUtils.isEmpty(userLoginData)) {
            requestUnionList();
        }
        // After a WeChat payment (payType 2) with an order number, the order status is polled.
        if (!TextUtils.isEmpty(orderNo) && payType == 2) {
            refresh();
        }
    }

    void refresh() {
        // Signed over the app id, timestamp, order number, uid and version.
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", ((long) (System.currentTimeMillis() / 1000)))
        ;
        param.put("order_no", orderNo);
        param.put("uid", SignUtil.getUid());
        param.put("version", SignUtil.getVersionName(self));
        String sign = SignUtil.sign(param);
        param.put("sign", sign);
        Rx.request(Rx.create()
                .getOrder(param), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> response) {
                if (error) {
                    return;
                }
                // When the status matches the checked string, the popup closes and the detail
                // opens using the order number stored in preferences rather than the field.
                if (response.data.getOrderdetail().getOrder_status().equals("派单中")) {
                    payHelper.dismissPopup();
                    Intent intent = new Intent(self, OrderChildActivity.class);
                    intent.putExtra("orderNo", (String) PreferenceHelper.get("orderNo", ""));
                    startActivity(intent);
                    finishActivity();
                }
            }
        });
    }

    @Override
    public void onMapLoaded() {
        // The map center sits at half the width and a third of the height, e.g. 1080 × 1800 gives
        // (540, 600).
        int w = mapView.getWidth() / 2;
        int h = mapView.getHeight() / 3;
        aMap.setPointToCenter(w, h);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnInfoWindowClickListener(infoWindowAdapter);
        aMap.setOnMarkerClickListener(infoWindowAdapter);
        // The first route request waits for the map to finish loading.
        requestRoute(3, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 算路
     */
    public void requestRoute(int type, int policy) {
        // Only type 3 sends a request, a drive route with the given policy; the result arrives in
        // onDriveRouteSearched.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
        if (type == 3) { //算路
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, policy, null, null, "");
            // Set before the asynchronous call so swapping is blocked until the result comes back.
            routing = true;
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    @Override
    public void requestError(int type, Throwable error) {
        // Closes the shared loading dialog, shows the error message, and reports the error to the
        // crash reporter.
        loadingDialog.dismiss();
        ToastUtils.show(this, "操作失败" + error.getMessage());
        CrashReport.postCatchedException(error);
    }

    /**
     * 提交下单
     */
    private void submitOrder(boolean isChanged) {
        // Logged-out users get the fast-login dialog; update type 18 later resubmits.
        if (TextUtils.isEmpty(userLoginData)) {
            if (fastLoginDialog == null) {
                fastLoginDialog = new FastLoginDialog();
            }
            fastLoginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }

        // Refreshes the floor-price config and the bound accounts before each submit.
        if (!triggerSwitch) {
            requestExpressConfig();
        }
        requestUnionList();
        UnionPriceBean.UniondetailBean selectUnionDetail = null;
        boolean hasUU = false;
        // The last checked item row becomes the order's platform.
        for (int i = 0; i < unionPriceSections.size(); i++) {
            UnionPriceSection section = unionPriceSections.get(i);
            if (!section.isHeader) {
                if (section.obj.isChecked()) {
                    selectUnionDetail = section.obj;
                    hasUU = selectUnionDetail.getType() == 1 && hasUU;
                }
            } else {
                if ((i == 0
                        && section.obj.isChecked()
                        && section.obj.isShowMin())) {
                    hasUU = true;
                }
            }
        }
        // Stops with a prompt when no platform is checked.
        if (selectUnionDetail == null) {
            ToastUtils.show("请选择配送平台");
            return;
        }
        // A bound platform of type 12 takes the submitBoundOrder path.
        if (selectUnionDetail.getType() == 12
                && selectUnionDetail.getBind() == 1) {
            bindingPending = true;
            submitBoundOrder(selectUnionDetail);
            return;
        }
        // The first header's flag becomes the floor-price value; types -1, 1 and 3 keep "0" on a
        // first pass.
        boolean useProtect = unionPriceSections.get(0).obj.isChecked();
        String protectFlag = useProtect ? "1" : "0";
        String useFloors = "0";
        //判断是否需要使用主账号支付
        if (!isChanged) {
            // On a first pass, a bound platform whose type is not -1, 1 or 3 first shows the
            // main-account popup.
            if (!(selectUnionDetail.getType() == -1
                    || selectUnionDetail.getType() == 1
                    || selectUnionDetail.getType() == 3)) {
                // The popup callback calls submitOrder(true), which skips this branch and uses the
                // header's floor-price flag.
                if (selectUnionDetail.getBind() == 1) {
                    payHelper = new OrderPayPopup(self);
                    String uuBalance = "0";
                    // The balance comes from the bound account with the matching bind type, "0"
                    // when none matches.
                    for (UnionBean.DataUnionBean union : unionList) {
                        if (selectUnionDetail.getType() == union.getUnion_bind_type()) {
                            uuBalance = String.format("%.2f", union.getMoney());
                        }
                    }
                    String unionPriceString = String.format("%.2f",
                            Float.parseFloat(selectUnionDetail.getPrice()));
                    if (selectUnionDetail.getType() == -1) {
                        unionPriceString = String.format("%.2f",
                                Float.parseFloat(selectUnionDetail.getPrice()) + addPrice);
                    }
                    payHelper.showPopupWithMainAccount(
                            getWindow().getDecorView(),
                            unionPriceString, uuBalance,
                            selectUnionDetail.getName(),
                            null, null, null, new Rx.Callback<String>() {
                                @Override
                                public void result(boolean error, String s) {
                                    payHelper.dismissPopup();
                                    submitOrder(true);
                                }
                            });
                    return;
                }
                useFloors = protectFlag;
            }
        } else {
            useFloors = protectFlag;
        }
        // A bound platform gives type 1; others stay -1, which decides whether payOrder runs after
        // the order is created.
        int type = -1;
        if (selectUnionDetail.getBind() == 1) {
            type = selectUnionDetail.getBind();
        } else {
            type = -1;
        }
        // Empty door numbers are sent as empty strings.
        String door = sendAddress.door;
        if (TextUtils.isEmpty(door)) {
            door = "";
        }
        String receiveDoor = receiveAddress.door;
        if (!TextUtils.isEmpty(receiveDoor)) {
            receiveDoor = receiveAddress.door;
        } else {
            receiveDoor = "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("uid", SignUtil.getUid());
        map.put("timestamp", ((long) (System.currentTimeMillis() / 1000)));
        map.put("sender_name", sendAddress.name);
        map.put("sender_address", sendAddress.address);
        map.put("sender_address_door", door);
        map.put("sender_mobile", sendAddress.tel);
        map.put("sender_coordinate", sendAddress.lng + "," + sendAddress.lat);
        map.put("receiver_name", receiveAddress.name);
        map.put("receiver_address", receiveAddress.address);
        map.put("receiver_address_door", receiveDoor);
        map.put("receiver_mobile", receiveAddress.tel);
        map.put("receiver_coordinate", receiveAddress.lng + "," + receiveAddress.lat);
        map.put("type", selectUnionDetail.getParentType());
        map.put("type_to", selectUnionDetail.getType());
        map.put("weight", weight);
        map.put("item", itemType);
        // The tip is sent only for type -1 platforms.
        if (selectUnionDetail.getType() == -1) {
            map.put("bonus", addPrice);
        } else {
            map.put("bonus", 0);
        }
        map.put("is_use_floors", useFloors);
        // The picker time is resent as "yyyy-MM-dd HH:mm:ss".
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = sf.parse(selectedTime.time);
            String ymdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            map.put("appoint_time", ymdTime);
        } catch (Exception e) {
            // If parsing fails, slashes become dashes and ":00" is appended, e.g. "Y/M/D hh:mm"
            // becomes "Y-M-D hh:mm:00".
            String timeString = selectedTime.time.replace("/", "-") + ":00";
            map.put("appoint_time", timeString);
        }
        map.put("remark", remark);
        float premium = selectUnionDetail.getPremium();
        map.put("premium", String.format("%.2f", premium));
        // Coupons only apply to type -1 platforms, as is_member_coupon for member coupons and
        // coupon_id otherwise.
        if (couponId != 0 && selectUnionDetail.getType() == -1) {
            if (selectedCoupon.isVipConpu()) {
                map.put("is_member_coupon", couponId);
            } else {
                map.put("coupon_id", couponId);
            }
            // The sent price excludes the premium and is floored at 0 in the coupon case.
            float price = Float.parseFloat(selectUnionDetail.getPrice()) - premium;
            if (price <= 0) {
                price = 0;
            }
            map.put("price", String.format("%.2f", price));
        } else {
            float price = Float.parseFloat(selectUnionDetail.getPrice()) - premium;
            map.put("price", String.format("%.2f", price));
        }
        map.put("is_send_now", selectedTime.type);
        map.put("version", SignUtil.getVersionName(self));
        // Signed after every field is in the map.
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        // A final copy of type for use inside the callback.
        int finalType = type;
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create()
                        .addorder(
                                map),
                new Rx.Callback<Result<CreateOrderResult>>() {
                    @Override
                    public void result(boolean error, Result<CreateOrderResult> response) {
                        loadingDialog.dismiss();
                        // An error or a reply without data ends here; the latter shows the server
                        // message.
                        if (error) return;
                        if (response.data == null) {
                            ToastUtils.show(response.msg + "");
                            return;
                        }
                        orderNo = response.data.getOrder_no();
                        // Bound platforms (balance route "3") are paid first; payOrder then opens
                        // the order detail.
                        if (finalType != -1) {
                            payOrder(orderNo, "3", finalType);
                            return;
                        }
                        // Unbound platforms open the order detail directly.
                        Intent intent = new Intent(self, OrderChildActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                        finishActivity();
                    }
                });
    }

    void payOrder(String orderNo, String balance, int bindType) {
        // The balance argument selects the payment route: "1" ali_app, "2" wx_app, "3"
        // kss_balance, "4" kss_balance with payment_way 4.
        LoadingDialog progressDialog = new LoadingDialog(this);
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SignUtil.getUid());
        map.put("payment", 1);
        map.put("order_no", orderNo);
        if (balance.equals("1")) {
            map.put("pay_way", "ali_app");
        } else if (balance.equals("2")) {
            map.put("pay_way", "wx_app");
        } else if (balance.equals("3")) {
            map.put("pay_way", "kss_balance");
        } else if (balance.equals("4")) {
            map.put("pay_way", "kss_balance");
            map.put("payment_way", "4");
        }
        // The parameters are signed by signParams before sending.
        Rx.request(Rx.create()
                        .orderPay(SignUtil
                                .signParams(map)),
                new Rx.Callback<JsonObject>() {
                    @Override
                    public void result(boolean error, JsonObject response) {
                        progressDialog.dismiss();
                        if (error) return;
                        // A code other than 200 shows the server message and stops.
                        int code = response.get("code").getAsInt();
                        if (code != 200) {
                            ToastUtils.show(response.get("msg").getAsString());
                            return;
                        } else {
                            PayHandler handler = new PayHandler(self);
                            // Route "1" passes the returned data string to the pay handler as code
                            // 11.
                            if (balance.equals("1")) {
                                handler.pay(11, response.get("data").getAsString());
                            } else if (balance.equals("2")) {
                                handler.pay(12, JsonUtils
                                        .fromJson(
                                                response.get("data")
                                                        .toString(),
                                                WechatDataBean.class));
                                payType = 2;
                            } else {
                                // Balance routes finish directly: the popup closes and the order
                                // detail opens.
                                if (payHelper != null) payHelper.dismissPopup();
                                Intent intent = new Intent(self, OrderChildActivity.class);
                                intent.putExtra("orderNo", orderNo);
                                startActivity(intent);
                                finishActivity();
                            }
                        }
                    }
                });
    }

}
