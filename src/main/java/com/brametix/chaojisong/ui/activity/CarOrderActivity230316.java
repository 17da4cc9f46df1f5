/*
 * Runs an order-confirmation screen. It shows the sender and receiver over an AMap map with a
 * driving route, collects item type, weight, pickup time, remark, tip and coupon, then fetches
 * carrier quotes and submits and pays for an order. The first stage is the pull-up sheet.
 * requestUnionPrice or requestExpressPrice moves the screen to a second stage (showDeliveryMode)
 * with one recycler that shows one of four lists: unionSections, unionSectionsAlt, huoDetails or
 * expressList, picked by tabIndex and isExpressTab. Checked rows flow into placeOrder, which
 * passes bound-only picks to submitOrder or creates an order and sends the chosen pay way to
 * payOrder. The steps share fields such as departAddress, destAddress, selectedTime, addPrice and
 * selectedCoupon, and setToolbarTitle clears selectedTime after every address change.
 */
package com.brametix.chaojisong.ui.activity;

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

import androidx.appcompat.widget.Toolbar;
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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.AggregationSetBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.kuaidi.ExpressDetailActivity;
import com.brametix.chaojisong.ui.activity.user.MiniSettingActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;
import com.brametix.chaojisong.ui.order.activity.PushRuleSettingActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.AlertDialogBuilder;
import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ContextUtils;
import unnamed.ContextUtils;
import unnamed.TimeFormatter2;
import unnamed.SignUtil;
import unnamed.EventBus;
import unnamed.ExpressOptionAdapter;
import unnamed.ExpressOrderResult;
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
import unnamed.SubmitResponse;
import unnamed.TimePickerPopup;
import unnamed.TimeSelectPopup;
import unnamed.TipPopup;
import unnamed.ToastUtils;

/**
 * All callbacks land on this one instance and share its fields. The time picker reports through
 * onTimeClick, the route search through onDriveRouteSearched, the tip slider through
 * onProgressChanged, the map through onMapLoaded, and presenter results through requestSuccess,
 * requestError and dismissLoading.
 */
public class CarOrderActivity230316 extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener {
    /**
     * First-stage container. showDeliveryMode hides it, and the back key or toolbar navigation
     * shows it again while swapping secondaryLayout the opposite way.
     */
    private PullUpScrollLayout pullUpScrollLayout;
    /*起点终点布局*/
    private LinearLayout pointContainer;
    private LinearLayout otherLayout;
    private LinearLayout hourSelectLayout;
    private LinearLayout weightLayout;
    private TextView departureText, departureDataText;
    /**
     * Taken from the parent type of the last checked detail when placeOrder scans a list, or set
     * to 3 for freight rows. It is sent as the order's type.
     */
    private int orderParentType;
    private PoiSearch poiSearch;
    private CheckBox appointmentfCheck;
    private TextView couponText;
    private SuperTextView nextButton;
    private CheckBox appointmentCheck;
    private ImageView oneHourImage;
    private SeekBar priceSeekBar;
    private ImageView fourHourImage;
    private ImageView exchangeImage;
    /*地图*/
    private MapView mapView;
    private ActivityHelper activityHelper;
    private PoiSearch.Query poiQuery;
    private OrderPopupManager orderPopupManager;
    private AddressDataBean departAddress;
    private LoadingDialog presenterLoadingDialog;
    private AddressDataBean destAddress;
    /**
     * Stored login JSON. Empty means logged out, and placeOrder, onResume, loadCoupons and
     * onLoginOrRuleClick use that to show quick login or skip account requests. It is reloaded
     * when login finishes (mode 18).
     */
    private String loginJson;
    private CalculationPriceBean calculationPrice;
    private List<CalculationPriceBean.PriceDataBean> priceDataList;
    private List<CalculationPriceBean.PriceDataBean> priceDataListAlt;
    private List<CouponDataBean> couponDataList;
    private AMap aMap;
    private String selectedTimeValue;
    private CalculationPriceBean.PriceDataBean selectedPriceData;//选中的订单数据
    private Marker marker;
    private String itemName;//物品描述
    private LoadingDialog loadingDialog;
    private RouteOverlay routeOverlay;
    /**
     * Time picker opened from llyt_time and from message 3. A chosen time comes back through
     * onTimeClick.
     */
    private TimePickerPopup routeSearchHelper;
    private RouteSearch routeSearch;
    private PayHandler payHandler;
    private FastLoginDialog fastLoginDialog;
    private LatLonPoint departPoint;
    private LinearLayout secondaryLayout;
    private TimeSelectPopup locationHelper;
    private String inputAddressJson;
    private WeakHandler uiHandler;
    private MarkerInfoWindowAdapter markerInfoWindow;
    private TimeBean selectedTime;//选中的时间
    private UserInfoBean userInfo;
    private LinearLayout bottomSheetLayout;//滚动布局
    private String urlQuery;
    private float currentPrice;//实际的总价
    private TextView feeButton;
    /**
     * Parsed from the selected price entry's distance string in refreshPrice and shown with one
     * decimal in the fare details.
     */
    private float distanceKm;
    private ItemTypeDialog itemTypeDialog;//选择物品
    private CouponListBean couponList;
    private LatLonPoint destPoint;
    private FeeDialog feeDialog;//小费的dialog
    private RecyclerView recyclerView;
    private ExpressOptionAdapter expressOptionAdapter;
    private String[] optionArray;
    private CouponDialog couponDialog;
    private String outAddressJson;
    /**
     * One section adapter serves both tab 0 and tab 1. Switching tabs swaps its data between
     * unionSections and unionSectionsAlt.
     */
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> unionAdapter;
    BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder> expressAdapter;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> huoAdapter;
    /**
     * Set when addorder returns. With payType 2, a non-empty value makes onResume check the order
     * status through refresh.
     */
    private String createdOrderNo;
    private UnionHuoPriceBean huoPriceBean;
    private TextView tabOneText, tabTwoText, tabThreeText;
    private ImageView settingImage;
    private LinearLayout jishiPsLayout;
    private TextView yunliNumText, priceYuguText;
    private LinearLayout tabSwitchContainer;
    private LinearLayout expressTabContainer;
    private ImageView expressSelectImage;
    private ImageView jsPsSelectImage;
    private TextView jsPsTitleText;
    private LinearLayout commSetLayout;
    private TextView ctKdTitleText;
    private SuperTextView goCommSetButton;
    /**
     * Loaded in onResume. A the_rules value of 1 or 2 picks the push-mode hint shown on the 常用运力
     * header.
     */
    AggregationSetBean aggregationSetBean;
    /**
     * Set by loadUserBalance responses. hasInsufficientBalance returns false while it is null, so
     * no balance check applies then.
     */
    private UserBalanceBean userBalanceBean;
    /**
     * The last type -1 detail found by pickBestCoupon. updateCouponText shows a deducted amount
     * only when this and selectedCoupon are both non-null.
     */
    UnionPriceBean.UniondetailBean selectedUnionDetail;
    OrderPayPopup payPopup;
    private TextView appointmentfTimeText;
    private TextView selectTypeText;
    private TextView timeTypeText;
    private TextView onePriceText;//总价
    private TextView premiumText;
    private TextView selectWeightText;
    private TextView disAndPriceText;//距离
    private TextView clickText;
    private TextView remarkText;
    private TextView fourHourHintText;
    private TextView expandText;//展开收起
    private String areaLabel;//区域
    private TextView destinationText;
    private TextView oneHourText, oneHourHintText, fourHourText;
    private TextView couponMoneyText;
    private TextView noticeText;
    private TextView destinationDataText;
    /**
     * Replaced by the chosen entry's type in refreshPrice. refreshPrice filters regular coupons by
     * it, and the address editors receive it as the "type" extra.
     */
    private int orderType = 3;
    private int weight = 1;//公斤数
    private float couponDiscount = 0.0F;//优惠卷的优惠金额
    private int addPrice = 0;//小费
    private String remark = "";//备注
    private int couponId = 0;//优惠卷选中的ID
    /**
     * Becomes true when an addorder response arrives (even an error) or when the bound-only pay
     * popup opens. While true, the back key shows the unpaid hint instead of leaving.
     * showUnpaidHint does nothing while it is false.
     */
    private boolean orderSubmitted = false;
    /**
     * Whether departure and destination are currently swapped relative to the two intent JSON
     * strings. onActivityResult uses it to choose which string an edited address is written back
     * into.
     */
    private boolean exchanged = false;
    private boolean routePending = false;//是否正在规划路线
    /**
     * Last min offset given to pullUpScrollLayout, so updateBottomSheet calls setMinOffset only
     * when the height difference changes.
     */
    private int lastScrollOffset = 0;
    /**
     * Tab 0 list. Each header row is followed by its detail rows, and the header's titleNum is the
     * count of those rows. The group checkbox and clearUncheckedHeaders both use titleNum as the
     * group's range.
     */
    List<UnionPriceSection> unionSections = new ArrayList<>();
    /**
     * Tab 1 list. requestUnionPrice puts here only the groups whose explain text contains 专车.
     */
    List<UnionPriceSection> unionSectionsAlt = new ArrayList<>();
    /**
     * Tab 2 freight quotes. Selection is single-choice: a tap checks one row and clears the rest.
     */
    List<UnionHuoPriceBean.UnionHuodetailBean> huoDetails = new ArrayList<>();
    /**
     * Mirrors the server trigger switch, which is cached in preferences as trigger_switch. While
     * it is false, each placeOrder call requests the config again.
     */
    boolean triggerSwitchOn = false;
    /**
     * Set to 2 after a wx_app payment is launched, so onResume checks the order status when the
     * screen returns.
     */
    private int payType = 0;
    /**
     * 0 is the main list, 1 the alternate list, 2 the freight list. When isExpressTab is true the
     * express list is used instead.
     */
    private int tabIndex = 0;
    private boolean isExpressTab = false;
    /**
     * Raw response list from the last union quote request, kept as requestUnionPrice received it.
     */
    private List<UnionPriceBean> unionPriceBeans = new ArrayList<>();
    private List<UnionPriceBean> unionPriceBeansFiltered = new ArrayList<>();
    /**
     * Set when quick login is opened from the rule-settings button. The next login completion
     * (mode 18) clears it and does not place an order.
     */
    private Boolean pendingLoginCheck = Boolean.FALSE;
    private List<UnionPriceBean.UniondetailBean> selectedDetails = new ArrayList<>();
    /**
     * Recomputed in placeOrder. A coupon id is sent only when a type -1 carrier is among the
     * selected ones.
     */
    private boolean hasTypeMinusOne = false;
    /**
     * Express quotes. Each successful quote response replaces the list, and selection is
     * single-choice.
     */
    private List<SubmitResponse.ResponseItem> expressList = new ArrayList<>();
    int selectedIndex = -1;
    /**
     * Coupons that passed the filters in pickBestCoupon. The list is handed to couponDialog as its
     * choices.
     */
    List<CouponDataBean> couponCandidates = new ArrayList<>();
    /**
     * Current coupon. The union rows show its deduction on every row. updateEstimatePrice and
     * placeOrder subtract it only for type -1 rows.
     */
    CouponDataBean selectedCoupon = null;
    List<UnionBean.DataUnionBean> unionBeans = new ArrayList<>();
    boolean unionLoaded = false;

    /**
     * Handles codes posted on uiHandler: 1 recomputes the sheet's min offset and opens it, 2
     * attaches the item-type dialog, 3 opens the time picker, 4 closes the pull-up layout. Senders
     * post these with delays of 300 to 1000 ms. onDestroy removes pending 2 and 3 and detaches the
     * listener.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                updateBottomSheet();
                break;
            }
            case 2: {
                // Adding a fragment that is already added throws, so a repeated message 2 is
                // skipped while the dialog is attached.
                if (!itemTypeDialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(itemTypeDialog, "").commit();
                }
                break;
            }
            case 3: {
                if (!departAddress.city.equals(destAddress.city)) {
                    routeSearchHelper.showAtBottom(findView(R.id.rlyt_order));
                } else {
                    routeSearchHelper.showAtBottom(findView(R.id.rlyt_order));
                }
                break;
            }
            case 4: {
                pullUpScrollLayout.setToClosed();
                break;
            }
        }
    }

    /**
     * 价格数据适配
     */
    private void refreshPrice(CalculationPriceBean.PriceDataBean bean) {
        // Returns without change when no price entry is chosen yet. The tip slider and the +/-
        // buttons call this with selectedPriceData, which can still be null.
        if (bean == null) return;
        this.selectedPriceData = bean;
        this.orderType = bean.type;
        // Example: price 20, couponDiscount 5, premium 2 and addPrice 3 give 20. A discount larger
        // than the rest is floored to 0 just below.
        this.currentPrice = bean.price - this.couponDiscount + bean.premium + this.addPrice;
        if (this.currentPrice < 0.0f) {
            this.currentPrice = 0.0f;
        }

        this.onePriceText.setText(String.format("%.2f", this.currentPrice));
        this.onePriceText.setVisibility(View.VISIBLE);

        // The bean holds distance as a string. Float.valueOf throws NumberFormatException if it is
        // not numeric.
        this.distanceKm = Float.valueOf(this.selectedPriceData.distance);
        // Example: distanceKm 3.456 and weight 2 render as 3.5公里/2公斤.
        this.disAndPriceText.setText(String.format("%s公里/%d公斤", String.format("%.1f", this.distanceKm), this.weight));
        // The coupon list is rebuilt on every price change. Member coupons are always listed and
        // are marked VIP with status 1. Regular coupons are listed when they have no
        // order_types or when one of their order_types equals the current orderType.
        if (couponList != null) {
            if (couponDataList == null) {
                couponDataList = new ArrayList<>();
            } else {
                couponDataList.clear();
            }
            List<CouponDataBean> member = couponList.getMember();
            if (member != null) {
                for (CouponDataBean c : member) {
                    c.setVipConpu(true);
                    c.setCoupon_status(1);
                    couponDataList.add(c);
                }
            }
            for (CouponDataBean couponData : couponList.getData().getData()) {
                // A regular coupon already flagged VIP is skipped. Member objects get that flag in
                // the loop above and in pickBestCoupon, so a member coupon that also appears in
                // the regular list is listed once.
                if (couponData.isVipConpu()) continue;
                String[] order_types = couponData.order_types;
                if (order_types == null) {
                    couponDataList.add(couponData);
                    continue;
                }
                for (String order_type : order_types) {
                    if (order_type.equals(String.valueOf(this.orderType))) {
                        couponDataList.add(couponData);
                        break;
                    }
                }
            }
            // The dialog gets the base price (without premium, tip or discount), the current
            // orderType, the selected coupon id and the filtered list.
            couponDialog.setCouponData(this.selectedPriceData.price, this.orderType, couponId, couponDataList);
        }
        this.couponMoneyText.setText(bean.tips);
    }

    @Override
    protected void initData() {
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        markerInfoWindow = new MarkerInfoWindowAdapter(this);
        couponDialog = new CouponDialog();
        uiHandler = new WeakHandler<>(this);
        itemTypeDialog = new ItemTypeDialog();
        feeDialog = new FeeDialog();
        priceDataList = new ArrayList<>();
        orderPopupManager = new OrderPopupManager<>(this);
        payPopup = new OrderPayPopup<>(self);
        // The default is an empty string. userInfo is parsed only when a login JSON exists and
        // otherwise stays null.
        loginJson = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(loginJson)) {
            userInfo = JsonUtils.fromJson(loginJson, UserInfoBean.class);
        }
        //读取到地址信息
        inputAddressJson = getIntent().getStringExtra("car_order_confirm_inpu_address");
        outAddressJson = getIntent().getStringExtra("car_order_confirm_out_address");//收货地址
        // A missing extra gives an empty AddressDataBean instead of null, so later field reads and
        // LatLonPoint creation still have an object.
        if (TextUtils.isEmpty(inputAddressJson)) {
            this.departAddress = new AddressDataBean();
        } else {
            this.departAddress = JsonUtils.fromJson(inputAddressJson, AddressDataBean.class);
        }
        if (TextUtils.isEmpty(outAddressJson)) {
            this.destAddress = new AddressDataBean();
        } else {
            this.destAddress = JsonUtils.fromJson(outAddressJson, AddressDataBean.class);
        }
        //设置地址 设置经纬度
        this.departPoint = new LatLonPoint(this.departAddress.lat, this.departAddress.lng);
        this.destPoint = new LatLonPoint(this.destAddress.lat, this.destAddress.lng);
        this.departureText.setText(this.departAddress.address + " " + this.departAddress.door);
        this.destinationText.setText(this.destAddress.address + " " + this.destAddress.door);
        // The receiver's optional branch phone is appended after a semicolon to the contact line.
        // It is empty when absent.
        String branchTelSuffix = "";
        String branchTel = this.destAddress.branch_tel;
        if (!TextUtils.isEmpty(branchTel)) {
            branchTelSuffix = ";" + branchTel;
        }

        departureDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), departAddress.name, departAddress.tel));
        destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), destAddress.name, destAddress.tel) + branchTelSuffix);

        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        clickText.setText("立即加入");
        clickText.setVisibility(View.GONE);
        // The background starts fully transparent. The scroll listener later sets alpha from the
        // scroll percent.
        pullUpScrollLayout.getBackground().setAlpha(0);
        // Tip range is 0..200. The +/- buttons clamp to the same bounds, and onProgressChanged
        // copies the progress into addPrice.
        priceSeekBar.setMax(200);
        // After 300 ms, message 1 sets the sheet's min offset and opens it, and message 2 attaches
        // the item-type dialog.
        uiHandler.sendEmptyMessageDelayed(1, 300L);
        uiHandler.sendEmptyMessageDelayed(2, 300L);

        presenterLoadingDialog = new LoadingDialog(this);
        loadingDialog = new LoadingDialog(this);
        activityHelper = new ActivityHelper(this);

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this); // 设置amap加载成功事件监听器
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(this);
        // Registered here and unregistered in onDestroy.
        EventBus.getInstance().register(this);
        setToolbarTitle("确认订单");
        // The time picker reports each choice back through onTimeClick on this activity.
        routeSearchHelper = new TimePickerPopup(this, this);
        locationHelper = new TimeSelectPopup(this, this);
    }

    @Override
    protected HttpHelper initHttp() {
        // The activity is passed as both constructor arguments: as context and as the
        // MvpContract.LoadingContract that receives results.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_car;
    }

    @Override
    protected void initListener() {
        // The toolbar navigation button has no id, so onClick receives it as -1 (View.NO_ID).
        this.mToolbar.setNavigationOnClickListener(this);
        this.findView(R.id.activity_main_departure_linear).setOnClickListener(this);
        this.findView(R.id.activity_main_destination_linear).setOnClickListener(this);
        this.findView(R.id.activity_main_type_of_rela).setOnClickListener(this);
        this.findView(R.id.activity_main_coupon_money_rela).setOnClickListener(this);
        this.findView(R.id.activity_main_price_descriptions).setOnClickListener(this);
        this.findView(R.id.activity_main_sub_price).setOnClickListener(this);
        this.findView(R.id.activity_main_add_price).setOnClickListener(this);
        this.findView(R.id.tv_next).setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.findView(R.id.llyt_note).setOnClickListener(this);
        this.bottomSheetLayout.setOnClickListener(this);
        this.appointmentCheck.setOnClickListener(this);
        this.appointmentfCheck.setOnClickListener(this);
        this.disAndPriceText.setOnClickListener(this);
        this.expandText.setOnClickListener(this);// 展开收起
        this.priceSeekBar.setOnSeekBarChangeListener(this);
        this.findView(R.id.llyt_time).setOnClickListener(this);
        this.exchangeImage.setOnClickListener(this);
        itemTypeDialog.setTypeListener((selectedWeight, selectedName) -> onItemTypeSelected(selectedWeight, selectedName));
        feeDialog.setFeeListener(new FeeDialog.FeeSelectListener() {
            @Override
            public void onFeeSelected(String fee) {
                if (TextUtils.isEmpty(fee) || fee.equals("-1")) {
                    addPrice = 0;
                } else {
                    try {
                        if (fee.contains("元")) {
                            String addPriceStr = fee.subSequence(0, fee.indexOf("元")).toString();
                            addPrice = Integer.parseInt(addPriceStr);
                        } else {
                            addPrice = Integer.parseInt(fee);
                        }
                    } catch (Exception e) {
                    }
                }
                feeDialog.dismiss();
                if (addPrice == 0) {
                    feeButton.setText("加小费");
                } else {
                    feeButton.setText(String.format("加小费:%d元", addPrice));
                }
                // Union row estimates include addPrice, so the list is redrawn with the new tip.
                unionAdapter.notifyDataSetChanged();
            }
        });
        pullUpScrollLayout.setOnScrollChangedListener(new PullUpScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float percent) {
                // Example: percent 0.5 scales to 150, giving alpha 105. Percent 0 keeps the
                // background opaque at 255.
                if (percent >= 0) {
                    //监听滑动距离 更改背景透明度
                    percent = percent * 300;
                    if (percent > 300) {
                        percent = 300;
                    } else if (percent < 0) {
                        percent = 0;
                    }
                    pullUpScrollLayout.getBackground().setAlpha(255 - (int) percent);
                }
            }

            @Override
            public void onChildScroll(int progress) {
            }

            @Override
            public void onScrollFinished(PullUpScrollLayout.Status currentStatus) {
                // When the layout ends CLOSED, the full sheet height is passed as zoomToSpan's
                // second argument. When it ends OPENED, the height less 200 is passed. Both cases
                // swap the label and arrow icon.
                if (pullUpScrollLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED) {
                    expandText.setText("收起");
                    Drawable drawable = ColorUtils.getDrawable(R.drawable.down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandText.setCompoundDrawables(null, null, drawable, null);
                    if (routeOverlay != null) {
                        routeOverlay.zoomToSpan(150, bottomSheetLayout.getHeight());
                    }
                } else if (pullUpScrollLayout.getCurrentStatus() == PullUpScrollLayout.Status.OPENED) {
                    expandText.setText("查看更多");
                    Drawable drawable = ColorUtils.getDrawable(R.drawable.up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandText.setCompoundDrawables(null, null, drawable, null);
                    if (routeOverlay != null) {
                        routeOverlay.zoomToSpan(150, bottomSheetLayout.getHeight() - 200);
                    }
                }
            }
        });
        // Routes uiHandler messages to handleMessage. onDestroy sets the listener back to null.
        uiHandler.setListener(this);
        bindTabListeners();
    }

    /**
     * 选择物品类型和重量后的回调
     */
    private void onItemTypeSelected(int weight, String itemName) {
        this.weight = weight;
        this.itemName = itemName;
        // If no pickup time is chosen yet, message 3 opens the time picker 300 ms after the item
        // type is picked.
        if (this.selectedTime == null) {
            uiHandler.sendEmptyMessageDelayed(3, 300L);
        }
        // A weight of 1 or less is shown as <=1, a larger one as its number, inside the weight_
        // string resource. Example: 5 kg of documents shows the item name, a slash and the
        // formatted weight.
        selectTypeText.setText(itemName + "/" + String.format(ColorUtils.getString(R.string.weight_), this.weight <= 1 ? "<=1" : "" + this.weight));// 类型和重量
        selectTypeText.setTextColor(Color.parseColor("#FF2D2D2D"));
        itemTypeDialog.dismiss();
    }

    @Override
    protected void initView() {
        //优惠卷和小费
        this.couponText = (TextView) findViewById(R.id.couponBtn);
        this.mToolbar = (Toolbar) findView(R.id.head_title_toolbar);
        this.mTitleName = (TextView) findView(R.id.head_title_name);
        this.pullUpScrollLayout = (PullUpScrollLayout) findView(R.id.scroll_down_layout);
        this.mapView = (MapView) findView(R.id.fragment_car_mapview);
        this.pointContainer = (LinearLayout) findView(R.id.activity_main_point_container);
        this.departureText = (TextView) findView(R.id.activity_main_departure);
        this.departureDataText = (TextView) findView(R.id.activity_main_departure_data);
        this.destinationText = (TextView) findView(R.id.activity_main_destination);
        this.destinationDataText = (TextView) findView(R.id.activity_main_destination_data);
        this.appointmentCheck = (CheckBox) findView(R.id.activity_main_appointment);
        this.appointmentfCheck = (CheckBox) findView(R.id.activity_main_appointmentf);
        this.appointmentfTimeText = (TextView) findView(R.id.activity_main_appointmentf_time);
        /*显示物品的信息*/
        this.selectTypeText = (TextView) findView(R.id.activity_main_select_type_of);
        this.otherLayout = (LinearLayout) findView(R.id.activity_main_other_linear);
        this.priceSeekBar = (SeekBar) findView(R.id.activity_main_price_progress);
        this.onePriceText = (TextView) findView(R.id.activity_main_one_price);
        this.disAndPriceText = (TextView) findView(R.id.activity_main_dis_and_price);
        this.couponMoneyText = (TextView) findView(R.id.activity_main_coupon_money);
        this.weightLayout = (LinearLayout) findView(R.id.activity_main_weight_rela);
        this.selectWeightText = (TextView) findView(R.id.activity_main_select_weight);
        this.premiumText = (TextView) findView(R.id.activity_main_premium);
        oneHourImage = (ImageView) findView(R.id.iv_one_hour);
        fourHourImage = (ImageView) findView(R.id.iv_four_hour);
        oneHourText = (TextView) findView(R.id.tv_one_hour);
        oneHourHintText = (TextView) findView(R.id.tv_one_hour_hint);
        fourHourText = (TextView) findView(R.id.tv_four_hour);
        fourHourHintText = (TextView) findView(R.id.tv_four_hour_hint);
        this.hourSelectLayout = (LinearLayout) findView(R.id.llyt_select_hour);
        /*滚动布局*/
        this.expandText = (TextView) findView(R.id.iv_upordwon);//展开状态
        this.bottomSheetLayout = (LinearLayout) findView(R.id.llyt_scrollLayout);
        this.timeTypeText = (TextView) findView(R.id.tv_time_type);//时间
        this.exchangeImage = (ImageView) findView(R.id.iv_exchange);
        this.remarkText = (TextView) findView(R.id.tv_note);
        /*两段式布局*/
        secondaryLayout = (LinearLayout) findView(R.id.llyt_two);
        this.noticeText = (TextView) findView(R.id.tv_notice);
        this.recyclerView = (RecyclerView) findView(R.id.recyclerView2);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.self));
        // initUnionAdapter also puts its adapter on recyclerView. The freight and express adapters
        // are only built here and are attached when their tab is chosen.
        initUnionAdapter();
        this.initHuoAdapter();
        this.initExpressAdapter();

        this.clickText = (TextView) findView(R.id.tv_click);
        this.nextButton = (SuperTextView) findView(R.id.activity_main_next);
        /*优惠卷和加小费*/
        this.feeButton = (TextView) findView(R.id.xiaofeiBtn);
        this.feeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeeDialog();
            }
        });
        this.couponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponSelect();
            }
        });
        this.tabOneText = (TextView) findViewById(R.id.main_tv1);
        this.tabTwoText = (TextView) findViewById(R.id.main_tv2);
        this.tabThreeText = (TextView) findViewById(R.id.main_tv3);
        this.tabSwitchContainer = (LinearLayout) findViewById(R.id.jsi_ps_title_layout);
        this.expressTabContainer = (LinearLayout) findViewById(R.id.ct_kd_title_layout);
        this.jishiPsLayout = (LinearLayout) findViewById(R.id.jishi_ps_layout);
        this.jsPsSelectImage = (ImageView) findViewById(R.id.js_ps_select_img);
        this.expressSelectImage = (ImageView) findViewById(R.id.ct_kd_select_img);
        this.jsPsTitleText = (TextView) findViewById(R.id.js_ps_title_txt);
        this.ctKdTitleText = (TextView) findViewById(R.id.ct_kd_title_txt);
        this.jsPsSelectImage.setVisibility(View.VISIBLE);
        this.jsPsTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        this.tabSwitchContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        this.expressSelectImage.setVisibility(View.GONE);
        this.ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        this.expressTabContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
        // tabSwitchContainer leaves express mode and expressTabContainer enters it. Each reshows
        // the matching list.
        this.tabSwitchContainer.setOnClickListener(view -> onExpressTabClick(view));
        this.expressTabContainer.setOnClickListener(view -> onFastDeliveryClick(view));
        this.tabOneText.setSelected(true);
        this.tabOneText.setTextColor(getResources().getColor(R.color.gray_333333));
        this.tabTwoText.setSelected(false);
        this.tabTwoText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        this.tabThreeText.setSelected(false);
        this.tabThreeText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        this.tabIndex = 0;
        tabOneText.setOnClickListener(view -> onUnionTabClick(view));
        tabTwoText.setOnClickListener(view -> onNormalTabClick(view));
        tabThreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freight quotes are requested only while huoDetails is empty. The response
                // handler replaces the list and rebinds the adapter, after the synchronous rebind
                // below has already shown the current list.
                if (huoDetails.size() == 0) requestUnionHuoPrice(departAddress, destAddress, weight);
                tabOneText.setSelected(false);
                tabOneText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                tabTwoText.setSelected(false);
                tabTwoText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                tabThreeText.setSelected(true);
                tabThreeText.setTextColor(getResources().getColor(R.color.gray_333333));
                tabIndex = 2;
                recyclerView.setAdapter(huoAdapter);
                huoAdapter.setNewData(huoDetails);
                huoAdapter.notifyDataSetChanged();
                // The estimate reads 0 until a row bind or a tap runs updateEstimatePrice.
                priceYuguText.setText("预估价格0元");
                yunliNumText.setText("共" + huoDetails.size() + "家有效运力");
                updateSubmitVisibility();
            }
        });

        settingImage = (ImageView) findViewById(R.id.setting);
        settingImage.setOnClickListener(view -> openMiniSetting(view));
        priceYuguText = (TextView) findViewById(R.id.price_yugu);
        yunliNumText = (TextView) findViewById(R.id.yunli_num);
        commSetLayout = (LinearLayout) findView(R.id.comm_set_layout);
        goCommSetButton = (SuperTextView) findView(R.id.go_comm_set);
        goCommSetButton.setOnClickListener(view -> onLoginOrRuleClick(view));
    }

    /**
     * Requests express quotes for the two coordinates (sent lng,lat) and the weight. A non-200
     * code empties the list; otherwise the response list replaces it and its first item is
     * pre-checked. Either way the UI switches to express mode and then to the second stage through
     * showDeliveryMode.
     */
    private void requestExpressPrice(AddressDataBean sender, AddressDataBean receiver, int itemWeight) {
        this.loadingDialog.setMessage(R.string.main_calculation_price).show();
        PreferenceHelper.put("order_type", "");
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("from", sender.lng + "," + sender.lat);
        params.put("to", receiver.lng + "," + receiver.lat);
        params.put("weight", itemWeight);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        // The sign is computed over every parameter put before it, so it must stay the last entry.
        // Adding a field after this line would send it unsigned.
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        Rx.request(Rx.create().getExpressPrice(params), new Rx.Callback<Result<SubmitResponse>>() {
            @Override
            public void result(boolean error, Result<SubmitResponse> result) {
                loadingDialog.dismiss();
                if (result.code != 200) expressList.clear();
                else expressList = result.data.getList();

                if (expressList.size() > 0) {
                    expressList.get(0).setChecked(true);
                }
                isExpressTab = true;
                expressSelectImage.setVisibility(View.VISIBLE);
                ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
                expressTabContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
                jishiPsLayout.setVisibility(View.GONE);
                jsPsSelectImage.setVisibility(View.GONE);
                jsPsTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
                tabSwitchContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
                commSetLayout.setVisibility(View.GONE);// 隐藏设置按钮
                recyclerView.setAdapter(expressAdapter);
                expressAdapter.setNewData(expressList);
                expressAdapter.notifyDataSetChanged();
                updateSubmitVisibility();
                showDeliveryMode();
            }
        });
    }

    /**
     * Requests freight quotes. appoint_time is added only when selectedTime.time parses as
     * yyyy/MM/dd HH:mm, and it is re-formatted to yyyy-MM-dd HH:mm:ss. A null selectedTime or a
     * parse failure throws inside the try and leaves the field out.
     */
    private void requestUnionHuoPrice(AddressDataBean sender, AddressDataBean receiver, int itemWeight) {
        this.loadingDialog.setMessage(R.string.main_calculation_price).show();
        PreferenceHelper.put("order_type", "");
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("from", sender.lng + "," + sender.lat);
        params.put("to", receiver.lng + "," + receiver.lat);
        params.put("weight", itemWeight);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(selectedTime.time);
            params.put("appoint_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } catch (Exception ignore) {
        }
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));

        Rx.request(Rx.create().getUnionHuoPrice(params), new Rx.Callback<Result<UnionHuoPriceBean>>() {
            @Override
            public void result(boolean error, Result<UnionHuoPriceBean> result) {
                commSetLayout.setVisibility(View.GONE);
                loadingDialog.dismiss();
                // error is true on failure. The loading dialog has already been dismissed.
                if (error) return;
                huoPriceBean = result.data;
                for (UnionHuoPriceBean.UnionHuodetailBean detail : huoPriceBean.uniondetail) {
                }

                for (int i = 0; i < huoPriceBean.uniondetail.size(); i++) {
                }
                // The response list replaces huoDetails, and its first quote is pre-checked as the
                // default single choice.
                huoDetails = huoPriceBean.uniondetail;
                if (huoDetails.size() > 0) {
                    huoDetails.get(0).setCheck(true);
                }
                recyclerView.setAdapter(huoAdapter);
                huoAdapter.setNewData(huoDetails);
                huoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 绑定平台下单时余额是否不足以支付服务费
     */
    private boolean hasInsufficientBalance(CreateOrderResult resp, boolean isWxOrAli) {
        // Collects the negative type codes from the comma list, skipping empty entries and -1 and
        // -3. Example: "-1,-2,5" yields ["-2"]. Integer.valueOf throws on a non-numeric entry.
        List<String> mList = new ArrayList<>();
        if (resp != null) {
            if (!TextUtils.isEmpty(resp.getType_to())) {
                String[] typeArr = resp.getType_to().split(",");
                for (String item : typeArr) {
                    if (!TextUtils.isEmpty(item) && !item.equals("-1") && !item.equals("-3")) {
                        int type = Integer.valueOf(item);
                        if (type < 0) {
                            mList.add(item);
                        }
                    }
                }
            }
            // total_fee must parse as a number. It affects the result only on the non-wallet
            // branch.
            double totalFee = Double.valueOf(resp.getTotal_fee());
            if (userBalanceBean != null && mList.size() > 0) {
                // When service_fee and balance are both empty, the check falls through to return
                // true, which counts as insufficient.
                if (!(TextUtils.isEmpty(userBalanceBean.service_fee) && TextUtils.isEmpty(userBalanceBean.balance))) {
                    double serviceFee = TextUtils.isEmpty(userBalanceBean.service_fee) ? 0 : Double.valueOf(userBalanceBean.service_fee);
                    double balance = TextUtils.isEmpty(userBalanceBean.balance) ? 0 : Double.valueOf(userBalanceBean.balance);
                    // Example: service fee 3, balance 10, total 8. With isWxOrAli, 10 < 3 is
                    // false. Without it, 10 < 3 + 8 is true, so payment is refused.
                    if (serviceFee > 0) {
                        if (isWxOrAli) {
                            return balance < serviceFee ? true : false;
                        } else {
                            return balance < serviceFee + totalFee ? true : false;
                        }
                    } else {
                        return false;
                    }
                }
                return true;
            }
        }
        // A null response, no balance data or no qualifying type code all count as sufficient.
        return false;
    }

    /**
     * The "later" button of the unpaid-order dialog leaves the screen, clears orderSubmitted and
     * closes the pay popup.
     */
    private void onPayLaterClick(View view) {
        finishActivity();
        orderSubmitted = false;
        payPopup.dismissPopup();
    }

    private void onConfirmLeaveClick(View view) {
        // The caller receives RESULT_OK before the screen finishes.
        setResult(RESULT_OK);
        finishActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // In the second stage (pull-up layout gone, secondary layout shown), navigation
            // returns to the first stage and empties priceDataList. Otherwise it asks for
            // confirmation before leaving.
            case -1:
                if (pullUpScrollLayout.getVisibility() == View.GONE && secondaryLayout.getVisibility() == View.VISIBLE) {
                    pullUpScrollLayout.setVisibility(View.VISIBLE);
                    secondaryLayout.setVisibility(View.GONE);
                    findView(R.id.rlyt_notice).setVisibility(View.GONE);
                    priceDataList.clear();
                    if (expressOptionAdapter != null) {
                        expressOptionAdapter.updateSelection(priceDataList, -1);
                    }
                    break;
                }
                confirmLeave();
                break;
            case R.id.activity_main_add_price: {
                // Steps the tip up by 1, capped at the slider max of 200. setProgress also fires
                // onProgressChanged when the value changes, and that handler also sets addPrice
                // and refreshes.
                priceSeekBar.setProgress((priceSeekBar.getProgress() + 1 <= 200 ? priceSeekBar.getProgress() + 1 : 200));
                addPrice = priceSeekBar.getProgress();
                refreshPrice(selectedPriceData);
                break;
            }
            case R.id.activity_main_appointment://立即取货
                appointmentCheck.setChecked(true);
                appointmentfCheck.setChecked(false);
                this.appointmentfTimeText.setText("");
                break;
            case R.id.activity_main_appointmentf://预约取货
                appointmentCheck.setChecked(true);
                appointmentfCheck.setChecked(false);
                break;
            case R.id.activity_main_departure_linear:
                // Request code 13 opens the sender editor with the current departure JSON. The
                // result is handled in onActivityResult, and dataType carries the same number.
                mIntent.setClass(this, MailingInformationActivity.class);
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(departAddress));
                mIntent.putExtra("dataType", 13);
                mIntent.putExtra("type", orderType);
                startActivityForResult(mIntent, 13);
                break;
            case R.id.activity_main_destination_linear:
                mIntent.setClass(this, MailingInformationActivity.class);
                mIntent.putExtra("mailinginformtionAddressData", JsonUtils.toJson(destAddress));
                mIntent.putExtra("dataType", 14);
                mIntent.putExtra("type", orderType);
                startActivityForResult(mIntent, 14);
                break;
            case R.id.activity_main_dis_and_price:
                showFareDetails(view);
                break;
            // Checks in order: sender phone, receiver phone, item type, pickup time. The first
            // failure shows a toast and stops. Express mode then submits the checked express, and
            // every other mode goes to placeOrder.
            case R.id.activity_main_next: {
                if (departAddress == null) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    break;
                }
                if (TextUtils.isEmpty(departAddress.tel)) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    break;
                }
                if (destAddress == null) {
                    ToastUtils.show(this, "请完善收件信息");
                    break;
                }
                if (TextUtils.isEmpty(destAddress.tel)) {
                    ToastUtils.show(this, "请完善收件信息");
                    break;
                }
                if (TextUtils.isEmpty(itemName)) {
                    // A missing item type also opens the sheet, which holds the type row.
                    pullUpScrollLayout.setToOpen();
                    ToastUtils.show(this, R.string.selector_item_type);
                    break;
                }
                if (selectedTime == null) {
                    ToastUtils.show(this, "请选择时间");
                    break;
                }
                if (isExpressTab) {
                    submitExpressOrder();
                    break;
                }
                placeOrder(false);
                break;
            }
            case R.id.activity_main_price_descriptions:
            // Shows price rules for the selected entry. A non-empty from outside "1".."5" marks a
            // floating-price order and shows a tip with the estimate instead. Otherwise from, or
            // type when from is empty, becomes the type parameter, together with the departure
            // province, city and dist, a title for known types and the user id.
            case R.id.pop_fare_details_price_description: {
                String title = "";
                switch (selectedPriceData.type) {
                    case 1:
                        title = "&title=骑手快送";
                        break;
                    case 2:
                        title = "&title=骑手配送";
                        break;
                    case 3:
                        title = "&title=专车直送";
                        break;
                    case 4:
                        title = "&title=顺路配送";
                        break;
                    case 5:
                        title = "&title=城际顺路";
                        break;
                    case 10:
                        title = "&title=同时呼叫";
                        break;
                }
                String uid = "";
                if (userInfo != null) {
                    // Left empty when nobody is logged in.
                    uid = String.format("%d", userInfo.getId());
                }
                if (!TextUtils.isEmpty(selectedPriceData.from)) {
                    if (!selectedPriceData.from.equals("1") && !selectedPriceData.from.equals("2") && !selectedPriceData.from.equals("3") && !selectedPriceData.from.equals("4") && !selectedPriceData.from.equals("5")) {
                        TipPopup.with(this).setContent("该订单属于价格浮动单，预估价：" + selectedPriceData.price + "元").showAtView(findView(R.id.rlyt_order));
                        break;
                    }
                    urlQuery = "?type=" + selectedPriceData.from + "&province=" + departAddress.province + "&city=" + departAddress.city + "&dist=" + departAddress.dist + title + "&uid=" + uid;
                    X5WebActivity.start(this, "https://app.example/pricedetail" + urlQuery);
                    break;
                }
                urlQuery = "?type=" + selectedPriceData.type + "&province=" + departAddress.province + "&city=" + departAddress.city + "&dist=" + departAddress.dist + title + "&uid=" + uid;
                X5WebActivity.start(this, "https://app.example/pricedetail" + urlQuery);
                break;
            }
            case R.id.activity_main_sub_price: {
                priceSeekBar.setProgress((priceSeekBar.getProgress() - 1 >= 0 ? priceSeekBar.getProgress() - 1 : 0));
                addPrice = priceSeekBar.getProgress();
                refreshPrice(selectedPriceData);
                break;
            }
            case R.id.activity_main_type_of_rela:
                // Preselects the current weight and item name. isAdded prevents showing the dialog
                // twice.
                itemTypeDialog.setInitialSelection(weight, itemName);
                if (!itemTypeDialog.isAdded()) {
                    itemTypeDialog.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.iv_exchange:
                // Swaps are refused while routePending is true. A swap during a search would make
                // the pending result fail the coordinate match in onDriveRouteSearched.
                if (!routePending) {
                    // 交换起点和终点
                    departAddress = JsonUtils.fromJson(exchanged ? inputAddressJson : outAddressJson, AddressDataBean.class);
                    destAddress = JsonUtils.fromJson(exchanged ? outAddressJson : inputAddressJson, AddressDataBean.class);
                    this.departPoint = new LatLonPoint(this.departAddress.lat, this.departAddress.lng);
                    this.destPoint = new LatLonPoint(this.destAddress.lat, this.destAddress.lng);
                    this.departureText.setText(this.departAddress.address + " " + this.departAddress.door);
                    this.departureDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), departAddress.name, departAddress.tel));
                    this.destinationText.setText(this.destAddress.address + " " + this.destAddress.door);
                    String branchTelSuffix = "";
                    String branchTel1 = this.destAddress.branch_tel;
                    if (!TextUtils.isEmpty(branchTel1)) {
                        branchTelSuffix = ";" + branchTel1;
                    }
                    this.destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), destAddress.name, destAddress.tel) + branchTelSuffix);
                    // setToolbarTitle clears selectedTime, so a new pickup time is needed after
                    // every swap. A fresh drive route is then planned for the new pair.
                    if (destAddress != null) {
                        setToolbarTitle("确认订单");
                        planDriveRoute(3, 10);
                    }
                    exchanged = !exchanged;
                    break;
                }
                ToastUtils.show(this, "地图正在规划中，在地图规划完成前请勿切换地址");
                break;
            case R.id.iv_upordwon://展开
                this.pullUpScrollLayout.toggle();
                break;
            case R.id.llyt_note: {//备注
                mIntent.setClass(this, NoteActivity.class);
                mIntent.putExtra("remark", remark);
                startActivityForResult(mIntent, 92);
                // Message 4 collapses the sheet 500 ms after the note screen starts.
                uiHandler.sendEmptyMessageDelayed(4, 500L);
                break;
            }
            case R.id.llyt_time: {//起送时间
                // Reopening the picker preselects the last chosen time.
                if (selectedTime != null) {
                    routeSearchHelper.setInitialTime(selectedTime);
                }
                if (!departAddress.city.equals(destAddress.city)) {
                    routeSearchHelper.showAtBottom(findView(R.id.rlyt_order));
                    break;
                }
                routeSearchHelper.showAtBottom(findView(R.id.rlyt_order));
                break;
            }
            // Runs the same checks as activity_main_next, then requests union quotes with the
            // presenter loading dialog shown. The response moves the screen to the second stage.
            case R.id.tv_next: {
                if (departAddress == null) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    break;
                }
                if (TextUtils.isEmpty(departAddress.tel)) {
                    ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    break;
                }
                if (destAddress == null) {
                    ToastUtils.show(this, "请完善收件信息");
                    break;
                }
                if (TextUtils.isEmpty(destAddress.tel)) {
                    ToastUtils.show(this, "请完善收件信息");
                    break;
                }
                if (TextUtils.isEmpty(itemName)) {
                    pullUpScrollLayout.setToOpen();
                    ToastUtils.show(this, R.string.selector_item_type);
                    break;
                }
                if (selectedTime == null) {
                    ToastUtils.show(this, "请选择时间");
                    break;
                }
                if (departAddress.city.equals(destAddress.city)) {
                    requestUnionPrice(departAddress, destAddress, weight);
                    presenterLoadingDialog.setMessage(R.string.main_calculation_price).show();
                    break;
                }
                requestUnionPrice(departAddress, destAddress, weight);
                presenterLoadingDialog.setMessage(R.string.main_calculation_price).show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void dismissLoading() {
        this.presenterLoadingDialog.dismiss();
    }

    @Override
    public void loading(int requestCode) {
    }

    @Override
    public void requestError(int requestCode, Throwable cause) {
        this.presenterLoadingDialog.dismiss();
        ToastUtils.show(this, "操作失败" + cause.getMessage());
        CrashReport.postCatchedException(cause);
    }

    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        if (requestCode == 11) {
            if (payHandler == null) {
                payHandler = new PayHandler(this);
            }
            payHandler.pay(requestCode, (String) data);
        } else if (requestCode == 12) {
            if (payHandler == null) {
                payHandler = new PayHandler(this);
            }
            payHandler.pay(requestCode, (WechatDataBean) data);
        } else if (requestCode == 39) {
            couponList = (CouponListBean) data;
            // A total of 0 or less changes the label, but pickBestCoupon still runs on the list.
            if (couponList.getData().getTotal() <= 0) {
                couponText.setText(ColorUtils.getString(R.string.no_coupons_available));
            }
            pickBestCoupon();
        } else if (requestCode == 161) {
            UnionBean unionBean = (UnionBean) data;
            if (unionBean.getData_union() != null) {
                for (int i = 0; i < unionBean.getData_union().size(); i++) {
                    UnionBean.DataUnionBean dataUnionBean = unionBean.getData_union().get(i);
                    // contains is called on a fixed label with the union name as argument. It
                    // therefore matches any name that is a substring of that label, including an
                    // empty name.
                    if ("UU跑腿".contains(dataUnionBean.getUnion_name())) {
                        PreferenceHelper.put("uu_balance", "" + dataUnionBean.getMoney());
                    }
                }
            }
        }
    }

    @Override
    public void setPresenter(MvpContract.LoadingView loadingView) {
    }

    @Override
    public <T> void update(int mode, T data) {
        if (mode == 40) {
            CouponDataBean couponDataBean = (CouponDataBean) data;
            selectedCoupon = couponDataBean;
            // A null coupon clears the selection and sets couponId to 0, which means "no coupon"
            // everywhere else. updateCouponText then redraws the rows.
            if (couponDataBean != null) {
                couponId = couponDataBean.id;
            } else {
                selectedCoupon = null;
                couponId = 0;
            }
            updateCouponText();
        } else if (mode == 47) {
            showCouponSelect();
        } else if (mode == 48) {
            showFareDetails(disAndPriceText);
        } else if (mode == 53) {
            if (TextUtils.isEmpty(appointmentfTimeText.getText().toString().trim())) {
                appointmentCheck.setChecked(true);
                appointmentfCheck.setChecked(false);
            }
        } else if (mode == 67) {
            showUnpaidHint();
        } else if (mode == 91) {
            // Recomputes couponDiscount by discount_type. Type 3 uses fee. Type 1 on a non-member
            // coupon uses fee only when price reaches max; otherwise the previous discount stays.
            // Type 2 or a member coupon takes (price - premium_union) × (1 - discount), capped at
            // max. Example: price 30, premium_union 0, discount 0.8, max 5 gives 6, capped to 5.
            selectedPriceData = (CalculationPriceBean.PriceDataBean) data;
            CouponDataBean couponDataBean = selectedPriceData.mCoupon;
            if (couponDataBean != null) {
                if (couponDataBean.isCheck) {
                    couponId = couponDataBean.id;
                    int discountType = couponDataBean.discount_type;
                    if (discountType == 3) {
                        couponDiscount = couponDataBean.fee;
                    } else if (discountType != 2 && !couponDataBean.isVipConpu()) {
                        if (selectedPriceData.mCoupon.discount_type == 1 && selectedPriceData.price >= selectedPriceData.mCoupon.max) {
                            couponDiscount = selectedPriceData.mCoupon.fee;
                        }
                    } else {
                        float couponPrice = (selectedPriceData.price - selectedPriceData.premium_union) * (1 - Float.parseFloat(selectedPriceData.mCoupon.discount));
                        float couponMax = selectedPriceData.mCoupon.max;
                        couponDiscount = couponPrice >= couponMax ? couponMax : couponPrice;
                    }
                } else {
                    couponId = 0;
                    couponDiscount = 0;
                }
            } else {
                couponId = 0;
                couponDiscount = 0;
            }
            // A non-empty premium reason is shown as a tip before the price refresh.
            if (!TextUtils.isEmpty(selectedPriceData.premium_reason)) {
                TipPopup.with(this).setContent(selectedPriceData.premium_reason).showAtView(findView(R.id.rlyt_order));
            }
            refreshPrice(selectedPriceData);
        } else if (mode == 129) {
            finishActivity();
            orderSubmitted = false;
        } else if (mode == 29) {//付款完成
            payPopup.dismissPopup();
            // Opens the created order's detail and closes this screen.
            mIntent.putExtra("orderNo", createdOrderNo);
            mIntent.setClass(this, OrderChildActivity.class);
            startActivity(mIntent);
            finishActivity();
        } else if (mode == 18) {//登录完成
            if (fastLoginDialog != null && fastLoginDialog.isAdded()) {
                fastLoginDialog.dismiss();
            }
            loginJson = (String) PreferenceHelper.get("user_user_login_data", "");

            if (!TextUtils.isEmpty(loginJson)) {
                userInfo = JsonUtils.fromJson(loginJson, UserInfoBean.class);
            }
            // After login, an order is placed automatically only if a pickup time exists and login
            // was not started from the rule-settings button. In that case the flag is just reset.
            if (selectedTime != null) {
                if (pendingLoginCheck) {
                    pendingLoginCheck = Boolean.FALSE;
                } else {
                    placeOrder(false);
                }
            }
        }
    }

    public void confirmLeave() {
        // Confirmation dialog. Confirming runs onConfirmLeaveClick, which returns RESULT_OK and
        // finishes.
        AlertDialogBuilder.with(this).setMessage("现在返回资料将被清空，确定返回吗？")
                .setOnConfirmListener(view -> onConfirmLeaveClick(view)).showAt(findView(R.id.rlyt_order));
    }

    public void showUnpaidHint() {
        // Does nothing until an order was submitted. The "later" button leaves through
        // onPayLaterClick.
        if (!orderSubmitted) {
            return;
        }
        AlertDialogBuilder.with(this).setTitle("订单还没有完成支付")
                .setMessage("若暂不支付，可在" + "30" + "分钟内在我的订单中继续支付")
                .setNegativeButton("暂不支付", view -> onPayLaterClick(view)).setPositiveText("继续支付")
                .showAt(findView(R.id.rlyt_order));
    }

    /**
     * 规划路线
     */
    public void planDriveRoute(int type, int mode) {
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(departPoint, destPoint);
        // Only type 3 starts a driving search. All callers in this file pass type 3 and mode 10,
        // and any other type leaves routePending unchanged.
        if (type == 3) {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // Set before the search is started and cleared at the top of onDriveRouteSearched.
            // Address swaps are blocked in between.
            routePending = true;
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * 按底部布局高度更新滚动布局的最小偏移
     */
    void updateBottomSheet() {
        // Example: layout height 1800 and sheet height 600 give a min offset of 1200. The sheet is
        // reopened every time, even when the offset did not change.
        int bottomHeight = pullUpScrollLayout.getHeight() - bottomSheetLayout.getHeight();
        if (bottomHeight != lastScrollOffset) {
            lastScrollOffset = bottomHeight;
            pullUpScrollLayout.setMinOffset(bottomHeight);
        }
        pullUpScrollLayout.setToOpen();
    }

    /**
     * 下单
     */
    void placeOrder(boolean forceSms) {
        List<SelectedListBean> items = new ArrayList<>();
        // Without a login, quick login opens and nothing is sent. Mode 18 later calls placeOrder
        // again if a pickup time is set.
        if (TextUtils.isEmpty(loginJson)) {
            if (fastLoginDialog == null) {
                fastLoginDialog = new FastLoginDialog();
            }
            fastLoginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }

        // Each call requests the express config (while the switch is off), bound unions and
        // balance again. payOrder and submitOrder later read userBalanceBean as it then stands.
        if (!triggerSwitchOn) {
            loadExpressConfig();
        }
        loadUnionBindList();
        loadUserBalance();
        // Collects checked detail rows with a non-zero price from the active list. orderParentType
        // ends as the last such row's parent type. Float.parseFloat throws if a price string is
        // not numeric.
        if (tabIndex == 0) {
            selectedDetails.clear();
            for (int i = 0; i < unionSections.size(); i++) {
                UnionPriceSection section = unionSections.get(i);
                if (section.isHeader) continue;
                float value = Float.parseFloat(section.obj.getPrice());
                if (value == 0.0f) continue;
                if (section.obj.isChecked()) {
                    orderParentType = section.obj.getParentType();
                    selectedDetails.add(section.obj);
                }
            }
        } else if (tabIndex == 1) {
            selectedDetails.clear();
            for (int i = 0; i < unionSectionsAlt.size(); i++) {
                UnionPriceSection section = unionSectionsAlt.get(i);
                if (section.isHeader) continue;
                float value = Float.parseFloat(section.obj.getPrice());
                if (value == 0.0f) continue;
                if (section.obj.isChecked()) {
                    orderParentType = section.obj.getParentType();
                    selectedDetails.add(section.obj);
                }
            }
        } else if (tabIndex == 2) {
            // Freight rows become SelectedListBean items directly, with bind "0" and zero bonus
            // and premium. selectedDetails stays empty, so the loop below adds nothing for tab 2.
            selectedDetails.clear();
            for (UnionHuoPriceBean.UnionHuodetailBean section : huoDetails) {
                if (section.isCheck()) {
                    orderParentType = 3;
                    SelectedListBean item = new SelectedListBean();
                    item.setType("" + section.getId());
                    item.setDistance("0");
                    item.setPrice(section.getPrice());
                    item.setFreight(section.getFreight());
                    item.setBind("0");
                    item.setBonus("0");
                    item.setPremium("0");
                    item.setTotalPrice(Float.parseFloat(section.getPrice()));
                    items.add(item);
                }
            }
        }

        // Tab 2 is checked through items and the other tabs through selectedDetails. An empty
        // choice stops with a toast.
        if (tabIndex != 2 && selectedDetails.size() == 0) {
            ToastUtils.show("请选择配送平台");
            return;
        }
        if (tabIndex == 2 && items.size() == 0) {
            ToastUtils.show("请选择配送平台");
            return;
        }
        hasTypeMinusOne = false;
        for (UnionPriceBean.UniondetailBean section : selectedDetails) {
            if (section.getType() == -1) {
                hasTypeMinusOne = true;
            }

            SelectedListBean item = new SelectedListBean();
            item.setType("" + section.getType());
            item.setDistance(section.getDistance());
            // The price sent excludes premium: 12.50 with premium 1.5 is sent as "11.00", with
            // premium and tip (bonus) as separate fields. totalPrice adds the tip and, for a type
            // -1 row with a coupon, subtracts that coupon's deduction.
            item.setPrice(String.format("%.2f", (Float.parseFloat(section.getPrice()) - section.getPremium())));
            item.setBind("" + section.getBind());
            item.setBonus("" + addPrice);
            item.setPremium("" + section.getPremium());
            item.setImg(section.getImg());
            if (section.getType() == -1 && selectedCoupon != null) {
                item.setTotalPrice(Float.parseFloat(section.getPrice()) + addPrice - selectedCoupon.getDecutionValue(section, addPrice));
            } else {
                item.setTotalPrice(addPrice + Float.parseFloat(section.getPrice()));
            }
            items.add(item);
        }

        // Counts items with bind "1". When every item is bound, this method sends no addorder
        // request itself.
        int bindCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getBind().equals("1")) {
                bindCount = bindCount + 1;
            }
        }
        if (bindCount == items.size()) {
            // 全部为绑定平台
            String appName = getString(R.string.app_name);
            // Sorted by ascending total so the last item holds the highest. Example: totals 9,
            // 12.5 and 15 show 15.00. Confirming the popup calls submitOrder with the sorted
            // items.
            Collections.sort(items, new Comparator<SelectedListBean>() {
                @Override
                public int compare(SelectedListBean item1, SelectedListBean item2) {
                    if (item1.getTotalPrice() < item2.getTotalPrice()) return -1;
                    if (item1.getTotalPrice() > item2.getTotalPrice()) return 1;
                    return 0;
                }
            });
            String price = String.format("%.2f", items.get(items.size() - 1).getTotalPrice());
            // Set before the popup, so the back key shows the unpaid hint from here on.
            orderSubmitted = true;
            payPopup.showPopupSimple(getWindow().getDecorView(), price, appName, items, new Rx.Callback<String>() {
                @Override
                public void result(boolean error, String result) {
                    submitOrder(items);
                }
            });
            return;
        }

        // Null or empty door fields are sent as empty strings.
        String senderDoor = TextUtils.isEmpty(departAddress.door) ? "" : departAddress.door;
        String destDoor = TextUtils.isEmpty(destAddress.door) ? "" : destAddress.door;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("sender_name", departAddress.name);
        params.put("sender_address", departAddress.address);
        params.put("sender_address_door", senderDoor);
        params.put("sender_mobile", departAddress.tel);
        params.put("sender_coordinate", departAddress.lng + "," + departAddress.lat);
        params.put("receiver_name", destAddress.name);
        params.put("receiver_address", destAddress.address);
        params.put("receiver_address_door", destDoor);
        params.put("receiver_mobile", destAddress.tel);
        params.put("receiver_coordinate", destAddress.lng + "," + destAddress.lat);

        String branch_tel = TextUtils.isEmpty(destAddress.branch_tel) ? "" : destAddress.branch_tel;
        params.put("branch_tel", branch_tel);

        params.put("type", orderParentType);
        params.put("weight", weight);
        params.put("item", itemName);
        // The carrier choices go to the server as a JSON array in price_arr.
        params.put("price_arr", JsonUtils.toJson(items));// 配送方式

        // The picker's yyyy/MM/dd HH:mm value is re-formatted to yyyy-MM-dd HH:mm:ss. If parsing
        // fails, slashes become dashes and ":00" is appended instead.
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(selectedTime.time);
            String appoint_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            params.put("appoint_time", appoint_time);
        } catch (Exception e) {
            params.put("appoint_time", selectedTime.time.replace("/", "-") + ":00");
        }
        params.put("remark", remark);
        // A coupon is attached only when couponId is set and a type -1 carrier is selected. Member
        // coupons go in is_member_coupon and regular ones in coupon_id.
        if (couponId != 0 && hasTypeMinusOne) {
            if (selectedCoupon.isVipConpu()) {
                params.put("is_member_coupon", couponId);
            } else {
                params.put("coupon_id", couponId);
            }
        }
        params.put("is_send_now", selectedTime.type);
        params.put("version", SignUtil.getVersionName(self));
        // Signed over every parameter above, so the sign must stay the last put.
        params.put("sign", SignUtil.sign(params));
        LoadingDialog submitLoading = new LoadingDialog(self);
        submitLoading.setMessage("正在提交订单...").show();
        // Copied into an effectively final local so the response handler can read it.
        final int boundCount = bindCount;
        Rx.request(Rx.create().addorder(params), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> response) {
                submitLoading.dismiss();
                // Marked submitted even when the request failed, so the back key shows the unpaid
                // hint afterwards.
                orderSubmitted = true;
                if (error) return;//失败回调
                if (response.data == null) {
                    ToastUtils.show(response.msg + "");
                    return;
                }

                String orderNo = response.data.getOrder_no();
                CreateOrderResult t = response.data;
                createdOrderNo = orderNo;

                String appName = getString(R.string.app_name);
                String price = response.data.getTotal_fee();
                // With no bound carriers, the popup offers the main account with parent-pay
                // details. Otherwise it lists the bound carriers. Both pass the chosen pay way
                // string to payOrder.
                if (boundCount == 0) {
                    payPopup.showPopupWithMainAccount(getWindow().getDecorView(), price, response.data.getUser_balance(), appName, t.getIs_parent_pay(), t.getParent_phone(), t.getParent_balance(), new Rx.Callback<String>() {
                        @Override
                        public void result(boolean error, String result) {
                            payOrder(t, orderNo, result);
                        }
                    });
                } else {//含有绑定平台的订单
                    payPopup.showPopupWithBindList(getWindow().getDecorView(), price, response.data.getUser_balance(), appName, items, new Rx.Callback<String>() {
                        @Override
                        public void result(boolean error, String result) {
                            payOrder(t, orderNo, result);
                        }
                    });
                }
            }
        });
    }

    /**
     * 支付订单
     */
    void payOrder(CreateOrderResult createOrderResult, String orderNo, String payWay) {
        // Maps pay way codes to pay_way values. It refuses payment when hasInsufficientBalance
        // reports a shortfall, which is checked for codes 1 to 3 only. It then requests payment:
        // code 1 hands the response data to PayHandler as 11, code 2 as 12, and every other code
        // opens the order detail directly.
        LoadingDialog payLoading = new LoadingDialog(this);
        payLoading.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        params.put("payment", 1);
        params.put("order_no", orderNo);
        // Codes 3 and 4 both send kss_balance; code 4 also adds payment_way 4. Any other code
        // sends no pay_way at all.
        if (payWay.equals("1")) {
            params.put("pay_way", "ali_app");
        } else if (payWay.equals("2")) {
            params.put("pay_way", "wx_app");
        } else if (payWay.equals("3")) {
            params.put("pay_way", "kss_balance");
        } else if (payWay.equals("4")) {
            params.put("pay_way", "kss_balance");
            params.put("payment_way", "4");
        }
        // A missing balance starts a new request, but the check below runs at once with
        // userBalanceBean still null, which counts as sufficient.
        if (userBalanceBean == null) {
            loadUserBalance();
        }
        boolean isNotEnough = false;
        // Codes 1 and 2 check only the service fee against the balance. Code 3 also counts the
        // order total. Code 4 skips the check.
        if (payWay.equals("1") || payWay.equals("2")) {
            isNotEnough = hasInsufficientBalance(createOrderResult, true);
        } else if (payWay.equals("3")) {
            isNotEnough = hasInsufficientBalance(createOrderResult, false);
        }

        if (isNotEnough) {
            payLoading.dismiss();
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }

        Rx.request(Rx.create().orderPay(SignUtil.signParams(params)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject response) {
                payLoading.dismiss();
                if (error) return;
                // A non-200 code shows the server message and leaves the pay popup open.
                if (response.get("code").getAsInt() != 200) {
                    ToastUtils.show(response.get("msg").getAsString());
                    return;
                }
                PayHandler payHandler2 = new PayHandler(self);
                if (payWay.equals("1")) {
                    payHandler2.pay(11, response.get("data").getAsString());
                } else if (payWay.equals("2")) {
                    payHandler2.pay(12, JsonUtils.fromJson(response.get("data").toString(), WechatDataBean.class));
                    // payType 2 makes onResume check the order through refresh after returning
                    // from the wx_app payment.
                    payType = 2;
                } else {
                    payPopup.dismissPopup();
                    // Balance payments close the popup and move straight to the order detail.
                    Intent intent = new Intent(self, OrderChildActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    startActivity(intent);
                    finishActivity();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        unionSections = new ArrayList<>();
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(loginJson)) loadExpressConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        refreshUnionBind();
        if (!TextUtils.isEmpty(loginJson)) loadAggregationSet();
        // Reads the cached switch with default 0 and casts it to Integer. loadExpressConfig writes
        // the value.
        int switchValue = (Integer) PreferenceHelper.get("trigger_switch", 0);
        if (switchValue == 1) {
            triggerSwitchOn = true;
        } else {
            triggerSwitchOn = false;
        }
        if (!TextUtils.isEmpty(loginJson)) {
            loadUnionBindList();
            loadUserBalance();
        }
        if (!TextUtils.isEmpty(createdOrderNo) && payType == 2) {
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getInstance().unregister(this);
        uiHandler.removeMessages(2);
        uiHandler.setListener(null);
        uiHandler.removeMessages(3);
        if (itemTypeDialog != null && itemTypeDialog.isAdded()) {
            itemTypeDialog.dismiss();
        }
        if (feeDialog != null && feeDialog.isAdded()) {
            feeDialog.dismiss();
        }
        if (routeSearchHelper != null) {
            routeSearchHelper.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (orderSubmitted) {
                showUnpaidHint();
            } else if (pullUpScrollLayout.getVisibility() == View.GONE && secondaryLayout.getVisibility() == View.VISIBLE) {
                pullUpScrollLayout.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.GONE);
                findView(R.id.rlyt_notice).setVisibility(View.GONE);
                priceDataList.clear();
                if (expressOptionAdapter != null) {
                    expressOptionAdapter.updateSelection(priceDataList, -1);
                }
                mTitleName.setText("确认订单");
            } else {
                confirmLeave();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13: {//修改发件信息
                    String senderJson = data.getStringExtra("mailinginformtionAddressData");// 起点
                    // The edited sender JSON goes into whichever string currently supplies the
                    // departure, so a later swap keeps the edit.
                    if (exchanged) {
                        outAddressJson = senderJson;
                    } else {
                        inputAddressJson = senderJson;
                    }
                    departAddress = JsonUtils.fromJson(senderJson, AddressDataBean.class);
                    ToastUtils.show(this, departAddress.address + " " + departAddress.door);
                    this.departureText.setText(departAddress.address + " " + departAddress.door);
                    this.departureDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), departAddress.name, departAddress.tel));
                    if (destAddress != null) {
                        setToolbarTitle("确认订单");
                        departPoint = new LatLonPoint(departAddress.lat, departAddress.lng);
                        // A new route is planned and the sheet offset is recalculated a second
                        // later. setToolbarTitle has already cleared the pickup time.
                        planDriveRoute(3, 10);
                        uiHandler.sendEmptyMessageDelayed(1, 1000L);
                    }
                    break;
                }
                case 14: {//修改收件信息
                    String receiverJson = data.getStringExtra("mailinginformtionAddressData");// 终点
                    if (exchanged) {
                        inputAddressJson = receiverJson;
                    } else {
                        outAddressJson = receiverJson;
                    }
                    destAddress = JsonUtils.fromJson(receiverJson, AddressDataBean.class);
                    String destBranch = destAddress.branch_tel;
                    String branchTelSuffix = TextUtils.isEmpty(destBranch) ? "" : ";" + destBranch;

                    this.destinationText.setText(destAddress.address + " " + destAddress.door);
                    // The first time receiver details are set, the detail line is made visible and
                    // the address text darkened.
                    if (this.destinationDataText.getVisibility() == View.GONE) {
                        this.destinationDataText.setVisibility(View.VISIBLE);
                        this.destinationText.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    }
                    this.destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), destAddress.name, destAddress.tel) + branchTelSuffix);
                    if (destAddress != null) {//给被选的地址重新设置经纬度信息
                        setToolbarTitle("确认订单");
                        destPoint = new LatLonPoint(destAddress.lat, destAddress.lng);//终点高德坐标
                        planDriveRoute(3, 10);
                        uiHandler.sendEmptyMessageDelayed(1, 1000L);
                    }
                    break;
                }
                case 92: { //备注
                    // An empty remark is ignored and the previous one is kept. Otherwise the sheet
                    // offset is refreshed 800 ms later for the longer remark line.
                    if (!TextUtils.isEmpty(data.getStringExtra("remark"))) {
                        uiHandler.sendEmptyMessageDelayed(1, 800L);
                        remark = data.getStringExtra("remark");// 获取备注
                        remarkText.setText(remark);
                        remarkText.setTextColor(Color.parseColor("#FF2D2D2D"));
                    }
                    break;
                }
                case 10001:
                    // Re-requests union quotes with loadingDialog shown after returning from
                    // push-rule settings.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.setMessage(R.string.main_calculation_price).show();
                            requestUnionPrice(departAddress, destAddress, weight);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else if (resultCode == 812) {
            // 812 from the sender editor takes its input_address, and from the receiver editor its
            // out_address. The other side is returned as this screen holds it.
            if (requestCode == 13) {
                inputAddressJson = data.getStringExtra("input_address");
                mIntent.putExtra("input_address", inputAddressJson);
                mIntent.putExtra("out_address", outAddressJson);
                setResult(812, mIntent);
                finishActivity();
            } else if (requestCode == 14) {
                outAddressJson = data.getStringExtra("out_address");
                mIntent.putExtra("input_address", inputAddressJson);
                mIntent.putExtra("out_address", outAddressJson);
                setResult(812, mIntent);
                finishActivity();
            }
        }
    }

    public void initHuoAdapter() {
        // Binds freight rows: icon via Glide, name, size and load text, and the estimate label.
        // Each bind of a checked row also refreshes the estimate header.
        huoAdapter = new BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder>(R.layout.huolala_item_layout, huoDetails) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, UnionHuoPriceBean.UnionHuodetailBean item) {
                ImageView unionIcon = (ImageView) holder.getView(R.id.platformImageView);
                Glide.with(self).load(item.getImage()).into(unionIcon);
                holder.setText(R.id.platformNameLabel, item.getName());
                holder.setText(R.id.bindStatusLabel, "长宽高:" + item.getSize());
                holder.setText(R.id.zaizhong_txt, "载重:" + item.getWeight());
                TextView priceLabel = (TextView) holder.getView(R.id.priceLabel);
                holder.setGone(R.id.yeLAbel, false);
                // Example: price 23.00 gives 预估23.00元. The span runs from 2 to 7, so only the
                // number after the two-character prefix is enlarged to 21 dp.
                String price = String.format("%.2f", Float.parseFloat(item.getPrice()));
                String content = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, price.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView checkStatusImageView = (ImageView) holder.getView(R.id.checkStatusImageView);
                Drawable checkb = ContextUtils.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.isCheck()) {
                    checkb = ContextUtils.getDrawable(self, R.mipmap.checkbox_tint);
                    updateEstimatePrice();
                }
                checkStatusImageView.setImageDrawable(checkb);
                priceLabel.setText(spannableString);
            }
        };
    }

    public void initUnionAdapter() {
        // Section adapter over unionSections with detail and header layouts. It is set on
        // recyclerView here, and tab 1 reuses it by swapping in unionSectionsAlt.
        unionAdapter = new BaseSectionQuickAdapter<UnionPriceSection, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout, R.layout.item_expressway_section, unionSections) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, UnionPriceSection item) {
                ImageView unionIcon = (ImageView) holder.getView(R.id.platformImageView);
                Glide.with(self).load(item.obj.getImg()).into(unionIcon);
                holder.setText(R.id.platformNameLabel, item.obj.getName());
                holder.setText(R.id.bindStatusLabel, item.obj.getTags());
                holder.setText(R.id.juli_text, item.obj.getDistance() + "km");
                TextView priceLabel = (TextView) holder.getView(R.id.priceLabel);
                holder.setGone(R.id.yeLAbel, false);
                // A positive premium is shown separately in yeLAbel with two decimals. Zero or
                // less shows none.
                float premiumValue = item.obj.getPremium();
                String premiumText = "";
                if (premiumValue > 0) {
                    premiumText = String.format("%.2f", premiumValue);
                }
                String price = premiumText;

                String originalPrice = String.format("%.2f", Float.parseFloat(item.obj.getPrice()));
                // With a coupon selected, every row shows price plus tip minus that coupon's
                // deduction for the row, floored at 0. Example: price 18, tip 2 and deduction 3
                // show 预估17.00元, with the deduction in yeLAbel.
                if (selectedCoupon != null) {
                    holder.setGone(R.id.yeLAbel, true);
                    float decutionValue = selectedCoupon.getDecutionValue(item.obj, addPrice);//折扣值
                    float totalValue = Float.parseFloat(originalPrice) + addPrice;
                    if (!TextUtils.isEmpty(price)) {
                        holder.setText(R.id.yeLAbel, String.format("溢价%s,已优惠%.2f元", premiumText, decutionValue));
                    } else {
                        holder.setText(R.id.yeLAbel, String.format("已优惠%.2f元", decutionValue));
                    }
                    float realTotalPrice = totalValue - decutionValue;
                    if (realTotalPrice <= 0) {
                        realTotalPrice = 0;
                    }
                    price = String.format("%.2f", realTotalPrice);
                } else {
                    if (!TextUtils.isEmpty(price)) {
                        holder.setGone(R.id.yeLAbel, true);
                        holder.setText(R.id.yeLAbel, String.format("溢价%s", price));
                    } else {
                        holder.setGone(R.id.yeLAbel, false);
                    }

                    // Without a coupon, the row shows price plus tip.
                    float totalPrice2 = Float.parseFloat(originalPrice) + addPrice;
                    price = String.format("%.2f", totalPrice2);
                }

                String content = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, price.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView checkStatusImageView = (ImageView) holder.getView(R.id.checkStatusImageView);
                Drawable checkDrawable = ContextUtils.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.obj.isChecked()) {
                    checkDrawable = ContextUtils.getDrawable(self, R.mipmap.checkbox_tint);
                    updateEstimatePrice();
                }
                checkStatusImageView.setImageDrawable(checkDrawable);

                priceLabel.setText(spannableString);
                // bind 1 shows the is_bind marker on the row.
                if (item.obj.getBind() == 1) {
                    holder.setGone(R.id.is_bind, true);
                } else {
                    holder.setGone(R.id.is_bind, false);
                }

                // show_status 1 renders the row as unavailable: distance, tags, price area and
                // checkbox are hidden and tip_zanwu is shown.
                if (item.obj.getShow_status() == 1) {
                    holder.getView(R.id.juli_text).setVisibility(View.GONE);
                    holder.getView(R.id.bindStatusLabel).setVisibility(View.GONE);
                    holder.getView(R.id.right_layout).setVisibility(View.GONE);
                    holder.getView(R.id.checkStatusImageView).setVisibility(View.GONE);
                    holder.setVisible(R.id.tip_zanwu, true);
                } else {
                    holder.setVisible(R.id.juli_text, true);
                    holder.setVisible(R.id.bindStatusLabel, true);
                    holder.setVisible(R.id.right_layout, true);
                    holder.setVisible(R.id.checkStatusImageView, true);
                    holder.getView(R.id.tip_zanwu).setVisibility(View.GONE);
                }
            }

            @Override
            protected void convertHead(BaseViewHolder holder, UnionPriceSection item) {
                holder.setText(R.id.titleLabel, item.obj.getTitleName());

                if (item.obj.getTitleName().equals("常用运力")) {
                    holder.setVisible(R.id.go_comm_set, true);
                    commSetLayout.setVisibility(View.GONE);
                    holder.setVisible(R.id.title_tips_lable, true);
                    if (aggregationSetBean != null && aggregationSetBean.getThe_rules() != null && aggregationSetBean.getThe_rules() == 1) {
                        holder.setText(R.id.title_tips_lable, "当前为高效率推单模式");
                    }

                    if (aggregationSetBean != null && aggregationSetBean.getThe_rules() != null && aggregationSetBean.getThe_rules() == 2) {
                        holder.setText(R.id.title_tips_lable, "当前为高性价比推单模式");
                    }
                } else {
                    holder.setVisible(R.id.go_comm_set, false);
                    holder.setVisible(R.id.title_tips_lable, false);
                }
                if (item.obj.getTitleNum() == 0) {
                    holder.setVisible(R.id.distanceLabel, false);
                } else {
                    holder.setVisible(R.id.distanceLabel, true);
                    holder.setText(R.id.distanceLabel, "" + item.obj.getTitleNum());
                }
                ImageView checkImageView = (ImageView) holder.getView(R.id.checkImageView);

                Drawable checkDrawable = ContextUtils.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.obj.isChecked()) {
                    checkDrawable = ContextUtils.getDrawable(self, R.mipmap.checkbox_tint);
                }
                checkImageView.setImageDrawable(checkDrawable);

                holder.addOnClickListener(R.id.checkImageView, R.id.go_comm_set);
            }
        };
        recyclerView.setAdapter(unionAdapter);
    }

    void loadCoupons() {
        // Requests coupons (code 39) for the departure adcode (empty when missing) and lng,lat
        // with six decimals. Does nothing when logged out. The answer arrives in requestSuccess.
        if (!TextUtils.isEmpty(loginJson)) {
            presenterLoadingDialog.setMessage("获取优惠券信息...").show();
            String city = TextUtils.isEmpty(departAddress.adcode) ? "" : departAddress.adcode;
            presenter.dispatchRequest(39, String.valueOf(1), city, String.format("%f,%f", departAddress.lng, departAddress.lat));
        }
    }

    void loadUserBalance() {
        // Signed over the four fields before it. An error response keeps the previous
        // userBalanceBean.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        Rx.request(Rx.create().getUserBalance(params), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean error, Result<UserBalanceBean> response) {
                if (error) {
                    return;
                }
                userBalanceBean = response.data;
            }
        });
    }

    /**
     * 优惠券
     */
    void showCouponSelect() {
        // Until a coupon list has arrived, a tap requests it instead of opening the dialog. A
        // later tap opens the dialog with couponId preselected.
        if (couponList != null) {
            if (!couponDialog.isAdded()) {
                couponDialog.setSelectedId(couponId);
                couponDialog.show(getSupportFragmentManager(), "");
            }
        } else {
            loadCoupons();
        }
    }

    /**
     * 加小费
     */
    void showFeeDialog() {
        if (!feeDialog.isAdded()) {
            // A preselection is set only when there is no tip, as "0元". A positive tip opens the
            // dialog without one.
            if (addPrice <= 0) {
                feeDialog.setSelectedFee(String.format("%d元", addPrice));
            }
            feeDialog.show(getSupportFragmentManager(), "");
        }
    }

    void updateCouponText() {
        // Shows the deduction for selectedUnionDetail. It always rebinds unionSections so each row
        // redraws with the coupon applied.
        if (selectedCoupon != null && selectedUnionDetail != null) {
            couponText.setText(String.format("优惠券：已抵扣%.2f元", selectedCoupon.getDecutionValue(selectedUnionDetail, addPrice)));
        } else {
            couponText.setText("优惠券");
        }
        unionAdapter.setNewData(unionSections);
        unionAdapter.notifyDataSetChanged();
    }

    void loadAggregationSet() {
        // Signed through SignUtil.signParams. The stored result sets the 常用运力 header hint the next
        // time that header is bound.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        Rx.request(Rx.create().getAggregationSet(SignUtil.signParams(params)), new Rx.Callback<Result<AggregationSetBean>>() {
            @Override
            public void result(boolean error, Result<AggregationSetBean> response) {
                if (error) return;
                aggregationSetBean = response.data;
            }
        });
    }

    void loadUnionBindList() {
        // On success the previous bound unions are cleared and replaced by the response's
        // data_union list.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));

        Rx.request(Rx.create().unionBindLis(params), new Rx.Callback<Result<UnionBean>>() {
            @Override
            public void result(boolean error, Result<UnionBean> response) {
                if (error) return;
                unionBeans.clear();
                unionBeans.addAll(response.data.getData_union());
            }
        });
    }

    public void refreshUnionBind() {
        // Request 161 is sent only when a uid exists. The result is handled in requestSuccess.
        Map<String, Object> data = new HashMap<>();
        data.put("uid", SignUtil.getUid());
        if (TextUtils.isEmpty(SignUtil.getUid())) return;
        presenter.sendRequest(161, data);
    }

    void showDeliveryMode() {
        // Enters the second stage: title 配送方式, a coupon request, the pull-up layout hidden and the
        // carrier layout and notice shown. Back navigation reverses the visibility.
        mTitleName.setText("配送方式");
        loadCoupons();
        pullUpScrollLayout.setVisibility(View.GONE);
        secondaryLayout.setVisibility(View.VISIBLE);
        findView(R.id.rlyt_notice).setVisibility(View.VISIBLE);
    }

    private void openMiniSetting(View view) {
        startActivity(new Intent(this, MiniSettingActivity.class));
    }

    private void onLoginOrRuleClick(View view) {
        // When logged out, sets pendingLoginCheck and opens quick login, so login completion
        // places no order. When logged in, opens push-rule settings with request code 10001.
        if (TextUtils.isEmpty(loginJson)) {
            pendingLoginCheck = Boolean.TRUE;
            if (fastLoginDialog == null) {
                fastLoginDialog = new FastLoginDialog();
            }
            fastLoginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }
        startActivityForResult(new Intent(this, PushRuleSettingActivity.class), 10001);
    }

    /**
     * Requests union quotes with full sender and receiver details, weight, item and an optional
     * appointment time. It then rebuilds both section lists, resets to tab 0 in instant-delivery
     * mode and enters the second stage. Both loading dialogs are dismissed first because different
     * callers show different ones.
     */
    private void requestUnionPrice(AddressDataBean sender, AddressDataBean receiver, int itemWeight) {
        PreferenceHelper.put("order_type", "");
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("from", sender.lng + "," + sender.lat);
        params.put("to", receiver.lng + "," + receiver.lat);
        params.put("weight", itemWeight);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("item", itemName);
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(selectedTime.time);
            params.put("appoint_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } catch (Exception ignore) {
        }
        String sender_address_doors = TextUtils.isEmpty(sender.door) ? "" : sender.door;
        String receiver_address_doors = TextUtils.isEmpty(receiver.door) ? "" : receiver.door;
        params.put("sender_name", sender.name);
        params.put("sender_address", sender.address);
        params.put("sender_address_door", sender_address_doors);
        params.put("sender_mobile", sender.tel);
        params.put("sender_coordinate", sender.lng + "," + sender.lat);

        params.put("receiver_name", receiver.name);
        params.put("receiver_address", receiver.address);
        params.put("receiver_address_door", receiver_address_doors);
        params.put("receiver_mobile", receiver.tel);
        params.put("receiver_coordinate", receiver.lng + "," + receiver.lat);

        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));

        Rx.request(Rx.create().getUnionPrice(params), new Rx.Callback<Result<List<UnionPriceBean>>>() {
            @Override
            public void result(boolean error, Result<List<UnionPriceBean>> result) {
                presenterLoadingDialog.dismiss();
                loadingDialog.dismiss();
                if (error) {
                    return;
                }
                commSetLayout.setVisibility(View.VISIBLE);
                // Both lists are cleared and rebuilt, so earlier check states are lost.
                unionSections.clear();
                unionSectionsAlt.clear();
                unionPriceBeans = result.data;
                for (int i = 0; i < unionPriceBeans.size(); i++) {
                    UnionPriceBean unionPriceBean = unionPriceBeans.get(i);
                    List<UnionPriceBean.UniondetailBean> uniondetailList = unionPriceBean.getUniondetail();

                    // Routes each group by its explain text: 专车 goes to unionSectionsAlt
                    // unchecked, 常用运力 goes to unionSections fully checked, and all others go to
                    // unionSections unchecked. Each group gets a header bean holding index, parent
                    // type, distance, title, detail count and valid_num.
                    if (unionPriceBean.getExplain().contains("专车")) {
                        UnionPriceBean.UniondetailBean uniondetailBean = new UnionPriceBean.UniondetailBean();
                        uniondetailBean.setIndex(i);
                        uniondetailBean.setParentType(unionPriceBean.getType());
                        uniondetailBean.setDistance(unionPriceBean.getDistance());
                        uniondetailBean.setTitleName(unionPriceBean.getExplain());
                        uniondetailBean.setTitleNum(unionPriceBean.getUniondetail().size());
                        uniondetailBean.setValid_num(unionPriceBean.getValid_num());
                        uniondetailBean.setChecked(false);

                        UnionPriceSection unionSection = new UnionPriceSection(true, uniondetailBean);
                        unionSectionsAlt.add(unionSection);
                        unionPriceBeansFiltered.add(unionPriceBean);
                        for (int i2 = 0; i2 < uniondetailList.size(); i2++) {
                            try {
                                UnionPriceBean.UniondetailBean uniondetail = uniondetailList.get(i2);
                                // Copies the group's type to each detail. placeOrder later reads
                                // it as orderParentType.
                                uniondetail.setParentType(unionPriceBean.getType());
                                // 价格无法解析的运力不加入列表
                                Float.parseFloat(uniondetail.getPrice());
                                UnionPriceSection unionPriceSection = new UnionPriceSection(uniondetail);
                                unionSectionsAlt.add(unionPriceSection);
                            } catch (Exception ignore) {
                            }
                        }
                        int yunliCount2 = 0;
                        for (UnionPriceSection section : unionSections) {
                            if (section.isHeader) {
                                yunliCount2 = yunliCount2 + Integer.parseInt(section.obj.getValid_num());
                            }
                        }
                        // Pre-checks the row right after the first alt header, if there is one.
                        if (unionSectionsAlt.size() > 1) unionSectionsAlt.get(1).obj.setChecked(true);
                        yunliNumText.setText("共" + yunliCount2 + "家有效运力");
                    } else if (unionPriceBean.getExplain().contains("常用运力")) {
                        UnionPriceBean.UniondetailBean uniondetailBean = new UnionPriceBean.UniondetailBean();
                        uniondetailBean.setIndex(i);
                        uniondetailBean.setParentType(unionPriceBean.getType());
                        uniondetailBean.setDistance(unionPriceBean.getDistance());
                        uniondetailBean.setTitleName(unionPriceBean.getExplain());
                        uniondetailBean.setTitleNum(unionPriceBean.getUniondetail().size());
                        uniondetailBean.setValid_num(unionPriceBean.getValid_num());
                        uniondetailBean.setChecked(true);

                        UnionPriceSection unionSection = new UnionPriceSection(true, uniondetailBean);
                        unionSections.add(unionSection);
                        for (int i2 = 0; i2 < uniondetailList.size(); i2++) {
                            try {
                                UnionPriceBean.UniondetailBean uniondetail = uniondetailList.get(i2);
                                uniondetail.setParentType(unionPriceBean.getType());
                                UnionPriceSection unionPriceSection = new UnionPriceSection(uniondetail);
                                unionPriceSection.obj.setChecked(true);
                                unionSections.add(unionPriceSection);
                            } catch (Exception ignore) {
                            }
                        }
                    } else {
                        UnionPriceBean.UniondetailBean uniondetailBean = new UnionPriceBean.UniondetailBean();
                        uniondetailBean.setIndex(i);
                        uniondetailBean.setParentType(unionPriceBean.getType());
                        uniondetailBean.setDistance(unionPriceBean.getDistance());
                        uniondetailBean.setTitleName(unionPriceBean.getExplain());
                        uniondetailBean.setTitleNum(unionPriceBean.getUniondetail().size());
                        uniondetailBean.setValid_num(unionPriceBean.getValid_num());
                        uniondetailBean.setChecked(false);

                        UnionPriceSection unionSection = new UnionPriceSection(true, uniondetailBean);
                        unionSections.add(unionSection);
                        for (int i2 = 0; i2 < uniondetailList.size(); i2++) {
                            try {
                                UnionPriceBean.UniondetailBean uniondetail = uniondetailList.get(i2);
                                uniondetail.setParentType(unionPriceBean.getType());
                                UnionPriceSection unionPriceSection = new UnionPriceSection(uniondetail);
                                unionSections.add(unionPriceSection);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
                //没有常用运力时默认选中前三个运力
                if (unionSections.size() > 4 && !unionSections.get(0).obj.getTitleName().contains("常用运力")) {
                    unionSections.get(1).obj.setChecked(true);
                    unionSections.get(2).obj.setChecked(true);
                    unionSections.get(3).obj.setChecked(true);
                }
                // 总运力
                int yunliCount = 0;
                for (UnionPriceSection section : unionSections) {
                    if (!section.isHeader) {
                        // Only rows with a positive price count. Example: prices 8, 0 and 12 give
                        // 共2家有效运力.
                        float price = Float.parseFloat(section.obj.getPrice());//可用的运力
                        if (price > 0) {
                            yunliCount++;
                        }
                    }
                }
                yunliNumText.setText("共" + yunliCount + "家有效运力");

                updateSubmitVisibility();
                tabIndex = 0;
                tabOneText.setSelected(true);
                tabOneText.setTextColor(getResources().getColor(R.color.gray_333333));
                tabTwoText.setSelected(false);
                tabTwoText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                tabThreeText.setSelected(false);
                tabThreeText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                jsPsSelectImage.setVisibility(View.VISIBLE);
                jsPsTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
                tabSwitchContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
                isExpressTab = false;
                expressSelectImage.setVisibility(View.GONE);
                ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
                expressTabContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
                recyclerView.setAdapter(unionAdapter);
                unionAdapter.notifyDataSetChanged();
                showDeliveryMode();
            }
        });
    }

    private void setToolbarTitle(String text) {
        // Besides setting the title, trims each address label to the text two characters after its
        // first "-", so "abc - def" becomes "def". Both city cases trim the same way and set
        // areaLabel to 市区.
        String departureValue = departureText.getText().toString();
        String destinationValue = destinationText.getText().toString();
        if (!TextUtils.isEmpty(departAddress.city) && !TextUtils.isEmpty(destAddress.city) && !departAddress.city.equals(destAddress.city)) {
            areaLabel = "市区";
            if (departureValue.contains("-")) {
                departureValue = departureValue.substring(departureValue.indexOf("-") + 2);
            }
            if (destinationValue.contains("-")) {
                destinationValue = destinationValue.substring(destinationValue.indexOf("-") + 2);
            }
        } else {
            areaLabel = "市区";
            if (departureValue.contains("-")) {
                departureValue = departureValue.substring(departureValue.indexOf("-") + 2);
            }
            if (destinationValue.contains("-")) {
                destinationValue = destinationValue.substring(destinationValue.indexOf("-") + 2);
            }
        }
        // Every address change passes through here, so a new pickup time must be chosen before
        // submitting.
        selectedTime = null;
        appointmentfTimeText.setText("");
        timeTypeText.setText("");

        mTitleName.setText(text);
        this.departureText.setText(departureValue);
        this.destinationText.setText(destinationValue);
    }

    private void showFareDetails(View anchor) {
        // Fare breakdown for the selected price entry. The coupon, tip and premium rows appear
        // only when non-zero, and the actual price is copied from the main price label. Returns
        // early when no entry is chosen.
        if (selectedPriceData == null) return;
        View view = new OrderPopupManager<>(this).showFarePopup(anchor);

        // The popup's description link goes to onClick's price-description case.
        view.findViewById(R.id.pop_fare_details_price_description).setOnClickListener(this);

        if (ContextUtils.shouldShowView(this)) view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        TextView mileageFeeText = (TextView) view.findViewById(R.id.pop_fare_details_one_mileage_fee);
        TextView couponText = (TextView) view.findViewById(R.id.pop_fare_details_one_coupon);
        TextView mileageFeeTitle = (TextView) view.findViewById(R.id.tv_price_title);
        TextView addPriceFeeText = (TextView) view.findViewById(R.id.pop_fare_details_one_add_price_fee);
        TextView premiumText = (TextView) view.findViewById(R.id.pop_fare_details_one_premium);
        TextView actualPriceText = (TextView) view.findViewById(R.id.pop_fare_details_one_actual_price);

        TextView premiumTitle = (TextView) view.findViewById(R.id.tv_premium_title);
        TextView couponTitle = (TextView) view.findViewById(R.id.tv_coupon_title);

        LinearLayout couponLayout = (LinearLayout) view.findViewById(R.id.pop_fare_details_one_coupon_linear);
        LinearLayout premiumLayout = (LinearLayout) view.findViewById(R.id.pop_fare_details_one_premium_linear);
        LinearLayout addPriceLayout = (LinearLayout) view.findViewById(R.id.pop_fare_details_one_add_price_fee_linear);
        if (couponDiscount == 0) {
            couponLayout.setVisibility(View.GONE);
        } else {
            CouponDataBean coupon = selectedPriceData.mCoupon;
            if (coupon != null) {
                // 优惠券的数值只读取，不显示
                switch (coupon.discount_type) {
                    case 1: {
                        float fee = coupon.fee;
                        break;
                    }
                    case 2: {
                        String.valueOf(Float.parseFloat(coupon.discount) * 10.0F);
                        float max = coupon.max;
                        break;
                    }
                    case 3: {
                        float fee = coupon.fee;
                        float max = coupon.max;
                        break;
                    }
                }
            }
            // couponDiscount is shown with two decimals inside the fare_details_coupon string.
            couponText.setText(String.format(ColorUtils.getString(R.string.fare_details_coupon), String.format("%.2f", couponDiscount)));
            couponLayout.setVisibility(View.VISIBLE);
        }

        if (addPrice == 0) {
            addPriceLayout.setVisibility(View.GONE);
        } else {
            addPriceLayout.setVisibility(View.VISIBLE);
            addPriceFeeText.setText(String.format(ColorUtils.getString(R.string.fare_details_add_price), addPrice));
        }

        if (selectedPriceData.premium != 0) {
            premiumLayout.setVisibility(View.VISIBLE);
            premiumTitle.setText("溢价(" + selectedPriceData.premium_reason + ")");
            // The premium row shows premium plus premium_union. Example: 2 and 1.5 show 3.50元.
            premiumText.setText(String.format("%.2f元", selectedPriceData.premium + selectedPriceData.premium_union));
        } else {
            premiumLayout.setVisibility(View.GONE);
        }
        actualPriceText.setText(onePriceText.getText().toString().trim());
        // Example: 3.5 km and 2 kg show 里程费(3.5公里/2公斤), followed by the base price.
        mileageFeeTitle.setText(String.format("里程费(%.1f公里/%d公斤)", distanceKm, weight));
        mileageFeeText.setText(String.format("%.2f元", selectedPriceData.price));
    }

    private void bindTabListeners() {
        // Both touch listeners serve whichever adapter is on recyclerView. They read position
        // against the list chosen by tabIndex and isExpressTab.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tabs 0 and 1 toggle one detail row, so several can be selected. Header taps are
                // ignored here and handled by the child click listener.
                if (tabIndex == 0 && !isExpressTab) {
                    if (unionSections.get(position).isHeader) return;
                    UnionPriceBean.UniondetailBean selectedBean = unionSections.get(position).obj;
                    if (!unionSections.get(position).isHeader) {
                        selectedBean.setChecked(!selectedBean.isChecked());
                    }
                    adapter.setNewData(unionSections);
                    adapter.notifyDataSetChanged();
                } else if (tabIndex == 1 && !isExpressTab) {
                    if (unionSectionsAlt.get(position).isHeader) return;
                    UnionPriceBean.UniondetailBean uniondetailBean2 = unionSectionsAlt.get(position).obj;
                    uniondetailBean2.setChecked(!uniondetailBean2.isChecked());
                    adapter.setNewData(unionSectionsAlt);
                    adapter.notifyDataSetChanged();
                } else if (tabIndex == 2 && !isExpressTab) {
                    // Freight and express lists are single-choice: the tapped item is checked and
                    // all others cleared.
                    UnionHuoPriceBean.UnionHuodetailBean select = huoDetails.get(position);
                    for (UnionHuoPriceBean.UnionHuodetailBean section : huoDetails) {
                        if (section == select) {
                            section.setCheck(true);
                        } else {
                            section.setCheck(false);
                        }
                    }
                    huoAdapter.setNewData(huoDetails);
                    huoAdapter.notifyDataSetChanged();
                }

                // Runs after the tab branches, all of which are skipped while isExpressTab is
                // true.
                if (isExpressTab) {
                    SubmitResponse.ResponseItem selectedBean = expressList.get(position);
                    for (SubmitResponse.ResponseItem bean : expressList) {
                        if (bean == selectedBean) {
                            bean.setChecked(true);
                        } else {
                            bean.setChecked(false);
                        }
                    }
                    expressAdapter.setNewData(expressList);
                    expressAdapter.notifyDataSetChanged();
                }
                // After any tap: coupon and tip visibility, group header state and the estimate
                // range are refreshed.
                updateSubmitVisibility();
                clearUncheckedHeaders();
                updateEstimatePrice();
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (tabIndex == 0 && !isExpressTab) {
                    // The header checkbox toggles its group. Rows in (position, position +
                    // titleNum] with a non-zero price take the opposite of the header's current
                    // state, then the header flips. Example: a header at 3 with titleNum 2 affects
                    // rows 4 and 5.
                    if (unionSections.get(position).isHeader) {
                        if (view.getId() == R.id.go_comm_set) {
                            startActivityForResult(new Intent(CarOrderActivity230316.this, PushRuleSettingActivity.class), 10001);
                        } else if (view.getId() == R.id.checkImageView) {
                            // 选中或取消该分组下所有价格有效的运力
                            for (int i2 = 0; i2 < unionSections.size(); i2++) {
                                if (!unionSections.get(i2).isHeader) {
                                    float price = Float.parseFloat(unionSections.get(i2).obj.getPrice());
                                    if (price == 0) {
                                        continue;
                                    }
                                    if (i2 <= position || i2 > position + unionSections.get(position).obj.getTitleNum()) {
                                        continue;
                                    }
                                    if (unionSections.get(position).obj.isChecked()) {
                                        unionSections.get(i2).obj.setChecked(false);
                                    } else {
                                        unionSections.get(i2).obj.setChecked(true);
                                    }
                                }
                            }
                            unionSections.get(position).obj.setChecked(!unionSections.get(position).obj.isChecked());
                        }
                    }
                } else if (tabIndex == 1 && !isExpressTab && unionSectionsAlt.get(position).isHeader) {
                    // Tab 1 reacts only to clicks on header children, with the same group toggle
                    // as tab 0.
                    if (view.getId() == R.id.go_comm_set) {
                        startActivityForResult(new Intent(CarOrderActivity230316.this, PushRuleSettingActivity.class), 10001);
                    } else if (view.getId() == R.id.checkImageView) {
                        for (int i2 = 0; i2 < unionSectionsAlt.size(); i2++) {
                            if (!unionSectionsAlt.get(i2).isHeader) {
                                float price = Float.parseFloat(unionSectionsAlt.get(i2).obj.getPrice());
                                if (price == 0) {
                                    continue;
                                }
                                if (i2 <= position || i2 > position + unionSectionsAlt.get(position).obj.getTitleNum()) {
                                    continue;
                                }
                                if (unionSectionsAlt.get(position).obj.isChecked()) {
                                    unionSectionsAlt.get(i2).obj.setChecked(false);
                                } else {
                                    unionSectionsAlt.get(i2).obj.setChecked(true);
                                }
                            }
                        }
                        unionSectionsAlt.get(position).obj.setChecked(!unionSectionsAlt.get(position).obj.isChecked());
                    }
                }
                // Redraws and recomputes the estimate after any child click, header or not.
                adapter.notifyDataSetChanged();
                updateEstimatePrice();
            }
        });
    }

    /**
     * 分组内有未选中的运力时取消分组标题的选中
     */
    void clearUncheckedHeaders() {
        List<UnionPriceSection> listSource = new ArrayList<>();

        if (tabIndex == 0) {
            listSource = unionSections;
        } else if (tabIndex == 1) {
            listSource = unionSectionsAlt;
        } else {
            return;
        }
        List<UnionPriceSection> activeSections = new ArrayList<>();
        int headerIndex = 0;
        // headerIndex follows the latest header. Any unchecked row inside its titleNum range
        // unchecks that header. Example: header 0 with titleNum 3 and row 2 unchecked clears
        // header 0. Headers are never re-checked here, only by the header checkbox.
        for (int i = 0; i < listSource.size(); i++) {
            if (listSource.get(i).isHeader) {
                headerIndex = i;
            } else if (i > headerIndex && i <= headerIndex + listSource.get(headerIndex).obj.getTitleNum()) {
                if (!listSource.get(i).obj.isChecked()) {
                    listSource.get(headerIndex).obj.setChecked(false);
                }
            }
        }
    }

    /**
     * 更新预估价格区间
     */
    void updateEstimatePrice() {
        List<UnionPriceSection> listSource = new ArrayList<>();
        if (tabIndex == 0) {
            listSource = unionSections;
        } else if (tabIndex == 1) {
            listSource = unionSectionsAlt;
        } else if (tabIndex == 2) {
            for (UnionHuoPriceBean.UnionHuodetailBean item : huoDetails) {
                if (item.isCheck()) {
                    priceYuguText.setText("预估价格" + String.format("%.2f", Float.parseFloat(item.getPrice())) + "元");
                    yunliNumText.setText("共" + huoDetails.size() + "家有效货运");
                }
            }
            return;
        }

        if (isExpressTab) {
            for (SubmitResponse.ResponseItem item : expressList) {
                if (item.isChecked()) {
                    priceYuguText.setText("预估价格" + String.format("%.2f", Float.parseFloat(item.getPrice())) + "元");
                    yunliNumText.setText("共" + expressList.size() + "家快递");
                }
            }
            return;
        }
        // Totals include the tip, and for type -1 rows with a coupon they subtract its deduction.
        // Header, zero-price and unchecked rows are skipped.
        List<SelectedListBean> items = new ArrayList<>();
        for (UnionPriceSection section : listSource) {
            if (section.isHeader) continue;
            float price = Float.parseFloat(section.obj.getPrice());//可用的运力
            if (price == 0) continue;
            if (!section.obj.isChecked()) continue;
            SelectedListBean item = new SelectedListBean();
            float totalPrice;
            if (section.obj.getType() == -1 && selectedCoupon != null) {
                float decutionValue = selectedCoupon.getDecutionValue(section.obj, addPrice);//折扣值
                totalPrice = Float.parseFloat(section.obj.getPrice()) + addPrice - decutionValue;
            } else {
                totalPrice = addPrice + Float.parseFloat(section.obj.getPrice());
            }
            item.setTotalPrice(totalPrice);
            items.add(item);
        }
        Collections.sort(items, new Comparator<SelectedListBean>() {
            @Override
            public int compare(SelectedListBean item1, SelectedListBean item2) {
                if (item1.getTotalPrice() < item2.getTotalPrice()) return -1;
                if (item1.getTotalPrice() > item2.getTotalPrice()) return 1;
                return 0;
            }
        });
        // One item shows a single price; several show min~max after sorting. Example: totals 8, 12
        // and 10 show 预估价格8.00~12.00元. None shows 0元.
        if (items.size() == 1) {
            priceYuguText.setText("预估价格" + String.format("%.2f", items.get(0).getTotalPrice()) + "元");
        } else if (items.size() > 1) {
            priceYuguText.setText("预估价格" + String.format("%.2f", items.get(0).getTotalPrice()) + "~" + String.format("%.2f", items.get(items.size() - 1).getTotalPrice()) + "元");
        } else {
            priceYuguText.setText("预估价格0元");
        }
    }

    /**
     * 优惠券按钮和小费布局的显示
     */
    void updateSubmitVisibility() {
        // The coupon button appears only on tab 0 with a checked type -1 row. On other tabs ziying
        // stays false and the button is hidden.
        boolean ziying = false;
        if (tabIndex == 0) {
            for (UnionPriceSection section : unionSections) {
                if (section.isHeader) continue;
                if (section.obj.isChecked() && section.obj.getType() == -1) {
                    ziying = true;
                }
            }
            if (ziying) {
                couponText.setVisibility(View.VISIBLE);
            } else {
                couponText.setVisibility(View.GONE);
            }
        }
        if (ziying) {
            couponText.setVisibility(View.VISIBLE);
        } else {
            couponText.setVisibility(View.GONE);
        }

        // otherLayout is shown only on tabs 0 and 1 outside express mode.
        if (tabIndex != 2 && !isExpressTab) {
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            otherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 自营走不同的优惠卷计价方式,从可用的优惠卷中获取一个能满足的数值最大的优惠卷
     */
    void pickBestCoupon() {
        couponCandidates.clear();

        // selectedUnionDetail becomes the last type -1 row in unionSections. Without one, nothing
        // is picked and the dialog is not updated.
        for (UnionPriceSection section : unionSections) {
            if (section.obj.getType() == -1) {
                selectedUnionDetail = section.obj;
            }
        }
        if (selectedUnionDetail == null) {
            return;
        }

        List<CouponDataBean> comConpuList = new ArrayList<>();
        if (couponList.getData() != null) {
            comConpuList.addAll(couponList.getData().getData());
        }
        List<CouponDataBean> vipConpuList = couponList.getMember();
        //合并优惠卷
        if (vipConpuList != null) {
            for (CouponDataBean bean : vipConpuList) {
                bean.setVipConpu(true);
                comConpuList.add(bean);
            }
        }

        float maxDecution = 0;
        int temp;
        // Skips coupons with status 0 and those whose order_types lack "1". A null order_types
        // accepts the coupon.
        for (CouponDataBean item : comConpuList) {
            if (item.coupon_status == 0) {
                continue;
            }
            String[] order_types = item.order_types;
            temp = 0;
            if (order_types != null) {
                for (String type : order_types) {
                    if (type.equals("1")) {
                        temp = 1;
                    }
                }
                if (temp == 0) {
                    continue;
                }
            }
            // Type 3 deducts fee. Type 2 or member coupons deduct price × (1 - discount), capped
            // at max. Type 1 deducts fee only when price reaches max. The largest deduction wins.
            // Example: at price 40, a coupon with fee 5 loses to a 0.85 discount capped at 8,
            // which deducts 6.
            if (item.discount_type == 3) {//满减
                float value = item.fee;
                if (value > maxDecution) {
                    maxDecution = value;
                    selectedCoupon = item;
                }
                couponCandidates.add(item);
            } else if (item.discount_type == 2 || item.isVipConpu()) {//折扣
                float decution = Float.parseFloat(selectedUnionDetail.getPrice()) * (1 - Float.parseFloat(item.discount));
                if (decution > item.max) {
                    decution = item.max;
                }
                if (decution > maxDecution) {
                    maxDecution = decution;
                    selectedCoupon = item;
                }
                couponCandidates.add(item);
            } else if (item.discount_type == 1) {//立减
                if (Float.parseFloat(selectedUnionDetail.getPrice()) >= item.max) {//需要大于某个值
                    float decution = item.fee;
                    if (decution > maxDecution) {
                        maxDecution = decution;
                        selectedCoupon = item;
                    }
                    couponCandidates.add(item);
                }
            }
        }
        updateCouponText();

        // The winner is marked checked and its id stored. couponDialog then receives the
        // candidates with order type 1.
        if (selectedCoupon != null) {
            couponId = selectedCoupon.id;
            selectedCoupon.setCheck(true);
        } else {
            couponId = 0;
        }
        couponDialog.setCouponData(Float.parseFloat(selectedUnionDetail.getPrice()), 1, couponId, couponCandidates);
    }

    /**
     * 微信支付返回后查询订单状态
     */
    void refresh() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("order_no", createdOrderNo);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        Rx.request(Rx.create().getOrder(params), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> result) {
                if (error) return;
                String order_status = result.data.getOrderdetail().getOrder_status();
                // Only status 派单中 moves on to the order detail. Any other status leaves the screen
                // as it is.
                if (order_status.equals("派单中")) {
                    payPopup.dismissPopup();
                    Intent intent = new Intent(self, OrderChildActivity.class);
                    intent.putExtra("orderNo", createdOrderNo);
                    startActivity(intent);
                    finishActivity();
                }
            }
        });
    }

    private void onNormalTabClick(View view) {
        // Switches to tab 1. Hides the settings strip, counts alternate rows with a positive price
        // and shows 0元 until a tap recomputes the estimate.
        tabOneText.setSelected(false);
        tabOneText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabTwoText.setSelected(true);
        tabTwoText.setTextColor(getResources().getColor(R.color.gray_333333));
        tabThreeText.setSelected(false);
        tabThreeText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        commSetLayout.setVisibility(View.GONE);// 隐藏设置按钮
        tabIndex = 1;
        // 平台数量
        int yunliCount2 = 0;
        for (UnionPriceSection section : unionSectionsAlt) {
            if (!section.isHeader) {
                float price = Float.parseFloat(section.obj.getPrice());//可用的运力
                if (price > 0) {
                    yunliCount2++;
                }
            }
        }
        recyclerView.setAdapter(unionAdapter);
        unionAdapter.setNewData(unionSectionsAlt);
        unionAdapter.notifyDataSetChanged();
        priceYuguText.setText("预估价格0元");
        yunliNumText.setText("共" + yunliCount2 + "家有效运力");
        updateSubmitVisibility();
    }

    private void onUnionTabClick(View view) {
        // Switches back to tab 0. The settings strip shows only when the first group is not 常用运力,
        // whose header has its own button. It reads unionSections.get(0), so the list must already
        // be filled.
        tabOneText.setSelected(true);
        tabOneText.setTextColor(getResources().getColor(R.color.gray_333333));
        tabTwoText.setSelected(false);
        tabTwoText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabThreeText.setSelected(false);
        tabThreeText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabIndex = 0;
        int yunliCount3 = 0;
        for (UnionPriceSection section : unionSections) {
            if (!section.isHeader) {
                float price = Float.parseFloat(section.obj.getPrice());//可用的运力
                if (price > 0) {
                    yunliCount3++;
                }
            }
        }
        if (unionSections.get(0).obj.getTitleName().equals("常用运力")) {
            commSetLayout.setVisibility(View.GONE);
        } else {
            commSetLayout.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(unionAdapter);
        unionAdapter.setNewData(unionSections);
        unionAdapter.notifyDataSetChanged();
        updateSubmitVisibility();
        priceYuguText.setText("预估价格0元");
        yunliNumText.setText("共" + yunliCount3 + "家有效运力");
    }

    private void onFastDeliveryClick(View view) {
        // Enters express mode unless the current hour or the chosen hour is outside 9 to 19.
        // Example: a choice at 19:30 is refused. A missing or unparsable time is printed and the
        // switch goes ahead. Quotes are requested only while expressList is empty.
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(selectedTime.time);
            if (TimeFormatter2.getCurrentHour() < 9 || TimeFormatter2.getCurrentHour() >= 19 || date.getHours() >= 19 || date.getHours() < 9) {
                ToastUtils.show("快递时间只能选择09:00-19:00");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        isExpressTab = true;
        expressSelectImage.setVisibility(View.VISIBLE);
        ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        expressTabContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        commSetLayout.setVisibility(View.GONE);// 隐藏设置按钮
        jishiPsLayout.setVisibility(View.GONE);
        jsPsSelectImage.setVisibility(View.GONE);
        jsPsTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        tabSwitchContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
        if (expressList.size() == 0) {
            requestExpressPrice(departAddress, destAddress, weight);
        }
        recyclerView.setAdapter(expressAdapter);
        expressAdapter.setNewData(expressList);
        expressAdapter.notifyDataSetChanged();
        priceYuguText.setText("预估价格0元");
        yunliNumText.setText("共" + expressList.size() + "家有效快递");
        updateSubmitVisibility();
    }

    /**
     * 全部为绑定平台时直接下单
     */
    private void submitOrder(List<SelectedListBean> items) {
        boolean isRideItem = false;
        // Each item is checked as a balance payment. Its type gets a leading "-" (7 becomes -7; -1
        // stays -1 and is ignored by hasInsufficientBalance), and its price is used as total_fee.
        // The first shortfall stops the submission.
        for (SelectedListBean rideItem : items) {
            CreateOrderResult item = new CreateOrderResult();
            item.setTotal_fee(rideItem.getPrice());
            item.setType_to(rideItem.getType().startsWith("-") ? rideItem.getType() : "-" + rideItem.getType());
            if (hasInsufficientBalance(item, false)) {
                isRideItem = true;
                break;
            }
        }
        if (isRideItem) {
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }

        String superDoor = TextUtils.isEmpty(departAddress.door) ? "" : departAddress.door;
        String deliveryDoor = TextUtils.isEmpty(destAddress.door) ? "" : destAddress.door;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("sender_name", departAddress.name);
        params.put("sender_address", departAddress.address);
        params.put("sender_address_door", superDoor);
        params.put("sender_mobile", departAddress.tel);
        params.put("sender_coordinate", departAddress.lng + "," + departAddress.lat);
        params.put("receiver_name", destAddress.name);
        params.put("receiver_address", destAddress.address);
        params.put("receiver_address_door", deliveryDoor);
        params.put("receiver_mobile", destAddress.tel);
        params.put("receiver_coordinate", destAddress.lng + "," + destAddress.lat);

        String branch_tel = TextUtils.isEmpty(destAddress.branch_tel) ? "" : destAddress.branch_tel;
        params.put("branch_tel", branch_tel);

        params.put("type", orderParentType);
        params.put("weight", weight);
        params.put("item", itemName);
        params.put("price_arr", JsonUtils.toJson(items));
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(selectedTime.time);
            String appoint_times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            params.put("appoint_time", appoint_times);
        } catch (Exception e) {
            String appoint_time2 = selectedTime.time.replace("/", "-");
            params.put("appoint_time", appoint_time2 + ":00");
        }
        params.put("remark", remark);
        if (couponId != 0 && hasTypeMinusOne) {
            if (selectedCoupon.isVipConpu()) {
                params.put("is_member_coupon", couponId);
            } else {
                params.put("coupon_id", couponId);
            }
        }
        params.put("is_send_now", selectedTime.type);
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        LoadingDialog submitLoading = new LoadingDialog(self);
        submitLoading.setMessage("正在提交订单...").show();
        // On success the order detail opens and this screen closes. A null data shows the server
        // message instead.
        Rx.request(Rx.create().addorder(params), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> result) {
                submitLoading.dismiss();
                orderSubmitted = true;
                if (error) return;
                if (result.data == null) {
                    ToastUtils.show(result.msg + "");
                    return;
                }
                String orderNo = result.data.getOrder_no();
                Intent intent = new Intent(self, OrderChildActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                finishActivity();
            }
        });
    }

    void loadExpressConfig() {
        // Requests the express config, signed with an MD5 over a fixed-order string of appid,
        // timestamp, uid and version plus a key. It sets triggerSwitchOn, caches the switch for
        // onResume, and checks the first section with setShowMin when any checked row has a type
        // other than 1, -1 or 3.
        long timestamp = System.currentTimeMillis() / 1000L;
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        String signSource = String.format("appid=%s&timestamp=%d&uid=%s&version=%s&key=%s", "YOUR_APP_ID", timestamp, uid, version, "YOUR_SIGN_KEY");
        Rx.request(Rx.create().getExpressConfig("YOUR_APP_ID", SignUtil.md5(signSource), timestamp, uid, version), new Rx.Callback<Result<ExpressConfitBean>>() {

            @Override
            public void result(boolean error, Result<ExpressConfitBean> result) {
                if (error) return;
                if (result.data.getTrigger_switch() == 1) {
                    triggerSwitchOn = true;
                } else {
                    triggerSwitchOn = false;
                }
                for (UnionPriceSection section : unionSections) {
                    if (section.obj.isChecked() && section.obj.getType() != 1 && section.obj.getType() != -1 && section.obj.getType() != 3) {
                        unionSections.get(0).obj.setShowMin(true);
                        unionSections.get(0).obj.setChecked(true);
                    }
                }
                PreferenceHelper.put("trigger_switch", result.data.getTrigger_switch());
            }
        });
    }

    void initExpressAdapter() {
        // Express rows show logo, name, company code and price. Each bind of a checked row
        // refreshes the estimate header.
        expressAdapter = new BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout1, expressList) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, SubmitResponse.ResponseItem item) {
                ImageView unionIcon = (ImageView) holder.getView(R.id.platformImageView);
                Glide.with(self).load(item.getLogo()).into(unionIcon);
                holder.setText(R.id.platformNameLabel, item.getName());
                holder.setText(R.id.bindStatusLabel, item.getExpCode());
                TextView priceLabel = (TextView) holder.getView(R.id.priceLabel);
                holder.setGone(R.id.yeLAbel, false);
                String price = String.format("%.2f", Float.parseFloat(item.getPrice()));
                String content = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, price.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView checkStatusImageView = (ImageView) holder.getView(R.id.checkStatusImageView);
                Drawable checkb = ContextUtils.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.isChecked()) {
                    checkb = ContextUtils.getDrawable(self, R.mipmap.checkbox_tint);
                    updateEstimatePrice();
                }
                checkStatusImageView.setImageDrawable(checkb);
                priceLabel.setText(spannableString);
            }
        };
    }

    void submitExpressOrder() {
        // Submits the checked express quote, or the last checked one if several are checked, with
        // estimate_fee and exp_code. An unparsable time sends an empty appoint_time. Only a 200
        // response with an order number opens the express detail.
        SubmitResponse.ResponseItem target = null;

        for (SubmitResponse.ResponseItem item : expressList) {
            if (item.isChecked()) {
                target = item;
            }
        }
        if (target == null) {
            ToastUtils.show("请选择快递");
            return;
        }
        String superDoor = TextUtils.isEmpty(departAddress.door) ? "" : departAddress.door;
        String deliveryDoor = TextUtils.isEmpty(destAddress.door) ? "" : destAddress.door;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000L);
        params.put("sender_name", departAddress.name);
        params.put("sender_address", departAddress.address);
        params.put("sender_address_door", superDoor);
        params.put("sender_mobile", departAddress.tel);
        params.put("sender_coordinate", departAddress.lng + "," + departAddress.lat);
        params.put("receiver_name", destAddress.name);
        params.put("receiver_address", destAddress.address);
        params.put("receiver_address_door", deliveryDoor);
        params.put("receiver_mobile", destAddress.tel);
        params.put("receiver_coordinate", destAddress.lng + "," + destAddress.lat);
        params.put("branch_tel", TextUtils.isEmpty(destAddress.branch_tel) ? "" : destAddress.branch_tel);
        params.put("weight", weight);
        params.put("item", itemName);
        params.put("estimate_fee", target.getPrice());//预估费用
        params.put("exp_code", target.getExpCode());//快递公司代码
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(selectedTime.time);
            String appoint_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            params.put("appoint_time", appoint_time);
        } catch (Exception e) {
            selectedTime.time.replace("/", "-");
            params.put("appoint_time", "");
        }
        params.put("remark", remark);
        params.put("is_send_now", selectedTime.type);
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        LoadingDialog submitLoading = new LoadingDialog(self);
        submitLoading.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().putExpressOrder(params), new Rx.Callback<Result<ExpressOrderResult>>() {
            @Override
            public void result(boolean error, Result<ExpressOrderResult> response) {
                submitLoading.dismiss();
                if (response.code != 200) {
                    return;
                }
                if (!TextUtils.isEmpty(response.data.getOrderNo())) {
                    Intent intent = new Intent(CarOrderActivity230316.this, ExpressDetailActivity.class);
                    intent.putExtra("orderNo", response.data.getOrderNo());
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void onExpressTabClick(View view) {
        // Leaves express mode and restores the list for the current tabIndex. Union quotes are
        // requested only while unionSections is empty, and their response redraws the lists again.
        isExpressTab = false;
        jsPsSelectImage.setVisibility(View.VISIBLE);
        jsPsTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        tabSwitchContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        jishiPsLayout.setVisibility(View.VISIBLE);
        expressSelectImage.setVisibility(View.GONE);
        ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        expressTabContainer.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
        if (unionSections.size() == 0) {
            requestUnionPrice(departAddress, destAddress, weight);
            presenterLoadingDialog.setMessage(R.string.main_calculation_price).show();
        }
        if (tabIndex == 0) {
            int yunliCount3 = 0;
            for (UnionPriceSection section : unionSections) {
                if (!section.isHeader) {
                    float price = Float.parseFloat(section.obj.getPrice());//可用的运力
                    if (price > 0) {
                        yunliCount3++;
                    }
                }
            }
            // The size check covers an empty list while the request above is still pending.
            if (unionSections.size() > 0 && unionSections.get(0).obj.getTitleName().equals("常用运力")) {
                commSetLayout.setVisibility(View.GONE);
            } else {
                commSetLayout.setVisibility(View.VISIBLE);
            }

            recyclerView.setAdapter(unionAdapter);
            unionAdapter.setNewData(unionSections);
            unionAdapter.notifyDataSetChanged();
            updateSubmitVisibility();
            priceYuguText.setText("预估价格0元");
            yunliNumText.setText("共" + yunliCount3 + "家有效运力");
        } else if (tabIndex == 1) {
            // 平台数量
            int yunliCount2 = 0;
            for (UnionPriceSection section : unionSectionsAlt) {
                if (!section.isHeader) {
                    float price = Float.parseFloat(section.obj.getPrice());//可用的运力
                    if (price > 0) {
                        yunliCount2++;
                    }
                }
            }
            recyclerView.setAdapter(unionAdapter);
            unionAdapter.setNewData(unionSectionsAlt);
            unionAdapter.notifyDataSetChanged();
            priceYuguText.setText("预估价格0元");
            yunliNumText.setText("共" + yunliCount2 + "家有效运力");
        } else if (tabIndex == 2) {
            recyclerView.setAdapter(huoAdapter);
            huoAdapter.setNewData(huoDetails);
            huoAdapter.notifyDataSetChanged();
            priceYuguText.setText("预估价格0元");
            yunliNumText.setText("共" + huoDetails.size() + "家有效运力");
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onMapLoaded() {
        int width = mapView.getWidth() / 2;
        int height = mapView.getHeight() / 3;
        aMap.setPointToCenter(width, height);
        aMap.setInfoWindowAdapter(markerInfoWindow);
        aMap.setOnInfoWindowClickListener(markerInfoWindow);
        aMap.setOnMarkerClickListener(markerInfoWindow);
        planDriveRoute(3, 10);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        routePending = false;
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");
        LatLonPoint originLatLonPoint = new LatLonPoint(departAddress.lat, departAddress.lng);
        LatLonPoint destinationLatLonPoint = new LatLonPoint(destAddress.lat, destAddress.lng);

        String startLat = decimalFormat.format(departAddress.lat);
        String startLng = decimalFormat.format(departAddress.lng);
        String endLat = decimalFormat.format(destAddress.lat);
        String endLng = decimalFormat.format(destAddress.lng);

        if (errorCode != 1000 || result == null) {
            ToastUtils.show(getApplicationContext(), String.valueOf(errorCode));
            return;
        }
        String startPosLat = decimalFormat.format(result.getStartPos().getLatitude());
        String startPosLng = decimalFormat.format(result.getStartPos().getLongitude());
        String targetPosLat = decimalFormat.format(result.getTargetPos().getLatitude());
        String targetPosLng = decimalFormat.format(result.getTargetPos().getLongitude());

        // 只处理与当前起终点一致的规划结果
        if (!(startLat.equals(startPosLat) && startLng.equals(startPosLng) && endLat.equals(targetPosLat) && endLng.equals(targetPosLng))) {
            return;
        }

        // Only a matching result clears the map and draws the first path. The path's distance
        // (metres) and duration (seconds) go to RouteFormatter.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == 1000) {
            if (result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final DrivePath drivePath = result.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    routeOverlay = new RouteOverlay(CarOrderActivity230316.this, aMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null);
                    routeOverlay.setNodeIconVisible(false);
                    routeOverlay.setColorfulLine(true);
                    routeOverlay.addToMap();
                    routeOverlay.setMarkerTitles(departAddress.address, destAddress.address);
                    routeOverlay.setBottomPadding(bottomSheetLayout.getHeight());
                    int distance = (int) drivePath.getDistance();
                    RouteFormatter.setDuration((int) drivePath.getDuration());
                    RouteFormatter.setDistance(distance);
                } else if (result.getPaths() == null) {
                    ToastUtils.show(CarOrderActivity230316.this, "对不起，没有搜索到相关数据！");
                }
            } else {
                ToastUtils.show(CarOrderActivity230316.this, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), String.valueOf(errorCode));
        }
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
    public void onPoiSearched(PoiResult poiResult, int i) {
        presenterLoadingDialog.dismiss();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        addPrice = progress;
        refreshPrice(selectedPriceData);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onTimeClick(TimeBean timeBean) {
        selectedTime = timeBean;
        selectedTimeValue = timeBean.time;
        appointmentfTimeText.setText(timeBean.str);
        timeTypeText.setText(selectedTime.select);
        timeTypeText.setTextColor(Color.parseColor("#FF2D2D2D"));
    }
}
