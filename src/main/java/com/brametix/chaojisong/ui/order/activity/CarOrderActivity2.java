/*
 * Runs an order confirmation screen for a delivery from a sender to a receiver. It reads both
 * addresses from intent JSON, draws the driving route between them on an AMap map, and collects
 * item type, weight, pickup time, remark and a tip. The price button sends a signed request for
 * quotes per platform, and the reply becomes a sectioned list of groups and platform entries; the
 * screen then swaps the pull-up address panel for that list, fetches coupons and picks the largest
 * saving for the entry of type -1. Submitting packs the checked entry, tip, coupon and time into a
 * signed order request. Shared fields (sectionList, addPrice, selectedCoupon, couponId,
 * triggerSwitch) tie list rendering, coupon math and the order payload together, while
 * delayHandler messages, requestSuccess results and update codes move the flow forward.
 */
package com.brametix.chaojisong.ui.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.brametix.chaojisong.ui.activity.MailingInformationActivity;
import com.brametix.chaojisong.ui.activity.NoteActivity;
import com.brametix.chaojisong.ui.activity.OrderChildActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.chaojisong.ui.activity.user.MiniSettingActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;
import com.brametix.chaojisong.ui.order.adapter.CarOrderAllPriceAdapter;
import com.brametix.chaojisong.widget.ScaleRecyclerView;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TipPopup;
import unnamed.ToastUtils;
import unnamed.ExpressOptionAdapter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ActivityHelper;
import unnamed.ColorUtils;
import unnamed.PayHandler;
import unnamed.HttpHelper;
import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import unnamed.JsonUtils;
import unnamed.AlertDialogBuilder;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.OrderPayPopup;
import unnamed.ContextUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ConfirmDialog2;
import unnamed.PreferenceHelper;
import androidx.annotation.NonNull;
import unnamed.RouteOverlay;
import unnamed.OrderPopupManager;
import unnamed.RouteFormatter;

/**
 * Implements many listener interfaces itself, so one instance receives time picks, route search
 * results, seek bar changes, view clicks, update codes and map callbacks. onClick dispatches by
 * view id, and update and requestSuccess dispatch by integer request type.
 */
public class CarOrderActivity2 extends BaseActivity implements TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener {
    private PullUpScrollLayout pullUpLayout;
    private MapView mapView;
    /**
     * Taken from mapView in initData. It is cleared on every route result that matches the current
     * addresses, before the new overlay is drawn.
     */
    private AMap aMap;
    private Marker marker;                      // 地图大头针
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    private ActivityHelper mapHelper;
    private MarkerInfoWindowAdapter mapInfoAdapter;
    private LinearLayout scrollLayout;

    private TextView appointmentTimeText, typeText, destinationText, weightText;
    private ImageView oneHourImage, fourHourImage;
    /**
     * originPoint and destinationPoint are the endpoints planDriveRoute searches between. They are
     * rebuilt from senderAddress and receiverAddress whenever an address is edited or the two are
     * swapped.
     */
    private LatLonPoint originPoint;
    /**
     * Starts at 3 and is then set to the selected price's type in applyPrice. It filters coupons
     * by order_types and is passed as the "type" extra to the address editor.
     */
    private int deliveryType = 3;
    private TextView disAndPriceText;
    private TextView couponMoneyText;
    private TextView premiumText;
    private TextView onePriceText;
    private LinearLayout otherLinear;
    private CheckBox appointmentCheck;
    private CheckBox appointmentfCheck;
    private TextView departureView;
    private TextView destinationDataText;
    private String[] tagList;
    /**
     * Raw login JSON from preferences. Every login check in this class tests this string for
     * emptiness, not userInfo.
     */
    private String loginData;
    private UserInfoBean userInfo;
    private TextView fourHourHintText;
    private TimePickerPopup timePicker;
    private TextView oneHourText;
    private TextView oneHourHintText;
    private TextView fourHourText;
    private CalculationPriceBean calculationPrice;
    private TimeBean timeBean;
    private List<CalculationPriceBean.PriceDataBean> priceDataList;

    /**
     * Order number read in onResume. When it is set and payWay is 2, refresh polls the order's
     * status.
     */
    String orderNo;
    /**
     * Gates confirmPayLeave and the back key: while true, leaving first asks about the unpaid
     * order.
     */
    boolean orderPending = false;

    private AddressDataBean senderAddress;       //发件人
    private AddressDataBean receiverAddress;     //收件人
    private String itemType;             //物品类型
    /**
     * Weight chosen in the item type dialog. Values of 5 or less display as "<=5", and the number
     * is sent with both the price and the order requests.
     */
    private int weight = 5;
    /**
     * Cleared when going back from the price panel, and pushed to routeController if one exists.
     */
    private List<CalculationPriceBean.PriceDataBean> priceDataItems;
    private SeekBar priceSeekBar;

    /**
     * Only update case 91 gives this a value, either directly or through applyPrice's argument.
     * applyPrice, showFareDetails and the price description click all read it without a null
     * check, so they need case 91 to have delivered a price first.
     */
    private CalculationPriceBean.PriceDataBean selectedPrice;
    private RouteSearch routeSearch;
    /**
     * Last min offset given to pullUpLayout. updateScrollLayout calls setMinOffset only when the
     * newly measured value differs.
     */
    private int scrollOffset = 0;
    private TextView timeTypeText;
    private OrderPopupManager popupHelper;
    private PayHandler payHelper;
    private String timeValue;
    private ExpressOptionAdapter routeController;
    private TextView departureDataView;
    private LatLonPoint destinationPoint;
    /**
     * Overlay of the last drawn route. The pull-up scroll listener re-zooms it whenever the panel
     * finishes opening or closing.
     */
    private RouteOverlay routeOverlay;
    /**
     * False while senderAddress comes from inputAddressJson and receiverAddress from
     * outAddressJson. Each swap flips it, and onActivityResult uses it to write an edited address
     * back into the matching JSON slot.
     */
    private boolean exchanged = false;
    /**
     * JSON for the two original address slots. They are re-parsed on every swap and handed back to
     * the caller on result code 812.
     */
    private String inputAddressJson, outAddressJson;
    private TextView upDownText;

    private CouponDialog couponDialog;
    private FastLoginDialog fastLoginDialog;

    private WeakHandler delayHandler;

    private String detailUrl;
    private float distanceKm;
    /**
     * Remark returned by NoteActivity under request 92. It is sent as "remark" with every order
     * and starts empty, so that key is always present.
     */
    private String remark = "";
    private FeeDialog feeDialog;
    private ItemTypeDialog itemTypeDialog;
    private ScaleRecyclerView scaleRecyclerView;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> sectionAdapter;

    private TextView feeLabel;

    // 选择费用
    int addPrice = 0;

    /**
     * Id of the chosen coupon, where 0 means none. computeBestCoupon and update cases 40 and 91
     * set it, and submitOrder sends a coupon only when this is non-zero and the platform type is
     * -1.
     */
    int couponId = 0;

    /**
     * Coupons usable for the type -1 entry. computeBestCoupon rebuilds the list and hands it to
     * couponDialog.
     */
    List<CouponDataBean> couponDataList = new ArrayList<>();

    /**
     * Coupon whose deduction is shown on the type -1 list row and on the coupon button. When it is
     * null, the undiscounted price is shown.
     */
    CouponDataBean selectedCoupon = null;

    //正在绘制线路规划
    private boolean routing = false;

    /**
     * Pay popup used for bound platforms. refresh and payOrder dismiss it, so they expect
     * submitOrder or showBindDialog to have created it.
     */
    OrderPayPopup<?> payWindow;
    /**
     * Becomes 2 once a WeChat payment starts in payOrder. onResume then calls refresh to see
     * whether the order has moved on.
     */
    private int payWay = 0;
    /**
     * Price shown by applyPrice: price minus couponFee plus premium plus addPrice, never below 0.
     */
    private float floatPrice;
    /**
     * Mirrors the server's trigger_switch, where 1 means true. It is loaded from preferences on
     * resume and refreshed by requestExpressConfig; while false, the minimum-guarantee checkbox
     * only offers the settings screen.
     */
    boolean triggerSwitch = false;

    int selectedIndex = -1;

    /**
     * Flat adapter data: one header section per quote group, followed by that group's platform
     * entries. A header's object carries only index, parent type and distance.
     */
    List<UnionPriceSection> sectionList = new ArrayList<>();
    private LinearLayout weightLayout;
    private TextView couponButton;
    private TextView tabTextOne;
    private TextView tabTextTwo;
    private RecyclerView priceRecyclerView;
    private CarOrderAllPriceAdapter priceAdapter;
    private List<UnionPriceBean> unionPriceList = new ArrayList<>();
    private SuperTextView nextButton;
    private ImageView settingImage;
    private LinearLayout pointContainer;
    private TextView noticeText;
    private TextView noteText;
    private LinearLayout twoLayout;

    private LinearLayout selectHourLayout;

    private ImageView exchangeImage;
    private TextView clickText;
    /**
     * Coupon amount subtracted in applyPrice and shown in the fare details. update case 91
     * recomputes it for every new price.
     */
    private float couponFee = 0f;
    private List<CouponDataBean> couponList;
    /**
     * Coupon response from request 39. It stays null until the reply arrives, and while null
     * onCouponClick requests coupons instead of opening the dialog.
     */
    private CouponListBean couponListBean;
    /**
     * Set by updateTitle to the intercity label when both cities are known and differ, and to the
     * urban label otherwise.
     */
    private String areaType;
    /**
     * Last section entry of type -1 found by computeBestCoupon. Coupon deductions for the row and
     * the button are computed against it.
     */
    UnionPriceBean.UniondetailBean selectedPlatform;
    /**
     * Platform bindings filled by requestUnionBindList. submitOrder matches its entries by
     * union_bind_type.
     */
    List<UnionBean.DataUnionBean> unionBindList = new ArrayList<>();
    /**
     * Set when submitOrder stops for a bound type-12 platform.
     */
    boolean needBind = false;

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void loading(int tag) {

    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_car;
    }

    /**
     * Handles the delayed what codes posted on delayHandler: 1 from initData and from address or
     * remark results, 2 from initData, 3 from setWeightAndItem and 4 from the note click.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:

                // Re-measures the panel after layout so the collapsed offset matches the address
                // block's height.
                updateScrollLayout();
                break;

            case 2:
                // The isAdded check keeps a repeated message from adding the fragment twice.
                // commitAllowingStateLoss lets the delayed add go through even if state has
                // already been saved.
                if (!itemTypeDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(itemTypeDialog, "")
                            .commitAllowingStateLoss();
                }

                break;

            case 3:

                // Opens the time picker once an item type has been chosen and no time exists yet.
                timePicker.showAtBottom(findView(R.id.rlyt_order));
                break;

            case 4:
                // Closes the pull-up panel while the note screen opens.
                pullUpLayout.setToClosed();
                break;
        }
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void initData() {
        initToolbar();

        mapInfoAdapter = new MarkerInfoWindowAdapter(this);
        couponDialog = new CouponDialog();
        // Created before any delayed message is posted below. Its listener is attached at the end
        // of initListener and detached in onDestroy.
        delayHandler = new WeakHandler<>(this);
        itemTypeDialog = new ItemTypeDialog();
        feeDialog = new FeeDialog();
        priceDataItems = new ArrayList<>();

        popupHelper = new OrderPopupManager<>(this);

        // 获取用户登陆数据
        if (!TextUtils.isEmpty(loginData = (String) PreferenceHelper.get("user_user_login_data", ""))) {
            userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);
        }

        // When an extra is missing, an empty AddressDataBean is used instead, so the LatLonPoint
        // and text setup below still have an object to read.
        inputAddressJson = getIntent().getStringExtra("car_order_confirm_inpu_address");
        outAddressJson = getIntent().getStringExtra("car_order_confirm_out_address");


        // 获取寄件人地址
        if (TextUtils.isEmpty(inputAddressJson)) {

            senderAddress = new AddressDataBean();
        } else {
            senderAddress = JsonUtils.fromJson(inputAddressJson, AddressDataBean.class);

        }

        // 获取收件人地址
        if (TextUtils.isEmpty(outAddressJson)) {
            receiverAddress = new AddressDataBean();

        } else {
            receiverAddress = JsonUtils.fromJson(outAddressJson, AddressDataBean.class);

        }


        // LatLonPoint takes latitude first. The request strings elsewhere in this class use the
        // reverse "lng,lat" order.
        originPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);
        destinationPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);

        departureView.setText(senderAddress.address + " " + senderAddress.door);
        destinationText.setText(receiverAddress.address + " " + receiverAddress.door);

        // A non-empty branch_tel is appended to the receiver line after a semicolon; otherwise
        // nothing is appended.
        String tel = receiverAddress.branch_tel;
        if (!TextUtils.isEmpty(tel)) {
            tel = ";" + tel;
        } else {
            tel = "";
        }

        departureDataView.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));
        destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + tel);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);


        clickText.setText("立即加入");
        clickText.setVisibility(View.GONE);

        // The pull-up panel starts with a fully transparent background, and the scroll listener
        // sets its alpha as the panel moves.
        pullUpLayout.getBackground().setAlpha(0);
        // 200 is also the upper bound the add-price button clamps to.
        priceSeekBar.setMax(200);

        // Both messages wait 300 ms: what 1 re-measures the panel after the first layout, and what
        // 2 then opens the item type dialog.
        delayHandler.sendEmptyMessageDelayed(1, 300);


        // 弹出物品类型选择
        delayHandler.sendEmptyMessageDelayed(2, 300);

        loadingDialog = new LoadingDialog(this);

        mapHelper = new ActivityHelper(this);

        // 地图初始化
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }


        // 设置规划监听器
        routeSearch.setRouteSearchListener(this);

        // 注册事件监听
        EventBus.getInstance().register(this);

        // Runs after the address texts above are set, because it reads them back to add or strip
        // city prefixes.
        updateTitle("确认订单");

        timePicker = new TimePickerPopup(this, this);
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
        scrollLayout.setOnClickListener(this);
        appointmentCheck.setOnClickListener(this);
        appointmentfCheck.setOnClickListener(this);
        disAndPriceText.setOnClickListener(this);
        upDownText.setOnClickListener(this);
        priceSeekBar.setOnSeekBarChangeListener(this);
        findView(R.id.llyt_time).setOnClickListener(this);
        exchangeImage.setOnClickListener(this);

        // An item type pick stores weight and item, and on the first pick it may queue the time
        // picker.
        itemTypeDialog.setTypeListener( (weight, item) -> {
            setWeightAndItem(weight, item);
        });

        feeDialog.setFeeListener(new FeeDialog.FeeSelectListener() {
            @Override
            public void onFeeSelected(String text) {
                // Parses the tip text: "10元" gives 10 from the part before 元, "10" gives 10, and
                // empty text gives 0. Text that fails to parse leaves addPrice at its previous
                // value.
                if (TextUtils.isEmpty(text)) {
                    addPrice = 0;
                } else {
                    try {
                        if (text.contains("元")) {
                            String numberStr;
                            numberStr = text.subSequence(0, text.indexOf("元")).toString();
                            addPrice = Integer.parseInt(numberStr);
                        } else {
                            addPrice = Integer.parseInt(text);
                        }
                    } catch (Exception ex) {


                    }
                }

                feeDialog.dismiss();
                if (addPrice == 0) {
                    feeLabel.setText("加小费");
                } else {
                    feeLabel.setText(String.format("加小费:%d元", addPrice));
                }

                // Rebinding the list re-renders the type -1 row with the new tip added to its
                // price.
                sectionAdapter.notifyDataSetChanged();
            }
        });

        pullUpLayout.setOnScrollChangedListener(new PullUpScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float value) {
                // Maps scroll progress to background alpha. For example, 0.5 gives 150, so the
                // alpha becomes 105; negative progress leaves the alpha unchanged.
                float alphaValue = 300f * value;
                if (alphaValue < 0f) {
                    alphaValue = 0f;
                } else if (alphaValue > 300f) {
                    alphaValue = 300f;
                }
                if (value >= 0) {
                    pullUpLayout.getBackground().setAlpha(255 - (int) alphaValue);
                }
            }

            @Override
            public void onChildScroll(int currentStatus) {

            }

            @Override
            public void onScrollFinished(PullUpScrollLayout.Status OOOPenedStatus) {
                // CLOSED shows the collapse label with a down arrow and zooms the route with the
                // full panel height as padding. OPENED shows the expand label with an up arrow and
                // uses 200 px less bottom padding.
                if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED) {
                    upDownText.setText("收起");
                    Drawable drawable = ColorUtils.getDrawable(R.drawable.down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    upDownText.setCompoundDrawables(null, null, drawable, null);
                    if (routeOverlay != null) {
                        routeOverlay.zoomToSpanWithPadding(150, scrollLayout.getHeight());
                    }
                } else if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.OPENED) {
                    upDownText.setText("查看更多");
                    Drawable drawable = ColorUtils.getDrawable(R.drawable.up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    upDownText.setCompoundDrawables(null, null, drawable, null);
                    if (routeOverlay != null) {
                        routeOverlay.zoomToSpanWithPadding(150, scrollLayout.getHeight() - 200);
                    }
                }
            }
        });
        // Connects delayHandler back to this activity; onDestroy clears the connection again.
        delayHandler.setListener(this);

    }

    @Override
    protected void initView() {
        // Looks up every view used later. initData and initListener depend on these fields being
        // non-null.
        couponButton = findViewById(R.id.couponBtn);
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        pullUpLayout = findView(R.id.scroll_down_layout);
        mapView = findView(R.id.fragment_car_mapview);
        pointContainer = findView(R.id.activity_main_point_container);
        departureView = findView(R.id.activity_main_departure);
        departureDataView = findView(R.id.activity_main_departure_data);
        destinationText = findView(R.id.activity_main_destination);
        destinationDataText = findView(R.id.activity_main_destination_data);
        appointmentCheck = findView(R.id.activity_main_appointment);
        appointmentfCheck = findView(R.id.activity_main_appointmentf);
        appointmentTimeText = findView(R.id.activity_main_appointmentf_time);
        typeText = findView(R.id.activity_main_select_type_of);
        otherLinear = findView(R.id.activity_main_other_linear);
        priceSeekBar = findView(R.id.activity_main_price_progress);
        onePriceText = findView(R.id.activity_main_one_price);
        disAndPriceText = findView(R.id.activity_main_dis_and_price);
        couponMoneyText = findView(R.id.activity_main_coupon_money);

        weightLayout = findView(R.id.activity_main_weight_rela);
        weightText = findView(R.id.activity_main_select_weight);
        premiumText = findView(R.id.activity_main_premium);
        oneHourImage = findView(R.id.iv_one_hour);
        fourHourImage = findView(R.id.iv_four_hour);
        oneHourText = findView(R.id.tv_one_hour);
        oneHourHintText = findView(R.id.tv_one_hour_hint);
        fourHourText = findView(R.id.tv_four_hour);
        fourHourHintText = findView(R.id.tv_four_hour_hint);

        selectHourLayout = findView(R.id.llyt_select_hour);


        upDownText = findView(R.id.iv_upordwon);



        scrollLayout = findView(R.id.llyt_scrollLayout);


        timeTypeText = findView(R.id.tv_time_type);

        exchangeImage = findView(R.id.iv_exchange);
        noteText = findView(R.id.tv_note);

        twoLayout = findView(R.id.llyt_two);

        noticeText = findView(R.id.tv_notice);



        scaleRecyclerView = findView(R.id.recyclerView);
        scaleRecyclerView.setLayoutManager(new LinearLayoutManager(self));
        // Must follow the scaleRecyclerView lookup, because initSectionAdapter attaches its
        // adapter to that view at the end.
        initSectionAdapter();

        clickText = findView(R.id.tv_click);

        nextButton = findView(R.id.activity_main_next);
        feeLabel = findView(R.id.xiaofeiBtn);


        // The tip label opens the fee dialog: showCouponDialog shows feeDialog.
        feeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponDialog();
            }
        });

        // The coupon button opens the coupon dialog, or requests coupons if none have loaded yet.
        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCouponClick();
            }
        });

        priceRecyclerView = findView(R.id.recyclerView2);
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(self));
        // Starts on the empty unionPriceList. requestPrices later replaces this adapter with one
        // holding the quotes.
        priceAdapter = new CarOrderAllPriceAdapter(R.layout.juhe_price_fragment_layout1, unionPriceList);
        priceRecyclerView.setAdapter(priceAdapter);
        tabTextOne = findViewById(R.id.main_tv1);
        tabTextTwo = findViewById(R.id.main_tv2);
        // Tab one shows priceRecyclerView, while tab two only swaps the selection state and text
        // colors.
        tabTextOne.setOnClickListener(view -> onFirstTabClick(view));
        tabTextTwo.setOnClickListener(view -> onSecondTabClick(view));
        settingImage = findViewById(R.id.setting);
    }

    /**
     * Builds the sectioned adapter over sectionList, using item_expressway_section for headers and
     * item_expressway for entries. Both read the shared addPrice, selectedCoupon and triggerSwitch
     * fields at bind time, so notifyDataSetChanged is how changes to those fields reach the
     * screen.
     */
    public void initSectionAdapter() {
        sectionAdapter = new BaseSectionQuickAdapter<UnionPriceSection, BaseViewHolder>(R.layout.item_expressway, R.layout.item_expressway_section, sectionList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionPriceSection item) {
                ImageView imageView = helper.getView(R.id.platformImageView);
                com.bumptech.glide.Glide.with(self).load(item.obj.getImg()).into(imageView);
                helper.setText(R.id.platformNameLabel, item.obj.getName());
                SuperTextView bindStatusLabel = helper.getView(R.id.bindStatusLabel);
                // Present tags are shown as the binding status badge. An empty tag hides the badge
                // but keeps its space.
                String bindStatus = item.obj.getTags();
                if(TextUtils.isEmpty(bindStatus)){
                    bindStatusLabel.setVisibility(View.INVISIBLE);
                }else{
                    bindStatusLabel.setVisibility(View.VISIBLE);
                    bindStatusLabel.setText(item.obj.getTags());
                }

                TextView priceLabel = helper.getView(R.id.priceLabel);

                helper.setGone(R.id.yeLAbel,false);
                // A positive premium is shown with two decimals after the premium label; zero or
                // less shows no premium text.
                float platformSubsity = item.obj.getPremium();
                String tmpdata = "";
                if(platformSubsity > 0){
                    tmpdata = String.format("%.2f", platformSubsity);
                }
                String priceText = String.format("%.2f", Float.parseFloat(item.obj.getPrice()));
                // Only type -1 entries include the tip and the coupon in their displayed price.
                // Other types show the quoted price as is, with at most the premium note.
                if (item.obj.getType() == -1) {

                    // 已选优惠券
                    if (selectedCoupon != null) {
                        helper.setGone(R.id.yeLAbel,true);
                        float discountValue;
                        if(!TextUtils.isEmpty(tmpdata)){
                            helper.setText(R.id.yeLAbel, String.format("溢价%s,已优惠%.2f元",tmpdata, selectedCoupon.getDecutionValue(item.obj, addPrice)));
                        }else{
                            helper.setText(R.id.yeLAbel, String.format("已优惠%.2f元", selectedCoupon.getDecutionValue(item.obj, addPrice)));
                        }


                        // For example, price "20.00" with tip 5 and deduction 8 gives 17.00. A
                        // deduction of 30 would go below zero, so 0.00 is shown.
                        discountValue = Float.parseFloat(priceText) + addPrice;
                        discountValue -= selectedCoupon.getDecutionValue(item.obj, addPrice);
                        if (discountValue <= 0f) {
                            discountValue = 0f;
                        }
                        priceText = String.format("%.2f", discountValue);
                    } else {
                        if(!TextUtils.isEmpty(tmpdata)){
                            helper.setGone(R.id.yeLAbel,true);
                            helper.setGone(R.id.yeLAbel,true);
                            helper.setText(R.id.yeLAbel, String.format("溢价%s", tmpdata));
                        }

                        // With no coupon, price 20.00 and tip 5 show as 25.00.
                        priceText = String.format("%.2f", Float.parseFloat(priceText) + addPrice);
                    }
                } else {
                    if(!TextUtils.isEmpty(tmpdata)){
                        helper.setGone(R.id.yeLAbel,true);
                        helper.setText(R.id.yeLAbel, String.format("溢价%s", tmpdata));
                    }
                }

                // For "预估25.00元" (length 8), the size span below covers indices 2 through 6, which
                // is the "25.00" part.
                String tmpPrice = String.format("预估%s元",priceText);
                SpannableString span = new SpannableString(tmpPrice);
                // The larger text starts at index 2, after the two-character prefix, and stops
                // before the trailing "元".
                span.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21f)), 2, tmpPrice.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageView checkBoxImage = helper.getView(R.id.checkStatusImageView);
                Drawable checkNormal = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                // The check image follows the entry's isChecked flag, which submitOrder and
                // updateBonusVisibility also read.
                checkBoxImage.setImageDrawable(item.obj.isChecked() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : checkNormal);
                priceLabel.setText(span);
            }

            @Override
            protected void convertHead(BaseViewHolder helper, UnionPriceSection item) {
                // Headers built in requestPrices carry the group position as their index. Group 0
                // gets the rider delivery title, and every other group gets the dedicated car
                // title.
                if (item.obj.getIndex() == 0) {
                    helper.setText(R.id.titleLabel, "骑手配送");
                } else {
                    helper.setText(R.id.titleLabel, "专车配送");
                }
                ImageView checkImage = helper.getView(R.id.checkImageView);
                // Distance comes from the group, so "3.2" is shown as "约3.2km".
                helper.setText(R.id.distanceLabel, String.format("约%skm", item.obj.getDistance()));
                TextView minStatusLabel = helper.getView(R.id.minStatusLabel);


                if (item.obj.isChecked()) {
                    checkImage.setImageResource(R.mipmap.checkbox_tint);

                } else {
                    checkImage.setImageResource(R.mipmap.checkbox_normal);
                }
                // 只有第一个分组显示提示
                if (helper.getAdapterPosition() == 0) {
                    minStatusLabel.setVisibility(View.VISIBLE);
                } else {
                    minStatusLabel.setVisibility(View.INVISIBLE);
                }
                // The check image is shown only for headers flagged showMin, which
                // requestExpressConfig sets on the first header. In that case the label changes to
                // the minimum-guarantee question.
                checkImage.setVisibility(View.INVISIBLE);
                minStatusLabel.setText("全网运力推单");
                if (item.obj.isShowMin()) {
                    checkImage.setVisibility(View.VISIBLE);
                    minStatusLabel.setText("是否需要保底");
                }

                checkImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With the switch off, a tap offers MiniSettingActivity instead of
                        // toggling. When the user returns, onResume reloads triggerSwitch from
                        // preferences.
                        if (!triggerSwitch) {
                            new ConfirmDialog2(self)
                                    .setMessage("保底设置需要开启后才能勾选")
                                    .setCancelText("取消")
                                    .setConfirmText("前往设置")
                                    .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                                        @Override
                                        public void run(int which) {
                                            startActivity(new Intent(self, MiniSettingActivity.class));
                                        }
                                    })
                                    .show();
                            return;
                        }
                        // Toggles the header's own flag. submitOrder reads the first section's
                        // flag to fill is_use_floors.
                        item.obj.setChecked(!item.obj.isChecked());
                        sectionAdapter.notifyDataSetChanged();
                    }
                });
            }

        };
        scaleRecyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Highlights tab one, dims tab two and makes the price list visible.
     */
    private void onFirstTabClick(View view) {
        tabTextOne.setSelected(true);
        tabTextOne.setTextColor(getResources().getColor(R.color.gray_333333));
        tabTextTwo.setSelected(false);
        tabTextTwo.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        priceRecyclerView.setVisibility(View.VISIBLE);
    }

    private void onSecondTabClick(View view) {
        tabTextOne.setSelected(false);
        tabTextOne.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabTextTwo.setSelected(true);
        tabTextTwo.setTextColor(getResources().getColor(R.color.gray_333333));
    }

    // 选择小费填充的点击事件
    void showCouponDialog() {
        // The isAdded check avoids showing the same DialogFragment twice. The preselected value is
        // set only while addPrice is 0 or less, so 0 becomes "0元".
        if (!feeDialog.isAdded()) {
            if (addPrice <= 0) {
                feeDialog.setSelectedFee(String.format("%d元", addPrice));
            }
            feeDialog.show(getSupportFragmentManager(), "");
        }
    }


    // 请求价格
    private void requestPrices(AddressDataBean from, AddressDataBean to, int weight) {
        // Clears the stored order_type before asking for quotes.
        PreferenceHelper.put("order_type", "");

        Map<String, Object> data = new HashMap<>();
        // Coordinates are sent as "lng,lat". The sign is an MD5 of the joined parameters, so every
        // field has to be in the map before the sign is computed.
        data.put("appid", "YOUR_APP_ID");
        data.put("timestamp", System.currentTimeMillis() / 1000);
        data.put("from", from.lng + "," + from.lat);
        data.put("to", to.lng + "," + to.lat);
        data.put("weight", weight);
        data.put("uid", SignUtil.getUid());
        data.put("version", SignUtil.getVersionName(self));
        try {
            // Converts the picker's yyyy/MM/dd HH:mm text to yyyy-MM-dd HH:mm:ss. If timeBean or
            // its time is missing or cannot be parsed, appoint_time is left out.
            SimpleDateFormat formatA = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date dateA = formatA.parse(timeBean.time);
            String appointTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateA);
            data.put("appoint_time", appointTime);
        } catch (Exception e) {


        }

        data.put("level", "v2");

        data.put("sign", SignUtil.md5(SignUtil.joinParams(data)));

        Rx.request(Rx.create().getUnionPrice(data), new Rx.Callback<Result<List<UnionPriceBean>>>() {
            @Override
            public void result(boolean isError, Result<List<UnionPriceBean>> data) {
                // The loading dialog shown by the tv_next click is dismissed on both success and
                // failure.
                loadingDialog.dismiss();
                if (isError) {
                    // 请求失败
                } else {
                    // The lists are replaced, not appended, and a fresh adapter is set, so
                    // repeated requests never stack results. sectionList gets a header per group
                    // (its index, type and distance) followed by the group's entries with a
                    // positive price, the same beans the price list checks. showDeliveryTypeUi
                    // then switches panels and asks for coupons.
                    sectionList.clear();
                    unionPriceList.clear();
                    unionPriceList.addAll(data.data);
                    for (int i = 0; i < unionPriceList.size(); i++) {
                        UnionPriceBean group = unionPriceList.get(i);
                        UnionPriceBean.UniondetailBean header = new UnionPriceBean.UniondetailBean();
                        header.setIndex(i);
                        header.setParentType(group.getType());
                        header.setDistance(group.getDistance());
                        sectionList.add(new UnionPriceSection(true, header));
                        for (UnionPriceBean.UniondetailBean detail : group.getUniondetail()) {
                            try {
                                detail.setParentType(group.getType());
                                // Entries whose price is zero, negative or not a number are
                                // dropped from sectionList but stay in unionPriceList.
                                if (Float.parseFloat(detail.getPrice()) > 0) {
                                    sectionList.add(new UnionPriceSection(detail));
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                    sectionAdapter.notifyDataSetChanged();
                    // Recomputes whether the tip panel shows, now that the checked flags come from
                    // the new data.
                    updateBonusVisibility();

                    priceAdapter = new CarOrderAllPriceAdapter(R.layout.juhe_price_fragment_layout1, unionPriceList);

                    priceAdapter.setPriceList(unionPriceList);
                    priceRecyclerView.setAdapter(priceAdapter);
                    priceAdapter.notifyDataSetChanged();
                    showDeliveryTypeUi();

                }
            }
        });
    }

    /**
     * Stores the dialog's choice. The first pick made without a time queues what 3 to open the
     * time picker 300 ms later. Weight 3 is shown as "<=5", and weight 8 as "8".
     */
    private void setWeightAndItem(int weight, String item) {
        this.weight = weight;
        this.itemType = item;

        if (timeBean == null) {
            // 弹出时间选择
            delayHandler.sendEmptyMessageDelayed(3, 300);
        }
        typeText.setText(item + "/" + String.format(ColorUtils.getString(R.string.weight_), this.weight <= 5 ? "<=5" : (this.weight + "")));
        typeText.setTextColor(Color.parseColor("#FF2D2D2D"));


        itemTypeDialog.dismiss();

    }

    /**
     * Adds "city - " prefixes when both cities are known and differ, and strips them otherwise.
     * For example, cities A and B turn "Road 1" into "A - Road 1", and switching back to a single
     * city removes everything through the hyphen and the space after it. Text that already holds a
     * hyphen is not prefixed again.
     */
    private void updateTitle(String title) {
        String startAddress = departureView.getText().toString();
        String endAddress = destinationText.getText().toString();
        if (!TextUtils.isEmpty(senderAddress.city)
                && !TextUtils.isEmpty(receiverAddress.city)
                && !senderAddress.city.equals(receiverAddress.city)) {
            areaType = "城际";
            if (!startAddress.contains("-")) {
                startAddress = senderAddress.city + " - " + startAddress;
            }
            if (!endAddress.contains("-")) {
                endAddress = receiverAddress.city + " - " + endAddress;
            }
        } else {
            areaType = "市区";
            if (startAddress.contains("-")) {
                startAddress = startAddress.substring(startAddress.indexOf("-") + 2);
            }
            if (endAddress.contains("-")) {
                endAddress = endAddress.substring(endAddress.indexOf("-") + 2);
            }
        }

        mTitleName.setText(title);
        departureView.setText(startAddress);
        destinationText.setText(endAddress);
    }

    /**
     * 更新滚动导航
     */
    private void updateScrollLayout() {
        // For example, a 1200 px panel with a 400 px address block gives a min offset of 800.
        int offset = pullUpLayout.getHeight() - scrollLayout.getHeight();
        if (offset != scrollOffset) {
            scrollOffset = offset;
            pullUpLayout.setMinOffset(scrollOffset);
        }
        // The panel always ends opened, even when the offset has not changed.
        pullUpLayout.setToOpen();
    }

    /**
     * Builds the fare breakdown popup, anchored at the given view, from selectedPrice, couponFee,
     * addPrice, distanceKm and weight. Coupon, tip and premium rows are hidden when their amount
     * is zero, and the total is copied from onePriceText.
     */
    private void showFareDetails(View anchor) {
        View view = new OrderPopupManager<>(this).showPriceDetailsPopup(anchor);
        view.findViewById(R.id.pop_fare_details_price_description).setOnClickListener(this);

        if(ContextUtils.isEnabled(this)){
            view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        }

        TextView textViewMileageFee = view.findViewById(R.id.pop_fare_details_one_mileage_fee);
        TextView textViewCoupon = view.findViewById(R.id.pop_fare_details_one_coupon);
        TextView textViewPriceTitle = view.findViewById(R.id.tv_price_title);
        TextView pop_fare_details_one_add_price_fee = view.findViewById(R.id.pop_fare_details_one_add_price_fee);
        TextView pop_fare_details_one_premium = view.findViewById(R.id.pop_fare_details_one_premium);
        TextView pop_fare_details_one_actual_price = view.findViewById(R.id.pop_fare_details_one_actual_price);
        TextView premiumTitle = view.findViewById(R.id.tv_premium_title);
        TextView couponTitle = view.findViewById(R.id.tv_coupon_title);
        LinearLayout layCoupon = view.findViewById(R.id.pop_fare_details_one_coupon_linear);
        LinearLayout layPremium = view.findViewById(R.id.pop_fare_details_one_premium_linear);
        LinearLayout layout = view.findViewById(R.id.pop_fare_details_one_add_price_fee_linear);

        if (couponFee == 0f) {
            layCoupon.setVisibility(View.GONE);
        } else {
            CouponDataBean coupon = selectedPrice.mCoupon;
            if (coupon != null && coupon.discount_type == 2) { // 折扣券
                String.valueOf(Float.parseFloat(selectedPrice.mCoupon.discount) * 10f);
            }
            textViewCoupon.setText(String.format(ColorUtils.getString(R.string.fare_details_coupon), String.format("%.2f", couponFee)));
            layCoupon.setVisibility(View.VISIBLE);
        }

        if (addPrice == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            pop_fare_details_one_add_price_fee.setText(String.format(ColorUtils.getString(R.string.fare_details_add_price), addPrice));
        }

        if (selectedPrice.premium != 0f) {
            layPremium.setVisibility(View.VISIBLE);
            premiumTitle.setText("溢价(" + selectedPrice.premium_reason + ")");
            // The premium row shows premium plus premium_union, so 2 and 1.5 show as 3.50元.
            pop_fare_details_one_premium.setText(String.format("%.2f元", selectedPrice.premium + selectedPrice.premium_union));

        } else {
            layPremium.setVisibility(View.GONE);

        }

        pop_fare_details_one_actual_price.setText(onePriceText.getText().toString().trim());

        // Title such as "里程费(3.2公里/5公斤)", with one decimal for the distance.
        textViewPriceTitle.setText(String.format("里程费(%.1f公里/%d公斤)", distanceKm, weight));


        textViewMileageFee.setText(String.format("%.2f元", (selectedPrice.price)));
    }


    // 更新所选价格
    private void applyPrice(CalculationPriceBean.PriceDataBean dataBean) {
        // Computes the displayed price. For example, price 30 with couponFee 5, premium 2 and tip
        // 3 gives 30.00; a result below 0 is shown as 0.00.
        selectedPrice = dataBean;
        deliveryType = selectedPrice.type;

        floatPrice = (selectedPrice.price - couponFee + selectedPrice.premium);
        floatPrice += addPrice;
        if (floatPrice < 0f) {
            floatPrice = 0f;
        }

        onePriceText.setText(String.format("%.2f", floatPrice));
        onePriceText.setVisibility(View.VISIBLE);
        // distance must parse as a float. distanceKm feeds this label and the fare details popup.
        distanceKm = Float.valueOf(selectedPrice.distance);
        disAndPriceText.setText(String.format("%s公里/%d公斤", String.format("%.1f", distanceKm), weight));

        // Rebuilt only after coupons have loaded. Member coupons go first, forced to status 1.
        // They are followed by regular coupons whose order_types are missing or contain the current deliveryType.
        if (couponListBean != null) {
            // The same list object is reused, so couponDialog receives the same instance each
            // time.
            if (couponList == null) {
                couponList = new ArrayList<>();
            } else {
                couponList.clear();
            }
            if(couponListBean.getMember() != null){
                for (CouponDataBean dataBean1 : couponListBean.getMember()) {
                    dataBean1.setVipConpu(true);
                    dataBean1.setCoupon_status(1);
                    couponList.add(dataBean1);
                }
            }

            for (CouponDataBean dataBean1 : couponListBean.getData().getData()) {

                if (dataBean1.isVipConpu()) {
                    continue;
                }
                if (dataBean1.order_types == null) {
                    couponList.add(dataBean1);
                    continue;
                }
                // order_types holds type codes as strings, so deliveryType 3 matches "3".
                for (String type : dataBean1.order_types) {
                    if (type.equals(String.valueOf(deliveryType))) {
                        couponList.add(dataBean1);
                        break;
                    }
                }
            }
            // The dialog receives the base price, without premium, coupon or tip.
            couponDialog.setCouponData(selectedPrice.price, deliveryType, couponId, couponList);
        }

        noticeText.setText(dataBean.tips);
    }

    /**
     * Switches to the delivery method panel: it hides the pull-up address panel, shows twoLayout
     * and the notice, and asks for coupons. The back key and onClick case -1 undo the switch.
     */
    void showDeliveryTypeUi() {
        mTitleName.setText("配送方式");

        requestCoupons();
        pullUpLayout.setVisibility(View.GONE);
        twoLayout.setVisibility(View.VISIBLE);
        findView(R.id.rlyt_notice).setVisibility(View.VISIBLE);
    }
    /**
     * Runs only for a logged-in user. It shows the loading dialog and dispatches request 39 with
     * the string "1", the sender's adcode (or empty) and "lng,lat" with six decimals, so 121.5
     * becomes 121.500000. requestSuccess case 39 handles the reply.
     */
    void requestCoupons() {
        if (!TextUtils.isEmpty(loginData)) {
            loadingDialog.setMessage("获取优惠券信息...").show();
            String cityCode = TextUtils.isEmpty(senderAddress.adcode) ? "" : senderAddress.adcode;
            presenter.dispatchRequest(39, String.valueOf(1), cityCode, String.format("%f,%f", senderAddress.lng, senderAddress.lat));
        }
    }

    /**
     * Shows the deduction computed against selectedPlatform with the current tip. Without both a
     * coupon and a platform, the button goes back to the plain label.
     */
    void updateCouponLabel() {
        if (selectedCoupon != null && selectedPlatform != null) {
            float couponValue = selectedCoupon.getDecutionValue(selectedPlatform, addPrice);
            couponButton.setText(String.format("优惠券：已抵扣%.2f元", couponValue));
        } else {
            couponButton.setText("优惠券");
        }
    }

    // 弹出优惠券选择视图
    void onCouponClick() {
        // A non-null couponListBean doubles as the flag that coupons have loaded.
        if (couponListBean != null) {
            if (!couponDialog.isAdded()) {
                couponDialog.setSelectedId(couponId);
                couponDialog.show(getSupportFragmentManager(), "");
            }
        } else {
            requestCoupons();
        }

    }

    // 规划线路
    public void planDriveRoute(int type, int size) {
        // Only type 3 starts a search, and size is passed as the drive mode argument of
        // DriveRouteQuery. routing stays true until onDriveRouteSearched runs, and the swap button
        // refuses to act in the meantime.
        RouteSearch.FromAndTo fromAndTo;
        if (type == 3) {
            fromAndTo = new RouteSearch.FromAndTo(originPoint, destinationPoint);
        } else {
            fromAndTo = new RouteSearch.FromAndTo(originPoint, destinationPoint);
        }
        if (type == 3) { // 驾车路线
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, size, null, null, "");
            routing = true;
            routeSearch.calculateDriveRouteAsyn(query); // 发送请求
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {


        // Cleared first, so a failed or stale search still unblocks the address swap.
        routing = false;
        if (result == null) {
            return;
        }
        // Results are matched to the current addresses at four decimals: 31.23456 and 31.23459
        // both format as 31.2346 and match. A result for earlier addresses is ignored and leaves
        // the map as it was.
        DecimalFormat formatter = new DecimalFormat("0.0000");
        LatLonPoint tmpStartLatlng = new LatLonPoint(senderAddress.lat, senderAddress.lng);

        LatLonPoint tmpEndLatlng = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);

        String startLat = formatter.format(senderAddress.lat);
        String startLng = formatter.format(senderAddress.lng);
        String endLat = formatter.format(receiverAddress.lat);
        String endLng = formatter.format(receiverAddress.lng);
        LatLonPoint startPos = result.getStartPos();

        LatLonPoint endPos = result.getTargetPos();
        String correctStartPosLat = formatter.format(startPos.getLatitude());
        String correctStartPosLng = formatter.format(startPos.getLongitude());
        String correctEndPosLat = formatter.format(endPos.getLatitude());
        String correctEndPosLng = formatter.format(endPos.getLongitude());
        // 只处理与当前地址一致的规划结果
        if (startLat.equals(correctStartPosLat)
                && startLng.equals(correctStartPosLng)
                && endLat.equals(correctEndPosLat)
                && endLng.equals(correctEndPosLng)
                ) {
            // The map is cleared before the error checks, so an error result leaves no route
            // drawn.
            aMap.clear();
            // 1000 is the route search success code. Any other code is shown through
            // ToastUtils.show.
            if (errorCode == 1000) {
                if (result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        DrivePath drivePath = result.getPaths().get(0);
                        if (drivePath == null) {
                            return;
                        }
                        routeOverlay = new RouteOverlay(this, aMap, drivePath,
                                result.getStartPos(),
                                result.getTargetPos(), null);
                        routeOverlay.setNodeIconVisibility(false);
                        routeOverlay.setColorfulLine(true);
                        routeOverlay.addToMap();
                        routeOverlay.setEndpointTitles(senderAddress.address, receiverAddress.address);


                        // The zoom leaves room at the bottom for the address block's height.
                        routeOverlay.zoomToSpan(scrollLayout.getHeight());
                        int distance = (int) drivePath.getDistance();
                        int duration = (int) drivePath.getDuration();
                        // Distance and duration are truncated to int before RouteFormatter stores
                        // them.
                        RouteFormatter.setDuration(duration);
                        RouteFormatter.setDistance(distance);

                    } else if (result.getPaths() == null) {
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
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

    }

    /**
     * Any failed presenter request closes the shared dialog, shows the failure message and reports
     * the exception to Bugly.
     */
    @Override
    public void requestError(int requestType, Throwable throwable) {
        loadingDialog.dismiss();
        ToastUtils.show(this, "操作失败" + throwable.getMessage());
        CrashReport.postCatchedException(throwable);
    }

    /**
     * Handles presenter results by request type. 12 and 11 start payment through a PayHandler
     * created on first use, 39 stores coupons and picks the best one, and 161 stores a balance in
     * preferences.
     */
    @Override
    public <T> void requestSuccess(int requestType, T data) {
        switch (requestType) {
            // 微信支付回调
            case 12:
                if (payHelper == null) {
                    payHelper = new PayHandler(this);
                }
                WechatDataBean payBean = (WechatDataBean) data;
                payHelper.pay(requestType, payBean);
                break;

            // 支付宝支付回调
            case 11:
                if (payHelper == null) {
                    payHelper = new PayHandler(this);
                }

                String payParams = (String) data;
                payHelper.pay(requestType, payParams);
                break;

            // 优惠券
            case 39:
                couponListBean = (CouponListBean) data;
                // With a total of zero the button shows the no-coupon text, but the best-coupon
                // pass still runs.
                if (couponListBean.getData().getTotal() <= 0) {
                    couponButton.setText(ColorUtils.getString(R.string.no_coupons_available));
                }
                computeBestCoupon();
                break;

            case 161 :
                UnionBean unionBean = (UnionBean)data;
                if (unionBean.getData_union() != null) {
                    for (int i = 0; i < unionBean.getData_union().size(); i++) {
                        UnionBean.DataUnionBean union = unionBean.getData_union().get(i);
                        if ("UU跑腿".contains(union.getUnion_name())) {
                            // Stores the matching union's money as a string under uu_balance.
                            PreferenceHelper.put("uu_balance", "" + union.getMoney());
                        }
                    }
                }
                break;
        }
    }

    // 计算优惠券
    void computeBestCoupon() {
        // Scans every section, so selectedPlatform ends as the last type -1 entry. Without one,
        // nothing is chosen and couponDialog is not updated.
        couponDataList.clear();
        for (UnionPriceSection section : sectionList) {
            if (section.obj.getType() == -1) {
                selectedPlatform = section.obj;
            }
        }

        if (selectedPlatform == null) {
            return;
        }

        // 最优优惠
        float maxDiscount = 0f;
        // Candidates are the regular coupons followed by the member coupons, and each member
        // coupon is marked vip.
        List<CouponDataBean> coupons = new ArrayList<>();
        if (couponListBean.getData() != null) {
            coupons.addAll(couponListBean.getData().getData());
        }

        for (CouponDataBean coupon : couponListBean.getMember()) {
            coupon.setVipConpu(true);
            coupons.add(coupon);
        }

        // Rules for each coupon: status 0 is skipped, and a set order_types must contain "1". Type
        // 3 counts its fee, even when vip. Type 1 counts its fee only when the price reaches max.
        // Other non-vip types are skipped. Type 2 and vip coupons count price times (1 -
        // discount), capped at max.
        for (CouponDataBean couponDataBean : coupons) {
            if (couponDataBean.coupon_status == 0) {
                continue;
            }
            if (couponDataBean.order_types != null) {
                boolean checked = false;
                for (String type : couponDataBean.order_types) {
                    if (type.equals("1")) {
                        checked = true;
                    }
                }
                if (!checked) {
                    continue;
                }
            }
            float discount = 0f;
            if (couponDataBean.discount_type == 3) { // 抵用券
                if (couponDataBean.fee > maxDiscount ) {
                    selectedCoupon = couponDataBean;
                    maxDiscount = couponDataBean.fee;
                }
                couponDataList.add(couponDataBean);
                continue;
            }
            if (couponDataBean.discount_type != 2 && !couponDataBean.isVipConpu()) {
                // 满减
                if (couponDataBean.discount_type == 1 && Float.parseFloat(selectedPlatform.getPrice()) >= couponDataBean.max) {
                    if (couponDataBean.fee > maxDiscount ) {
                        selectedCoupon = couponDataBean;
                        maxDiscount = couponDataBean.fee;
                    }
                    couponDataList.add(couponDataBean);
                }
                continue;
            }
            // 折扣券或会员券
            discount = Float.parseFloat(selectedPlatform.getPrice()) * (1f - Float.parseFloat(couponDataBean.discount));
            if (discount > couponDataBean.max) {
                discount = couponDataBean.max;
            }
            // A tie keeps the earlier coupon, because only a strictly larger saving replaces it.
            if (discount > maxDiscount) {
                selectedCoupon = couponDataBean;
                maxDiscount = discount;
            }
            couponDataList.add(couponDataBean);
        }
        // The label is updated before couponId is set, and it reads only selectedCoupon and
        // selectedPlatform.
        updateCouponLabel();
        if (selectedCoupon != null) {
            couponId = selectedCoupon.id;
            selectedCoupon.setCheck(true);
        } else {
            couponId = 0;
        }
        // Passes the type -1 price, order type 1 and the candidate list to the dialog.
        couponDialog.setCouponData(Float.parseFloat(selectedPlatform.getPrice()), 1, couponId, couponDataList);
    }

    /**
     * Shows otherLinear when any checked non-header entry has type -1, and hides it otherwise.
     */
    void updateBonusVisibility() {
        boolean showBonus = false;
        for (UnionPriceSection section : sectionList) {
            if (section.isHeader) {
                continue;
            }
            if (section.obj.isChecked() && section.obj.getType() == -1) {
                showBonus = true;
            }
        }
        if (showBonus) {
            otherLinear.setVisibility(View.VISIBLE);
        } else {
            otherLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Handles update calls by code: 18 after login, 29 to open order details, 40 for a picked
     * coupon, 53 to reset the time choice, 67 for the pay-leave prompt, 91 for a new price, 129 to
     * close, 47 for the coupon dialog and 48 for fare details.
     */
    @Override
    public <T> void update(int requestType, T data) {
        switch (requestType) {
            // 登录成功
            case 18:
                if (fastLoginDialog != null && fastLoginDialog.isAdded()) {
                    fastLoginDialog.dismiss();
                }
                // Reloads the login data so submitOrder passes its login check. It then resubmits
                // only if a time was already picked.
                if (!TextUtils.isEmpty(loginData = (String) PreferenceHelper.get("user_user_login_data", ""))) {
                    userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);
                }
                if (timeBean != null) {
                    submitOrder(false);
                }
                break;

            // 跳转到订单详情页面
            case 29:
                popupHelper.dismissPopup();

                // orderNo must already be stored when this event arrives; it is passed to
                // OrderChildActivity.
                mIntent.putExtra("orderNo", orderNo);
                mIntent.setClass(this, OrderChildActivity.class);
                startActivity(mIntent);
                finishActivity();

                break;

            // 选中优惠券
            case 40:
                CouponDataBean couponBean = (CouponDataBean) data;
                selectedCoupon = couponBean;
                if (couponBean != null) {
                    couponId = couponBean.id;
                } else {
                    couponId = 0;
                }
                updateCouponLabel();
                break;

            case 53:
                // When there is no appointment text, the immediate option is checked again.
                if (TextUtils.isEmpty(appointmentTimeText.getText().toString().trim())) {
                    appointmentCheck.setChecked(true);
                    appointmentfCheck.setChecked(false);
                }
                break;

            case 67:
                confirmPayLeave();
                break;

            // 刷新价格
            case 91:
                // Sets couponFee by coupon kind. Type 3 uses fee. Type 1 uses fee only when the
                // price reaches max. Other non-vip types leave couponFee unchanged. Type 2 and vip
                // coupons use (price - premium_union) × (1 - discount), capped at max.
                selectedPrice = (CalculationPriceBean.PriceDataBean) data;
                CouponDataBean coupon = selectedPrice.mCoupon;
                if (coupon != null) {
                    if (coupon.isCheck) {
                        couponId = coupon.id;
                        if (coupon.discount_type == 3) { // 抵用券
                            couponFee = coupon.fee;
                        } else if (coupon.discount_type != 2 && !coupon.isVipConpu()) {
                            // 满减
                            if (coupon.discount_type == 1 && selectedPrice.price >= coupon.max) {
                                couponFee = coupon.fee;
                            }
                        } else { // 折扣券或会员券
                            // For example, price 50 with premium_union 10, discount "0.9" and max
                            // 3 gives 4, which is capped to 3.
                            float fee = (selectedPrice.price - selectedPrice.premium_union)
                                    * (1 - Float.parseFloat(coupon.discount));
                            float max = coupon.max;
                            couponFee = fee >= max ? max : fee;
                        }
                    } else {
                        couponId = 0;
                        couponFee = 0f;
                    }
                } else {
                    couponId = 0;
                    couponFee = 0f;
                }

                // A premium reason pops up as a tip before the price is applied.
                if (!TextUtils.isEmpty(selectedPrice.premium_reason)) {
                    TipPopup.with(this).setText(selectedPrice.premium_reason).showAt(findView(R.id.rlyt_order));
                }
                applyPrice(selectedPrice);
                break;

            // 关闭付款窗口
            case 129:
                finishActivity();
                orderPending = false;
                break;

            // 展示优惠券选择弹出层
            case 47:
                onCouponClick();
                break;

            case 48:
                showFareDetails(disAndPriceText);
                break;
        }
    }

    // 提交订单
    private void submitOrder(boolean directPay) {
        // Without a login, opens the fast login dialog and stops; update case 18 resubmits after
        // the login.
        if (TextUtils.isEmpty(loginData)) {
            if (fastLoginDialog == null) {
                fastLoginDialog = new FastLoginDialog();
            }
            fastLoginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }

        // Both requests run asynchronously. Their results update triggerSwitch, the first header
        // and unionBindList for later calls, not for this one.
        if(!triggerSwitch){
            requestExpressConfig();
        }

        requestUnionBindList();

        UnionPriceBean.UniondetailBean selectPlatform = null;
        boolean isShowChecked = false;
        // selectPlatform ends as the last checked non-header entry.
        for (int position = 0; position < sectionList.size(); position++) {
            UnionPriceSection item = sectionList.get(position);
            if (item.isHeader) {
                if (position == 0 && item.obj.isChecked() && item.obj.isShowMin()) {
                    isShowChecked = true;
                }
            } else {
                if (!item.obj.isChecked()) {
                    continue;
                } else {
                    selectPlatform = item.obj;
                    if (selectPlatform.getType() == 1) {
                        if (isShowChecked) {
                            isShowChecked = true;
                        } else {
                            isShowChecked = false;
                        }
                    } else {
                        isShowChecked = false;
                    }
                }
            }
        }

        // 没选择配送平台
        if (selectPlatform == null) {
            ToastUtils.show("请选择配送平台");
            return;
        }

        // 专车直送绑定则弹窗
        if (selectPlatform.getType() == 12 && selectPlatform.getBind() == 1) {
            // A bound type-12 platform stops here, after showBindDialog.
            needBind = true;
            showBindDialog(selectPlatform);
            return;
        }

        // 是否需要加楼
        boolean firstChecked = sectionList.get(0).obj.isChecked();
        // The first section is a header, so its checked flag decides checkedFloors. On a first
        // submit, types -1, 1 and 3 keep useFloors at "0".
        String useFloors = "0";
        String checkedFloors = firstChecked ? "1" : "0";
        if (!directPay) {
            if (selectPlatform.getType() != -1
                    && selectPlatform.getType() != 1
                    && selectPlatform.getType() != 3
            ) {
                // A bound platform first shows the pay popup with its price, adding the tip only
                // for type -1, and returns. The popup's callback dismisses it and calls
                // submitOrder(true), which skips this branch.
                if(selectPlatform.getBind() == 1){
                    payWindow = new OrderPayPopup<>(self);
                    for (UnionBean.DataUnionBean unionBean : unionBindList) {
                        if (selectPlatform.getType() == unionBean.getUnion_bind_type()
                        ) {
                            String.format("%.2f", unionBean.getMoney());
                        }
                    }

                    String price = String.format("%.2f", Float.parseFloat(selectPlatform.getPrice()));
                    if(selectPlatform.getType() == -1){
                        price = String.format("%.2f", Float.parseFloat(selectPlatform.getPrice()) + addPrice);
                    }
                    payWindow.showPopupWithMainAccount(getWindow().getDecorView(), price, selectPlatform.getName(), String.valueOf(selectPlatform.getType()), null, null, null, new Rx.Callback<String>() {
                                @Override
                                public void result(boolean isError, String data) {
                                    payWindow.dismissPopup();
                                    submitOrder(true);}});
                    return;
                }
                useFloors = checkedFloors;
            }
        } else {
            useFloors = checkedFloors;
        }

        // bonus is 1 for bound platforms and -1 otherwise, and it goes only to
        // CreateOrderCallback.
        int bonus = -1;
        if(selectPlatform.getBind() == 1){
            bonus = selectPlatform.getBind();
        }


        // 门牌
        String sDoor;
        // A missing door number is sent as an empty string.
        if (TextUtils.isEmpty(senderAddress.door)) {
            sDoor = "";
        } else {
            sDoor = senderAddress.door;
        }

        String rDoor;
        if (TextUtils.isEmpty(receiverAddress.door)){
            rDoor = "";
        } else {
            rDoor = receiverAddress.door;
        }

        Map<String, Object> data = new HashMap<>();

        data.put("appid", "YOUR_APP_ID");
        data.put("uid", SignUtil.getUid());
        data.put("timestamp", System.currentTimeMillis() / 1000);
        data.put("sender_name", senderAddress.name);
        data.put("sender_address", senderAddress.address);
        data.put("sender_address_door", sDoor);
        data.put("sender_mobile", senderAddress.tel);
        data.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);

        data.put("receiver_name", receiverAddress.name);
        data.put("receiver_address", receiverAddress.address);
        data.put("receiver_address_door", rDoor);
        data.put("receiver_mobile", receiverAddress.tel);
        data.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        // type is the group type that requestPrices copied onto each entry; type_to is the entry's
        // own type.
        data.put("type", selectPlatform.getParentType());
        data.put("type_to", selectPlatform.getType());
        data.put("weight", weight);
        data.put("item", itemType);
        // The tip is sent as bonus only for type -1.
        if(selectPlatform.getType() == -1){
            data.put("bonus", addPrice);
        }else{
            data.put("bonus", 0);
        }
        data.put("is_use_floors", useFloors);   // 是否需要加楼

        // Same time conversion as in requestPrices. If parsing fails, the slashes become hyphens
        // and ":00" is appended.
        try {
            SimpleDateFormat formatA = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date dateA = formatA.parse(timeBean.time);
            String appointTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateA);
            data.put("appoint_time", appointTime);
        } catch (Exception e) {
            data.put("appoint_time", timeBean.time.replace("/","-") + ":00");
        }
        data.put("remark", remark);
        // The price sent excludes the premium, so "25.00" with premium 2 gives "23.00". Only the
        // coupon branch clamps the result at 0.
        float tmpPremium = selectPlatform.getPremium();
        data.put("premium", String.format("%.2f", tmpPremium)); // 计算溢价

        // Member coupons go under is_member_coupon and others under coupon_id. selectedCoupon must
        // be set whenever couponId is non-zero.
        if (couponId != 0 && selectPlatform.getType() == -1) {
            if (selectedCoupon.isVipConpu()) {
                data.put("is_member_coupon", couponId);
            } else {
                data.put("coupon_id", couponId);
            }
            float price = Float.parseFloat(selectPlatform.getPrice());
            price -= tmpPremium;
            if (price <= 0f) {
                price = 0f;
            }
            data.put("price", String.format("%.2f", price));
        } else {
            float price = Float.parseFloat(selectPlatform.getPrice());
            price -= tmpPremium;
            data.put("price", String.format("%.2f", price));
        }

        // 是否立即送货
        data.put("is_send_now", timeBean.type);
        data.put("version", SignUtil.getVersionName(self));
        // SignUtil.sign covers the whole map, so no key may be added after this point.
        data.put("sign", SignUtil.sign(data));


        // A separate loading dialog, handed to CreateOrderCallback together with the platform,
        // directPay and bonus.
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().addorder(data), new CreateOrderCallback(this, loadingDialog, selectPlatform, directPay, bonus));
    }


    /**
     * Confirming the return sets RESULT_OK (-1) and closes the screen.
     */
    private void onReturnClick(View view) {
        setResult(-1);
        finishActivity();
    }

    /**
     * Switches to immediate pickup using the picker's selected time, then submits again; timeBean
     * must exist at this point.
     */
    private void onDiscardClick(View view) {
        setResult(-1);
        timePicker.resetSelection();
        appointmentTimeText.setText("");
        timeTypeText.setText("立即取件");
        timeBean.type = "1";
        timeBean.time = timePicker.getSelectedTime();
        submitOrder(false);
    }

    /**
     * Leaves an unpaid order behind: closes the screen, clears orderPending and dismisses the
     * popup.
     */
    private void onPayLaterClick(View view) {
        finishActivity();
        orderPending = false;
        popupHelper.dismissPopup();
    }

    public void showReturnConfirm() {

        AlertDialogBuilder.with(this)
                .setMessage("现在返回资料将被清空，确定返回吗？")
                .setOnConfirmListener(view -> onReturnClick(view))
                .showAt(findView(R.id.rlyt_order));

    }

    /**
     * Prompts only while orderPending is true. "暂不支付" takes the pay-later path, and "继续支付" keeps
     * the screen.
     */
    public void confirmPayLeave() {
        if (!orderPending) {
            return;
        }

        AlertDialogBuilder
                .with(this)
                .setTitle("订单还没有完成支付")
                .setMessage("若暂不支付，可在30分钟内在我的订单中继续支付")
                .setCancel("暂不支付", view -> onPayLaterClick(view))
                .setPositiveText("继续支付")
                .showAt(findView(R.id.rlyt_order));

    }

    /**
     * Confirming switches the order to immediate pickup through onDiscardClick.
     */
    public void showBindConfirm() {
        AlertDialogBuilder
                .with(this)
                .setMessage("目前专车直送与同时呼叫不支持预约订单，是否要将订单更改为立即取件并下单？")
                .setOnConfirmListener(view -> onDiscardClick(view))
                .showAt(findView(R.id.rlyt_order));
    }

    /**
     * Dispatches clicks by view id. The two next buttons run the same address, item type and time
     * checks, but tv_next asks for prices while activity_main_next submits the order.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Request codes 13 and 14 come back to onActivityResult with the edited address JSON.
            case R.id.activity_main_departure_linear:
                mIntent.setClass(this, MailingInformationActivity.class);
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(senderAddress));
                mIntent.putExtra("dataType", 13);
                mIntent.putExtra("type", deliveryType);
                startActivityForResult(mIntent, 13);
                break;

            case R.id.activity_main_destination_linear:
                mIntent.setClass(this, MailingInformationActivity.class);
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(receiverAddress));
                mIntent.putExtra("dataType", 14);
                mIntent.putExtra("type", deliveryType);
                startActivityForResult(mIntent, 14);
                break;


            // 物品类型
            case R.id.activity_main_type_of_rela:
                // Preselects the current weight and item before showing the dialog.
                itemTypeDialog.setSelection(weight,itemType);
                if (!itemTypeDialog.isAdded()) {
                    itemTypeDialog.show(getSupportFragmentManager(), "");
                }
                break;

            case R.id.iv_exchange:
                // Swaps by re-parsing JSON: with exchanged false, senderAddress comes from
                // outAddressJson and receiverAddress from inputAddressJson. Swapping is refused
                // while routing is true.
                if (!routing) {
                    senderAddress = JsonUtils.fromJson(exchanged ? inputAddressJson : outAddressJson, AddressDataBean.class);
                    receiverAddress = JsonUtils.fromJson(exchanged ? outAddressJson : inputAddressJson, AddressDataBean.class);


                    originPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);
                    destinationPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);

                    departureView.setText(senderAddress.address + " " + senderAddress.door);
                    departureDataView.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));
                    destinationText.setText(receiverAddress.address + " " + receiverAddress.door);
                    String tel = receiverAddress.branch_tel;
                    if (!TextUtils.isEmpty(tel)) {
                        tel = ";" + tel;
                    } else {
                        tel = "";
                    }
                    destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + tel);

                    if (receiverAddress != null) {
                        updateTitle("确认订单");
                        // 规划路线
                        planDriveRoute(3, 10);
                    }
                    exchanged = !exchanged;
                } else {
                    ToastUtils.show(this, "地图正在规划中，在地图规划完成前请勿切换地址");
                }

                break;
            // 价格说明
            case R.id.activity_main_price_descriptions:
            case R.id.pop_fare_details_price_description:
                // Maps selectedPrice.type to a title query part; types not listed add none.
                String title = "";
                switch (selectedPrice.type) {
                    case 10:
                        title = "&title=同时呼叫";
                        break;

                    case 5:
                        title = "&title=城际顺路";
                        break;

                    case 4:
                        title = "&title=顺路配送";
                        break;

                    case 3:
                        title = "&title=专车直送";
                        break;

                    case 2:
                        title = "&title=骑手配送";
                        break;

                    case 1:
                        title = "&title=骑手快送";
                        break;

                }
                String uid = "";
                if (userInfo != null) {
                    uid =String.format("%d",userInfo.getId());
                }
                // A from of "1" to "5" opens the price detail page with that type. Any other
                // non-empty from shows a floating-price tip with the estimate. An empty from uses
                // selectedPrice.type.
                if (!TextUtils.isEmpty(selectedPrice.from)) {

                    if (selectedPrice.from.equals("1") || selectedPrice.from.equals("2") || selectedPrice.from.equals("3") || selectedPrice.from.equals("4") || selectedPrice.from.equals("5")) {
                        detailUrl = "?type=" + selectedPrice.from + "&province=" + senderAddress.province + "&city=" +
                                senderAddress.city + "&dist=" + senderAddress.dist + title + "&uid=" + uid;
                        X5WebActivity.start(this, "https://app.delivery.example/pricedetail" + detailUrl);
                    } else {
                        TipPopup.with(this).setText("该订单属于价格浮动单，预估价："+selectedPrice.price+"元").showAt(findView(R.id.rlyt_order));
                        return;
                    }
                }else{
                    detailUrl = "?type=" + selectedPrice.type + "&province=" + senderAddress.province + "&city=" +
                            senderAddress.city + "&dist=" + senderAddress.dist + title + "&uid=" + uid;
                    X5WebActivity.start(this, "https://app.delivery.example/pricedetail" + detailUrl);
                }

                break;

            // 费用明细
            case R.id.activity_main_dis_and_price:
                showFareDetails(view);
                break;

            case R.id.activity_main_sub_price:
                // Steps the tip down by one and stops at 0. setProgress with a new value also
                // triggers onProgressChanged, so applyPrice runs from there as well.
                int detaPrice = priceSeekBar.getProgress() - 1 >= 0 ? priceSeekBar.getProgress() - 1 : 0;
                priceSeekBar.setProgress(detaPrice);
                addPrice = priceSeekBar.getProgress();

                applyPrice(selectedPrice);
                break;

            case R.id.activity_main_add_price:
                // Steps the tip up by one and stops at 200, the seek bar maximum.
                int priceValue = priceSeekBar.getProgress() + 1 <= 200 ? priceSeekBar.getProgress() + 1 : 200;
                priceSeekBar.setProgress(priceValue);
                addPrice = priceSeekBar.getProgress();
                applyPrice(selectedPrice);

                break;




            // 预约下单
            case R.id.activity_main_appointment:
                // Both appointment checkboxes end with the first checked and the second cleared;
                // this one also clears the time text.
                appointmentCheck.setChecked(true);
                appointmentfCheck.setChecked(false);
                appointmentTimeText.setText("");
                break;

            // 预约下单
            case R.id.activity_main_appointmentf:
                appointmentCheck.setChecked(true);
                appointmentfCheck.setChecked(false);

                break;

            case R.id.activity_main_next:
                if (senderAddress == null) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    return;
                }
                if (TextUtils.isEmpty(senderAddress.tel)) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    return;
                }
                if (receiverAddress == null) {
                    ToastUtils.show(this, "请完善收件信息");
                    return;
                }
                if (TextUtils.isEmpty(receiverAddress.tel)) {
                    ToastUtils.show(this, "请完善收件信息");
                    return;
                }

                // 验证物品类型
                if (TextUtils.isEmpty(itemType)) {
                    // Opens the panel so the item type row is visible along with the toast.
                    pullUpLayout.setToOpen();

                    ToastUtils.show(this, R.string.selector_item_type);
                    return;
                }

                if(timeBean == null){
                    ToastUtils.show(this, "请选择时间");
                    return;
                }

                submitOrder(false);
                break;
            case R.id.llyt_time:
                if(timeBean != null){
                    timePicker.setInitialTime(timeBean);
                }
                timePicker.showAtBottom(findView(R.id.rlyt_order));
                break;

            case R.id.llyt_note:
                mIntent.setClass(this, NoteActivity.class);
                mIntent.putExtra("remark", remark);
                // what 4 closes the pull-up panel 500 ms later, and request 92 returns the remark.
                startActivityForResult(mIntent,92);
                delayHandler.sendEmptyMessageDelayed(4, 500);
                break;
            case R.id.tv_next:
                if (senderAddress == null) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    return;
                }
                if (TextUtils.isEmpty(senderAddress.tel)) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    return;
                }
                if (receiverAddress == null) {
                    ToastUtils.show(this, "请完善收件信息");
                    return;
                }
                if (TextUtils.isEmpty(receiverAddress.tel)) {
                    ToastUtils.show(this, "请完善收件信息");
                    return;
                }

                // 验证物品类型
                if (TextUtils.isEmpty(itemType)) {
                    pullUpLayout.setToOpen();

                    ToastUtils.show(this, R.string.selector_item_type);
                    return;
                }

                if(timeBean == null){
                    ToastUtils.show(this, "请选择时间");
                    return;
                }
                // The loading dialog shown next is closed by the requestPrices callback.
                requestPrices(senderAddress, receiverAddress,weight);
                loadingDialog.setMessage(R.string.main_calculation_price).show();


                break;

            case R.id.iv_upordwon :
                pullUpLayout.toggle();
                break;
            // -1 is View.NO_ID. If the price panel is showing, this returns to the address panel;
            // otherwise it asks before leaving. Unlike the back key, it does not reset the title.
            case -1:

                if (pullUpLayout.getVisibility() == View.GONE && twoLayout.getVisibility() == View.VISIBLE) {
                    pullUpLayout.setVisibility(View.VISIBLE);
                    twoLayout.setVisibility(View.GONE);
                    findView(R.id.rlyt_notice).setVisibility(View.GONE);
                    priceDataItems.clear();
                    if (routeController != null) {
                        routeController.updateData(priceDataItems, -1);
                    }
                } else {
                    showReturnConfirm();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, exchanged decides which JSON slot an edited sender or receiver belongs to.
        // The route is then re-planned, and the panel is re-measured 1000 ms later.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13:
                    String senderJson = data.getStringExtra("mailinginformtionAddressData");
                    if (exchanged) {
                        outAddressJson = senderJson;
                    } else {
                        inputAddressJson = senderJson;
                    }
                    senderAddress = JsonUtils.fromJson(senderJson, AddressDataBean.class);
                    ToastUtils.show(this, senderAddress.address + " " + senderAddress.door);
                    departureView.setText(senderAddress.address + " " + senderAddress.door);
                    departureDataView.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));
                    if (receiverAddress != null) {
                        updateTitle("确认订单");
                        originPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);
                        // 规划路线
                        planDriveRoute(3, 10);
                        delayHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 14:
                    String receiverJson = data.getStringExtra("mailinginformtionAddressData");
                    if (exchanged) {
                        inputAddressJson = receiverJson;
                    } else {
                        outAddressJson = receiverJson;
                    }
                    receiverAddress = JsonUtils.fromJson(receiverJson, AddressDataBean.class);
                    String tel = receiverAddress.branch_tel;
                    if (!TextUtils.isEmpty(tel)) {
                        tel = ";" + tel;
                    } else {
                        tel = "";
                    }
                    destinationText.setText(receiverAddress.address + " " + receiverAddress.door);
                    // The destination detail line becomes visible the first time a receiver is
                    // set.
                    if (destinationDataText.getVisibility() == View.GONE) {
                        destinationDataText.setVisibility(View.VISIBLE);
                        destinationText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    }
                    destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + tel);

                    if (receiverAddress != null) {
                        updateTitle("确认订单");
                        destinationPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
                        // 规划路线
                        planDriveRoute(3, 10);
                        delayHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 92:
                    // An empty remark leaves the previous one in place.
                    if (!TextUtils.isEmpty(data.getStringExtra("remark"))) {
                        delayHandler.sendEmptyMessageDelayed(1, 800);
                        remark = data.getStringExtra("remark");
                        noteText.setText(remark);
                        noteText.setTextColor(Color.parseColor("#FF2D2D2D"));
                    }

                    break;
            }
        } else if (resultCode == 812) {
            switch (requestCode) {
                case 13:
                    inputAddressJson = data.getStringExtra("input_address");
                    mIntent.putExtra("input_address", inputAddressJson);
                    mIntent.putExtra("out_address", outAddressJson);
                    setResult(812, mIntent);
                    finishActivity();
                    break;
                case 14:
                    outAddressJson = data.getStringExtra("out_address");
                    mIntent.putExtra("input_address", inputAddressJson);
                    mIntent.putExtra("out_address", outAddressJson);
                    setResult(812, mIntent);
                    finishActivity();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        sectionList = new ArrayList<>();

        super.onCreate(savedInstanceState);

        // MapView needs the activity lifecycle forwarded to it: onCreate here, and onResume,
        // onPause, onSaveInstanceState and onDestroy in the matching callbacks below.
        mapView.onCreate(savedInstanceState);

        // loginData is assigned in initData, so the config is fetched only for a logged-in user.
        if(!TextUtils.isEmpty(loginData)){
            requestExpressConfig();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    /**
     * Places the map's screen anchor at half the width and a third of the height, so 1080×1800
     * gives (540, 600), then plans the first route.
     */
    @Override
    public void onMapLoaded() {
        int offset = mapView.getWidth() / 2;
        int seet = mapView.getHeight() / 3;
        aMap.setPointToCenter( offset, seet);
        aMap.setInfoWindowAdapter(mapInfoAdapter);
        aMap.setOnInfoWindowClickListener(mapInfoAdapter);
        aMap.setOnMarkerClickListener(mapInfoAdapter);
        planDriveRoute(3, 10);
    }

    /**
     * Removes pending what 2 and 3 and detaches the listener, so delayed dialogs do not open after
     * destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getInstance().unregister(this);
        delayHandler.removeMessages(2);
        delayHandler.setListener(null);
        delayHandler.removeMessages(3);

        if (itemTypeDialog != null && itemTypeDialog.isAdded()) {
            itemTypeDialog.dismiss();
        }
        if (feeDialog != null && feeDialog.isAdded()) {
            feeDialog.dismiss();
        }
        if(timePicker != null){
            timePicker.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int i) {
        loadingDialog.dismiss();
    }

    /**
     * Every progress change, including programmatic ones from the plus and minus buttons, stores
     * the tip and recomputes the displayed price.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        addPrice = progress;
        applyPrice(selectedPrice);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Stores the picked time. requestPrices and submitOrder read timeBean.time and timeBean.type.
     */
    @Override
    public void onTimeClick(TimeBean bean) {
        timeBean = bean;
        timeValue = bean.time;
        appointmentTimeText.setText(bean.str);
        timeTypeText.setText(timeBean.select);
        timeTypeText.setTextColor(Color.parseColor("#FF2D2D2D"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press: with an unpaid order it asks first; on the price panel it
        // returns to the address panel and resets the title; otherwise it asks before leaving.
        // Such presses are always consumed, and repeated key events fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (orderPending) {
                confirmPayLeave();
            } else if (pullUpLayout.getVisibility() == View.GONE && twoLayout.getVisibility() == View.VISIBLE) {
                pullUpLayout.setVisibility(View.VISIBLE);
                twoLayout.setVisibility(View.GONE);
                findView(R.id.rlyt_notice).setVisibility(View.GONE);
                priceDataItems.clear();
                if (routeController != null) {
                    routeController.updateData(priceDataItems, -1);
                }
                mTitleName.setText("确认订单");
            } else {
                showReturnConfirm();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected HttpHelper initHttp() {

        return new ApiRequestPresenter(this, this);
    }

    // 请求绑定信息
    public void requestUnionInfo() {

        // Sends request 161 with the uid, but skips users without a uid; requestSuccess case 161
        // reads the reply.
        Map<String, Object> dataBean = new HashMap<>();
        String uid = SignUtil.getUid();
        dataBean.put("uid", uid);
        if(TextUtils.isEmpty(SignUtil.getUid())){
            return;
        }
        presenter.sendRequest(161, dataBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        requestUnionInfo();
        // The stored switch is 1 or 0, and any value other than 1 turns it off.
        int value = (int) PreferenceHelper.get("trigger_switch", 0);
        if(value == 1){
            triggerSwitch = true;
        }else{
            triggerSwitch = false;
        }

        if(!TextUtils.isEmpty(loginData)){
            requestUnionBindList();
        }

        // After a WeChat payment (payWay 2) for a known order, returning to this screen checks the
        // order's status.
        if(!TextUtils.isEmpty(orderNo)){
            if(payWay == 2){
                refresh();
            }
        }
    }

    /**
     * Fetches the order by orderNo. When its status is the dispatching one, it closes payWindow
     * and opens OrderChildActivity with the orderNo stored in preferences rather than the field.
     */
    void refresh() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("order_no", orderNo);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getOrder(params), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean isError, Result<OrderChildBean> data) {
                if (isError) {
                } else {
                    String orderStatus = data.data.getOrderdetail().getOrder_status();
                    if (orderStatus.equals("派单中")) {
                        payWindow.dismissPopup();
                        Intent intent = new Intent(self, OrderChildActivity.class);
                        intent.putExtra("orderNo", (String) PreferenceHelper.get("orderNo", ""));
                        startActivity(intent);
                        finishActivity();
                    }
                }
            }
        });
    }

    // 请求快递配置
    void requestExpressConfig() {
        // The sign string lists appid, timestamp, uid and version in that order, followed by the
        // key, and is then hashed with MD5.
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        String originSign = String.format("appid=%s&timestamp=%d&uid=%s&version=%s&key=%s",
                "YOUR_APP_ID",
                timestamp,
                uid,
                version,
                "YOUR_SIGN_KEY");
        String sign = SignUtil.md5(originSign);
        Rx.request(Rx.create().getExpressConfig("YOUR_APP_ID", sign, timestamp, uid, version),
                new Rx.Callback<Result<ExpressConfitBean>>() {
                    @Override
                    public void result(boolean isError, Result<ExpressConfitBean> data) {
                        if (isError) {
                            // 请求失败
                        } else {
                            if(data.data.getTrigger_switch() == 1){
                                triggerSwitch = true;
                            }else{
                                triggerSwitch = false;
                            }

                            // Any checked entry with a type other than -1, 1 or 3 flags the first
                            // header to show and check the minimum guarantee.
                            for(UnionPriceSection unionPrice : sectionList){
                                if(unionPrice.obj.isChecked() && unionPrice.obj.getType() != 1 && unionPrice.obj.getType() != -1 && unionPrice.obj.getType() != 3){
                                    sectionList.get(0).obj.setShowMin(true);
                                    sectionList.get(0).obj.setChecked(true);
                                }
                            }
                            // Stored so onResume can restore triggerSwitch next time.
                            PreferenceHelper.put("trigger_switch", data.data.getTrigger_switch());
                        }
                    }
                });
    }

    // 请求绑定信息
    void requestUnionBindList() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().unionBindLis(params), new Rx.Callback<Result<UnionBean>>() {
            @Override
            public void result(boolean isError, Result<UnionBean> data) {
                if (isError) {
                    // 请求失败
                } else {
                    // The list is replaced only on success; after an error the previous list
                    // stays.
                    unionBindList.clear();
                    unionBindList.addAll(data.data.getData_union());
                }
            }
        });
    }

    /**
     * Assigns payWindow a new OrderPayPopup; submitOrder returns right after calling this.
     */
    private void showBindDialog(UnionPriceBean.UniondetailBean item){
        payWindow = new OrderPayPopup<>(self);
    }

    /**
     * Pays orderNo: type "1" uses ali_app, "2" uses wx_app, "3" uses the balance and "4" uses the
     * balance with payment_way 4. On a 200 reply, Alipay and WeChat go through a new PayHandler,
     * and WeChat also sets payWay to 2. Other types close payWindow and open the order details.
     */
    void payOrder(String orderNo, String type, int value){
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> key = new HashMap<>();
        key.put("uid", SignUtil.getUid());

        key.put("payment", 1);
        key.put("order_no", orderNo);
        if(type.equals("1")){
            key.put("pay_way", "ali_app");
        }else if(type.equals("2")){
            key.put("pay_way", "wx_app");
        }else if(type.equals("3")){
            key.put("pay_way", "kss_balance");
        }else if(type.equals("4")){
            key.put("pay_way", "kss_balance");
            key.put("payment_way", "4");
        }

        Rx.request( Rx.create().orderPay(SignUtil.signParams(key)),
                new Rx.Callback<JsonObject>() {
                    @Override
                    public void result(boolean isError, JsonObject data) {
                        loadingDialog.dismiss();
                        if (isError) {

                        } else {
                            // A code other than 200 shows the server's msg.
                            if (data.get("code").getAsInt() != 200) {
                                ToastUtils.show(data.get("msg").getAsString());
                            } else {
                                PayHandler payHelper = new PayHandler(self);
                                if (type.equals("1")) {
                                    payHelper.pay(11, data.get("data").getAsString());
                                }else if(type.equals("2")){

                                    payHelper.pay(12,(JsonUtils.fromJson(data.get("data").toString(), WechatDataBean.class)));
                                    payWay = 2;
                                }else{
                                    payWindow.dismissPopup();
                                    Intent intent = new Intent(self, OrderChildActivity.class);
                                    intent.putExtra("orderNo", orderNo);
                                    startActivity(intent);
                                    finishActivity();
                                }
                            }
                        }
                    }
                });
    }
}
