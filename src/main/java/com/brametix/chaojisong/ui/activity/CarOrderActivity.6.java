package com.brametix.chaojisong.ui.activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.morric.pullupscrolllayout.content.ContentScrollView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.dialog.ItemTypeDialog;
import java.util.ArrayList;
import java.util.List;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ActivityHelper;
import unnamed.ColorUtils;
import unnamed.HttpHelper;
import unnamed.ScreenUtils;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.OrderPayPopup;
import unnamed.TimeSelectPopup;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ApiRequestPresenter;
import unnamed.ItemTypeSelector;
import unnamed.PreferenceHelper;
import unnamed.RouteOverlay;
import unnamed.OrderPopupManager;

/**
 * Order confirmation screen. It reads the sender and receiver addresses from intent JSON, shows
 * them on the map, and collects the weight, item type, remark and extra fee before submitting.
 */
public class CarOrderActivity extends BaseActivity implements
        TimeSelectPopup.OnTimeSelectListener,
        TimePickerPopup.OnTimeClickListener,
        WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    private PullUpScrollLayout pullUpLayout;
    private ContentScrollView contentScrollView;
    private TextView expandHintView;
    private TextView destinationDataText;
    private TextView couponText;
    private TextView couponTipView;
    private TextView clickText;
    private TextView senderAddressText;
    private TextView insuranceView;
    private TextView remarkCountText;
    private TextView consumeButton;
    private SuperTextView nextButton;
    private SeekBar priceSeekBar;
    private CheckBox appointmentCheckBox;
    private CheckBox appointCheckBox;
    private TextView noteText;
    private ImageView closeIcon;
    private TextView balanceText;
    private String originCityName;
    private LoadingDialog loadingDialog;
    private ImageView decreaseButton;
    private LoadingDialog loadingDialog2;
    private ActivityHelper addressPicker;
    private AddressDataBean receiverAddress;
    private MapView mapView;
    private UserInfoBean userInfo;
    private OrderPopupManager locationHelper;
    private String cityName;
    private TextView itemCountText;
    private String userLoginJson;
    private AddressDataBean senderAddress;
    /** 当前商品种类 */
    private String goodsName;
    private TextView receiverAddressView;
    private List<CalculationPriceBean.PriceDataBean> priceDataList;
    private ImageView addPriceImage;
    private AMap aMap;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private RouteSearch routeSearch;
    private MarkerInfoWindowAdapter markerInfoWindowAdapter;
    private TimePickerPopup cityPicker;
    private TimeSelectPopup addressSelector;
    private WeakHandler handler;
    private RouteOverlay bottomSheetHelper;
    private TimeBean appointTime;
    private ItemTypeDialog itemTypeDialog;
    private FeeDialog feeDialog;
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> huoAdapter;
    private CouponDialog couponDialog;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> priceSectionAdapter;
    private List<String> itemNames;
    private GridView itemTypeGrid;
    private List<String> itemOptionList;
    private EditText remarkInput;
    /** 车单预估传递过来的品类 */
    private String carItemString;
    /** 车单预估传递过来的重量 */
    private String pickupAddressText;
    OrderPayPopup countdownTimer;
    private LinearLayout couponLayout;
    private TextView balanceTipText;
    private LinearLayout noteLayout;
    private LinearLayout itemTypeLayout;
    private LinearLayout addressContainer;
    private ItemTypeSelector addressSearchAdapter;
    private TextView senderAddressView;
    private LinearLayout contentView;
    /** 备注内容 */
    private String remark = "";
    private int weight = 1;
    /** 加价金额 */
    private int addedPrice = 0;
    private int carType = 0;
    private int payType = 0;

    @Override
    protected void initData() {
        initToolbar();

        // payType holds the screen height in pixels at this point. It is read again when the
        // pull-up max offset is set.
        payType = ScreenUtils.getScreenHeight(this);

        markerInfoWindowAdapter = new MarkerInfoWindowAdapter(this);

        couponDialog = new CouponDialog();
        handler = new WeakHandler<>(this);
        itemTypeDialog = new ItemTypeDialog();

        feeDialog = new FeeDialog();

        priceDataList = new ArrayList<>();

        locationHelper = new OrderPopupManager<>(this);

        countdownTimer = new OrderPayPopup<>(self);

        //获取登录信息
        userLoginJson = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(userLoginJson)) {
            userInfo = JsonUtils.fromJson(userLoginJson, UserInfoBean.class);
        }

        // Both address extras are JSON. cityName feeds senderAddress and originCityName feeds
        // receiverAddress.
        cityName = getIntent().getStringExtra("car_order_confirm_inpu_address");
        originCityName = getIntent().getStringExtra("car_order_confirm_out_address");
        carItemString = getIntent().getStringExtra("car_order_item_string");
        // pickupAddressText carries the weight string from the estimate.
        pickupAddressText = getIntent().getStringExtra("car_order_weight_string");

        carType = getIntent().getIntExtra("submit_order_type", 0);

        updateItemCountAndTypes();

        initRemarkTags();

        initItemOptions();

        // A missing extra becomes an empty bean, so the field reads below still have an object to
        // read from.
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

        startPoint = new LatLonPoint(senderAddress.lat, senderAddress.lng);
        endPoint = new LatLonPoint(receiverAddress.lat, receiverAddress.lng);


        // A null door becomes "" so the label does not end in "null".
        String senderDoor = senderAddress.door == null ? "" : senderAddress.door;
        senderAddressView.setText(senderAddress.address + " " + senderDoor);

        String receiverDoor = receiverAddress.door == null ? "" : receiverAddress.door;
        receiverAddressView.setText(receiverAddress.address + " " + receiverDoor);

        String branchTel = receiverAddress.branch_tel;
        // The branch phone is appended after the receiver line with a ";" separator. It adds
        // nothing when empty.
        branchTel = TextUtils.isEmpty(branchTel) ? "" : ";" + branchTel;

        // An item passed from the estimate is kept only if it is one of the known item types.
        // Otherwise goodsName stays unset.
        if (!TextUtils.isEmpty(carItemString) && containsItemType(carItemString)) {
            goodsName = carItemString;
        }
        if (!TextUtils.isEmpty(pickupAddressText)) {
            // A weight of 0 is stored as 1. A non-numeric extra makes Integer.valueOf throw
            // NumberFormatException.
            weight = (Integer.valueOf(pickupAddressText) == 0) ? 1 : Integer.valueOf(pickupAddressText);
            if (weight <= 1) {
                // A weight of 1 is displayed as "<1", matching the decrease button's floor.
                itemCountText.setText("<" + weight);
            } else {
                itemCountText.setText("" + weight);
            }
        }
        // The selector is preselected only when the adapter exists and there is at least one item
        // name. The weight text is refreshed first.
        if ((!TextUtils.isEmpty(goodsName) || !TextUtils.isEmpty(pickupAddressText)) && addressSearchAdapter != null && itemNames.size() > 0) {
            updateWeightText();
            addressSearchAdapter.select(goodsName);
        }
        balanceTipText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), senderAddress.name, senderAddress.tel));

        destinationDataText.setText(String.format(ColorUtils.getString(R.string.order_pay_item_data), receiverAddress.name, receiverAddress.tel) + branchTel);
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        clickText.setText("立即加入");
        clickText.setVisibility(View.GONE);
        // The panel background starts fully transparent. The scroll callback sets its alpha from
        // then on.
        pullUpLayout.getBackground().setAlpha(0);
        priceSeekBar.setMax(200);

        // Both messages are delayed by 300 ms, so they are handled only after initData has
        // returned.
        handler.sendEmptyMessageDelayed(1, 300);
        handler.sendEmptyMessageDelayed(2, 300);
        loadingDialog2 = new LoadingDialog(this);
        loadingDialog = new LoadingDialog(this);
        addressPicker = new ActivityHelper(this);

        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        // Zoom buttons, rotation and tilt are turned off, so only pan and pinch-zoom remain.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(this);

        EventBus.getInstance().register(this);
        setToolbarTitle("确认订单");
        cityPicker = new TimePickerPopup(this, this);
        addressSelector = new TimeSelectPopup(this, this);

        updateOrderModeViews();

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

        addPriceImage.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);

        // A view keeps only one click listener, so this one replaces the listener set just above.
        // Weight is capped at 100.
        addPriceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Weight never drops below 1, and 1 is shown as "<1".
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
                // This warns once the text reaches 150 characters but does not trim it. The
                // counter always shows the current length over 150.
                if (editable.length() >= 150) {
                    ToastUtils.show(CarOrderActivity.this, "最多输入150个字");
                }
                remarkCountText.setText(remarkInput.getText().length() + "/150");
                // The remark is mirrored into the note line in dark text as it is typed.
                remark = remarkInput.getText().toString();
                noteText.setText(remark);
                noteText.setTextColor(Color.parseColor("#FF2D2D2D"));
            }
        });

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getHeight() > 0) {
                    // Offset that leaves only the content visible above the screen bottom. For
                    // example, a 1920 screen, 1200 content and a 168 toolbar give 1920 - 1200 -
                    // 168 + 60 = 612, scrolled to -612. Non-positive results leave the panel where
                    // it is.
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
                // An empty fee or "-1" resets the added price to 0. A suffix of 元 is stripped, so
                // "20元" becomes 20. If parsing fails, the previous addedPrice is kept and the
                // dialog still closes.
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
                // Rebinds the price rows after the added price changes.
                priceSectionAdapter.notifyDataSetChanged();

            }
        });

        // The first callback fades the background as the panel scrolls. The third reacts when the
        // panel settles closed or opened.
        pullUpLayout.setOnScrollChangedListener(new PullUpScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float percent) {
                if (percent >= 0) {
                    int alpha;
                    // Background alpha falls from 255 by 300 per unit of percent. For example,
                    // percent 0.5 gives 255 - 150 = 105. Any product above 300 is pinned to 255 -
                    // 300.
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
                // Zoom padding derived from the screen height less 400dp. The closed state adds
                // 600 to it and the opened state adds 400.
                int mRadius = ScreenUtils.getScreenHeight(CarOrderActivity.this) - ScreenUtils.dp2px(400.0F);
                // When closed, the toggle reads 收起 with a down icon and the map is padded with the
                // larger span.
                if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.CLOSED) {
                    balanceText.setText("收起");
                    Drawable drawableTop = ColorUtils.getDrawable(R.drawable.down);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                    balanceText.setCompoundDrawables(null, null, drawableTop, null);
                    if (bottomSheetHelper != null && contentScrollView.getVisibility() == View.VISIBLE) {
                        bottomSheetHelper.zoomToSpan(100, mRadius + 600);
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.right_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // The address block is shown again only when both it and the note block are
                    // hidden, which is what the OPENED branch below leaves behind.
                    if (addressContainer.getVisibility() == View.GONE && noteLayout.getVisibility() == View.GONE) {
                        addressContainer.setVisibility(View.VISIBLE);
                        expandHintView.setCompoundDrawables(null, null, drawable, null);
                        scrollContent(130);
                    } else {
                        scrollContent(130);
                    }

                } else if (pullUpLayout.getCurrentStatus() == PullUpScrollLayout.Status.OPENED) {
                    balanceText.setText("查看更多");

                    Drawable drawableTop = ColorUtils.getDrawable(R.drawable.up);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                    balanceText.setCompoundDrawables(null, null, drawableTop, null);

                    if (bottomSheetHelper != null && contentScrollView.getVisibility() == View.VISIBLE) {
                        bottomSheetHelper.zoomToSpan(100, mRadius + 400);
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
        // The panel can travel at most half of the screen height stored in payType. For example, a
        // 1920 screen gives 960.
        pullUpLayout.setMaxOffset((int) (payType * 0.5));
        pullUpLayout.scrollToOpen();
        ScreenUtils.getScreenHeight(this);

        handler.setListener(this);
        bindItemClickListeners();

    }
}
