/*
 * Runs the order confirmation screen for a city delivery: it draws a drive route between sender
 * and receiver on an AMap map, collects goods type, weight, pickup time and a remark in a pull-up
 * panel, then fetches quotes, submits the order and drives payment. Quotes from three requests
 * share one RecyclerView by swapping adapters: selectedTab 0 lists expressSections, 1 lists
 * truckSections (groups whose explain contains "专车"), 2 lists truckPriceDetails, and expressMode
 * replaces all three with the expressItems courier list. Ticks are stored on the quote objects
 * themselves, so the tap listeners, updatePrice, the coupon helpers and the submit methods all
 * read the same lists. addedPrice and the coupon state (couponDataList, selectedCoupon, couponId)
 * feed every displayed total and the submitted prices. Views are looked up in initView, which has
 * to run before initData and initListener because both dereference them.
 */
package com.brametix.chaojisong.ui.activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.morric.pullupscrolllayout.content.ContentScrollView;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.AggregationSetBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import unnamed.ToastUtils;
import unnamed.ExpressOptionAdapter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ActivityHelper;
import unnamed.ColorUtils;
import unnamed.PayHandler;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.OrderPayPopup;
import unnamed.TimeSelectPopup;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.TimeFormatter2;
import unnamed.ItemTypeAdapter;
import unnamed.SubmitResponse;
import unnamed.PreferenceHelper;
import unnamed.RouteOverlay;
import unnamed.OrderPopupManager;
import android.content.Intent;
import android.text.Html;
import com.brametix.chaojisong.ui.order.activity.PushRuleSettingActivity;
import unnamed.AppConfig;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import unnamed.CarOrderHelper;
import unnamed.ContextUtils;
import unnamed.CouponSelector;
import unnamed.OptionGroup;
import android.view.ViewTreeObserver;
import com.brametix.chaojisong.ui.activity.user.MiniSettingActivity;
import android.os.Message;
import java.util.Collections;
import java.util.Comparator;
import unnamed.JsonUtils;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import com.amap.api.maps.UiSettings;
import com.amap.api.services.core.AMapException;
import unnamed.HttpHelper;
import unnamed.ScreenUtils;
import unnamed.ApiRequestPresenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import unnamed.AlertDialogBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import android.app.Activity;
import com.amap.api.services.route.BusRouteResult;
import com.google.gson.JsonObject;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import unnamed.BalanceChecker;
import com.amap.api.maps.model.CameraPosition;
import com.brametix.chaojisong.ui.activity.home.SenderReceiverActivity;
import unnamed.TipPopup;
import android.os.Bundle;
import android.view.KeyEvent;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.WalkRouteResult;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.ui.activity.kuaidi.ExpressDetailActivity;
import com.tencent.bugly.crashreport.CrashReport;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import unnamed.ExpressOrderResult;
import androidx.annotation.Nullable;
import unnamed.RouteFormatter;

/**
 * @disc 下单
 */
public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener, WeakHandler.ChooseCouponListener,
        RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener,
        EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener,
        AdapterView.OnItemClickListener {
    /**
     * Pull-up order panel; initListener limits its travel to half the screen and fades its
     * background as it moves, and showDeliveryMethod hides it when the quote panel appears.
     */
    private PullUpScrollLayout pullUpLayout;
    /**
     * Scrolled by scrollContent; its visibility also decides whether the route overlay is rezoomed
     * when the panel settles.
     */
    private ContentScrollView contentScrollView;
    private LinearLayout contentLayout;
    private LinearLayout addressLayout;
    private LinearLayout bottomLayout;
    /**
     * The quote panel. It is visible while pullUpLayout is GONE, and the back key or the toolbar
     * action swaps the two again.
     */
    private LinearLayout expressLayout;
    private LinearLayout truckTitleLayout;
    private ExpressOptionAdapter expressOptionAdapter;
    private ImageView backImage;
    private TextView hintText;
    private TextView discountText;
    private TextView confirmTipText;
    private TextView appointmentTextView;
    private TextView priceText;
    private TextView balanceText;
    private TextView selectedTimeText;
    private TextView noteText;
    private TextView noticeText;
    private TextView carTabText;
    private TextView couponText;
    private TextView fourHourHintText;
    private TextView itemCountText;
    private TextView carCountText;
    private TextView payTypeText;
    private TextView expandHintText;
    private TextView couponTipText;
    private TextView remarkCountText;
    private TextView distanceText;
    private TextView feeText;
    private TextView couponMoneyText;
    private TextView weightText;
    /**
     * Submit button; its click goes to the activity_main_next case of onClick, which validates the
     * form before choosing a submit path.
     */
    private SuperTextView nextButton;
    private TextView senderAddressText;
    private SeekBar weightSeekBar;
    private SuperTextView commSetButton;
    private CheckBox insuranceCheckBox;
    private CheckBox appointCheckBox;
    private TextView senderNameText;
    private ImageView addPriceImage;
    private ImageView decreaseImage;
    private ImageView arrowImage;
    private TextView receiverAddressText;
    private ImageView truckSelectImage;
    private ImageView expressSelectImage;
    /**
     * Number of the created order; set from the create-order reply, polled by refresh in onResume
     * after a pay type 2 payment, and used by event 29 to open the detail screen.
     */
    private String orderNo;
    /**
     * Shared price-calculation dialog; shown by tv_next, the 10001 result and requestExpressPrice,
     * and dismissed in the express and union price callbacks.
     */
    private LoadingDialog loadingDialog;
    private PoiSearch poiSearch;
    private ImageView closeImage;
    private LoadingDialog submitLoadingDialog;
    private ActivityHelper activityHelper;
    /**
     * Receiver address; initData sets a new empty AddressDataBean when the caller passed none, so
     * the submit checks look at its phone rather than at null.
     */
    private AddressDataBean receiverAddress;
    private Marker centerMarker;
    private MapView mapView;
    private UserInfoBean userInfo;
    private OrderPopupManager orderPopupManager;
    /**
     * Raw JSON of the sender address as last delivered by the caller or an address result; the
     * swap case in onClick re-parses it together with originCityName.
     */
    private String cityName;
    private TextView weightValueText;
    private String endCityName;
    private AddressDataBean senderAddress;
    /**
     * Chosen goods type; sent as item in every request. It must be non-empty before quotes are
     * fetched or an order is submitted, and names from extras are adopted only when
     * containsItemType finds them.
     */
    private String goodsName;
    private TextView distanceTipText;
    /**
     * Raw JSON of the receiver address, the counterpart of cityName for the swap.
     */
    private String originCityName;
    /**
     * Emptied and pushed to expressOptionAdapter when the user leaves the quote panel.
     */
    private List<CalculationPriceBean.PriceDataBean> priceDataList;
    private PoiSearch.Query poiQuery;
    /**
     * Goods name passed in by the caller or the address screen; used only when it matches a grid
     * entry.
     */
    private String carItemString;
    private CalculationPriceBean priceResult;
    private List<CalculationPriceBean.PriceDataBean> carPriceDataList;
    private ImageView oneHourImage;
    private List<CouponDataBean> couponList;
    /**
     * Created at field setup so showFareDetails and the price-description click can read type,
     * price, premium and from before any quote fills it; showFareDetails overwrites price with the
     * ticked quote's price.
     */
    private CalculationPriceBean.PriceDataBean priceData = new CalculationPriceBean.PriceDataBean();
    private AMap aMap;
    private int contentHeight;
    private int selectedWeight;
    private String[] remarkArray;
    private PayHandler payHandler;
    /**
     * Route endpoints in (latitude, longitude) order; calculateDriveRoute reads them, so they must
     * be updated before each route search.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    /**
     * Driving route searcher; its asynchronous result arrives in onDriveRouteSearched.
     */
    private RouteSearch routeSearch;
    private MarkerInfoWindowAdapter markerInfoWindowAdapter;
    private TimePickerPopup timePickerPopup;
    private FastLoginDialog loginDialog;
    private TimeSelectPopup timeSelectPopup;
    private WeakHandler couponChooser;
    /**
     * Drawn route; null until the first usable drive result, and checked before each zoomToSpan
     * call.
     */
    private RouteOverlay routeOverlay;
    /**
     * Pickup time. Its time text is parsed with the "yyyy/MM/dd HH:mm" pattern and re-sent as
     * "yyyy-MM-dd HH:mm:ss"; its type is sent as is_send_now.
     */
    private TimeBean appointTime;
    /**
     * Kilometres shown in the fare popup, taken from the last ticked section quote.
     */
    private float distance;
    private ItemTypeDialog itemTypeDialog;
    /**
     * Coupon deduction shown in the fare popup; zero hides the coupon row.
     */
    private float discount;
    private FeeDialog feeDialog;
    private RecyclerView priceRecyclerView;
    /**
     * Push rule settings; convertHead reads getThe_rules to pick the tip on the "常用运力" header.
     */
    AggregationSetBean aggregationSet;
    private TextView consumeMoneyText;
    /**
     * Adapter for tab 2, built over the initial truckPriceDetails list, so a replacement list has
     * to be handed over with setNewData.
     */
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> truckPriceAdapter;
    private CouponDialog couponDialog;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> unionPriceAdapter;
    BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder> expressPriceAdapter;
    /**
     * Last truck quote reply; submitTruckOrder sends its order_no, so a truck order needs a
     * successful requestTruckPrice first.
     */
    private UnionHuoPriceBean unionHuoPrice;
    private TextView consumeTypeText;
    private LinearLayout commSetLayout;
    private TextView consumeOrderText;
    private TextView tagTipText;
    private TextView truckTitleText;
    private TextView expressTitleText;
    private List<String> itemTypeNames;           //货物类型列表
    private GridView itemTypeGrid;
    private List<String> remarkTags;      // 备注标签 flowLayout 绑定数据源
    private EditText remarkInput;
    private TagAdapter remarkTagAdapter;
    /**
     * Kept in sync with the remark input by its TextWatcher; the submit methods replace an empty
     * value with "" before sending.
     */
    private String remark = "";
    /**
     * Stored login data; empty means logged out, which makes submit and the push rule click open
     * the fast login dialog instead of sending anything.
     */
    private String userLoginJson;
    private CouponListBean couponListBean;
    OrderPayPopup orderPayPopup;
    private LinearLayout couponLayout;
    private LinearLayout expressTitleLayout;
    private LinearLayout goodsTypeLayout;
    private LinearLayout weightLayout;
    private UserBalanceBean userBalance;
    private LinearLayout truckOptionLayout;
    private TextView remarkText;
    private TextView noteHintText;
    private LinearLayout noteLayout;
    private TextView insuranceText;
    private String appointTimeValue;
    private LinearLayout sizeLayout;
    private LinearLayout pointLayout;
    private LinearLayout addressTabLayout;
    private TextView goodsTitleText;
    private ItemTypeAdapter itemTypeAdapter;
    private TextView onePriceText;
    private TagFlowLayout remarkTagLayout;
    private LinearLayout receiverLayout;
    private String priceDetailQuery = "";
    private float dragStartY = 0.0F;
    /**
     * On goods orders the +/- buttons keep it between 1 and 100; the truck flow uses 0, 1 or 2
     * from the size choices. Most requests send 0 as 1.
     */
    private int weight = 1;//重量
    /**
     * Sent as "type" to the address screen; starts at 3.
     */
    private int addressType = 3;
    private int screenHeight = 0;
    /**
     * From the "submit_order_type" extra; 0 is the goods flow and 2 the truck flow, which changes
     * labels, the meaning of weight and, in tv_next, the initial tab.
     */
    private int carType = 0;
    private int couponAmount = 0;
    /**
     * 0, 1 or 2; picks the list, the adapter, the coupon choice and the submit path.
     */
    private int selectedTab = 0;
    private boolean isWaiting = false;
    /**
     * Flips on each swap tap and decides which stored JSON becomes the sender; reset to false when
     * the address screen returns both addresses.
     */
    private boolean addressSwapped = false;
    /**
     * Set once a create-order reply arrives (or the all-bound pay popup opens); from then on the
     * back key shows the unpaid-order dialog. Event 129 clears it.
     */
    private boolean hasUnpaidOrder = false;
    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();
    List<UnionHuoPriceBean.UnionHuodetailBean> truckPriceDetails = new ArrayList<>();
    /**
     * Mirrors trigger_switch == 1; while it is false the submit methods call loadExpressConfig
     * again.
     */
    boolean isConfirmed = false;
    private boolean expressPriceLoaded = false;
    private List<UnionPriceBean> unionPriceList = new ArrayList<>();
    private List<UnionPriceBean> selectedUnionPriceList = new ArrayList<>();
    /**
     * Set when the push rule click needed a login, so the next login event (18) consumes the flag
     * instead of submitting an order.
     */
    private Boolean checkedFlag = Boolean.FALSE;
    /**
     * Ticked section quotes gathered by submitOrder for tabs 0 and 1.
     */
    private List<UnionPriceBean.UniondetailBean> priceDetails = new ArrayList<>();
    private boolean hasBindPrice = false;
    private List<SubmitResponse.ResponseItem> expressItems = new ArrayList<>();//快递渠道列表
    /**
     * Usable coupons from the last load (coupon_status not 0), member coupons included.
     */
    List<CouponDataBean> couponDataList = new ArrayList<>();
    /**
     * Coupon applied to the totals and rows; null means no coupon.
     */
    CouponDataBean selectedCoupon = null;
    /**
     * couponId is sent with the order and preselected in the dialog; selectedCouponId keeps the id
     * last shown by refreshCouponDisplay and is sent instead when couponId is 0.
     */
    int couponId = 0;
    int selectedCouponId = 0;
    int lastSelectedIndex = -1;
    /**
     * Picks the item type array in initItemTypes and, at 0, makes requestTruckPrice send weight 0.
     */
    private int orderCategory = 0;
    private int currentPage = 0;
    /**
     * True from calculateDriveRoute until onDriveRouteSearched; the swap button refuses to run
     * meanwhile.
     */
    boolean hasPendingOrder = false;

    /**
     * First tab label; switches the list to tab 0.
     */
    private void onCalculateClick(View view) {
        switchToExpressTab();
    }

    /**
     * Fetches courier quotes for the express list. The callback replaces expressItems, pre-ticks
     * the first courier, highlights the express title, binds expressPriceAdapter and refreshes the
     * total and option rows.
     */
    private void requestExpressPrice(AddressDataBean from, AddressDataBean to, int currentWeight) {
        // Shown here and dismissed first thing in the callback, whatever the outcome.
        loadingDialog.setMessage(R.string.main_calculation_price).show();
        // Clears the stored order type before the request, as the other quote requests do too.
        PreferenceHelper.put("order_type", "");
        Map map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        // Unix time in seconds.
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        String senderDoor = !TextUtils.isEmpty(from.door) ? from.door : "";
        TextUtils.isEmpty(to.door);
        map.put("from", from.lng + "," + from.lat);
        map.put("sender_name", senderAddress.name);
        map.put("sender_address", senderAddress.address);
        map.put("sender_address_door", senderDoor);
        map.put("sender_mobile", senderAddress.tel);
        map.put("to", to.lng + "," + to.lat);
        // A weight of 0 is sent as 1; other values pass through unchanged.
        map.put("weight", currentWeight == 0 ? 1 : currentWeight);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        // The signature covers only the entries already in the map, so every parameter has to be
        // put before this line. This request signs with md5 over SignUtil.joinParams instead of
        // SignUtil.sign.
        map.put("sign", SignUtil.md5(SignUtil.joinParams(map)));
        Rx.request(Rx.create().getExpressPrice(map), new Rx.Callback<Result<SubmitResponse>>() {
            @Override
            public void result(boolean error, Result<SubmitResponse> result) {
                CarOrderActivity.this.loadingDialog.dismiss();
                // A non-200 code empties the list rather than keeping stale couriers; the screen
                // below is still switched to the courier list and shows 0.
                if (result.code != 200) {
                    CarOrderActivity.this.expressItems.clear();
                } else {
                    CarOrderActivity.this.expressItems = result.data.getData();
                }
                // Pre-ticks the first courier; the courier list is single choice and updatePrice
                // shows the ticked courier's price.
                if (CarOrderActivity.this.expressItems.size() > 0) {
                    CarOrderActivity.this.expressItems.get(0).setChecked(true);
                }
                CarOrderActivity.this.expressPriceLoaded = true;
                // 切换到快递标签
                CarOrderActivity.this.expressSelectImage.setVisibility(View.VISIBLE);
                CarOrderActivity.this.expressTitleText.setTextColor(CarOrderActivity.this.getResources()
                        .getColor(R.color.ps_title_select_txt_color));
                CarOrderActivity.this.expressTitleLayout.setBackgroundColor(CarOrderActivity.this.getResources()
                        .getColor(R.color.ps_title_select_bg_color));
                CarOrderActivity.this.truckOptionLayout.setVisibility(View.GONE);
                CarOrderActivity.this.truckSelectImage.setVisibility(View.GONE);
                CarOrderActivity.this.truckTitleText.setTextColor(CarOrderActivity.this.getResources()
                        .getColor(R.color.ps_title_normal_txt_color));
                CarOrderActivity.this.truckTitleLayout.setBackgroundColor(CarOrderActivity.this.getResources()
                        .getColor(R.color.ps_title_normal_bg_color));
                CarOrderActivity.this.commSetLayout.setVisibility(View.GONE);
                // All lists share this RecyclerView, so the adapter is swapped before its data is
                // set.
                CarOrderActivity.this.priceRecyclerView.setAdapter(CarOrderActivity.this.expressPriceAdapter);
                CarOrderActivity activity = CarOrderActivity.this;
                // expressItems now points at the reply's list, so the adapter needs it again
                // through setNewData.
                activity.expressPriceAdapter.setNewData(activity.expressItems);
                CarOrderActivity.this.expressPriceAdapter.notifyDataSetChanged();
                // updatePrice shows courier prices only while expressMode is true, which
                // onExpressTabClick sets before calling this method.
                CarOrderActivity.this.updatePrice();
                CarOrderActivity.this.updateLayoutVisibility();
            }
        });
    }

    /**
     * Fetches truck quotes into unionHuoPrice and truckPriceDetails. No dialog is opened here;
     * callers show loadingDialog and the union price callback closes it.
     */
    private void requestTruckPrice(AddressDataBean from, AddressDataBean to, int currentWeight) {
        PreferenceHelper.put("order_type", "");
        Map map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        String senderDoor = TextUtils.isEmpty(from.door) ? "" : from.door;
        String receiverDoor = !TextUtils.isEmpty(to.door) ? to.door : "";
        map.put("from", from.lng + "," + from.lat);
        map.put("sender_name", senderAddress.name);
        map.put("sender_address", senderAddress.address);
        map.put("sender_address_door", senderDoor);
        map.put("sender_mobile", senderAddress.tel);
        map.put("to", to.lng + "," + to.lat);
        map.put("receiver_name", to.name);
        map.put("receiver_address", to.address);
        map.put("receiver_address_door", receiverDoor);
        map.put("receiver_mobile", to.tel);
        // With orderCategory 0 the truck quote is asked with weight 0; otherwise the given weight
        // is sent as is, without the 0-to-1 rule used elsewhere.
        if (orderCategory == 0) {
            map.put("weight", 0);
        } else {
            map.put("weight", currentWeight);
        }
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        try {
            // Parsed with the slash pattern and reformatted; when parsing fails appoint_time is
            // simply left out.
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(appointTime.time);
            map.put("appoint_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } catch (Exception e) {
            // 时间格式不对时不传预约时间
        }
        // Channel tag built from the app's version name.
        map.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        // Signed last, after every parameter is in the map.
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().getUnionTruckPrice(map), new Rx.Callback<Result<UnionHuoPriceBean>>() {
            @Override
            public void result(boolean error, Result<UnionHuoPriceBean> result) {
                // The settings banner is hidden for the truck list even when the request fails.
                CarOrderActivity.this.commSetLayout.setVisibility(View.GONE);
                // On error only result.msg is toasted; the earlier truck quotes stay in place.
                if (error) {
                    ToastUtils.show(result.msg);
                    return;
                }
                UnionHuoPriceBean data = result.data;
                if (data != null) {
                    CarOrderActivity.this.unionHuoPrice = data;
                    CarOrderActivity activity = CarOrderActivity.this;
                    // Replaces the list object, so truckPriceAdapter keeps the old list until it
                    // is handed this one with setNewData.
                    activity.truckPriceDetails = activity.unionHuoPrice.uniondetail;
                    // The first truck quote is pre-ticked; the tab 2 tap handler keeps exactly one
                    // tick.
                    if (CarOrderActivity.this.truckPriceDetails.size() > 0) {
                        CarOrderActivity.this.truckPriceDetails.get(0).setCheck(true);
                    }
                    // Rebinds only when tab 2 is on screen; otherwise switchToHuoTab binds
                    // truckPriceDetails when that tab is opened.
                    if (CarOrderActivity.this.selectedTab == 2 && CarOrderActivity.this.truckPriceDetails.size() > 0) {
                        CarOrderActivity.this.priceRecyclerView.setAdapter(CarOrderActivity.this.truckPriceAdapter);
                        CarOrderActivity activity1 = CarOrderActivity.this;
                        activity1.truckPriceAdapter.setNewData(activity1.truckPriceDetails);
                        CarOrderActivity.this.truckPriceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Shows the weight value and builds the goods type grid. Example: weight 1 shows "<1", weight
     * 5 shows "5", and weight -1 hides the whole weight row.
     */
    private void initItemTypes() {
        int weight = this.weight;
        if (weight == -1) {
            weightLayout.setVisibility(View.GONE);
        } else if (weight <= 1) {
            weightValueText.setText("<" + this.weight);
        } else {
            weightValueText.setText("" + this.weight);
        }
        int orderCategory = this.orderCategory;
        // orderCategory chooses between two string arrays; the resulting list is also what
        // containsItemType searches and onItemClick indexes.
        if (orderCategory == 0) {
            itemTypeNames = Arrays.asList(ColorUtils.getStringArray(R.array.item_type_data));
        } else if (orderCategory == 2) {
            itemTypeNames = Arrays.asList(ColorUtils.getStringArray(R.array.item_tuck_type_data));
        }
        ItemTypeAdapter adapter = itemTypeAdapter = new ItemTypeAdapter(this, itemTypeNames, false);
        itemTypeGrid.setAdapter(adapter);
        // initData calls this before goodsName is set, so the grid preselection then happens later
        // in initData and in the address results.
        if (!TextUtils.isEmpty(goodsName)) {
            itemTypeAdapter.setSelectedItem(goodsName);
        }
    }

    /**
     * Fills the remark tags with five fixed strings and shows them in the flow layout; tapping one
     * appends it to the remark input through onTagClick.
     */
    private void initRemarkTags() {
        (remarkTags = new ArrayList<>()).add("\u9700\u722c\u697c\u68af");
        remarkTags.add("\u8bf7\u5c3d\u5feb\u9001\u8fbe");
        remarkTags.add("\u6613\u788e\u7269\u54c1");
        remarkTags.add("\u8bf7\u8f7b\u62ff\u8f7b\u653e");
        remarkTags.add("\u4e0a\u95e8\u524d\u8bf7\u7535\u8bdd\u8054\u7cfb");
        int textColor = Color.parseColor("#FF2D2D2D");
        // 10dp and 6dp converted to pixels for the current screen density; the 10dp value serves
        // both as horizontal padding and as the tag margin.
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, getResources().getDisplayMetrics());
        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, getResources().getDisplayMetrics());
        TagAdapter adapter = remarkTagAdapter = new TagAdapter<String>(remarkTags) {
            @Override
            public View getView(FlowLayout layout, int position, String text) {
                // Each tag gets the 10dp margin on left, top and right and none at the bottom.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(horizontalPadding, horizontalPadding, horizontalPadding, 0);
                TextView view = new TextView(CarOrderActivity.this);
                view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                view.setText(text);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                view.setEllipsize(TextUtils.TruncateAt.END);
                // Single line with an end ellipsis so a long tag does not wrap inside the flow
                // layout.
                view.setSingleLine();
                view.setGravity(Gravity.CENTER);
                view.setTextColor(textColor);
                view.setBackgroundResource(R.drawable.bg_tag);
                view.setLayoutParams(params);
                return view;
            }
        };
        remarkTagLayout.setAdapter(adapter);
        CarOrderActivity activity = this;
        // Delegates to onTagClick, whose true return marks the tap handled.
        remarkTagLayout.setOnTagClickListener((view, position, layout) -> activity.onTagClick(view, position, layout));
    }

    /**
     * Linear search of itemTypeNames for an exact match, skipping empty entries. An empty name
     * returns false at once; with names A, "" and B, looking up B steps past the empty entry and
     * returns true.
     */
    private boolean containsItemType(String name) {
        if (!TextUtils.isEmpty(name)) {
            Iterator<String> iterator = itemTypeNames.iterator();
            String item;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                item = iterator.next();
            } while (TextUtils.isEmpty(item) || !item.equals(name));
            return true;
        }
        return false;
    }

    /**
     * Resets appointTime to immediate pickup (type "1", all picker indexes 0) with a time about
     * thirty minutes ahead, and shows it in the time row.
     */
    private void initDefaultTime() {
        appointTime = new TimeBean();
        appointTime.setmHourIndex(0);
        appointTime.setmMinIndex(0);
        appointTime.setmSendIndex(0);
        appointTime.select = "\u7acb\u5373\u53d6\u4ef6";
        appointTime.setType("1");
        appointTime.setStr("");
        // 当前分钟取整到十分钟，再往后推 30 分钟
        int minute = Integer.valueOf(String.valueOf(new BigDecimal(Math.round(TimeFormatter2.getCurrentMinute()) / 10.0).setScale(0, 4)))
                .intValue() * 10;
        int hour;
        // Example: at 14:47 the minute rounds to 50, which is 30 or more, so the hour becomes 15
        // and the minute 20, giving "15:20"; at 14:12 it rounds to 10 and becomes 40, giving
        // "14:40"; at 14:55 it rounds to 60, giving "15:30".
        if (minute >= 30) {
            hour = TimeFormatter2.getCurrentHour() + 1;
            minute -= 30;
        } else {
            hour = TimeFormatter2.getCurrentHour();
            minute += 30;
        }
        // The minute is a multiple of ten here, so only 0 needs padding to "00"; the hour is
        // written without padding.
        String time = new StringBuilder().append(hour).append(":").append(minute == 0 ? "00" : "" + minute).toString();
        // The date part comes from TimeFormatter2.formatDate(0); the requests later parse the
        // whole text with the slash pattern and fall back when that fails.
        String dateTime = TimeFormatter2.formatDate(0) + " " + time;
        appointTime.setTime(dateTime);
        // Copy of the time text kept alongside appointTime.
        appointTimeValue = appointTime.time;
        appointmentTextView.setText(appointTime.str);
        selectedTimeText.setText(appointTime.select);
        selectedTimeText.setTextColor(Color.parseColor("#FF2D2D2D"));
    }

    private void onCloseClick(View view) {
        finishActivity();
        isWaiting = false;
        orderPayPopup.dismissPopup();
    }

    /**
     * Appends the tapped tag to the remark, separated from existing text by a fixed separator, and
     * puts the cursor at the end; the TextWatcher then copies the text into remark and the note
     * row.
     */
    private boolean onTagClick(View view, int position, FlowLayout layout) {
        String text = remarkInput.getText().toString();
        remarkInput.setText(TextUtils.isEmpty(text) ? remarkTags.get(position) : text + "\uff0c" + remarkTags.get(position));
        remarkInput.setSelection(remarkInput.getText().toString().length());
        return true;
    }
    /**
     * Second loading dialog; shown by onCarTabClick and closed by the union price callback,
     * dismissLoading, requestError and onPoiSearched.
     */
    private LoadingDialog loadingDialog2;
    private TextView receiverAddressView;
    /**
     * Third tab label; it opens tab 2, the truck quotes, through onPriceTipClick.
     */
    private TextView tabExpressText;
    /**
     * Sectioned adapter shared by tabs 0 and 1; only its data list changes between them.
     */
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> priceSectionAdapter;
    /**
     * First tab label (tab 0); its selected state and colour mark the active tab.
     */
    private TextView hintLabel;
    /**
     * Footer text with the number of valid quotes on the current list.
     */
    private TextView carCountView;
    private TextView senderAddressView;
    private boolean isMap = false;
    /**
     * True while the courier list is shown; it takes precedence over selectedTab in the tap
     * handler, updateLayoutVisibility and the submit button, and over tabs 0 and 1 in updatePrice.
     */
    private boolean expressMode = false;
    private List<UnionPriceBean> unionPriceList2 = new ArrayList<>();

    /**
     * Posts event 182 on the shared EventBus and sets RESULT_OK before finishing, whichever dialog
     * led here.
     */
    private void onBackClick(View view) {
        EventBus.getInstance().post(182);
        setResult(RESULT_OK);
        finishActivity();
    }

    /**
     * Leaves courier mode and rebinds the list for the current selectedTab. When expressSections
     * is empty it starts requestUnionPrice and shows loadingDialog2; that request is asynchronous,
     * so the lists bound below are still the old ones and the callback rebinds them.
     */
    private void onCarTabClick(View view) {
        expressMode = false;
        truckSelectImage.setVisibility(View.VISIBLE);
        truckTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        truckTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        truckOptionLayout.setVisibility(View.VISIBLE);

        expressSelectImage.setVisibility(View.GONE);
        expressTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        expressTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));

        if (expressSections.size() == 0) {
            requestUnionPrice(senderAddress, receiverAddress, weight);
            loadingDialog2.setMessage(R.string.main_calculation_price).show();
        }
        if (selectedTab == 0) {
            int addressNum = 0;
            // Counts only quote rows with a price above 0; headers and zero-priced quotes are left
            // out of the footer number.
            for (UnionPriceSection expressSection : expressSections) {
                if (!expressSection.isHeader && Float.parseFloat(expressSection.obj.getPrice()) > 0) {
                    addressNum++;
                }
            }
            // When the first header is "常用运力" the banner is hidden, since that header carries its
            // own settings button (see convertHead).
            if (expressSections != null && !expressSections.isEmpty() && expressSections.get(0).obj.getTitleName().equals("常用运力")) {
                commSetLayout.setVisibility(View.GONE);
            } else {
                commSetLayout.setVisibility(View.VISIBLE);
            }
            priceRecyclerView.setAdapter(priceSectionAdapter);
            priceSectionAdapter.setNewData(expressSections);
            priceSectionAdapter.notifyDataSetChanged();
            updateLayoutVisibility();
            // The total is reset to 0 here; updatePrice writes the real figure after a tick or
            // when a ticked row is bound.
            priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));
            carCountView.setText("共" + addressNum + "家有效运力");

        } else if (selectedTab == 1) {
            int add = 0;
            for (UnionPriceSection expressSection : truckSections) {
                if (!expressSection.isHeader && Float.parseFloat(expressSection.obj.getPrice()) > 0) {
                    add++;
                }
            }
            priceRecyclerView.setAdapter(priceSectionAdapter);
            priceSectionAdapter.setNewData(truckSections);
            priceSectionAdapter.notifyDataSetChanged();
            priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));
            carCountView.setText("共" + add + "家有效运力");
        } else if (selectedTab == 2) {
            priceRecyclerView.setAdapter(truckPriceAdapter);
            truckPriceAdapter.setNewData(truckPriceDetails);
            truckPriceAdapter.notifyDataSetChanged();
            priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));
            carCountView.setText("共" + truckPriceDetails.size() + "家有效运力");
        }
    }

    /**
     * Opens the courier list, but only inside opening hours: the current hour and the appointment
     * hour must both be from 9 up to before 19. Example: now 10:00 with an appointment at 18:30
     * passes; an appointment at 19:00 shows the toast and returns. If the time text does not
     * parse, the exception is printed and the check is skipped.
     */
    private void onExpressTabClick(View view) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = sdf.parse(appointTime.time);
            if (TimeFormatter2.getHour() >= 9 && TimeFormatter2.getHour() < 19 && date.getHours() < 19 && date.getHours() >= 9) {

            } else {
                ToastUtils.show("快递时间只能选择09:00-19:00");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        expressMode = true;
        expressSelectImage.setVisibility(View.VISIBLE);
        expressTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        expressTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        commSetLayout.setVisibility(View.GONE);
        truckOptionLayout.setVisibility(View.GONE);
        truckSelectImage.setVisibility(View.GONE);
        truckTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        truckTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));

        // Quotes are requested only while the list is empty; until the callback arrives the empty
        // list is bound and the footer counts 0.
        if (expressItems.size() == 0) {
            requestExpressPrice(senderAddress, receiverAddress, weight);
        }
        priceRecyclerView.setAdapter(expressPriceAdapter);
        expressPriceAdapter.setNewData(expressItems);
        expressPriceAdapter.notifyDataSetChanged();
        priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));
        carCountView.setText("共" + expressItems.size() + "家有效快递");

        updateLayoutVisibility();
    }

    /**
     * Selects tab 1, which lists the truckSections groups, hides the settings banner, resets the
     * total to 0 and counts the priced quotes in the footer.
     */
    private void switchToNormalTab() {
        hintLabel.setSelected(false);
        hintLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        confirmTipText.setSelected(true);
        confirmTipText.setTextColor(getResources().getColor(R.color.gray_333333));
        tabExpressText.setSelected(false);
        tabExpressText.setTextColor(getResources().getColor(R.color.color_A5A5A5));

        commSetLayout.setVisibility(View.GONE);
        selectedTab = 1;
        int addressNum = 0;
        for (UnionPriceSection expressSection : truckSections) {
            if (expressSection.isHeader) {
                continue;
            }
            if (Float.parseFloat(expressSection.obj.getPrice()) > 0) {
                addressNum++;
            }
        }
        priceRecyclerView.setAdapter(priceSectionAdapter);
        priceSectionAdapter.setNewData(truckSections);
        priceSectionAdapter.notifyDataSetChanged();
        priceText.setText(Html.fromHtml("<font color='#FFA200'>" + 0 + "</font><font color='#FFFFFF'>" + "元" + "</font>"));

        carCountView.setText("共" + addressNum + "家有效运力");
        updateLayoutVisibility();
    }

    /**
     * Overload used for the page heading; it writes the text into mTitleName, the toolbar title
     * view, rather than the activity title.
     */
    private void setTitle(String wuliaosTypetitle) {
        String sendAddress = senderAddressView.getText().toString();
        String receiverAddress = receiverAddressView.getText().toString();
        mTitleName.setText(wuliaosTypetitle);
        senderAddressView.setText(sendAddress);
        receiverAddressView.setText(receiverAddress);

    }

    /**
     * Opens the push rule settings with request code 10001, whose result reloads the union quotes.
     * Without login it shows the fast login dialog and sets checkedFlag so the login event does
     * not continue into submitOrder.
     */
    private void onPushRuleClick(View view) {
        if (TextUtils.isEmpty(userLoginJson)) {
            checkedFlag = true;
            if (loginDialog == null) {
                loginDialog = new FastLoginDialog();
            }
            loginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }
        Intent intent = new Intent(this, PushRuleSettingActivity.class);
        startActivityForResult(intent, 10001);
    }

    /**
     * Second tab label; opens tab 1.
     */
    private void onNormalTabClick(View view) {
        switchToNormalTab();
    }

    /**
     * Fetches the combined quotes and splits them into two sectioned lists. Each group becomes a
     * header row followed by its quotes: groups whose explain contains "专车" go to truckSections,
     * all others to expressSections. Afterwards it pre-ticks defaults, updates the footer, picks
     * the tab and opens the quote panel with showDeliveryMethod.
     */
    private void requestUnionPrice(AddressDataBean senderAddress, AddressDataBean receiverAddress, int weight) {
        PreferenceHelper.put("order_type", "");
        Map<String, Object> request = new HashMap<>();
        request.put("appid", "YOUR_APP_ID");
        long currentTimeMillis = System.currentTimeMillis();
        request.put("timestamp", currentTimeMillis / 1000);
        request.put("from", senderAddress.lng + "," + senderAddress.lat);
        request.put("to", receiverAddress.lng + "," + receiverAddress.lat);
        request.put("weight", weight == 0 ? 1 : weight);
        request.put("uid", SignUtil.getUid());

        request.put("version", SignUtil.getVersionName(self));
        // goodsName is sent as item; tv_next checks it is non-empty before calling this.
        request.put("item", goodsName);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = sdf.parse(appointTime.time);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            request.put("appoint_time", sdf2.format(date));
        } catch (Exception e) {

        }
        String senderDoor = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String receiverDoor = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;

        request.put("sender_name", senderAddress.name);
        request.put("sender_address", senderAddress.address);
        request.put("sender_address_door", senderDoor);
        request.put("sender_mobile", senderAddress.tel);
        request.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);

        request.put("receiver_name", receiverAddress.name);
        request.put("receiver_address", receiverAddress.address);
        request.put("receiver_address_door", receiverDoor);
        request.put("receiver_mobile", receiverAddress.tel);
        request.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        // Signed after every field is in the map.
        request.put("sign", SignUtil.sign(request));

        Rx.request(Rx.create().getUnionPrice(request), new Rx.Callback<Result<List<UnionPriceBean>>>() {
            @Override
            public void result(boolean error, Result<List<UnionPriceBean>> data) {
                // Both dialogs are closed because callers show one or the other.
                loadingDialog2.dismiss();
                loadingDialog.dismiss();
                // Errors return silently and leave both lists as they were.
                if (error) {
                    return;
                }
                commSetLayout.setVisibility(View.VISIBLE);
                // Both lists are rebuilt from scratch on each reply.
                expressSections.clear();
                truckSections.clear();
                unionPriceList = data.data;
                for (int i = 0; i < unionPriceList.size(); i++) {
                    UnionPriceBean po = unionPriceList.get(i);
                    List<UnionPriceBean.UniondetailBean> items = po.getUniondetail();
                    if (po.getExplain().contains("专车")) {
                        // Header row data: the group's index in the reply, its type, distance and
                        // title, the number of quotes the reply lists for it, and its valid count.
                        UnionPriceBean.UniondetailBean itemData = new UnionPriceBean.UniondetailBean();
                        itemData.setIndex(i);
                        itemData.setParentType(po.getType());
                        itemData.setDistance(po.getDistance());
                        itemData.setTitleName(po.getExplain());

                        itemData.setTitleNum(po.getUniondetail().size());//该运力有多少单价

                        itemData.setValid_num(po.getValid_num());//有多少有效运力


                        itemData.setChecked(false);
                        UnionPriceSection priceSection = new UnionPriceSection(true, itemData);
                        truckSections.add(priceSection);
                        unionPriceList2.add(po);
                        for (int j = 0; j < items.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean data2 = items.get(j);
                                data2.setParentType(po.getType());
                                // entries whose price is not a number are skipped
                                float price = Float.parseFloat(data2.getPrice());

                                UnionPriceSection priceSection2 = new UnionPriceSection(data2);
                                truckSections.add(priceSection2);

                            } catch (Exception e) {

                            }
                        }

                        //底部通知栏信息有效运力
                        int addressNum = 0;
                        // Sums valid_num over headers already in expressSections, which at this
                        // point holds only groups earlier in the reply; the footer text is
                        // replaced again after the loop.
                        for (UnionPriceSection expressSection : expressSections) {
                            if (expressSection.isHeader) {
                                addressNum += Integer.parseInt(expressSection.obj.getValid_num());

                            }
                        }
                        // Row 1 of truckSections is the first quote of the first "专车" group, so
                        // that quote is ticked; each later "专车" group re-ticks the same row.
                        if (truckSections.size() > 1 && !truckSections.get(1).isHeader) {
                            truckSections.get(1).obj.setChecked(true);
                        }

                        carCountView.setText("共" + addressNum + "家有效运力");
                    } else if (po.getExplain().contains("常用运力")) {
                        // "常用运力" groups start fully ticked, the header and each of its quotes.
                        UnionPriceBean.UniondetailBean itemData = new UnionPriceBean.UniondetailBean();
                        itemData.setIndex(i);
                        itemData.setParentType(po.getType());
                        itemData.setDistance(po.getDistance());
                        itemData.setTitleName(po.getExplain());
                        itemData.setTitleNum(po.getUniondetail().size());//该运力有多少单价
                        itemData.setValid_num(po.getValid_num());//有多少有效运力
                        itemData.setChecked(true);
                        UnionPriceSection priceSection = new UnionPriceSection(true, itemData);
                        expressSections.add(priceSection);
                        for (int j = 0; j < items.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean data2 = items.get(j);
                                data2.setParentType(po.getType());

                                UnionPriceSection priceSection2 = new UnionPriceSection(data2);
                                priceSection2.obj.setChecked(true);
                                expressSections.add(priceSection2);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // Any other group starts with nothing ticked.
                        UnionPriceBean.UniondetailBean itemData = new UnionPriceBean.UniondetailBean();
                        itemData.setIndex(i);
                        itemData.setParentType(po.getType());
                        itemData.setDistance(po.getDistance());
                        itemData.setTitleName(po.getExplain());
                        itemData.setTitleNum(po.getUniondetail().size());//该运力有多少单价
                        itemData.setValid_num(po.getValid_num());//有多少有效运力
                        itemData.setChecked(false);
                        UnionPriceSection priceSection = new UnionPriceSection(true, itemData);
                        expressSections.add(priceSection);
                        for (int j = 0; j < items.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean data2 = items.get(j);
                                data2.setParentType(po.getType());
                                UnionPriceSection priceSection2 = new UnionPriceSection(data2);
                                expressSections.add(priceSection2);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                // With more than four rows and a first header other than "常用运力", rows 1 to 3 are
                // ticked unless AppConfig.dispatchMode is 2 or 3. These are simply the three rows
                // after the first header, so if the first group has fewer than three quotes the
                // ticks reach into the following rows.
                if (expressSections != null && expressSections.size() > 4 && !expressSections.get(0).obj.getTitleName().contains("常用运力")) {
                    Integer dispatchMode = AppConfig.dispatchMode;
                    if (dispatchMode.intValue() != 2 && dispatchMode.intValue() != 3) {
                        expressSections.get(1).obj.setChecked(true);
                        expressSections.get(2).obj.setChecked(true);
                        expressSections.get(3).obj.setChecked(true);
                    }
                }


                // The footer counts priced quotes of expressSections, whichever tab is shown next.
                int addressNum = 0;
                for (UnionPriceSection expressSection : expressSections) {
                    if (expressSection.isHeader) {
                        continue;
                    }
                    if (Float.parseFloat(expressSection.obj.getPrice()) > 0) {
                        addressNum++;
                    }
                }

                carCountView.setText("共" + addressNum + "家有效运力");

                // The truck flow with tab 2 preset (tv_next does this when carType is 2) opens the
                // truck list; any other case resets the screen to tab 0 outside courier mode.
                if (carType == 2 && (selectedTab == 2)) {
                    switchToHuoTab();
                } else {
                    updateLayoutVisibility();
                    selectedTab = 0;
                    hintLabel.setSelected(true);
                    hintLabel.setTextColor(getResources().getColor(R.color.gray_333333));
                    confirmTipText.setSelected(false);
                    confirmTipText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    tabExpressText.setSelected(false);
                    tabExpressText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    truckSelectImage.setVisibility(View.VISIBLE);
                    truckTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
                    truckTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
                    expressMode = false;
                    expressSelectImage.setVisibility(View.GONE);
                    expressTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
                    expressTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
                    priceRecyclerView.setAdapter(priceSectionAdapter);
                    priceSectionAdapter.notifyDataSetChanged();
                }


                // Switches to the quote panel and loads coupons for the chosen tab.
                showDeliveryMethod();
            }
        });
    }
    /**
     * Sent as type for truck orders; set to 3 when a ticked truck quote is found.
     */
    private int serviceType;
    private CarOrderHelper carOrderHelper; //物品重量
    /**
     * Extra amount added to each quote; set by the seek bar (0 to 200), the +/- price buttons and
     * FeeDialog, shown in totals and sent as bonus.
     */
    private int addedPrice = 0;
    private boolean isUnionPriceLoaded = false;
    private List<UnionPriceBean> unionPriceBackupList = new ArrayList<>();
    private boolean isPriceListExpanded = false;
    private List<OptionGroup.Option> optionList = new ArrayList<>();


    /**
     * 提交卡车订单
     */
    private void submitTruckOrder() {
        // Truck orders take the ticked truck quotes; the tab 2 tap handler keeps a single tick, so
        // one entry is the normal case.
        List<SelectedListBean> selectedList = new ArrayList<>();
        // Counts entries with bind "1"; the count chooses between the main account popup and the
        // bind list popup.
        int clickTimes = 0;

        // Without stored login data the fast login dialog opens and nothing is sent.
        if (TextUtils.isEmpty(userLoginJson)) {
            if (loginDialog == null) {
                loginDialog = new FastLoginDialog();
            }
            loginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }

        // Both loads run in the background and this method does not wait for them; their results
        // matter for later submits and for payOrder.
        if (!isConfirmed)
            loadExpressConfig();

        loadUserBalance();

        //主要是返回价格和价格id
        SelectedListBean result = new SelectedListBean();

        // The same result object is filled for each ticked quote, so the list entries share its
        // fields.
        for (UnionHuoPriceBean.UnionHuodetailBean item : truckPriceDetails) {
            if (item.isCheck()) {
                serviceType = 3;
                result.setType(item.getId() + "");
                result.setDistance("0");
                result.setPrice(item.getPrice());
                result.setFreight(item.getFreight());
                result.setBind("0");
                result.setBonus("0");
                result.setPremium("0");
                result.setTotalPrice(Float.parseFloat(item.getPrice()));
                selectedList.add(result);
            }
        }

        //选择了卡车标签，但是没有选配送平台
        if (selectedTab == 2 && selectedList.size() == 0) {
            ToastUtils.show("请选择配送平台");
            return;
        }

        //选择了那些支持绑定专人配送的平台
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (!selectedList.get(i).getBind().isEmpty()) {
                    if (selectedList.get(i).getBind().equals("1")) {
                        clickTimes++;
                    }
                }
            }
        }

        String senderdoor = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String receiverdoor = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;

        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);

        params.put("sender_name", senderAddress.name);
        params.put("sender_address", senderAddress.address);
        params.put("sender_address_door", senderdoor); //发件门牌号
        params.put("sender_mobile", senderAddress.tel);
        params.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);   //发货人坐标，格式：经度,纬度

        params.put("receiver_name", receiverAddress.name);
        params.put("receiver_address", receiverAddress.address);
        params.put("receiver_address_door", receiverdoor == null ? "" : receiverdoor);    //收件门牌号
        params.put("receiver_mobile", receiverAddress.tel);
        params.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat); //收货人坐标，格式：经度,纬度
        params.put("branch_tel", TextUtils.isEmpty(receiverAddress.branch_tel) ? "" : receiverAddress.branch_tel);

        params.put("type", this.serviceType); //配送时效类别
        // The goods flow (carType 0) sends weight 0 here; the truck flow sends its size value 0, 1
        // or 2.
        if(carType == 0) {
            params.put("weight", 0);   //物品重量
        }else {

            params.put("weight", this.weight);   //物品重量

        }

        params.put("item", goodsName);              //物品名称
        // order_no comes from the last truck quote reply, so this needs requestTruckPrice to have
        // succeeded before.
        params.put("order_no",unionHuoPrice.order_no); //订单号
        // price_id is the ticked quote's id, stored as the entry's type above.
        params.put("price_id",result.getType());
        // The extra amount is sent as bonus.
        params.put("bonus", addedPrice); //加价
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = format.parse(appointTime.time);
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            params.put("appoint_time", format.format(date));
        } catch (Exception e) {
            // Fallback when parsing fails: slashes become dashes and ":00" is appended, so text in
            // the "yyyy/MM/dd HH:mm" form becomes "yyyy-MM-dd HH:mm:00".
            params.put("appoint_time", appointTime.time.replace("/", "-") + ":00");
        }
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        params.put("remark", remark);    //备注
        // appointTime.type is "1" for the immediate pickup set up in initDefaultTime.
        params.put("is_send_now", appointTime.type);
        params.put("version", SignUtil.getVersionName(self));
        params.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        params.put("sign", SignUtil.sign(params));
        // A local dialog just for this submit, separate from the shared loading dialogs.
        final LoadingDialog loadingDialog = new LoadingDialog(self);

        loadingDialog.setMessage("正在提交订单...").show();
        final int finalClickTimes = clickTimes;
        Rx.request(Rx.create().addTruckOrder(params), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean isError, Result<CreateOrderResult> result) {
                loadingDialog.dismiss();
                // Set before the outcome is checked, so even a failed submit makes the back key
                // show the unpaid-order dialog.
                hasUnpaidOrder = true;
                if (isError) {
                    ToastUtils.show(result.msg + "");

                } else {
                    if (result.data == null) {

                        ToastUtils.show(result.msg + "");

                    } else {
                        // With result_type 1 the server message is shown and the truck quotes are
                        // requested again instead of opening payment.
                        if (result.data != null && result.data.getResult_type() == 1) {

                            ToastUtils.show(result.data.getResult_msg() + "");
                            requestTruckPrice(senderAddress, receiverAddress, weight);
                        } else {
                            CreateOrderResult order = result.data;
                            String orderno = result.data.getOrder_no();
                            orderNo = orderno;
                            String title = getString(R.string.app_name);
                            String money = result.data.getTotal_fee();

                            // The popup's chosen pay type goes to payOrder with the new order
                            // number.
                            if (finalClickTimes == 0) {
                                orderPayPopup.showPopupWithMainAccount(getWindow().getDecorView(), money,
                                        result.data.getUser_balance(), title, order.getIs_parent_pay(),
                                        order.getParent_phone(), order.getParent_balance(),
                                        new Rx.Callback<String>() {
                                            @Override
                                            public void result(boolean error, String payType) {
                                                payOrder(order, orderno, payType);
                                            }
                                        });
                            } else {
                                orderPayPopup.showPopupWithBindList(getWindow().getDecorView(), money,
                                        result.data.getUser_balance(), title, selectedList,
                                        new Rx.Callback<String>() {
                                            @Override
                                            public void result(boolean error, String payType) {
                                                payOrder(order, orderno, payType);
                                            }
                                        });
                            }
                        }
                    }


                }
            }
        });

    }

    /**
     * Opens the fare breakdown popup with mileage fee, coupon, added amount, premium and a total
     * copied from priceText; the popup's price description link is routed back to onClick.
     */
    private void showFareDetails(View v) {
        OrderPopupManager<CarOrderActivity> popupManager = new OrderPopupManager<>(this);
        View popView = popupManager.showPriceDetailsPopup(v);
        popView.findViewById(R.id.pop_fare_details_price_description).setOnClickListener(this);

        // A spacer view is shown on devices with a navigation bar.
        if (ContextUtils.hasNavigationBar(this))
            popView.findViewById(R.id.view).setVisibility(View.VISIBLE);

        TextView tv_add_price_title = popView.findViewById(R.id.tv_price_title);
        TextView tv_add_price_detail = popView.findViewById(R.id.pop_fare_details_one_mileage_fee);
        TextView tv_coupon = popView.findViewById(R.id.pop_fare_details_one_coupon);

        TextView tv_add_price_fee_title = popView.findViewById(R.id.pop_fare_details_one_add_price_fee);
        TextView tv_premium_title = popView.findViewById(R.id.pop_fare_details_one_premium);
        TextView tv_total_price = popView.findViewById(R.id.pop_fare_details_one_actual_price);

        TextView tv_premium_bmp = popView.findViewById(R.id.tv_premium_title);

        TextView tv_coupon_title = popView.findViewById(R.id.tv_coupon_title);

        LinearLayout two_coupon_linear = popView.findViewById(R.id.pop_fare_details_one_coupon_linear);
        LinearLayout two_premium_linear = popView.findViewById(R.id.pop_fare_details_one_premium_linear);

        LinearLayout two_add_price_fee_linear = popView.findViewById(R.id.pop_fare_details_one_add_price_fee_linear);

        // The ticked quote (the last one when several are) gives the price, distance and coupon;
        // on the truck tab the ticked truck quote gives the price, with no coupon.
        if (selectedTab == 2) {
            for (UnionHuoPriceBean.UnionHuodetailBean item : truckPriceDetails) {
                if (item.isCheck()) {
                    priceData.price = Float.parseFloat(item.getPrice());
                    discount = 0;
                }
            }
        } else {
            for (UnionPriceSection item : selectedTab == 1 ? truckSections : expressSections) {
                if (!item.isHeader && item.obj.isChecked()) {
                    priceData.price = Float.parseFloat(item.obj.getPrice());
                    distance = Float.valueOf(item.obj.getDistance());
                    discount = selectedCoupon == null ? 0 : selectedCoupon.getDecutionValue(item.obj, addedPrice);
                }
            }
        }
        // A zero deduction hides the coupon row; on tab 2 the deduction is set to 0.
        if (discount == 0) {

            two_coupon_linear.setVisibility(View.GONE);

        } else {
            float ex_pirce_add = 0;
            float discount_limit = 0;

            if (priceData.mCoupon != null) {

                switch (priceData.mCoupon.discount_type) {
                    case 1:
                        ex_pirce_add = priceData.mCoupon.fee;
                        break;
                    case 2:
                        ex_pirce_add = Float.parseFloat(priceData.mCoupon.discount) * 10;
                        discount_limit = priceData.mCoupon.max;
                        break;

                    case 3:
                        ex_pirce_add = priceData.mCoupon.fee;
                        discount_limit = priceData.mCoupon.max;
                        break;
                }
            }

            tv_coupon.setText(String.format(ColorUtils.getString(R.string.fare_details_coupon), String.format("%.2f", discount)));
            two_coupon_linear.setVisibility(View.VISIBLE);
        }
        // Zero added amount hides its row; otherwise the row shows addedPrice.
        if (addedPrice == 0) {
            two_add_price_fee_linear.setVisibility(View.GONE);
        } else {
            two_add_price_fee_linear.setVisibility(View.VISIBLE);
            tv_add_price_fee_title.setText(String.format(ColorUtils.getString(R.string.fare_details_add_price), addedPrice));
        }

        String pre_reason = priceData.premium_reason;

        // The loops above change only priceData.price, so premium and its reason are whatever
        // priceData already held; the row shows premium plus premium_union.
        if (priceData.premium != 0) {

            two_premium_linear.setVisibility(View.VISIBLE);
            tv_premium_bmp.setText("溢价(" + pre_reason + ")");
            tv_premium_title.setText(String.format("%.2f元", priceData.premium + priceData.premium_union));

        } else {

            two_premium_linear.setVisibility(View.GONE);

        }

        // The total is the text already on screen, so it is a "min~max" range when several quotes
        // are ticked.
        tv_total_price.setText(priceText.getText().toString().trim());
        // Example: distance 3.26 and weight 5 fill the mileage title with 3.3 km and 5 kg.
        tv_add_price_title.setText(String.format("里程费(%.1f公里/%d公斤)", distance, weight));
        tv_add_price_detail.setText(String.format("%.2f元", priceData.price));
    }


    /**
     * 切换到卡车快运时效显示界面
     */
    private void switchToHuoTab() {
        hintLabel.setSelected(false);
        hintLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));

        confirmTipText.setSelected(false);
        confirmTipText.setTextColor(getResources().getColor(R.color.color_A5A5A5));

        tabExpressText.setSelected(true);
        tabExpressText.setTextColor(getResources().getColor(R.color.gray_333333));

        // The settings banner belongs to the section lists, so it is hidden for the truck list.
        if (commSetLayout.getVisibility() == View.VISIBLE) {
            commSetLayout.setVisibility(View.GONE);
        }

        // Tab 2 lists truckPriceDetails with truckPriceAdapter; the footer counts every truck
        // quote, priced or not.
        selectedTab = 2;
        priceRecyclerView.setAdapter(truckPriceAdapter);
        truckPriceAdapter.setNewData(truckPriceDetails);
        truckPriceAdapter.notifyDataSetChanged();

        priceText.setText(Html.fromHtml("<font color='#FFA200'>" + "0" + "</font>" + "<font color='#FFFFFF'>元</font>"));
        carCountView.setText("共" + truckPriceDetails.size() + "家有效运力");

        updateLayoutVisibility();
    }

    /**
     * Selects tab 0 (expressSections). Unlike onCarTabClick it requests nothing; the list shows
     * what the last union price reply produced.
     */
    private void switchToExpressTab() {
        hintLabel.setSelected(true);
        hintLabel.setTextColor(getResources().getColor(R.color.gray_333333));
        confirmTipText.setSelected(false);
        confirmTipText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabExpressText.setSelected(false);
        tabExpressText.setTextColor(getResources().getColor(R.color.color_A5A5A5));

        selectedTab = 0;
        int count = 0;
        for (UnionPriceSection item : expressSections) {
            if (!item.isHeader) {
                if (Float.parseFloat(item.obj.getPrice()) > 0) {
                    count++;
                }
            }
        }

        // The banner shows unless the first header is "常用运力"; with no sections its visibility is
        // left as it was.
        if (expressSections != null && expressSections.size() > 0) {
            if (expressSections.get(0).obj.getTitleName().equals("常用运力")) {
                commSetLayout.setVisibility(View.GONE);
            } else {
                commSetLayout.setVisibility(View.VISIBLE);
            }
        }

        priceRecyclerView.setAdapter(priceSectionAdapter);
        priceSectionAdapter.setNewData(expressSections);
        priceSectionAdapter.notifyDataSetChanged();
        updateLayoutVisibility();

        priceText.setText(Html.fromHtml("<font color='#FFA200'>" + "0" + "</font>" + "<font color='#FFFFFF'>元</font>"));
        carCountView.setText("共" + count + "家有效运力");

    }


    /**************选出默认选中的优惠券**************/
    private void updateSelectedCoupon() {
        // Index of the coupon to apply; CouponSelector picks it against the current section list
        // and addedPrice, and on tab 2 it stays 0, so the first coupon is taken.
        int index = 0;

        if (selectedTab == 0) {
            if (expressSections != null && expressSections.size() > 0) {
                if (couponDataList != null && couponDataList.size() > 0) {
                    index = CouponSelector.findBestCouponIndex(expressSections, couponDataList, addedPrice);
                } else {
                    index = 0;
                }
            }
        } else if (selectedTab == 1) {
            if (truckSections != null && truckSections.size() > 0) {
                if (couponDataList != null && couponDataList.size() > 0) {
                    index = CouponSelector.findBestCouponIndex(truckSections, couponDataList, addedPrice);
                } else {
                    index = 0;
                }
            }
        }

        // The chosen coupon is ticked and becomes selectedCoupon and couponId; ticks set earlier
        // on other coupons are left as they are. An empty list clears selectedCoupon but keeps
        // couponId.
        if (couponDataList.size() > 0) {
            couponId = couponDataList.get(index).getId();
            couponDataList.get(index).setCheck(true);
            selectedCoupon = couponDataList.get(index);
        } else {
            selectedCoupon = null;
        }

    }

    /**
     * Shows the premium and coupon label for a row the coupon applies to and returns the price
     * after the extra amount and the deduction, not below zero. Example: price "20.00", addedPrice
     * 3 and a deduction of 5 give "18.00"; a deduction of 30 gives "0.00". The caller ensures
     * selectedCoupon is non-null.
     */
    private String bindExpressItem(BaseViewHolder holder, UnionPriceSection item, String bonus, String itemPrice) {

        // setGone with true makes the label visible.
        holder.setGone(R.id.yeLAbel, true);

        if (!TextUtils.isEmpty(bonus)) {
            holder.setText(R.id.yeLAbel, String.format("溢价%s,已优惠%.2f元", bonus, selectedCoupon.getDecutionValue(item.obj, addedPrice)));
        } else {

            holder.setText(R.id.yeLAbel, String.format("已优惠%.2f元", selectedCoupon.getDecutionValue(item.obj, addedPrice)));
        }
        float resultPrice = Float.parseFloat(itemPrice);
        resultPrice = resultPrice + addedPrice - selectedCoupon.getDecutionValue(item.obj, addedPrice);

        return resultPrice <= 0 ? String.format("%.2f", 0.0f) : String.format("%.2f", resultPrice);
    }

    /**
     * Price text for a row without the coupon: price plus addedPrice with two decimals, e.g.
     * "12.50" with 2 added gives "14.50". The label is shown only when a premium text is given.
     */
    private String bindHuoItem(BaseViewHolder holder, String bonus, String itemPrice) {
        float resultPrice = 0;
        if (!TextUtils.isEmpty(bonus)) {

            holder.setGone(R.id.yeLAbel, true);
            holder.setText(R.id.yeLAbel, String.format("溢价%s", bonus));
        } else {

            holder.setGone(R.id.yeLAbel, false);
        }

        resultPrice = Float.parseFloat(itemPrice);
        resultPrice = resultPrice + addedPrice;
        return String.format("%.2f", resultPrice);
    }
    private TextView goodTitleText;
    /**
     * Despite its name this is the first truck size option (weight 0), handled by the tv_tuck_zero
     * case in onClick.
     */
    private TextView couponTipView;
    /**
     * Shows the goods name and weight summary and carries the expand arrow of the goods section.
     */
    private TextView expandHintView;
    /**
     * Holds the weight string from the "car_order_weight_string" extra.
     */
    private String pickupAddressText;

    private List<String> itemOptionList;
    private com.zhy.view.flowlayout.FlowLayout flowLayout;
    private EditText mEditText;

    /**
     * Wires taps on the shared RecyclerView. A row tap toggles a section quote on tabs 0 and 1
     * (headers are ignored) or makes a single choice on tab 2 or in courier mode, then syncs
     * headers and the total. A child tap handles a header's tick box and settings button.
     */
    private void bindItemClickListeners() {
        priceRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes whichever list is bound, so the branch has to match the adapter
                // set for selectedTab or expressMode.
                if (selectedTab == 0 && !expressMode) {
                    if (expressSections.get(position).isHeader)
                        return;
                    UnionPriceBean.UniondetailBean obj = expressSections.get(position).obj;
                    if(!expressSections.get(position).isHeader) {
                        obj.setChecked(!obj.isChecked());
                    }
                    adapter.setNewData(expressSections);
                    adapter.notifyDataSetChanged();
                } else if (selectedTab == 1 && !expressMode) {
                    if (truckSections.get(position).isHeader)
                        return;
                    UnionPriceBean.UniondetailBean obj = truckSections.get(position).obj;
                    obj.setChecked(!obj.isChecked());
                    adapter.setNewData(truckSections);
                    adapter.notifyDataSetChanged();
                }else if(selectedTab == 2 && !expressMode){
                    UnionHuoPriceBean.UnionHuodetailBean selected = truckPriceDetails.get(position);
                    for(UnionHuoPriceBean.UnionHuodetailBean detailBean:truckPriceDetails){
                        if(detailBean == selected){
                            detailBean.setCheck(true);
                        }else {
                            detailBean.setCheck(false);
                        }

                    }
                    truckPriceAdapter.setNewData(truckPriceDetails);
                    truckPriceAdapter.notifyDataSetChanged();
                }

                // The courier list is single choice: the tapped courier is ticked and the others
                // unticked.
                if(expressMode){
                    SubmitResponse.ResponseItem selected = expressItems.get(position);
                    for (SubmitResponse.ResponseItem item : expressItems) {
                        if (item == selected) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                    }
                    expressPriceAdapter.setNewData(expressItems);
                    expressPriceAdapter.notifyDataSetChanged();
                }
                updateLayoutVisibility();
                // Order matters: headers are unticked for any unticked quote before updatePrice
                // recomputes the total.
                clearSectionChecks();
                updatePrice();
            }
        });

        priceRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (selectedTab == 0 && !expressMode) {
                    if (expressSections.get(position).isHeader) {
                        // go_comm_set sits on the "常用运力" header; its result code 10001 triggers a
                        // fresh union price request.
                        if (view.getId() == R.id.go_comm_set) {
                            startActivityForResult(new Intent(CarOrderActivity.this, PushRuleSettingActivity.class), 10001);
                        } else if (view.getId() == R.id.checkImageView) {
                            // 勾选或取消标题下所有价格不为 0 的子项
                            if (expressSections.size() > 0) {
                                for (int j = 0; j < expressSections.size(); j++)
                                    if (!expressSections.get(j).isHeader) {
                                        if (Float.parseFloat(expressSections.get(j).obj.getPrice()) == 0) {

                                        } else {
                                            // Rows belong to a header when they come after it and
                                            // within its titleNum count. Example: a header at row
                                            // 4 with titleNum 3 covers rows 5 to 7; if the header
                                            // is unticked those priced rows are ticked, otherwise
                                            // unticked. Zero-priced rows keep their state.
                                            if (j > position && j <= (expressSections.get(position).obj.getTitleNum() + position)) {
                                                if (!expressSections.get(position).obj.isChecked()) {
                                                    expressSections.get(j).obj.setChecked(true);
                                                } else {
                                                    expressSections.get(j).obj.setChecked(false);
                                                }
                                            }
                                        }
                                    }
                            }
                            // The header flips after its rows, because the loop decides by its old
                            // state.
                            expressSections.get(position).obj.setChecked(expressSections.get(position).obj.isChecked() ? false : true);
                        }
                    }
                } else if (selectedTab == 1 && !expressMode && truckSections.get(position).isHeader) {
                    // Tab 1 treats the headers of truckSections the same way.
                    if (view.getId() == R.id.go_comm_set) {
                        startActivityForResult(new Intent(CarOrderActivity.this, PushRuleSettingActivity.class), 10001);
                    } else if (view.getId() == R.id.checkImageView) {
                        if (truckSections.size() > 0) {
                            for (int j = 0; j < truckSections.size(); j++)
                                if (!truckSections.get(j).isHeader) {
                                    if (Float.parseFloat(truckSections.get(j).obj.getPrice()) == 0) {

                                    } else {
                                        if (j > position && j <= (truckSections.get(position).obj.getTitleNum() + position)) {
                                            if (!truckSections.get(position).obj.isChecked()) {
                                                truckSections.get(j).obj.setChecked(true);
                                            } else {
                                                truckSections.get(j).obj.setChecked(false);
                                            }
                                        }
                                    }
                                }
                        }
                        truckSections.get(position).obj.setChecked(truckSections.get(position).obj.isChecked() ? false : true);
                    }
                }

                // Rebinding also runs updatePrice from convert for each ticked row; this explicit
                // call covers the case with nothing ticked.
                adapter.notifyDataSetChanged();
                updatePrice();
            }
        });
    }


    //显示价格数据并筛选可用优惠券
    private void applyPriceData(CalculationPriceBean.PriceDataBean priceData) {
        this.priceData = priceData;
        addressType = priceData.type;

        dragStartY = priceData.price - discount + priceData.premium + addedPrice;
        if (dragStartY < 0) {
            dragStartY = 0;
        }
        onePriceText.setText(String.format("%.2f", dragStartY));
        onePriceText.setVisibility(View.VISIBLE);
        distance = Float.valueOf(this.priceData.distance);
        couponText.setText(String.format("%s公里/%d公斤", String.format("%.1f", distance), weight));
        if (couponListBean != null) {
            if(couponList == null){
                couponList = new ArrayList<>();
            }else{
                couponList.clear();
            }
            if (couponListBean.getMember() != null && couponListBean.getMember().size() > 0) {
                //会员优惠券
                for (CouponDataBean couponDataBean : couponListBean.getMember()) {
                    couponDataBean.setVipConpu(true);
                    couponDataBean.setCoupon_status(1);
                    couponList.add(couponDataBean);
                }
            }
            for (CouponDataBean couponDataBean : couponListBean.getData().getData()) {
                if (couponDataBean.isVipConpu()) {
                    continue;
                }
                for (String orderType : couponDataBean.order_types) {
                    if (!TextUtils.isEmpty(orderType)) {
                        if (orderType.equals(String.valueOf(this.addressType))) {
                            couponList.add(couponDataBean);
                            break;
                        }
                    }
                }
            }
            couponDialog.setCouponData(this.priceData.price, this.addressType, couponId, couponList);
        }
        couponTipView.setText(priceData.tips);
    }

    /**
     * Scrolls the panel fully in a direction once a layout pass completes; 33 is View.FOCUS_UP and
     * 130 is View.FOCUS_DOWN. The layout listener is not removed, so it stays registered and fires
     * again on later layout passes.
     */
    private void scrollContent(final int direction) {
        contentScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posting defers the scroll until the layout pass has finished.
                contentScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentScrollView.fullScroll(direction);
                    }
                });
            }
        });
    }

    /**
     * 显示货物名称与重量
     */
    private void updateWeightText() {
        // Example: in the goods flow weight 1 fills the weight format with "<=1" and weight 7 with
        // "7"; in the truck flow weight 0 uses a fixed word instead of the number. Nothing changes
        // while no goods name is chosen.
        if (!TextUtils.isEmpty(goodsName)) {
            if (carType == 0) {
                expandHintView.setText(goodsName + "/" +
                        String.format(ColorUtils.getString(R.string.weight_), weight <= 1 ? "<=1" : weight + ""));
            } else if (carType == 2) {
                expandHintView.setText(goodsName + "/" +
                        String.format(ColorUtils.getString(R.string.weight_tuck), weight == 0 ? "没" : weight + ""));
            }
            expandHintView.setTextColor(Color.parseColor("#FF2D2D2D"));
        }

    }

    /**
     * Sets labels and hints for the goods flow (carType 0) or the truck flow (carType 2); the
     * truck flow swaps the goods grid for the size choices, resets weight to 0 and marks
     * noticeText selected.
     */
    private void updateOrderModeViews() {

        if (carType == 0) {
            distanceTipText.setText(getString(R.string.sender_input_name));
            feeText.setText(getString(R.string.receiver_output_name));
            goodTitleText.setText(getString(R.string.car_order_activity_good_title));
            expandHintView.setHint(getString(R.string.select_type_of));
            goodsTypeLayout.setVisibility(View.VISIBLE);
            sizeLayout.setVisibility(View.GONE);
        } else if (carType == 2) {
            distanceTipText.setText(getString(R.string.sender_input_tuck_name));
            feeText.setText(getString(R.string.receiver_output_tuck_name));
            goodTitleText.setText(getString(R.string.car_order_activity_tuck_good_title));
            expandHintView.setHint(getString(R.string.select_type_tuck));
            goodsTypeLayout.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.VISIBLE);
            weight = 0;
            noticeText.setSelected(true);
        }

    }

    /**
     * Measures a view with unspecified specs to get its natural size before it has been laid out;
     * returns width then height.
     */
    private int[] measureView(final View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Opens the mini settings screen from the settings button in the title area.
     */
    private void openMiniSettings(final View view) {
        startActivity(new Intent(this, MiniSettingActivity.class));
    }

    /**
     * Third tab label; opens tab 2.
     */
    private void onPriceTipClick(final View view) {
        switchToHuoTab();
    }
    private LinearLayout bottomLayout2;
    /**
     * Order type sent with section orders: the parentType of the last ticked quote, or 3 on tab 2.
     * After a pay type 2 payment it is set to 2 so onResume polls the order.
     */
    private int orderType;
    private List<UnionPriceBean> unionPrices = new ArrayList<>();
    private List<SubmitResponse.ResponseItem> submitItems = new ArrayList<>();

    /**
     * Submits the ticked quotes of the current tab. If each ticked quote is bound, it opens a
     * simple pay popup whose callback sends the order through submitOrderDirect. Otherwise it
     * creates the order with price_arr and then shows the main account or bind list popup, both
     * ending in payOrder.
     */
    private void submitOrder(boolean isCarOrder) {
        List<SelectedListBean> selectedList = new ArrayList<>();
        if (TextUtils.isEmpty(userLoginJson)) {
            if (loginDialog == null) {
                loginDialog = new FastLoginDialog();
            }
            loginDialog.show(getSupportFragmentManager(), ColorUtils.getString(R.string.fast_login));
            return;
        }

        // As in submitTruckOrder, these loads run in the background and are not awaited.
        if (!isConfirmed) {
            loadExpressConfig();
        }
        loadUserBalance();

        if (selectedTab == 0) {
            priceDetails.clear();
            for (int i = 0; i < expressSections.size(); i++) {
                UnionPriceSection info = expressSections.get(i);
                if (info.isHeader) {
                    continue;
                }
                // On tabs 0 and 1 zero-priced quotes are skipped even when ticked.
                if (Float.parseFloat(info.obj.getPrice()) == 0) {
                    continue;
                }
                if (info.obj.isChecked()) {
                    // orderType ends as the parentType of the last ticked quote in list order.
                    orderType = info.obj.getParentType();
                    priceDetails.add(info.obj);
                }
            }
        } else if (selectedTab == 1) {
            priceDetails.clear();
            for (int i = 0; i < truckSections.size(); i++) {
                UnionPriceSection info = truckSections.get(i);
                if (info.isHeader) {
                    continue;
                }
                if (Float.parseFloat(info.obj.getPrice()) == 0) {
                    continue;
                }
                if (info.obj.isChecked()) {
                    orderType = info.obj.getParentType();
                    priceDetails.add(info.obj);
                }
            }
        } else if (selectedTab == 2) {
            priceDetails.clear();

            // On tab 2 the truck quote goes straight into selectedList with bind "0"; priceDetails
            // stays empty.
            for(UnionHuoPriceBean.UnionHuodetailBean item :truckPriceDetails){
                if(item.isCheck()){
                    orderType = 3;

                    SelectedListBean selectedListBean = new SelectedListBean();
                    selectedListBean.setType(item.getId() + "");
                    selectedListBean.setDistance("0");
                    selectedListBean.setPrice(item.getPrice());
                    selectedListBean.setFreight(item.getFreight());
                    selectedListBean.setBind("0");
                    selectedListBean.setBonus("0");//奖励金
                    selectedListBean.setPremium("0");
                    selectedListBean.setTotalPrice(Float.parseFloat(item.getPrice()));
                    selectedList.add(selectedListBean);
                }
            }
        }

        // Tabs 0 and 1 need a ticked priced quote, tab 2 a ticked truck quote; otherwise a toast
        // appears and nothing is sent.
        if(selectedTab!=2&&priceDetails.size()==0){
            ToastUtils.show("请选择配送平台");
            return;
        }

        if(selectedTab==2&&selectedList.size()==0){
            ToastUtils.show("请选择配送平台");
            return;
        }

        hasBindPrice = false;
        for (UnionPriceBean.UniondetailBean item : priceDetails) {
            if (item.getType() == -1) {
                hasBindPrice = true;
            }
            SelectedListBean selectedListBean = new SelectedListBean();
            selectedListBean.setType(item.getType() + "");
            selectedListBean.setDistance(item.getDistance());
            // The sent price leaves out the premium, which is sent on its own; e.g. price "25.00"
            // with premium 3 gives "22.00".
            selectedListBean.setPrice(String.format("%.2f",Float.parseFloat(item.getPrice()) - item.getPremium()));
            selectedListBean.setBind(item.getBind() + "");
            selectedListBean.setBonus(addedPrice + "");//奖励金
            selectedListBean.setPremium(item.getPremium() + "");
            selectedListBean.setImg(item.getImg());
            // Only type -1 quotes get the coupon taken off their total; e.g. price 25, addedPrice
            // 2 and a deduction of 5 total 22. Other quotes total price plus addedPrice.
            if (item.getType() == -1 && selectedCoupon != null) {
                selectedListBean.setTotalPrice(Float.parseFloat(item.getPrice()) + addedPrice - selectedCoupon.getDecutionValue(item, addedPrice));
            } else {
                selectedListBean.setTotalPrice(Float.parseFloat(item.getPrice()) + addedPrice);
            }
            selectedList.add(selectedListBean);
        }

        int bind = 0;
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).getBind().isEmpty()) {
                    continue;
                } else if (selectedList.get(i).getBind().equals("1")) {
                    ++bind;
                }
            }
        }
        // 选中的平台全部为绑定平台
        if (bind == selectedList.size()) {
            String orderTitle = getString(R.string.app_name);
            // Sorted ascending by total, so the last entry is the highest and becomes the popup
            // amount; e.g. totals 18, 22.5 and 30 show "30.00".
            Collections.sort(selectedList, new Comparator<SelectedListBean>() {
                @Override
                public int compare(SelectedListBean left, SelectedListBean right) {
                    if (left.getTotalPrice() < right.getTotalPrice())
                        return -1;
                    else if (left.getTotalPrice() > right.getTotalPrice())
                        return 1;
                    else
                        return 0;
                }
            });
            String price = String.format("%.2f", selectedList.get(selectedList.size() - 1).getTotalPrice());
            // Marked unpaid as the popup opens, before any order exists, so the back key shows the
            // unpaid dialog from here on.
            hasUnpaidOrder = true;
            orderPayPopup.showPopupSimple(getWindow().getDecorView(), price, orderTitle, selectedList, new Rx.Callback<String>() {
                @Override
                public void result(boolean error, String payType) {
                    submitOrderDirect(selectedList);
                }
            });
            return;
        }

        String doorNumberSend = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String doorNumberReceiver = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;

        Map<String, Object> orderParams = new HashMap<>();
        orderParams.put("appid", "YOUR_APP_ID");
        orderParams.put("uid", SignUtil.getUid());
        orderParams.put("timestamp", System.currentTimeMillis() / 1000);
        orderParams.put("sender_name", senderAddress.name);
        orderParams.put("sender_address", senderAddress.address);
        orderParams.put("sender_address_door", doorNumberSend);
        orderParams.put("sender_mobile", senderAddress.tel);
        orderParams.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);
        orderParams.put("receiver_name", receiverAddress.name);
        orderParams.put("receiver_address", receiverAddress.address);
        orderParams.put("receiver_address_door", doorNumberReceiver);
        orderParams.put("receiver_mobile", receiverAddress.tel);
        orderParams.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        orderParams.put("branch_tel", TextUtils.isEmpty(receiverAddress.branch_tel)?"":receiverAddress.branch_tel);
        orderParams.put("type", orderType);
        // A weight of 0 is sent as 1.
        orderParams.put("weight", weight == 0 ? 1 : weight);
        orderParams.put("item", goodsName);
        // price_arr is the JSON of each selected entry with its price, premium, bonus and total.
        orderParams.put("price_arr", JsonUtils.toJson(selectedList));
        try {
            Date scoreDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(appointTime.time);
            SimpleDateFormat scoreFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            orderParams.put("appoint_time", scoreFormat.format(scoreDate));
        } catch (Exception e) {
            orderParams.put("appoint_time", appointTime.time.replace("/", "-") + ":00");
        }
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        orderParams.put("remark", remark);
        // A member coupon goes under is_member_coupon and any other under coupon_id, with
        // coupon_des "card_order_ok".
        if (selectedCoupon != null) {
            if (selectedCoupon.isVipConpu()) {
                orderParams.put("is_member_coupon", couponId);
            } else {
                orderParams.put("coupon_id", couponId);
            }
            orderParams.put("coupon_des", "card_order_ok");
        } else {
            // With no selected coupon, couponId is sent, or selectedCouponId when couponId is 0,
            // and coupon_des records both. Example: couponId 0 and selectedCouponId 12 send
            // coupon_id 12 and "card_order_error0And12".
            if (couponId == 0) {
                orderParams.put("coupon_id", selectedCouponId);
            } else {
                orderParams.put("coupon_id", couponId);
            }
            orderParams.put("coupon_des", "card_order_error" + couponId + "And" + selectedCouponId);
        }
        orderParams.put("is_send_now", appointTime.type);
        orderParams.put("version", SignUtil.getVersionName(self));
        orderParams.put("sign", SignUtil.sign(orderParams));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        // The bound count is copied into an effectively final local for the callback.
        int finalBind = bind;
        Rx.request(Rx.create().addorder(orderParams), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> orderResult) {
                loadingDialog.dismiss();
                // This is set before the error check, so a failed request also marks an order
                // as pending.
                hasUnpaidOrder = true;
                if (error) {
                    return;
                }
                if (orderResult.data == null) {
                    ToastUtils.show(orderResult.msg + "");
                    return;
                }
                String outTradeNo = orderResult.data.getOrder_no();
                CreateOrderResult data = orderResult.data;
                orderNo = outTradeNo;

                String orderTitle = getString(R.string.app_name);
                String payTotalFee = orderResult.data.getTotal_fee();
                // With no bound quote selected the main account popup is used, with the parent-pay
                // fields; otherwise the bind list popup shows the selected entries.
                if (finalBind == 0) {
                    orderPayPopup.showPopupWithMainAccount(getWindow().getDecorView(), payTotalFee, orderResult.data.getUser_balance(), orderTitle, data.getIs_parent_pay(), data.getParent_phone(), data.getParent_balance(), new Rx.Callback<String>() {
                        @Override
                        public void result(boolean error, String payType) {
                            payOrder(data, outTradeNo, payType);
                        }
                    });
                    return;
                }
                orderPayPopup.showPopupWithBindList(getWindow().getDecorView(), payTotalFee, orderResult.data.getUser_balance(), orderTitle, selectedList, new Rx.Callback<String>() {
                    @Override
                    public void result(boolean error, String payType) {
                        payOrder(data, outTradeNo, payType);
                    }
                });
            }
        });
    }

    private void updateScrollOffset() {
        int height2 = pullUpLayout.getHeight() - bottomLayout2.getHeight();
        if (height2 != contentHeight) {
            contentHeight = height2;
            pullUpLayout.setMinOffset(height2);
        }
        pullUpLayout.setToOpen();
    }

    /**
     * Orders bound platforms without a pay popup. If BalanceChecker.needBindPay returns true for any
     * entry, this shows a notice and sends nothing. On success it opens OrderChildActivity for the
     * new order number and closes this screen.
     */
    private void submitOrderDirect(List<SelectedListBean> selectedList) {
        boolean isMoneyAccess = false;
        for (SelectedListBean selectedItem : selectedList) {
            CreateOrderResult orderResult = new CreateOrderResult();
            orderResult.setTotal_fee(selectedItem.getPrice());
            // The type is sent to needBindPay with a leading "-", unless it already has one. For
            // example, type 5 becomes "-5".
            orderResult.setType_to(selectedItem.getType().startsWith("-") ? selectedItem.getType() : "-" + selectedItem.getType());
            // userBalance comes from loadUserBalance, which runs in the background, so it can
            // still be null or from an earlier load here.
            if (BalanceChecker.needBindPay(orderResult, userBalance, false)) {
                isMoneyAccess = true;
                break;
            }
        }

        if (isMoneyAccess) {
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }

        // The parameters match submitOrder's, including price_arr and the coupon fields.
        String doorNumberSend = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String doorNumberReceiver = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;

        Map<String, Object> orderParams = new HashMap<>();
        orderParams.put("appid", "YOUR_APP_ID");
        orderParams.put("uid", SignUtil.getUid());
        orderParams.put("timestamp", System.currentTimeMillis() / 1000);
        orderParams.put("sender_name", senderAddress.name);
        orderParams.put("sender_address", senderAddress.address);
        orderParams.put("sender_address_door", doorNumberSend);
        orderParams.put("sender_mobile", senderAddress.tel);
        orderParams.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);
        orderParams.put("receiver_name", receiverAddress.name);
        orderParams.put("receiver_address", receiverAddress.address);
        orderParams.put("receiver_address_door", doorNumberReceiver);
        orderParams.put("receiver_mobile", receiverAddress.tel);
        orderParams.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        orderParams.put("branch_tel", TextUtils.isEmpty(receiverAddress.branch_tel)?"":receiverAddress.branch_tel);
        orderParams.put("type", orderType);
        orderParams.put("weight", weight == 0 ? 1 : weight);
        orderParams.put("item", goodsName);
        orderParams.put("price_arr", JsonUtils.toJson(selectedList));
        try {
            Date scoreDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(appointTime.time);
            SimpleDateFormat scoreFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            orderParams.put("appoint_time", scoreFormat.format(scoreDate));
        } catch (Exception e) {
            orderParams.put("appoint_time", appointTime.time.replace("/", "-") + ":00");
        }
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        orderParams.put("remark", remark);
        if (selectedCoupon != null) {
            if (selectedCoupon.isVipConpu()) {
                orderParams.put("is_member_coupon", couponId);
            } else {
                orderParams.put("coupon_id", couponId);
            }
            orderParams.put("coupon_des", "card_order_ok");
        } else {
            if (couponId == 0) {
                orderParams.put("coupon_id", selectedCouponId);
            } else {
                orderParams.put("coupon_id", couponId);
            }
            orderParams.put("coupon_des", "card_order_error" + couponId + "And" + selectedCouponId);
        }
        orderParams.put("is_send_now", appointTime.type);
        orderParams.put("version", SignUtil.getVersionName(self));
        orderParams.put("sign", SignUtil.sign(orderParams));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().addorder(orderParams), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> orderResult) {
                loadingDialog.dismiss();
                // Marked unpaid as soon as a reply arrives, like the other submit callbacks.
                hasUnpaidOrder = true;
                if (error) {
                    return;
                }
                if (orderResult.data == null) {
                    ToastUtils.show(orderResult.msg + "");
                    return;
                }
                String outTradeNo = orderResult.data.getOrder_no();

                // Success skips payment and opens the new order's detail screen, then closes this
                // one.
                Intent orderIntent = new Intent(self, OrderChildActivity.class);
                orderIntent.putExtra("orderNo", outTradeNo);
                startActivity(orderIntent);
                finishActivity();
            }
        });
    }

    /**
     * Messages from the handler: 3 shows the time picker at the bottom of the root layout, 4
     * closes the pull-up panel, 5 scrolls the panel up (33 is View.FOCUS_UP). Other codes do
     * nothing here.
     */
    @Override
    public void handleMessage(Message e) {
        switch (e.what) {
            case 3:
                if (!TextUtils.isEmpty(senderAddress.city)) {
                    if (!senderAddress.city.equals(receiverAddress.city)) {
                        timePickerPopup.showAtBottom(findView(R.id.rlyt_order));
                    } else {
                        timePickerPopup.showAtBottom(findView(R.id.rlyt_order));
                    }
                } else {
                    timePickerPopup.showAtBottom(findView(R.id.rlyt_order));
                }
                break;
            case 4:
                pullUpLayout.setToClosed();
                break;
            case 5:
                scrollContent(33);
                break;
        }
    }

    /**
     * Loading contract callback; closes loadingDialog2.
     */
    @Override
    public void dismissLoading() {
        loadingDialog2.dismiss();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_car;
    }
    private TextView destinationDataText;
    private TextView clickText;
    private TextView insuranceView;
    private TextView consumeButton;
    private SeekBar priceSeekBar;
    private CheckBox appointmentCheckBox;
    private ImageView closeIcon;
    private ImageView decreaseButton;
    private WeakHandler handler;
    private TextView balanceTipText;
    private LinearLayout itemTypeLayout;
    private LinearLayout addressContainer;
    private LinearLayout contentView;

    /**
     * Reads login data and intent extras, creates dialogs, popups and the handler, fills addresses
     * and goods info, and sets up the map and route search. Later steps rely on earlier ones: the
     * goods list must exist before containsItemType runs, and the weight extra is read before
     * updateOrderModeViews may reset it.
     */
    @Override
    protected void initData() {
        initToolbar();

        // screenHeight is read again when the pull-up max offset is set.
        screenHeight = ScreenUtils.getScreenHeight(this);

        markerInfoWindowAdapter = new MarkerInfoWindowAdapter(this);

        couponDialog = new CouponDialog();
        handler = new WeakHandler<>(this);
        itemTypeDialog = new ItemTypeDialog();

        feeDialog = new FeeDialog();

        priceDataList = new ArrayList<>();

        orderPopupManager = new OrderPopupManager<>(this);

        orderPayPopup = new OrderPayPopup<>(self);

        //获取登录信息
        userLoginJson = (String) PreferenceHelper.get("user_user_login_data", "");
        // Parsed only when present, so userInfo stays null for a logged-out user.
        if (!TextUtils.isEmpty(userLoginJson)) {
            userInfo = JsonUtils.fromJson(userLoginJson, UserInfoBean.class);
        }

        // Sender and receiver arrive as JSON strings; cityName and originCityName keep those
        // strings for the swap button.
        cityName = getIntent().getStringExtra("car_order_confirm_inpu_address");
        originCityName = getIntent().getStringExtra("car_order_confirm_out_address");
        carItemString = getIntent().getStringExtra("car_order_item_string");
        pickupAddressText = getIntent().getStringExtra("car_order_weight_string");

        // 0 when the extra is missing.
        carType = getIntent().getIntExtra("submit_order_type", 0);

        // Builds itemTypeNames, which containsItemType below searches.
        initItemTypes();

        initRemarkTags();

        // Needs appointmentTextView and selectedTimeText from initView.
        initDefaultTime();

        // A missing extra gives an empty AddressDataBean instead of null.
        if (TextUtils.isEmpty(cityName)) {
            senderAddress = new AddressDataBean();
        } else {
            senderAddress = JsonUtils.fromJson(cityName, AddressDataBean.class);
        }

        if (TextUtils.isEmpty(originCityName)) {
            receiverAddress = new AddressDataBean();
        } else {
            receiverAddress = JsonUtils.fromJson(originCityName, AddressDataBean.class);
        }

        // LatLonPoint takes latitude first.
        startPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);
        endPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);


        String senderDoor = senderAddress.door == null ? "" : senderAddress.door;
        senderAddressView.setText(senderAddress.address + " " + senderDoor);

        String receiverDoor = receiverAddress.door == null ? "" : receiverAddress.door;
        receiverAddressView.setText(receiverAddress.address + " " + receiverDoor);

        String branchTel = receiverAddress.branch_tel;
        // A branch phone is appended to the receiver line after ";"; without one nothing is added.
        branchTel = TextUtils.isEmpty(branchTel) ? "" : ";" + branchTel;

        // The passed goods name is kept only if it is one of the grid's names.
        if (!TextUtils.isEmpty(carItemString) && containsItemType(carItemString)) {
            goodsName = carItemString;
        }
        if (!TextUtils.isEmpty(pickupAddressText)) {
            // A weight of 0 becomes 1; a non-numeric string throws here. Example: "0" gives 1 and
            // shows "<1", "8" shows "8".
            weight = (Integer.valueOf(pickupAddressText) == 0) ? 1 : Integer.valueOf(pickupAddressText);
            if (weight <= 1) {
                itemCountText.setText("<" + weight);
            } else {
                itemCountText.setText("" + weight);
            }
        }
        // Syncs the summary and the grid highlight when a goods name or a weight arrived.
        if ((!TextUtils.isEmpty(goodsName) || !TextUtils.isEmpty(pickupAddressText)) && itemTypeAdapter != null && itemTypeNames.size() > 0) {
            updateWeightText();
            itemTypeAdapter.setSelectedItem(goodsName);
        }
        balanceTipText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));

        destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + branchTel);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        clickText.setText("立即加入");
        clickText.setVisibility(View.GONE);
        // The panel background starts fully transparent; the scroll listener changes the alpha as
        // the panel moves.
        pullUpLayout.getBackground().setAlpha(0);
        // The added amount ranges from 0 to 200.
        priceSeekBar.setMax(200);

        // Codes 1 and 2 are posted after 300 ms; handleMessage in this class acts on 3, 4 and 5.
        handler.sendEmptyMessageDelayed(1, 300);
        handler.sendEmptyMessageDelayed(2, 300);
        loadingDialog2 = new LoadingDialog(this);
        loadingDialog = new LoadingDialog(this);
        activityHelper = new ActivityHelper(this);

        // Zoom buttons, rotation and tilt are turned off; camera and load callbacks come back to
        // this activity, and onMapLoaded starts the first route search.
        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        // The RouteSearch constructor declares AMapException, so it is wrapped.
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(this);

        // Registered here and unregistered in onDestroy; events arrive in update.
        EventBus.getInstance().register(this);
        setTitle("确认订单");
        timePickerPopup = new TimePickerPopup(this, this);
        timeSelectPopup = new TimeSelectPopup(this, this);

        // Runs after the weight extra was read, so in the truck flow weight goes back to 0.
        updateOrderModeViews();

    }

    /**
     * Presenter behind loadUserInfo's requestData; its results arrive in requestSuccess or
     * requestError.
     */
    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);

    }
    /**
     * Sets click targets, weight and remark handlers, the fee dialog result and the pull-up panel
     * callbacks, then attaches the handler listener and the RecyclerView tap listeners.
     */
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

        couponLayout.setOnClickListener(this);
        contentView.setOnClickListener(this);
        appointmentCheckBox.setOnClickListener(this);
        appointCheckBox.setOnClickListener(this);
        couponText.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        priceSeekBar.setOnSeekBarChangeListener(this);

        findView(R.id.llyt_time).setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        couponTipView.setOnClickListener(this);
        insuranceView.setOnClickListener(this);
        senderAddressText.setOnClickListener(this);
        itemTypeGrid.setOnItemClickListener(this);

        // These two registrations are replaced by the listeners set just below, since a view keeps
        // only its last click listener; the +/- weight taps therefore never reach onClick.
        addPriceImage.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);

        addPriceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods weight stops at 100; 99 goes to 100 and 100 stays 100.
                if (weight >= 100) {
                    weight = 100;
                } else {
                    weight++;
                }
                itemCountText.setText("" + weight);
                updateWeightText();
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Floors at 1, shown as "<1"; e.g. 2 becomes 1 and shows "<1".
                weight--;
                if (weight <= 1) {
                    weight = 1;
                    itemCountText.setText("<" + weight);
                } else {
                    itemCountText.setText("" + weight);
                }
                updateWeightText();
            }
        });

        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only warns once the text reaches 150 characters; the counter, remark and note
                // row keep updating.
                if (editable.length() >= 150) {
                    ToastUtils.show(CarOrderActivity.this, "最多输入150个字");
                }
                remarkCountText.setText(remarkInput.getText().length() + "/150");
                remark = remarkInput.getText().toString();
                noteText.setText(remark);
                noteText.setTextColor(Color.parseColor("#FF2D2D2D"));
            }
        });

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Moves the panel so its content sits above the bottom. Example: a 1920 screen,
                // 1200 content height and a 150 toolbar give 1920 - 1200 - 150 + 60 = 630, so the
                // layout scrolls to -630; a result of zero or less leaves it.
                if (v.getHeight() > 0) {
                    int bottom1 = ScreenUtils.getScreenHeight(CarOrderActivity.this) - v.getHeight() - mToolbar.getHeight() + 60;
                    if (bottom1 > 0) {
                        pullUpLayout.scrollTo(0, -bottom1);
                    }
                }
            }
        });

        feeDialog.setFeeListener(new FeeDialog.FeeSelectListener() {
            @Override
            public void onFeeSelected(String fee) {
                // A fee like "5元" keeps the digits before "元" and becomes 5; "-1" or an empty fee
                // resets to 0; an unparsable fee leaves addedPrice as it was.
                if (!TextUtils.isEmpty(fee) && !fee.equals("-1")) {
                    try {
                        if (fee.contains("元")) {
                            fee = fee.subSequence(0, fee.indexOf("元")).toString();
                            addedPrice = Integer.parseInt(fee);
                        } else {
                            addedPrice = Integer.parseInt(fee);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    addedPrice = 0;
                }

                feeDialog.dismiss();
                if (addedPrice == 0) {
                    consumeButton.setText("");
                } else {
                    consumeButton.setText(String.format("已加:%d元", addedPrice));
                }
                // Rebinding the section rows refreshes the total, because convert calls
                // updatePrice for each ticked row.
                priceSectionAdapter.notifyDataSetChanged();

            }
        });

        pullUpLayout.setOnScrollChangedListener(new PullUpScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float percent) {
                // The background alpha falls as the panel opens; e.g. percent 0.5 gives 255 - 150
                // = 105.
                if (percent >= 0) {
                    int alpha;
                    if (percent * 300 > 300) {
                        alpha = 255 - 300;
                    } else if (percent * 300 < 0) {
                        alpha = 255 - 0;
                    } else {
                        alpha = 255 - (int) (percent * 300);
                    }
                    pullUpLayout.getBackground().setAlpha(alpha);
                }
            }

            @Override
            public void onChildScroll(int currentStatus) {

            }

            @Override
            public void onScrollFinished(PullUpScrollLayout.Status status) {
                // Span used when zooming the route: screen height minus 400dp.
                int mRadius = ScreenUtils.getScreenHeight(CarOrderActivity.this) - ScreenUtils.dp2px(400.0F);
                // Closed state: the toggle reads "收起" with a down arrow, the route is rezoomed,
                // and the goods section reopens when both sections were collapsed.
                if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED) {
                    balanceText.setText("收起");
                    Drawable drawableTop = ColorUtils.getDrawable(R.drawable.down);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                    balanceText.setCompoundDrawables(null, null, drawableTop, null);
                    if (routeOverlay != null && contentScrollView.getVisibility() == View.VISIBLE) {
                        routeOverlay.zoomToSpan(100, mRadius + 600);
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.right_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    if (addressContainer.getVisibility() == View.GONE && noteLayout.getVisibility() == View.GONE) {
                        addressContainer.setVisibility(View.VISIBLE);
                        expandHintView.setCompoundDrawables(null, null, drawable, null);
                        scrollContent(130);
                    } else {
                        scrollContent(130);
                    }

                } else if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.OPENED) {
                    // Opened state: the toggle reads "查看更多", the route is rezoomed with a smaller
                    // span, and both the goods and note sections collapse with their arrows
                    // pointing down.
                    balanceText.setText("查看更多");

                    Drawable drawableTop = ColorUtils.getDrawable(R.drawable.up);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                    balanceText.setCompoundDrawables(null, null, drawableTop, null);

                    if (routeOverlay != null && contentScrollView.getVisibility() == View.VISIBLE) {
                        routeOverlay.zoomToSpan(100, mRadius + 400);
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.right_arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    addressContainer.setVisibility(View.GONE);
                    expandHintView.setCompoundDrawables(null, null, drawable, null);

                    noteLayout.setVisibility(View.GONE);
                    noteText.setCompoundDrawables(null, null, drawable, null);
                    scrollContent(130);

                }
            }
        });
        pullUpLayout.setMinOffset(0);
        // The panel can travel at most half of screenHeight. For example, a 1920 screen gives
        // 960.
        pullUpLayout.setMaxOffset((int) (screenHeight * 0.5));
        pullUpLayout.scrollToOpen();
        ScreenUtils.getScreenHeight(this);

        // Handler messages start reaching this activity from here.
        handler.setListener(this);
        // RecyclerView tap listeners are attached once, after initView has built the adapters.
        bindItemClickListeners();

    }
    private LinearLayout pointContainer;
    private ImageView backButton;
    private TextView addressTipText;
    private TextView couponButton;
    private ImageView arrowIcon;
    private int priceType;
    private float dragEndY;
    private LinearLayout tipContainer;
    private LinearLayout couponLayout2;
    private LinearLayout addTipsContainer;
    private boolean pointAddressChange = false;

    /**
     * Looks up the views, builds the three adapters on the shared RecyclerView and sets the
     * starting state: tab 0, the section title highlighted and the courier title plain.
     */
    @Override
    protected void initView() {
        couponButton=findViewById(R.id.couponBtn);
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        contentView = findView(R.id.ll_s_content_view);
        pullUpLayout = findView(R.id.scroll_down_layout);
        contentScrollView = findView(R.id.content_scroll_layout);
        mapView = findView(R.id.fragment_car_mapview);
        pointContainer = findView(R.id.activity_main_point_container);
        distanceTipText = findView(R.id.tv_sender_text_name);
        feeText = findView(R.id.tv_receiver_text_name);
        senderAddressView = findView(R.id.activity_main_departure);
        balanceTipText = findView(R.id.activity_main_departure_data);
        receiverAddressView = findView(R.id.activity_main_destination);
        destinationDataText = findView(R.id.activity_main_destination_data);
        appointmentCheckBox = findView(R.id.activity_main_appointment);
        appointCheckBox = findView(R.id.activity_main_appointmentf);

        appointmentTextView = findView(R.id.activity_main_appointmentf_time);
        goodTitleText = findView(R.id.tv_good_title);
        expandHintView = findView(R.id.activity_main_select_type_of);
        bottomLayout = findView(R.id.activity_main_other_linear);
        priceSeekBar = findView(R.id.activity_main_price_progress);
        onePriceText = findView(R.id.activity_main_one_price);
        couponText = findView(R.id.activity_main_dis_and_price);
        couponMoneyText = findView(R.id.activity_main_coupon_money);
        weightLayout = findView(R.id.activity_main_weight_rela);
        weightValueText = findView(R.id.activity_main_select_weight);
        payTypeText = findView(R.id.activity_main_premium);
        oneHourImage = findView(R.id.iv_one_hour);
        arrowIcon = findView(R.id.iv_four_hour);
        discountText = findView(R.id.tv_one_hour);
        addressTipText = findView(R.id.tv_one_hour_hint);
        distanceText = findView(R.id.tv_four_hour);
        fourHourHintText = findView(R.id.tv_four_hour_hint);
        addressLayout = findView(R.id.llyt_select_hour);
        balanceText = findView(R.id.iv_upordwon);
        bottomLayout2 = findView(R.id.llyt_scrollLayout);
        selectedTimeText = findView(R.id.tv_time_type);
        closeIcon = findView(R.id.iv_exchange);
        noteText = findView(R.id.tv_note);
        expressLayout = findView(R.id.llyt_two);
        noticeText = findView(R.id.tv_notice);
        priceRecyclerView = findView(R.id.recyclerView2);
        itemTypeGrid = findViewById(R.id.activity_item_type_grid);
        addressContainer = findViewById(R.id.ll_goods_container);
        goodsTypeLayout = findViewById(R.id.other_linear);
        decreaseButton = findViewById(R.id.iv_sub_price);
        addPriceImage = findViewById(R.id.iv_add_price);
        itemCountText = findViewById(R.id.tv_price_text);
        sizeLayout = findView(R.id.ll_tuck_num_content);
        couponTipView = findView(R.id.tv_tuck_zero);
        insuranceView = findView(R.id.tv_tuck_one);
        senderAddressText = findView(R.id.tv_tuck_two);
        couponLayout = findViewById(R.id.llyt_note);
        noteLayout = findViewById(R.id.ll_remark_container);
        remarkInput = findViewById(R.id.et_remark_text);
        remarkCountText = findViewById(R.id.tv_text_num);
        remarkTagLayout = findViewById(R.id.tag_flowlayout);
        tipContainer = findView(R.id.ll_tip_content);
        remarkText = findView(R.id.ll_tips_text);
        // The layout manager is set before setupSectionAdapter attaches its adapter.
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(self));
        setupSectionAdapter();
        initHuoAdapter();
        initExpressAdapter();
        clickText = findView(R.id.tv_click);
        nextButton = findView(R.id.activity_main_next);

        addTipsContainer = findViewById(R.id.ll_add_tips_content);
        consumeButton = findView(R.id.xiaofeiBtn);
        // The tips row opens the added-amount dialog and the coupon row the coupon dialog.
        addTipsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeeDialog();
            }
        });
        couponLayout2 = findViewById(R.id.ll_coupon_content);
        couponLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponDialog();
            }
        });

        hintLabel = findViewById(R.id.main_tv1);
        confirmTipText = findViewById(R.id.main_tv2);
        tabExpressText = findViewById(R.id.main_tv3);

        truckTitleLayout = findViewById(R.id.jsi_ps_title_layout);
        expressTitleLayout = findViewById(R.id.ct_kd_title_layout);
        truckOptionLayout = findViewById(R.id.jishi_ps_layout);
        truckSelectImage = findViewById(R.id.js_ps_select_img);
        expressSelectImage = findViewById(R.id.ct_kd_select_img);
        truckTitleText = findViewById(R.id.js_ps_title_txt);
        expressTitleText = findViewById(R.id.ct_kd_title_txt);
        truckSelectImage.setVisibility(View.VISIBLE);
        truckTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        truckTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        expressSelectImage.setVisibility(View.GONE);
        expressTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        expressTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
        // The two title rows switch between the section lists (onCarTabClick) and the courier list
        // (onExpressTabClick).
        truckTitleLayout.setOnClickListener(view -> onCarTabClick(view));
        expressTitleLayout.setOnClickListener(view -> onExpressTabClick(view));

        hintLabel.setSelected(true);
        hintLabel.setTextColor(getResources().getColor(R.color.gray_333333));
        confirmTipText.setSelected(false);
        confirmTipText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabExpressText.setSelected(false);
        tabExpressText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        selectedTab = 0;

        // Tab labels: the first opens tab 0, the second tab 1, the third tab 2.
        hintLabel.setOnClickListener(view -> onCalculateClick(view));
            confirmTipText.setOnClickListener(view -> onNormalTabClick(view));
            tabExpressText.setOnClickListener(view -> onPriceTipClick(view));
            backButton = findViewById(R.id.setting);
            backButton.setOnClickListener(view -> openMiniSettings(view));

            // 预估价格
            priceText = findViewById(R.id.price_yugu);
            carCountView = findViewById(R.id.yunli_num);
            commSetLayout = findView(R.id.comm_set_layout);
            commSetButton = findView(R.id.go_comm_set);
            commSetButton.setOnClickListener(view -> onPushRuleClick(view));
    }
@Override
public void loading(int type) {

}

   /**
    * Opens the added-amount dialog if it is not already showing; when addedPrice is 0 or less it
    * preselects that value as text, e.g. "0元".
    */
   void showFeeDialog() {
        if(!feeDialog.isAdded()){
            if(addedPrice<=0){
                feeDialog.setSelectedFee(String.format("%d元",addedPrice));
            }
            feeDialog.show(getSupportFragmentManager(),"");
        }
    }
    /**
     * Shows the coupon dialog with the current couponId once coupons are loaded; otherwise it only
     * starts loading them, and a later tap opens the dialog.
     */
    void showCouponDialog(){
        if(couponListBean!=null){
            if(!couponDialog.isAdded()){
                couponDialog.setSelectedId(couponId);
                couponDialog.show(getSupportFragmentManager(),"");
            }
        }else{
            loadUserCoupons();
        }
    }

    /**
     * 提示未付款
     */
    public void showUnpaidDialog() {
        // Does nothing until a submit path sets hasUnpaidOrder; the negative button leaves through
        // onBackClick.
        if (!this.hasUnpaidOrder) {
            return;
        }
        AlertDialogBuilder.with(this)
                .setTitle("订单还没有完成支付")
                .setMessage("若暂不支付，可在" + "30" + "分钟内在我的订单中继续支付")
                .setNegativeButton("暂不支付", v -> {
                    onBackClick(v);
                })
                .setPositiveText("继续支付")
                .showAt(findView(R.id.rlyt_order));
    }


    public void showReturnDialog() {
        // Only confirming leaves the screen through onBackClick; otherwise the entered data
        // stays.
        AlertDialogBuilder.with(this)
                .setMessage("现在返回资料将被清空，确定返回吗？")
                .setOnConfirmListener(v -> {
                    onBackClick(v);
                })
                .showAt(findView(R.id.rlyt_order));
    }
    public void measureContentHeight() {
        ViewTreeObserver observer = bottomLayout2.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomLayout2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = bottomLayout2.getMeasuredHeight();
                contentHeight = height;
            }
        });
    }

    /**
     * Switches from the order panel to the quote panel, reloads coupons for the current tab and
     * zooms the route into the space above the panel. Example: a 1920 screen and a 700 high panel
     * give panelTop 1220, so zoomToSpan gets 50 and 1920 - 1270 = 650.
     */
    void showDeliveryMethod() {
        mTitleName.setText("配送方式");
        loadUserCoupons();
        pullUpLayout.setVisibility(View.GONE);
        expressLayout.setVisibility(View.VISIBLE);
        findView(R.id.rlyt_notice).setVisibility(View.VISIBLE);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        // top of the price panel; measured by hand when it has not been laid out yet
        int panelTop = screenHeight - (expressLayout.getHeight() == 0 ? measureView(expressLayout)[1] : expressLayout.getHeight());
        if (routeOverlay != null && expressLayout.getVisibility() == View.VISIBLE) {
            routeOverlay.zoomToSpan(50, screenHeight - (panelTop + 50));
        }
    }

    /**
     * Loads the push rule settings that convertHead shows on the "常用运力" header; a failure keeps
     * the previous value.
     */
    void loadAggregationSet() {
        Map<String,Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        Rx.request(Rx.create().getAggregationSet(SignUtil.signParams(params)), new Rx.Callback<Result<AggregationSetBean>>() {
            @Override
            public void result(boolean hasError, Result<AggregationSetBean> data) {
                if(hasError) return;
                aggregationSet = data.data;
            }
        });
    }


    /**
     * Refreshes userBalance, which BalanceChecker reads in submitOrderDirect and payOrder. It runs
     * in the background and callers do not wait for it.
     */
    void loadUserBalance() {
        Map<String,Object> params = new HashMap<>();
        params.put("appid","YOUR_APP_ID");
        params.put("timestamp",System.currentTimeMillis()/1000L);
        params.put("uid", SignUtil.getUid());
        params.put("version",SignUtil.getVersionName(self));
        params.put("sign",SignUtil.sign(params));

        Rx.request(Rx.create().getUserBalance(params), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean hasError, Result<UserBalanceBean> data) {
                if(hasError) return;
                userBalance = data.data;

            }
        });
    }

    /**
     * Builds the sectioned adapter over expressSections with a quote row layout and a header
     * layout. convert prices each quote with or without the coupon, and convertHead draws the
     * group header with its tick box.
     */
    public void setupSectionAdapter() {
        priceSectionAdapter = new BaseSectionQuickAdapter<UnionPriceSection, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout, R.layout.item_expressway_section, expressSections) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionPriceSection item) {
                ImageView platformImageView = helper.getView(R.id.platformImageView);
                com.bumptech.glide.Glide.with(self).load(item.obj.getImg()).into(platformImageView);

                helper.setText(R.id.platformNameLabel, item.obj.getName());
                helper.setText(R.id.bindStatusLabel, item.obj.getTags());
                helper.setText(R.id.juli_text, (item.obj.getDistance()) + "km");

                TextView priceLabel = helper.getView(R.id.priceLabel);
                helper.setGone(R.id.yeLAbel, false);
                String price;
                String disPrice = "";
                String yuanPrice = "";//原价
                // Only a positive premium gets a label.
                if (item.obj.getPremium() > 0) {
                    disPrice = String.format("%.2f", item.obj.getPremium());
                }
                yuanPrice = String.format("%.2f", Float.parseFloat(item.obj.getPrice()));


                // In this row display bound quotes (bind 1) are priced without the coupon.
                if (selectedCoupon != null && item.obj.getBind() != 1) {
                    // 1 when the coupon applies to this order type
                    int isBilibili = 0;
                    String order_type = item.obj.getType() + "";
                    String[] couponTypes = selectedCoupon.getOrder_types();
                    // The coupon applies when its order types contain this quote's type, or
                    // contain "1" while the quote's type is -1.
                    for (String couponType : couponTypes) {
                        if (!couponType.isEmpty() && couponType.equals(order_type)) {
                            isBilibili = 1;
                        }
                        if (!couponType.isEmpty() && couponType.equals("1")) {
                            if (order_type.equals("-1")) {
                                isBilibili = 1;
                            }
                        }
                    }

                    boolean isPriceFullReduction = false;
                    float totalPrice = Float.parseFloat(item.obj.getPrice());
                    // A discount_type 1 coupon needs the price to reach max. Example: max 30 with
                    // price 25 shows no deduction; price 35 gets it.
                    if (!(totalPrice > 0 && selectedCoupon.discount_type == 1 && totalPrice < selectedCoupon.max)) {
                        isPriceFullReduction = true;
                    }

                    if (isBilibili == 0 || !isPriceFullReduction) {
                        price = bindHuoItem(helper, disPrice, yuanPrice);
                    } else {
                        price = bindExpressItem(helper, item, disPrice, yuanPrice);
                    }

                } else {
                    price = bindHuoItem(helper, disPrice, yuanPrice);
                }

                price = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(price);
                // Enlarges the figure between the two-character prefix and the one-character "元"
                // suffix. Example: "预估18.00元" has length 8, so the span covers indexes 2 to 7, the
                // text "18.00".
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, 2 + price.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageView imageView = helper.getView(R.id.checkStatusImageView);
                Drawable drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.obj.isChecked()) {
                    drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_tint);
                    // Each ticked row recomputes the footer total as it is bound.
                    updatePrice();
                }
                imageView.setImageDrawable(drawable);
                priceLabel.setText(spannableString);

                if (item.obj.getBind() == 1) {
                    helper.setGone(R.id.is_bind, true);
                } else {
                    helper.setGone(R.id.is_bind, false);
                }

                // show_status 1 hides distance, tags, price and tick box and shows the placeholder
                // instead; other values show the full row.
                if (item.obj.getShow_status() == 1) {
                    helper.getView(R.id.juli_text).setVisibility(View.GONE);
                    helper.getView(R.id.bindStatusLabel).setVisibility(View.GONE);
                    helper.getView(R.id.right_layout).setVisibility(View.GONE);
                    helper.getView(R.id.checkStatusImageView).setVisibility(View.GONE);
                    helper.setVisible(R.id.tip_zanwu, true);
                } else {
                    helper.setVisible(R.id.juli_text, true);
                    helper.setVisible(R.id.bindStatusLabel, true);
                    helper.setVisible(R.id.right_layout, true);
                    helper.setVisible(R.id.checkStatusImageView, true);
                    helper.getView(R.id.tip_zanwu).setVisibility(View.GONE);
                }
            }

            @Override
            protected void convertHead(BaseViewHolder helper, UnionPriceSection item) {
                helper.setText(R.id.titleLabel, item.obj.getTitleName());
                // A "常用运力" header shows the settings button and its tip and hides the banner; rule
                // 1 or 2 in aggregationSet picks one of two tip texts.
                if (!TextUtils.isEmpty(item.obj.getTitleName()) && item.obj.getTitleName().equals("常用运力")) {
                    helper.setVisible(R.id.go_comm_set, true);
                    commSetLayout.setVisibility(View.GONE);
                    helper.setVisible(R.id.title_tips_lable, true);

                    if (aggregationSet != null && aggregationSet.getThe_rules() != null && aggregationSet.getThe_rules() == 1) {
                        helper.setText(R.id.title_tips_lable, "当前为高效率推单模式");
                    }

                    if (aggregationSet != null && aggregationSet.getThe_rules() != null && aggregationSet.getThe_rules() == 2) {
                        helper.setText(R.id.title_tips_lable, "当前为高性价比推单模式");
                    }


                } else {
                    helper.setVisible(R.id.go_comm_set, false);
                    helper.setVisible(R.id.title_tips_lable, false);
                }
                // A titleNum of 0 hides the count.
                if (item.obj.getTitleNum() == 0) {
                    helper.setVisible(R.id.distanceLabel, false);
                } else {
                    helper.setVisible(R.id.distanceLabel, true);
                    helper.setText(R.id.distanceLabel, "" + item.obj.getTitleNum());
                }
                ImageView imageView = helper.getView(R.id.checkImageView);
                Drawable drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                imageView.setImageDrawable(item.obj.isChecked() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : drawable);
                // Taps on the tick box and the settings button go to the OnItemChildClickListener
                // set in bindItemClickListeners.
                helper.addOnClickListener(R.id.checkImageView, R.id.go_comm_set);
            }
        };
        // Attached now, so the RecyclerView starts on the section list.
        priceRecyclerView.setAdapter(priceSectionAdapter);

    }

    /**
     * Adapter for the courier list, built over the initial expressItems; requestExpressPrice later
     * hands it the reply's list with setNewData.
     */
    void initExpressAdapter() {
        expressPriceAdapter = new BaseQuickAdapter<SubmitResponse.ResponseItem, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout1, expressItems) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, SubmitResponse.ResponseItem item) {
                ImageView platformImageView = helper.getView(R.id.platformImageView);
                com.bumptech.glide.Glide.with(self).load(item.getImage()).into(platformImageView);

                helper.setText(R.id.platformNameLabel, item.getName());
                helper.setText(R.id.bindStatusLabel, item.getTags());
                TextView priceLabel = helper.getView(R.id.priceLabel);

                helper.setGone(R.id.yeLAbel, false);
                String price = "";
                // A price containing "~" is a range and is shown as given; any other price must
                // parse as a number.
                if (!TextUtils.isEmpty(item.getPrice()) && item.getPrice().contains("~")) {
                    price = item.getPrice();
                } else {
                    price = String.format("%.2f", Float.parseFloat(item.getPrice()));
                }
                price = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(price);
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, 2 + price.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView imageView = helper.getView(R.id.checkStatusImageView);
                Drawable drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.isChecked()) {
                    drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_tint);
                    updatePrice();
                }
                imageView.setImageDrawable(drawable);
                priceLabel.setText(spannableString);
            }
        };
    }

    /**
     * Adapter for tab 2; each row shows a fixed platform name, the quote's name, optional size and
     * load labels and its price, formatted like the courier rows.
     */
    void initHuoAdapter() {
        truckPriceAdapter = new BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder>(R.layout.huolala_item_layout, truckPriceDetails) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionHuoPriceBean.UnionHuodetailBean item) {
                ImageView platformImageView = helper.getView(R.id.platformImageView);
                com.bumptech.glide.Glide.with(self).load(item.getImage()).into(platformImageView);
                helper.setText(R.id.platformNameLabel, "货拉拉");
                helper.setText(R.id.st_platform_label_type, item.getName());

                if (!TextUtils.isEmpty(item.getSize())) {
                    helper.setVisible(R.id.bindStatusLabel, true);
                    helper.setText(R.id.bindStatusLabel, "长宽高:" + item.getSize());
                } else {
                    helper.setVisible(R.id.bindStatusLabel, false);
                }
                if (!TextUtils.isEmpty(item.getWeight())) {
                    helper.setVisible(R.id.zaizhong_txt, true);
                    helper.setText(R.id.zaizhong_txt, "载重:" + item.getWeight());
                } else {
                    helper.setVisible(R.id.zaizhong_txt, false);
                }

                TextView priceLabel = helper.getView(R.id.priceLabel);
                helper.setGone(R.id.yeLAbel, false);
                String price = "";
                if (!TextUtils.isEmpty(item.getPrice()) && item.getPrice().contains("~")) {
                    price = item.getPrice();
                } else {
                    price = String.format("%.2f", Float.parseFloat(item.getPrice()));
                }

                price = String.format("预估%s元", price);
                SpannableString spannableString = new SpannableString(price);
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, 2 + price.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView imageView = helper.getView(R.id.checkStatusImageView);
                Drawable drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                if (item.isCheck()) {
                    drawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_tint);
                    updatePrice();
                }
                imageView.setImageDrawable(drawable);
                priceLabel.setText(spannableString);
            }
        };
    }

    /**
     * Loads the user's coupons (page 1, up to 1000) for the sender's area; number is 1 on tab 0, 3
     * on tab 1 and left out on tab 2. The callback drops the current choice and hands the list to
     * loadCoupons, which chooses again. Logged-out users skip the request.
     */
    void loadUserCoupons() {

        if (TextUtils.isEmpty(SignUtil.getUid())) {
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        String appId = "YOUR_APP_ID";
        Long timeStamp = System.currentTimeMillis() / 1000;
        String version = SignUtil.getVersionName(self);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("appid", appId);
        parameters.put("timestamp", timeStamp);
        parameters.put("version", version);
        parameters.put("uid", SignUtil.getUid());
        parameters.put("page", 1);
        parameters.put("pageSize", "1000");
        // adcode falls back to "" when missing; location is "lng,lat" with six decimals from %f.
        parameters.put("adcode", TextUtils.isEmpty(senderAddress.adcode) ? "" : senderAddress.adcode);
        parameters.put("location", String.format("%f,%f", senderAddress.lng, senderAddress.lat));
        parameters.put("edition", "3.11");
        if (selectedTab == 0) {
            parameters.put("number", 1);
        } else if (selectedTab == 1) {
            parameters.put("number", 3);
        }

        String signSource = SignUtil.joinParams(parameters);
        // Signed by md5 over the joined parameters, after every field is in.
        parameters.put("sign", SignUtil.md5(signSource));
        Rx.request(Rx.create()
                        .getUserCoupon(parameters)
                , new Rx.Callback<Result<CouponListBean>>() {
                    @Override
                    public void result(boolean error, Result<CouponListBean> result) {
                        loadingDialog.dismiss();
                        if (error) {
                            return;
                        }

                        // selectedCoupon is cleared before loadCoupons, so loadCoupons picks
                        // through updateSelectedCoupon.
                        selectedCoupon = null;
                        couponListBean = result.data;
                        if (couponListBean.getData().getTotal() <= 0) {
                            couponButton.setText(ColorUtils.getString(R.string.no_coupons_available));
                        }
                        loadCoupons();
                    }
                });
    }

    /**
     * Reads the trigger switch, keeps it in isConfirmed and in preferences, and for ticked rows of
     * expressSections whose type is not 1, -1 or 3 marks the first row as showMin and ticked. The
     * list is not rebound here.
     */
    void loadExpressConfig() {
        long timeStamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        String apiVersion = SignUtil.getVersionName(self);
        String userMsdkId = "YOUR_APP_ID";
        String key = "YOUR_SIGN_KEY";
        // The signature text joins appid, timestamp, uid, version and key in this fixed order and
        // is then hashed with md5.
        String signSource = String.format("appid=%s&timestamp=%d&uid=%s&version=%s&key=%s", userMsdkId, timeStamp, uid, apiVersion, key);
        Rx.request(Rx.create()
                        .getExpressConfig(userMsdkId, SignUtil.md5(signSource), timeStamp, uid, apiVersion)
                , new Rx.Callback<Result<ExpressConfitBean>>() {
                    @Override
                    public void result(boolean error, Result<ExpressConfitBean> result) {
                        if (error) {
                            return;
                        }
                        if (result.data.getTrigger_switch() == 1) {
                            isConfirmed = true;
                        } else {
                            isConfirmed = false;
                        }

                        for (UnionPriceSection item : expressSections) {
                            if (item.obj.isChecked()) {
                                if (item.obj.getType() != 1 && item.obj.getType() != -1 && item.obj.getType() != 3) {
                                    expressSections.get(0).obj.setShowMin(true);
                                    expressSections.get(0).obj.setChecked(true);
                                }
                            }
                        }

                        PreferenceHelper.put("trigger_switch", result.data.getTrigger_switch());
                    }
                });
    }

    /**
     * Sets the coupon button text by discount_type: 1 and 3 show fee as deducted, 0 and 2 show a
     * discount rate, other types a generic text, and no coupon shows the prompt. It then rebinds
     * the section list so row prices reflect the coupon.
     */
    void refreshCouponDisplay() {
        if (selectedCoupon != null) {
            selectedCouponId = selectedCoupon.getId();

            if (selectedCoupon.discount_type == 3) {
                couponButton.setText(String.format("已抵扣%.2f元", selectedCoupon.fee));
            } else if (selectedCoupon.discount_type == 2) {
                // %s with a Float prints its default form, so "8.5" shows 8.5 and "8" shows 8.0.
                couponButton.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount_money)));
            } else if (selectedCoupon.discount_type == 1) {
                couponButton.setText(String.format("已抵扣%.2f元", selectedCoupon.fee));
            } else if (selectedCoupon.discount_type == 0) {
                if (TextUtils.isEmpty(selectedCoupon.discount_money)) {
                    couponButton.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount)));
                } else {
                    couponButton.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount_money)));
                }

            } else {
                couponButton.setText("其他优惠券");
            }
        } else {
            couponButton.setText("选择优惠券");
        }

        if (selectedTab == 0) {
            priceSectionAdapter.setNewData(expressSections);
            priceSectionAdapter.notifyDataSetChanged();
        } else if (selectedTab == 1) {
            priceSectionAdapter.setNewData(truckSections);
            priceSectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests code 161 through the presenter; requestSuccess stores a balance from the reply.
     * Logged-out users are skipped.
     */
    public void loadUserInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SignUtil.getUid());
        String userId = SignUtil.getUid();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        presenter.requestData(161, map);
    }

    /**
     * Unticks a header when any quote in its range is unticked; it does not tick a header back.
     * Only tabs 0 and 1 are handled.
     */
    void clearSectionChecks() {
        List<UnionPriceSection> currentSelectionList = new ArrayList<>();
        List<UnionPriceSection> priceSections = new ArrayList<>();
        if (selectedTab == 0) {
            priceSections = expressSections;
        } else if (selectedTab == 1) {
            priceSections = truckSections;
        } else {
            return;
        }
        // index of the header of the group being scanned
        int height = 0;
        for (int i = 0; i < priceSections.size(); i++) {
            if (priceSections.get(i).isHeader) {
                height = i;
            } else {
                // The range is the titleNum rows after the header. Example: a header at row 0 with
                // titleNum 2 covers rows 1 and 2; unticking row 2 unticks the header.
                if (i > height && i <= (height + priceSections.get(height).obj.getTitleNum())) {

                    if (!priceSections.get(i).obj.isChecked()) {
                        priceSections.get(height).obj.setChecked(false);
                    }
                }
            }
        }
    }
    private com.zhy.view.flowlayout.TagAdapter tagAdapter;

    /**
     * Writes the footer total for what is ticked. Tab 2 shows the ticked truck quote and courier
     * mode the ticked courier; tabs 0 and 1 compute the total of each ticked priced quote and show
     * one value, a "min~max" range, or 0.
     */
    void updatePrice() {

        List<UnionPriceSection> sections = new ArrayList<>();
        if (selectedTab == 0) {
            sections = expressSections;
        } else if (selectedTab == 1) {
            sections = truckSections;
        } else if (selectedTab == 2) {
            for (UnionHuoPriceBean.UnionHuodetailBean huodetailBean:truckPriceDetails) {
                if (huodetailBean.isCheck()) {
                    String priceshow = "<font color='#FFA200'>" + String.format("%.2f", Float.parseFloat(huodetailBean.getPrice())) + "</font>" + "<font color='#FFFFFF'>" + "元" + "</font>";
                    priceText.setText(Html.fromHtml(priceshow));
                    carCountView.setText("共" + truckPriceDetails.size() + "家有效货运");
                }
            }

            // Tab 2 returns here, so courier mode is reached only with selectedTab 0 or 1.
            return;
        }
        if (expressMode) {
            for (SubmitResponse.ResponseItem item : expressItems) {
                if (item.isChecked()) {
                    String priceshow = "<font color='#FFA200'>" + String.format("%.2f", Float.parseFloat(item.getPrice())) + "</font>" + "<font color='#FFFFFF'>" + "元" + "</font>";
                    priceText.setText(Html.fromHtml(priceshow));
                    carCountView.setText("共" + expressItems.size() + "家快递");
                }
            }
            return;
        }
        float totalPrice = 0;
        List<SelectedListBean> childs = new ArrayList<>();
        for (UnionPriceSection item : sections) {
            if (!item.isHeader) {
                // Zero-priced or unticked rows are left out.
                if (Float.parseFloat(item.obj.getPrice()) != 0 && item.obj.isChecked()) {
                    if (selectedCoupon != null) {
                        String orderType = item.obj.getType() + "";
                        boolean typeMatches = false;
                        boolean priceQualifies = true;
                        for (String couponType : selectedCoupon.getOrder_types()) {

                            if (!couponType.isEmpty() && couponType.equals(orderType)) {
                                typeMatches = true;
                            }

                            if (!couponType.isEmpty() && couponType.equals("1") && orderType.equals("-1")) {
                                typeMatches = true;
                            }
                        }
                        // discount_type 1 coupons count only when the price reaches max, matching
                        // the row display in convert.
                        if (Float.parseFloat(item.obj.getPrice()) > 0) {
                            if (selectedCoupon.discount_type == 1 && Float.parseFloat(item.obj.getPrice()) < selectedCoupon.max) {
                                priceQualifies = false;
                            }
                        }
                        // Example: price 20, addedPrice 2 and a deduction of 5 give 17 when the
                        // coupon applies and 22 when it does not.
                        if (typeMatches && priceQualifies) {
                            totalPrice = Float.parseFloat(item.obj.getPrice()) + addedPrice - selectedCoupon.getDecutionValue(item.obj, addedPrice);
                        } else {
                            totalPrice = Float.parseFloat(item.obj.getPrice()) + addedPrice;
                        }
                    } else {
                        totalPrice = Float.parseFloat(item.obj.getPrice()) + addedPrice;
                    }
                    SelectedListBean selectedListBean = new SelectedListBean();
                    selectedListBean.setTotalPrice(totalPrice);
                    childs.add(selectedListBean);
                }
            }
        }
        //排序
        Collections.sort(childs, new Comparator<SelectedListBean>() {
            @Override
            public int compare(SelectedListBean o1, SelectedListBean o2) {
                if (o1.getTotalPrice() < o2.getTotalPrice()) {
                    return -1;
                }
                if (o1.getTotalPrice() > o2.getTotalPrice()) {
                    return 1;
                }
                return 0;
            }
        });

        // Example: totals 17, 22.5 and 30 show "17.00~30.00"; a single total shows alone; none
        // shows 0.
        if (childs.size() == 1) {
            String priceshow1 = "<font color='#FFA200'>" + String.format("%.2f", childs.get(0).getTotalPrice()) + "</font>" + "<font color='#FFFFFF'>" + "元" + "</font>";
            priceText.setText(Html.fromHtml(priceshow1));
        } else if (childs.size() > 1) {
            String priceshow2 = "<font color='#FFA200'>" + String.format("%.2f", childs.get(0).getTotalPrice()) + "~" +
                    String.format("%.2f", childs.get(childs.size() - 1).getTotalPrice()) + "</font>"
                    + "<font color='#FFFFFF'>" + "元" + "</font>";
            priceText.setText(Html.fromHtml(priceshow2));
        } else {
            String priceshow3 = "<font color='#FFA200'>" + "0" + "</font>"
                    + "<font color='#FFFFFF'>" + "元" + "</font>";
            priceText.setText(Html.fromHtml(priceshow3));
        }

    }

    /**
     * Rebuilds couponDataList from normal and member coupons (member ones flagged), drops those
     * with coupon_status 0, picks the coupon to apply, updates the button and the rows, and gives
     * the dialog the list with price and type 0.
     */
    void loadCoupons() {
        couponDataList.clear();

        List<CouponDataBean> allCoupons = new ArrayList<>();
        if (couponListBean != null && couponListBean.getData() != null) {
            allCoupons.addAll(couponListBean.getData().getData());
        }

        if (couponListBean != null && couponListBean.getMember() != null && couponListBean.getMember().size() > 0) {
            for (CouponDataBean coupon : couponListBean.getMember()) {
                coupon.setVipConpu(true);
                allCoupons.add(coupon);
            }
        }

        for (CouponDataBean coupon : allCoupons) {
            if (coupon.coupon_status == 0) {
                continue;
            }
            couponDataList.add(coupon);
        }

        if (selectedCoupon != null) {
            couponId = selectedCoupon.id;
            selectedCoupon.setCheck(true);
        } else {

            updateSelectedCoupon();
        }
        refreshCouponDisplay();

        couponDialog.setCouponData(0f, 0, couponId, couponDataList);
    }

    /**
     * Shows or hides the option rows for the current list: courier mode hides them, tab 2 swaps
     * the coupon button for a tip about extra fees, tabs 0 and 1 show the coupon button. It
     * re-picks the coupon only when both section lists and the coupon list are non-empty.
     */
    void updateLayoutVisibility() {

        if (expressMode) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            if (selectedTab == 2) {
                couponButton.setVisibility(View.GONE);
                tipContainer.setVisibility(View.VISIBLE);
                remarkText.setText("若产生等候费/高速费/停车费/搬运费/小费，需另行支付");
            } else {
                tipContainer.setVisibility(View.GONE);
                couponButton.setVisibility(View.VISIBLE);
            }
        }

        if (expressSections != null && expressSections.size() > 0 && truckSections != null && truckSections.size() > 0 && couponDataList != null && couponDataList.size() > 0) {
            updateSelectedCoupon();
        }
    }


    /**
     * Pays a created order: payType "1" sends pay_way ali_app, "2" wx_app, "3" kss_balance, and
     * "4" kss_balance with payment_way 4. Types 1 to 3 are checked by BalanceChecker first; a
     * blocked payment shows a notice and stops.
     */
    void payOrder(CreateOrderResult response, String trade_no, String payType) {
        LoadingDialog loadingDialog2 = new LoadingDialog(CarOrderActivity.this);
        loadingDialog2.show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SignUtil.getUid());
        map.put("payment", 1);
        map.put("order_no", trade_no);
        if (payType.equals("1")) {
            map.put("pay_way", "ali_app");
        } else if (payType.equals("2")) {
            map.put("pay_way", "wx_app");
        } else if (payType.equals("3")) {
            map.put("pay_way", "kss_balance");
        } else if (payType.equals("4")) {
            map.put("pay_way", "kss_balance");
            map.put("payment_way", "4");
        }
        // The reload runs in the background, so the checks below still see the null balance.
        if (userBalance == null) {
            loadUserBalance();
        }

        boolean bindPayResult = false;
        if (payType.equals("1") || payType.equals("2")) {
            bindPayResult = BalanceChecker.needBindPay(response, userBalance, true);
        } else if (payType.equals("3")) {
            bindPayResult = BalanceChecker.needBindPay(response, userBalance, false);
        }
        if (bindPayResult) {
            loadingDialog2.dismiss();
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }

        Rx.request(Rx.create().orderPay(SignUtil.signParams(map)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean failed, JsonObject response) {
                loadingDialog2.dismiss();
                if (failed) {
                    return;
                }
                // The body's code must be 200; otherwise its msg is toasted.
                int status = response.get("code").getAsInt();
                if (status != 200) {
                    ToastUtils.show(response.get("msg").getAsString());
                    return;
                }
                PayHandler payHandler = new PayHandler(self);
                // Types 1 and 2 hand the reply data to PayHandler, and type 2 sets orderType 2 so
                // onResume polls the order. Balance payments open the order detail at once, the
                // truck detail on tab 2.
                if (payType.equals("1")) {
                    payHandler.pay(11, response.get("data").getAsString());
                } else if (payType.equals("2")) {
                    payHandler.pay(12, JsonUtils.fromJson(response.get("data").toString(), WechatDataBean.class));
                    orderType = 2;
                } else {
                    orderPayPopup.dismissPopup();
                    if (selectedTab == 2) {
                        Intent intent = new Intent(self, OrderTruckChildActivity.class);
                        intent.putExtra("orderNo", trade_no);
                        startActivity(intent);
                        finishActivity();
                    } else {
                        Intent intent = new Intent(self, OrderChildActivity.class);
                        intent.putExtra("orderNo", trade_no);
                        startActivity(intent);
                        finishActivity();
                    }

                }
            }
        });
    }


    /**
     * Applies results from the address screen and the push rule settings. With RESULT_OK, 181
     * brings both addresses back, 13 and 14 a single one, and 10001 reloads the union quotes.
     * Result code 812 instead passes both addresses to this screen's caller and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The sender is applied first and a route search starts; the receiver follows and
                // a second search starts with both new points. onDriveRouteSearched draws only a
                // result that matches the final addresses.
                case 181:
                    carItemString = data.getStringExtra("car_order_item_string");
                    cityName = data.getStringExtra("back_sender_address_data");

                    senderAddress = JsonUtils.fromJson(cityName, AddressDataBean.class);
                    String senderAddressDoor = senderAddress.door;
                    if (senderAddressDoor == null) {
                        senderAddressDoor = "";
                    }
                    senderAddressView.setText(senderAddress.address + " " + senderAddressDoor);
                    balanceTipText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));

                    if (receiverAddress != null) {
                        startPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);

                        calculateDriveRoute(3, 10);
                    }

                    originCityName = data.getStringExtra("back_receiver_address_data");
                    // Both addresses are fresh, so the swap state starts over.
                    addressSwapped = false;


                    receiverAddress = JsonUtils.fromJson(originCityName, AddressDataBean.class);

                    String receiverBranchTel = receiverAddress.branch_tel;
                    if (TextUtils.isEmpty(receiverBranchTel)) {
                        receiverBranchTel = "";
                    } else {
                        receiverBranchTel = ";" + receiverBranchTel;
                    }

                    String receiverAddressDoor = receiverAddress.door;
                    if (receiverAddressDoor == null) {
                        receiverAddressDoor = "";
                    }
                    receiverAddressView.setText(receiverAddress.address + " " + receiverAddressDoor);

                    if (destinationDataText.getVisibility() == View.GONE) {
                        destinationDataText.setVisibility(View.VISIBLE);
                        receiverAddressView.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    }
                    destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + receiverBranchTel);

                    if (receiverAddress != null) {
                        endPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
                        calculateDriveRoute(3, 10);
                    }


                    // A passed goods name is adopted only when none is chosen and it matches a
                    // grid entry.
                    if (!TextUtils.isEmpty(carItemString) && TextUtils.isEmpty(goodsName)) {
                        if (containsItemType(carItemString)) {
                            goodsName = carItemString;
                            if (itemTypeAdapter != null && itemTypeNames.size() > 0) {
                                itemTypeAdapter.setSelectedItem(goodsName);
                                updateWeightText();
                            }
                        }
                    }
                    setTitle("确认订单");
                    handler.sendEmptyMessageDelayed(1, 1000);

                    break;
                case 13:
                    // The new sender JSON replaces cityName, so later swaps use it.
                    cityName = data.getStringExtra("mailinginformtionAddressData");

                    senderAddress = JsonUtils.fromJson(cityName, AddressDataBean.class);
                    ToastUtils.show(this, senderAddress.address + " " + senderAddress.door);
                    senderAddressView.setText(senderAddress.address + " " + senderAddress.door);
                    balanceTipText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));

                    if (receiverAddress != null) {
                        setTitle("确认订单");
                        startPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);

                        calculateDriveRoute(3, 10);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }


                    break;
                case 14:
                    originCityName = data.getStringExtra("mailinginformtionAddressData");


                    receiverAddress = JsonUtils.fromJson(originCityName, AddressDataBean.class);

                    String receiverBranchTel2 = receiverAddress.branch_tel;
                    if (TextUtils.isEmpty(receiverBranchTel2)) {
                        receiverBranchTel2 = "";
                    } else {
                        receiverBranchTel2 = ";" + receiverBranchTel2;
                    }

                    String receiverAddressDoor2 = receiverAddress.door;
                    if (receiverAddressDoor2 == null) {
                        receiverAddressDoor2 = "";
                    }
                    receiverAddressView.setText(receiverAddress.address + " " + receiverAddressDoor2);

                    if (destinationDataText.getVisibility() == View.GONE) {
                        destinationDataText.setVisibility(View.VISIBLE);
                        receiverAddressView.setTextColor(ColorUtils.getColor(R.color.gray_333333));
                    }
                    destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + receiverBranchTel2);

                    if (receiverAddress != null) {
                        setTitle("确认订单");
                        endPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
                        calculateDriveRoute(3, 10);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }


                    break;
                // The push rules can change which quotes are offered, so the quotes are requested
                // again under the calculation dialog.
                case 10001:

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.setMessage(R.string.main_calculation_price).show();
                            requestUnionPrice(senderAddress, receiverAddress, weight);
                        }
                    });

                    break;
            }
        } else if (resultCode == 812) {
            // result of the address search screen: pass both addresses back to the caller
            switch (requestCode) {
                case 13:
                    cityName = data.getStringExtra("input_address");
                    mIntent.putExtra("input_address", cityName);
                    mIntent.putExtra("out_address", originCityName);
                    setResult(812, mIntent);
                    finishActivity();


                    break;
                case 14:
                    originCityName = data.getStringExtra("out_address");
                    mIntent.putExtra("input_address", cityName);
                    mIntent.putExtra("out_address", originCityName);
                    setResult(812, mIntent);
                    finishActivity();
                    break;
            }
        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }
    private String extraText;
    private Boolean priceFlag = Boolean.FALSE;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * Handles the screen's plain click targets by view id.
     */
    @Override
    public void onClick(View v) {
        Drawable drawable;
        switch (v.getId()) {
            case R.id.toolbar_action:
                //货运列表显示时先回到下单面板
                if (pullUpLayout.getVisibility() == View.GONE && expressLayout.getVisibility() == View.VISIBLE) {
                    pullUpLayout.setVisibility(View.VISIBLE);
                    expressLayout.setVisibility(View.GONE);
                    findView(R.id.rlyt_notice).setVisibility(View.GONE);
                    priceDataList.clear();
                    if (expressOptionAdapter != null) {
                        expressOptionAdapter.updateData(priceDataList, -1);
                    }
                    break;
                }
                showReturnDialog();
                break;
            case R.id.activity_main_add_price:
                // Progress rises by one and is capped at 200, so 199 becomes 200 and 200 stays
                // 200. addedPrice always mirrors the bar, and the price is recomputed over the
                // ticked quotes.
                priceSeekBar.setProgress(priceSeekBar.getProgress() + 1 <= 200 ? priceSeekBar.getProgress() + 1 : 200);
                addedPrice = priceSeekBar.getProgress();
                updatePrice();

                break;
            // Both appointment boxes end with the first ticked and the second unticked; the next
            // case also clears the appointment text.
            case R.id.activity_main_appointmentf:
                appointmentCheckBox.setChecked(true);
                appointCheckBox.setChecked(false);
                break;
            case R.id.activity_main_appointment:
                appointmentCheckBox.setChecked(true);
                appointCheckBox.setChecked(false);
                appointmentTextView.setText("");

                break;
            case R.id.llyt_time:
                // The picker opens at the current choice; the picked time comes back through
                // onTimeClick.
                if (appointTime != null) {
                    timePickerPopup.setInitialTime(appointTime);
                }
                if (TextUtils.isEmpty(senderAddress.city) || senderAddress.city.equals(receiverAddress.city)) {

                    timePickerPopup.showAtBottom(findView(R.id.rlyt_order));

                } else {
                    timePickerPopup.showAtBottom(findView(R.id.rlyt_order));
                }


                break;
            case R.id.iv_upordwon:
                pullUpLayout.toggle();
                break;
            // Both address rows open the same screen with request code 181; dataType 13 or 14
            // tells it which side was tapped, and both addresses go along.
            case R.id.activity_main_departure_linear:
                mIntent.setClass(this, SenderReceiverActivity.class);
                mIntent.putExtra("type", addressType);
                mIntent.putExtra("submit_order_type", carType);
                mIntent.putExtra("back_sender_address_data", JsonUtils.toJson(senderAddress));
                mIntent.putExtra("back_receiver_address_data", JsonUtils.toJson(receiverAddress));
                mIntent.putExtra("dataType", 13);
                startActivityForResult(mIntent, 181);
                break;
            case R.id.activity_main_destination_linear:
                mIntent.setClass(this, SenderReceiverActivity.class);
                mIntent.putExtra("type", addressType);
                mIntent.putExtra("submit_order_type", carType);
                mIntent.putExtra("back_sender_address_data", JsonUtils.toJson(senderAddress));
                mIntent.putExtra("back_receiver_address_data", JsonUtils.toJson(receiverAddress));
                mIntent.putExtra("dataType", 14);
                startActivityForResult(mIntent, 181);
                break;
            case R.id.activity_main_dis_and_price:
                showFareDetails(v);
                break;
            case R.id.iv_exchange:  //如果地图正在规划路径，则提示不可切换地址
                if (hasPendingOrder) {
                    ToastUtils.show(this, "地图正在规划中，在地图规划完成前请勿切换地址");
                    break;
                }
                // Rebuilds both addresses from the stored JSON. With addressSwapped false the
                // receiver JSON becomes the sender and the sender JSON the receiver; the flag then
                // flips, so the next tap restores the original order.
                senderAddress = JsonUtils.fromJson(addressSwapped ? cityName : originCityName, AddressDataBean.class);
                receiverAddress = JsonUtils.fromJson(addressSwapped ? originCityName : cityName, AddressDataBean.class);
                startPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);
                endPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
                String senderDoor = senderAddress.door;
                if (senderDoor == null) {
                    senderDoor = "";
                }
                String receiverDoor = receiverAddress.door;
                if (receiverDoor == null) {
                    receiverDoor = "";
                }
                senderAddressView.setText(senderAddress.address + " " + senderDoor);
                balanceTipText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));
                receiverAddressView.setText(receiverAddress.address + " " + receiverDoor);
                String mobile2 = "";
                if (!TextUtils.isEmpty(receiverAddress.branch_tel)) {
                    mobile2 = ";" + receiverAddress.branch_tel;
                }

                destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + mobile2);
                if (receiverAddress != null) {
                    setTitle("确认订单");
                    // New endpoints, so the route is searched again.
                    calculateDriveRoute(3, 10);
                }
                addressSwapped = !addressSwapped;
                break;
            case R.id.activity_main_next:
                // Submitting needs a sender and receiver with phone numbers and a goods name; the
                // toasts use goods or truck wording by carType, and a missing goods name also
                // opens the panel.
                if (senderAddress == null) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.sender_address_tuck_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(senderAddress.tel)) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.sender_address_tuck_tip));
                    }
                    break;
                }
                if (receiverAddress == null) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.receiver_address_tuck_des_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(receiverAddress.tel)) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.receiver_address_tuck_des_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(goodsName)) {
                    pullUpLayout.setToOpen();
                    if (carType == 0) {
                        ToastUtils.show(this, R.string.selector_item_type);
                    } else if (carType == 2) {
                        ToastUtils.show(this, R.string.selector_item_tuck_type);
                    }
                    break;
                }

                // Submit path by list: courier mode, then tab 2 truck quotes, then the section
                // quotes.
                if (appointTime == null) {
                    ToastUtils.show(this, "请选择时间");
                } else if (expressMode) {
                    submitExpressOrder();
                } else if (selectedTab == 2) {
                    submitTruckOrder();
                } else {
                    submitOrder(false);
                }
                break;
            // Same checks as submit, then fetches truck and union quotes together under the
            // calculation dialog. Both city branches do the same; in the truck flow tab 2 is
            // preset so the union callback opens the truck list.
            case R.id.tv_next:
                if (senderAddress == null) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.sender_address_tuck_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(senderAddress.tel)) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.mailing_address_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.sender_address_tuck_tip));
                    }
                    break;
                }
                if (receiverAddress == null) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.receiver_address_tuck_des_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(receiverAddress.tel)) {
                    if (carType == 0) {
                        ToastUtils.show(this, getString(R.string.receiver_address_des_tip));
                    } else if (carType == 2) {
                        ToastUtils.show(this, getString(R.string.receiver_address_tuck_des_tip));
                    }
                    break;
                }
                if (TextUtils.isEmpty(goodsName)) {
                    pullUpLayout.setToOpen();
                    if (carType == 0) {
                        ToastUtils.show(this, R.string.selector_item_type);
                    } else if (carType == 2) {
                        ToastUtils.show(this, R.string.selector_item_tuck_type);
                    }
                    break;
                }

                if (appointTime == null) {
                    ToastUtils.show(this, "请选择时间");
                    break;
                }
                if (!TextUtils.isEmpty(senderAddress.city) && senderAddress.city.equals(receiverAddress.city)) {
                    if (carType == 2) {
                        selectedTab = 2;
                    }
                    requestTruckPrice(senderAddress, receiverAddress, weight);
                    requestUnionPrice(senderAddress, receiverAddress, weight);
                    loadingDialog.setMessage(R.string.main_calculation_price).show();
                } else {
                    if (carType == 2) {
                        selectedTab = 2;
                    }
                    requestTruckPrice(senderAddress, receiverAddress, weight);
                    requestUnionPrice(senderAddress, receiverAddress, weight);
                    loadingDialog.setMessage(R.string.main_calculation_price).show();
                }
                break;
            case R.id.llyt_note:
                // Opening the note section also opens the panel and scrolls it down (130 is
                // View.FOCUS_DOWN).
                if (noteLayout.getVisibility() == View.GONE) {
                    pullUpLayout.scrollToOpen();
                    noteLayout.setVisibility(View.VISIBLE);
                    scrollContent(130);
                    drawable = getResources().getDrawable(R.drawable.right_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    noteText.setCompoundDrawables(null, null, drawable, null);

                } else {
                    // Collapsing the note while the address section is still open keeps the layout
                    // expanded and scrolls to 33. When both sections would end up closed, the
                    // layout goes through scrollToClose instead.
                    if (addressContainer.getVisibility() == View.VISIBLE) {
                        pullUpLayout.scrollToOpen();
                        noteLayout.setVisibility(View.GONE);
                        scrollContent(33);
                    } else {
                        pullUpLayout.scrollToClose();
                    }
                    drawable = getResources().getDrawable(R.drawable.right_arrow_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    noteText.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            // The goods row works like the note row with the two sections swapped.
            case R.id.activity_main_type_of_rela:
                if (addressContainer.getVisibility() == View.GONE) {
                    pullUpLayout.scrollToOpen();
                    addressContainer.setVisibility(View.VISIBLE);
                    scrollContent(130);
                    drawable = getResources().getDrawable(R.drawable.right_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandHintView.setCompoundDrawables(null, null, drawable, null);

                } else {
                    if (noteLayout.getVisibility() == View.VISIBLE) {
                        pullUpLayout.scrollToOpen();
                        addressContainer.setVisibility(View.GONE);
                        scrollContent(33);
                    } else {
                        pullUpLayout.scrollToClose();
                    }
                    drawable = getResources().getDrawable(R.drawable.right_arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandHintView.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            // Truck size choices set weight 0, 1 or 2 and refresh the summary.
            case R.id.tv_tuck_zero:
                couponTipView.setSelected(true);
                insuranceView.setSelected(false);
                senderAddressText.setSelected(false);
                weight = 0;
                updateWeightText();
                break;
            case R.id.tv_tuck_one:
                couponTipView.setSelected(false);
                insuranceView.setSelected(true);
                senderAddressText.setSelected(false);
                weight = 1;
                updateWeightText();
                break;
            case R.id.tv_tuck_two:
                couponTipView.setSelected(false);
                insuranceView.setSelected(false);
                senderAddressText.setSelected(true);
                weight = 2;
                updateWeightText();
                break;

            // Lowers the added amount by one, not below 0; e.g. 1 becomes 0 and 0 stays 0.
            // setProgress also fires onProgressChanged when the value changes.
            case R.id.activity_main_sub_price:
                int sub = priceSeekBar.getProgress() - 1 >= 0 ? priceSeekBar.getProgress() - 1 : 0;
                priceSeekBar.setProgress(sub);
                addedPrice = priceSeekBar.getProgress();
                updatePrice();

                break;

            case R.id.activity_main_price_descriptions:
            case R.id.pop_fare_details_price_description:
                String title;
                String userId = "";
                // The title parameter is chosen by priceData.type; unknown types add none.
                switch (priceData.type) {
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
                    default:
                        title = "";
                        break;
                }
                if (userInfo != null) {
                    userId = String.format("%d", userInfo.getId());
                }
                // When from is set but is not one of "1" to "5", only a tip with the estimated
                // price appears; a valid from replaces type in the query.
                if (!TextUtils.isEmpty(priceData.from)) {
                    if (TextUtils.isEmpty(priceData.from) ||
                            !(priceData.from.equals("1")
                                    || priceData.from.equals("2")
                                    || priceData.from.equals("3")
                                    || priceData.from.equals("4")
                                    || priceData.from.equals("5"))) {
                        TipPopup.with(this)
                                .setContent("该订单属于价格浮动单，预估价：" + priceData.price + "元")
                                .show(findView(R.id.rlyt_order));
                        break;
                    }
                    //价格来源有效时按来源类型查询
                    priceDetailQuery = ("?type=" + priceData.from)
                            + ("&province=" + senderAddress.province)
                            + ("&city=" + senderAddress.city)
                            + ("&dist=" + senderAddress.dist)
                            + (title)
                            + ("&uid=" + userId);
                    X5WebActivity.start(this, "https://app.delivery.example/pricedetail" + priceDetailQuery);
                    break;
                }
                // The query carries type, the sender's province, city and district, title and uid;
                // uid is empty when logged out.
                priceDetailQuery = ("?type=" + priceData.type)
                        + ("&province=" + senderAddress.province)
                        + ("&city=" + senderAddress.city)
                        + ("&dist=" + senderAddress.dist)
                        + (title)
                        + ("&uid=" + userId);
                X5WebActivity.start(this, "https://app.delivery.example/pricedetail" + priceDetailQuery);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        expressSections = new ArrayList<>();
        super.onCreate(savedInstanceState);
        // MapView needs onCreate with the saved state; onResume, onPause, onSaveInstanceState and
        // onDestroy forward its other lifecycle calls.
        mapView.onCreate(savedInstanceState);
        // For a logged-in user the express config is loaded once at start.
        if (!TextUtils.isEmpty(userLoginJson)) {
            loadExpressConfig();
        }
    }

    /**
     * Releases the map, leaves the EventBus, detaches the handler and drops pending messages 2 and
     * 3, and closes open dialogs and popups.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getInstance().unregister(this);
        handler.removeMessages(2);
        handler.setListener(null);
        handler.removeMessages(3);
        if (itemTypeDialog != null && itemTypeDialog.isAdded()) {
            itemTypeDialog.dismiss();
        }
        if (feeDialog != null && feeDialog.isAdded()) {
            feeDialog.dismiss();
        }
        if (timePickerPopup != null) {
            timePickerPopup.dismiss();
        }
        if (orderPayPopup != null) {
            orderPayPopup.dismissPopup();
        }
    }

    /**
     * Draws the drive route when the result still matches the current addresses. Coordinates are
     * compared at four decimals, e.g. 30.123456 and 30.12349 both become "30.1235", so results for
     * older endpoints are dropped.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Cleared first, even for dropped or failed results, so the swap button works again.
        hasPendingOrder = false;
        if (result == null) {
            ToastUtils.show(getApplicationContext(), String.valueOf(rCode));
            return;
        }
        NumberFormat     df=new DecimalFormat("0.0000");
        LatLonPoint        from =new LatLonPoint(senderAddress.lat, senderAddress.lng);
        LatLonPoint        to =new LatLonPoint(receiverAddress.lat, receiverAddress.lng);
        String            fromlat= df.format(senderAddress.lat);
        String            fromlng= df.format(senderAddress.lng);
        String            tolat= df.format(receiverAddress.lat);
        String            tolng=df.format(receiverAddress.lng);

        String            fromlat1= df.format(result.getStartPos().getLatitude());
        String            fromlng1= df.format(result.getStartPos().getLongitude());
        String            tolat1= df.format(result.getTargetPos().getLatitude());
        String            tolng1= df.format(result.getTargetPos().getLongitude());

        if (!fromlat.equals(fromlat1) || !fromlng.equals(fromlng1) || !tolat.equals(tolat1) ||!tolng.equals(tolng1) ) {
            return;
        }

        // Clears every overlay on the map before drawing the new route.
        aMap.clear();// 清理地图上的所有覆盖物
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    routeOverlay = new RouteOverlay(this, aMap,
                            drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null);
                    routeOverlay.setNodeIconVisible(false);
                    routeOverlay.setColorfulLine(true);
                    routeOverlay.addToMap();
                    routeOverlay.setPointNames(senderAddress.address, "", receiverAddress.address);
                    // Zooms with the screen height minus 500dp plus 700 as the span.
                    int h = ScreenUtils.getScreenHeight(this) - ScreenUtils.dp2px(500.0F);
                    routeOverlay.zoomToSpan(100, h + 700);
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    RouteFormatter.formatTime(dur);
                    RouteFormatter.formatDistance(dis);
                } else if (result.getPaths() == null) {
                    ToastUtils.show(this, "对不起，没有搜索到相关数据！");
                }
            } else {
                ToastUtils.show(this, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtils.show(getApplicationContext(), String.valueOf(rCode));
        }
    }

    /**
     * Picking a goods type updates goodsName, the grid highlight and the summary.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        goodsName = itemTypeNames.get(position);
        itemTypeAdapter.setSelectedItem(goodsName);
        updateWeightText();
    }

    /**
     * Handles the first press of back: with an unpaid order it shows the unpaid dialog, on the
     * quote panel it returns to the order panel, otherwise it asks before leaving. That press is
     * consumed in each case.
     */
    @Override
    public boolean onKeyDown(int A_keyCode, KeyEvent A_event) {
        if (A_keyCode == KeyEvent.KEYCODE_BACK && A_event.getRepeatCount() == 0) {
            if (hasUnpaidOrder) {
                showUnpaidDialog();
            } else if (pullUpLayout.getVisibility() == View.GONE && expressLayout.getVisibility() == View.VISIBLE) {
                pullUpLayout.setVisibility(View.VISIBLE);
                expressLayout.setVisibility(View.GONE);
                findView(R.id.rlyt_notice).setVisibility(View.GONE);
                priceDataList.clear();
                if (expressOptionAdapter != null) {
                    expressOptionAdapter.updateData(priceDataList, -1);
                }
                mTitleName.setText("确认订单");

            } else {
                showReturnDialog();
            }
            return true;
        }
        return super.onKeyDown(A_keyCode, A_event);
    }

    /**
     * Places the map's centre at half the width and a third of the height, attaches the marker
     * info window handlers and starts the first route search.
     */
    @Override
    public void onMapLoaded() {
        int width = mapView.getWidth() / 2;
        int height = mapView.getHeight() / 3;
        aMap.setPointToCenter(width, height);
        aMap.setInfoWindowAdapter(markerInfoWindowAdapter);
        aMap.setOnInfoWindowClickListener(markerInfoWindowAdapter);
        aMap.setOnMarkerClickListener(markerInfoWindowAdapter);
        calculateDriveRoute(3, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiR, int rCode) {
        loadingDialog2.dismiss();

    }

    /**
     * Also fires for setProgress from the +/- handlers, so addedPrice follows the bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        addedPrice = progress;
        updatePrice();
    }

    /**
     * Refreshes user info, push rules, the trigger switch and the balance each time the screen
     * returns. After a type 2 payment (orderType 2) with an order number it polls the order
     * through refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        loadUserInfo();
        if (!TextUtils.isEmpty(userLoginJson)) {
            loadAggregationSet();
        }
        if ((int) PreferenceHelper.get("trigger_switch", 0) == 1) {
            isConfirmed = true;
        } else {
            isConfirmed = false;
        }
        if (!TextUtils.isEmpty(userLoginJson)) {
            loadUserBalance();
        }
        if (!TextUtils.isEmpty(orderNo) && orderType == 2) {
            refresh();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Stores the picked time; the requests read appointTime.time and its type.
     */
    @Override
    public void onTimeClick(TimeBean timeBean) {
        appointTime = timeBean;
        appointTimeValue = timeBean.time;
        appointmentTextView.setText(timeBean.str);
        selectedTimeText.setText(appointTime.select);
        selectedTimeText.setTextColor(Color.parseColor("#FF2D2D2D"));
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

    }


    /**
     * 开始搜索路径规划方案
     */
    public void calculateDriveRoute(int mode, int daoLan) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        //驾车路径规划
        if (mode == 3) {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, daoLan, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

            // Set before the asynchronous search and cleared in onDriveRouteSearched; only mode 3
            // starts a search.
            hasPendingOrder = true;
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }



    /**
     * Submits a courier order for the ticked courier, the last one if several are ticked.
     * appoint_time is "" when the time does not parse. On code 200 with an order number it opens
     * the express detail and closes with finish().
     */
    void submitExpressOrder() {
        SubmitResponse.ResponseItem item = null;
        for (SubmitResponse.ResponseItem expressItem : expressItems) {
            if (expressItem.isChecked()) {
                item = expressItem;
            }
        }
        if (item == null) {
            ToastUtils.show("请选择快递");
            return;
        }
        String fromDoorNumber = TextUtils.isEmpty(senderAddress.door) ? "" : senderAddress.door;
        String toDoorNumber = TextUtils.isEmpty(receiverAddress.door) ? "" : receiverAddress.door;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("sender_name", senderAddress.name);
        params.put("sender_address", senderAddress.address);
        params.put("sender_address_door", fromDoorNumber);
        params.put("sender_mobile", senderAddress.tel);
        params.put("sender_coordinate", senderAddress.lng + "," + senderAddress.lat);
        params.put("receiver_name", receiverAddress.name);
        params.put("receiver_address", receiverAddress.address);
        params.put("receiver_address_door", toDoorNumber);
        params.put("receiver_mobile", receiverAddress.tel);
        params.put("receiver_coordinate", receiverAddress.lng + "," + receiverAddress.lat);
        params.put("branch_tel", TextUtils.isEmpty(receiverAddress.branch_tel) ? "" : receiverAddress.branch_tel);
        params.put("weight", weight == 0 ? 1 : weight);
        params.put("item", goodsName);
        // estimate_fee and exp_code come from the item's time and status fields.
        params.put("estimate_fee", item.getTime());
        params.put("exp_code", item.getStatus());
        try {
            SimpleDateFormat fdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = fdf.parse(appointTime.time);
            SimpleDateFormat fdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            params.put("appoint_time", fdf2.format(date));
        } catch (Exception e) {
            appointTime.time.replace("/", "-");
            params.put("appoint_time", "");
        }
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        params.put("remark", remark);
        params.put("is_send_now", appointTime.type);
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));
        final LoadingDialog dialog = new LoadingDialog(self);
        dialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().putExpressOrder(params), new Rx.Callback<Result<ExpressOrderResult>>() {
            @Override
            public void result(boolean isError, Result<ExpressOrderResult> result) {
                dialog.dismiss();
                // Replies with any other code end here without a message.
                if (result.code != 200) return;
                if (!TextUtils.isEmpty(result.data.getOrderNo())) {
                    Intent intent = new Intent(CarOrderActivity.this, ExpressDetailActivity.class);
                    intent.putExtra("orderNo", result.data.getOrderNo());
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Polls the created order; when its status equals the fixed dispatching text it closes the pay
     * popup, opens the detail (the truck detail when from is "40") and finishes.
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
            public void result(boolean isError, Result<OrderChildBean> result) {
                if (isError) return;
                //判断订单状态
                if (!TextUtils.isEmpty(result.data.getOrderdetail().getOrder_status()) && result.data.getOrderdetail().getOrder_status().equals("派单中")) {
                    orderPayPopup.dismissPopup();

                    if (!TextUtils.isEmpty(result.data.getOrderdetail().getFrom()) && result.data.getOrderdetail().getFrom().equals("40")) {
                        Intent intent = new Intent(self, OrderTruckChildActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(self, OrderChildActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    }


                    finishActivity();


                }
            }
        });
    }

    /**
     * Presenter failure: closes loadingDialog2, shows the message and reports the exception to the
     * crash reporter.
     */
    @Override
    public void requestError(int requestCode, Throwable e) {
        loadingDialog2.dismiss();
        ToastUtils.show(this, "操作失败" + e.getMessage());
        CrashReport.postCatchedException(e);
    }

    /**
     * 11 and 12 hand payment data to a PayHandler created on first use; 161 stores the money of a
     * matching union in preferences.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T bean) {
        switch (requestCode) {

            case 12:
                if (payHandler == null) {
                    payHandler = new PayHandler(this);
                }
                WechatDataBean data = (WechatDataBean) bean;
                payHandler.pay(requestCode, data);
                break;
            case 11:
                if (payHandler == null) {
                    payHandler = new PayHandler(this);
                }
                String data2 = (String) bean;
                payHandler.pay(requestCode, data2);
                break;
            case 161:
                UnionBean unionBean = (UnionBean) bean;
                if (unionBean.getData_union() != null) {
                    for (int i = 0; i < unionBean.getData_union().size(); i++) {
                        UnionBean.DataUnionBean du = unionBean.getData_union().get(i);
                        // Matches when the fixed name contains the returned union name, so a name
                        // that is a substring of it also matches.
                        if ("UU跑腿".contains(du.getUnion_name())) {
                            PreferenceHelper.put("uu_balance", "" + du.getMoney());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }
    /**
     * EventBus events by code: 18 login finished, 40 coupon chosen, 29 open order detail, 67
     * unpaid dialog, 129 finish and clear the unpaid flag, 47 coupon dialog, 48 refresh coupon
     * display, 53 appointment check.
     */
    @Override
    public <T> void update(int what, T bean) {
        switch (what) {
            case 18:
                if (loginDialog != null && loginDialog.isAdded()) {
                    loginDialog.dismiss();
                }
                userLoginJson = (String) PreferenceHelper.get("user_user_login_data", "");
                if (!TextUtils.isEmpty(userLoginJson)) {
                    userInfo = JsonUtils.fromJson(userLoginJson, UserInfoBean.class);
                }
                if (appointTime != null) {
                    // A login started from the push rule click only clears the flag; otherwise the
                    // login came from a submit and submitOrder runs.
                    if (checkedFlag) {
                        checkedFlag = Boolean.FALSE;
                    } else {
                        submitOrder(false);
                    }
                }
                break;
            case 40:
                // A null coupon resets couponId to 0; the display and rows are refreshed either
                // way.
                selectedCoupon = (CouponDataBean) bean;
                if (selectedCoupon != null) {
                    couponId = selectedCoupon.id;
                } else {
                    couponId = 0;
                }
                refreshCouponDisplay();
                break;

            case 29: // 跳转到订单详情
                orderPayPopup.dismissPopup();
                mIntent.putExtra("orderNo", orderNo);
                if (selectedTab == 2) {
                    mIntent.setClass(this, OrderTruckChildActivity.class);
                } else {
                    mIntent.setClass(this, OrderChildActivity.class);
                }
                startActivity(mIntent);
                finishActivity();
                break;

            case 67:
                showUnpaidDialog();
                break;

            case 129:
                finishActivity();
                hasUnpaidOrder = false;
                break;

            case 47:
                showCouponDialog();
                break;

            case 48:
                refreshCouponDisplay();
                break;
            // With no appointment text the first appointment box is ticked and the second
            // unticked.
            case 53:
                //如果选择到店时间是空
                if (TextUtils.isEmpty(appointmentTextView.getText().toString().trim())) {
                    appointmentCheckBox.setChecked(true);
                    appointCheckBox.setChecked(false);
                }
                break;
            default:
                break;
        }
    }
}
