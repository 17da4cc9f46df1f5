/*
 * Adds delivery capacity to an existing order. It loads the order named by the intent extra
 * "orderNo", then requests two price lists: a grouped platform list, split into a normal tab and a
 * "专车" tab, and a freight vehicle list for a third tab. It also draws the driving route between
 * the order's sender and receiver coordinates on an AMap view. The RecyclerView switches between
 * one sectioned adapter, fed by normalSections or specialSections, and a plain adapter fed by
 * truckDetails; currentTab decides which list the clicks, the price text and the submit read.
 * Pressing next submits the platform selection or the chosen vehicle, then opens a payment popup,
 * a balance check and the payment request, and the screen leaves with RESULT_OK. Each request is a
 * parameter map with a "sign" entry sent through Rx.request, and its callback writes the shared
 * fields that later steps read.
 */
package com.brametix.chaojisong.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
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
import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.PayOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import com.brametix.chaojisong.ui.activity.user.MiniSettingActivity;
import com.brametix.chaojisong.ui.order.activity.PushRuleSettingActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BalanceChecker;
import unnamed.ToastUtils;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.PayHandler;
import unnamed.HttpHelper;
import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import unnamed.JsonUtils;
import unnamed.EventBus;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.OrderPayPopup;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ApiRequestPresenter;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.PreferenceHelper;
import androidx.annotation.NonNull;
import unnamed.RouteOverlay;
import unnamed.OrderPopupManager;

/**
 * 功能：追加运力
 */
public class CarAddOrderRideActivity extends BaseActivity implements WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener,
        MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener,
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    /**
     * Payment choice popup. It opens after an order is created and is dismissed on update codes 29
     * and 67, when checkPayStatus reports a non-zero status, after a balance payment and in
     * onDestroy.
     */
    OrderPayPopup payDialog;
    /**
     * Handler whose listener is this activity. onDestroy removes only messages with code 2 and
     * then detaches the listener.
     */
    private WeakHandler messageHandler;
    private RecyclerView recyclerView;
    private MapView mapView;
    private AMap aMap;
    private TextView tabOneText;
    /**
     * Sectioned adapter shared by the normal and special tabs. The list it shows is swapped by
     * setNewData whenever a tab is selected or refreshed, so it never owns a list of its own.
     */
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> priceAdapter;
    /**
     * Adapter for the freight tab. It starts on the initial truckDetails list, and
     * fetchTruckPrices later replaces that field with a new list, so the new list reaches the
     * adapter only through setNewData.
     */
    BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder> truckAdapter;
    private MarkerInfoWindowAdapter mapEventHandler;
    private UserBalanceBean userBalance;
    private RouteSearch routeSearch;
    private RouteOverlay routeOverlay;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    /**
     * Order being extended, read from the intent. submitTruckOrder overwrites it with the freight
     * order number the server returns, and payOrder puts this field into the navigation intent
     * after a balance payment.
     */
    private String orderNo;
    /**
     * Number of the order created by addToUnionOrder. Once it is set, each onResume queries the
     * payment status of that order.
     */
    private String payOrderNo;
    /**
     * Raw login JSON from preferences. An empty value skips the balance reload in onResume and
     * keeps onCommSetClick from opening the push rule screen.
     */
    private String loginData;
    private UserInfoBean userInfo;
    /**
     * Parent type of the last selected entry met while collecting the selection at submit. A
     * freight selection sets it to 3.
     */
    private int parentType;
    private TextView couponText;
    private LoadingDialog loadingDialog;
    private PayHandler payHelper;
    private OrderPopupManager presenter;
    private LinearLayout twoLayout;
    private TextView jsTitleText;
    private LinearLayout jsiTitleLayout;
    private ImageView ctSelectImg;
    private TextView priceYuguText;
    private TextView tipsText;

    private LinearLayout commSetLayout;
    private SuperTextView goCommSetView;

    private LinearLayout ctTitleLayout;
    private LinearLayout tipContentLayout;
    private LinearLayout otherLayout;
    /**
     * Last freight price response. Its order_no, not orderNo, is what submitTruckOrder sends.
     */
    private UnionHuoPriceBean truckPriceBean;
    /**
     * Flat list for the normal tab. Each group is a header section followed by its rows, and the
     * header's titleNum holds the row count. A header at position p therefore owns positions p+1
     * through p+titleNum; with titleNum 3 at position 0, the rows are 1, 2 and 3 and the next
     * header sits at 4.
     */
    List<UnionPriceSection> normalSections = new ArrayList<>();
    /**
     * Same header-then-rows layout as normalSections, holding only the groups whose explain text
     * contains "专车".
     */
    List<UnionPriceSection> specialSections = new ArrayList<>();
    /**
     * Freight options. A row click on the freight tab checks the clicked entry and clears every
     * other, so only one can be checked at a time.
     */
    List<UnionHuoPriceBean.UnionHuodetailBean> truckDetails = new ArrayList<>();
    private TextView tabTwoText;

    private int currentTab = 0; // 当前选中tab:  0 - normal     1 - special     2 - truck
    /**
     * Raw group list from the last successful loadUnionPrices response.
     */
    private List<UnionPriceBean> priceBeans = new ArrayList<>();
    private List<UnionPriceBean> specialBeans = new ArrayList<>();
    /**
     * Rows checked on the normal or special tab, cleared and rebuilt at each submit.
     */
    private List<UnionPriceBean.UniondetailBean> selectedDetails = new ArrayList<>();
    private TextView tabThreeText;
    private TextView ctTitleText;
    private ImageView jsSelectImg;
    private OrderChildBean orderBean;
    private LinearLayout jishiPsLayout;

    private TextView yunliNumText;
    private ImageView settingImg;
    /**
     * Half the display height in pixels. onDriveRouteSearched adds it to the zoom padding so the
     * route stays clear of the lower half of the screen.
     */
    private int halfScreenHeight;

    @Override
    public void loading(int type) {

    }

    /**
     * Code 2 is the only case listed, and like the default case it takes no action.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                break;
            default:
                break;
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_add_ride;
    }

    /**
     * Sets up the helpers and popups, reads the login data and starts loadOrderDetail, then
     * configures the map and route search. The order request is asynchronous, so its callback
     * fills startPoint and endPoint, starts the price loads and queries the route only after this
     * method has returned.
     */
    @Override
    protected void initData() {
        initToolbar();
        loadingDialog = new LoadingDialog(this);
        mapEventHandler = new MarkerInfoWindowAdapter(this);
        messageHandler = new WeakHandler<>(this);
        presenter = new OrderPopupManager<>(this);
        payDialog = new OrderPayPopup<>(self);

        // Stored login JSON. It is parsed only when it is non-empty, so userInfo stays null
        // without a login.
        loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (!TextUtils.isEmpty(loginData)) {
            userInfo = JsonUtils.fromJson(loginData, UserInfoBean.class);
        }
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        mTitleName.setText("追加运力");

        // The order number comes only from the intent extra "orderNo", and the order, price and
        // submit requests all send it.
        orderNo = getIntent().getStringExtra("orderNo");
        loadOrderDetail();

        // mapView is assigned in initView, so this line needs initView to have run before
        // initData.
        aMap = mapView.getMap();
        // Zoom buttons, rotation and tilt are turned off, so the camera changes only through
        // panning, pinch zoom and zoomToSpan.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);

        // Building RouteSearch can throw AMapException. The exception is only printed, and the
        // listener is set on the next line either way.
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(this);
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getInstance().register(this);

    }

    @Override
    protected HttpHelper initHttp() {
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initListener() {
        // The toolbar navigation button has no id, so onClick treats it as a back press.
        mToolbar.setNavigationOnClickListener(this);
        findView(R.id.activity_main_sub_price).setOnClickListener(this);
        findView(R.id.activity_main_add_price).setOnClickListener(this);
        findView(R.id.activity_main_next).setOnClickListener(this);
        messageHandler.setListener(this);

        // Row and child click listeners are attached to recyclerView itself, so they stay in place
        // when the adapter is swapped between tabs.
        bindItemListeners();
    }

    @Override
    protected void initView() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Half the display height, used later as route zoom padding; a 1920 px tall display gives
        // 960.
        halfScreenHeight = size.y / 2;
        couponText = findViewById(R.id.couponBtn);
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        otherLayout = findView(R.id.activity_main_other_linear);
        mapView = findView(R.id.fragment_car_mapview);
        twoLayout = findView(R.id.llyt_two);
        recyclerView = findView(R.id.recyclerView2);
        tipContentLayout = findView(R.id.ll_tip_content);
        tipsText = findView(R.id.ll_tips_text);
        // The layout manager must be set before initPriceAdapter puts priceAdapter on the list,
        // which is what makes the normal tab's list the first one shown.
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        initPriceAdapter();
        initTruckAdapter();

        tabOneText = findViewById(R.id.main_tv1);
        tabTwoText = findViewById(R.id.main_tv2);
        tabThreeText = findViewById(R.id.main_tv3);
        jsiTitleLayout = findViewById(R.id.jsi_ps_title_layout);
        jishiPsLayout = findViewById(R.id.jishi_ps_layout);
        jsSelectImg = findViewById(R.id.js_ps_select_img);
        jsTitleText = findViewById(R.id.js_ps_title_txt);
        // The js title starts in its selected style and the ct title in its normal style. Their
        // click handlers do nothing, so these styles change only in loadUnionPrices.
        jsSelectImg.setVisibility(View.VISIBLE);
        jsTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        jsiTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        jsiTitleLayout.setOnClickListener(view -> onJsTitleClick(view));

        ctTitleLayout = findViewById(R.id.ct_kd_title_layout);
        ctSelectImg = findViewById(R.id.ct_kd_select_img);
        ctTitleText = findViewById(R.id.ct_kd_title_txt);
        ctSelectImg.setVisibility(View.GONE);
        ctTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        ctTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
        ctTitleLayout.setOnClickListener(view -> onCtTitleClick(view));

        // Tab one starts selected, matching currentTab 0 and the normalSections list that
        // initPriceAdapter just attached.
        tabOneText.setSelected(true);
        tabOneText.setTextColor(getResources().getColor(R.color.gray_333333));
        tabTwoText.setSelected(false);
        tabTwoText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabThreeText.setSelected(false);
        tabThreeText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        currentTab = 0;
        tabOneText.setOnClickListener(view -> onTabOneClick(view));
        tabTwoText.setOnClickListener(view -> onTabTwoClick(view));
        tabThreeText.setOnClickListener(view -> onTabThreeClick(view));

        settingImg = findViewById(R.id.setting);
        settingImg.setOnClickListener(view -> onMiniSettingClick(view));

        // These two labels hold the price text written by updatePriceText and the count of
        // available capacity written by the load and tab methods.
        priceYuguText=findViewById(R.id.price_yugu);
        yunliNumText=findViewById(R.id.yunli_num);

        commSetLayout=findView(R.id.comm_set_layout);
        goCommSetView=findView(R.id.go_comm_set);
        goCommSetView.setOnClickListener(view -> onCommSetClick(view));
    }


    /**
     * Opens push rule settings only when login data exists. Request code 10001 makes
     * onActivityResult reload the prices when that screen returns RESULT_OK.
     */
    private void onCommSetClick(View view) {
        if(!TextUtils.isEmpty(loginData)){
            startActivityForResult(new Intent(this, PushRuleSettingActivity.class), 10001);
        }
    }

    private void onTabOneClick(View view) {
        selectNormalTab();
    }

    private void onTabTwoClick(View view) {
        selectSpecialTab();
    }

    private void onTabThreeClick(View view) {
        selectTruckTab();
    }

    private static void onJsTitleClick(View view) {
    }

    private static void onCtTitleClick(View view) {
    }

    /**
     * Fetches the user balance asynchronously into userBalance, and an error leaves the earlier
     * value in place. A caller that reads userBalance right after calling this still sees the
     * value from before this request.
     */
    void loadUserBalance() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appid", "YOUR_APP_ID");
        // Timestamp in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
        paramsMap.put("uid", SignUtil.getUid());
        paramsMap.put("version", SignUtil.getVersionName(self));
        // The sign is computed from the map as it stands at this point, so it must be put last;
        // any entry added after it would not be part of its input.
        paramsMap.put("sign", SignUtil.md5(SignUtil.joinParams(paramsMap)));
        Rx.request(Rx.create().getUserBalance(paramsMap), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean error, Result<UserBalanceBean> value) {
                if (error) return;
                userBalance = value.data;
            }
        });
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Handles codes 11 and 12, the same codes payOrder passes to PayHandler. Code 11 carries a
     * string and code 12 a WechatDataBean, and both go to a PayHandler that is created on first
     * use and then reused.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T data) {
        if (requestCode == 11) {
            if (payHelper == null) {
                payHelper = new PayHandler(this);
            }
            String result = (String) data;
            payHelper.pay(requestCode, result);
        } else if (requestCode == 12) {
            if (payHelper == null) {
                payHelper = new PayHandler(this);
            }
            WechatDataBean wechatDataBean= (WechatDataBean) data;
            payHelper.pay(requestCode,wechatDataBean);
        }
    }

    /**
     * Any failed request closes the shared loading dialog, shows the error message and reports the
     * throwable to crash reporting.
     */
    @Override
    public void requestError(int requestCode, Throwable throwable) {
        loadingDialog.dismiss();
        ToastUtils.show(CarAddOrderRideActivity.this, "操作失败" + throwable.getMessage());
        CrashReport.postCatchedException(throwable);
    }

    /**
     * Code 29 closes the payment popup and leaves with RESULT_OK, code 129 only leaves with
     * RESULT_OK, and code 67 only closes the popup; any other code is ignored.
     */
    @Override
    public <T> void update(int code, T data) {
        switch (code) {
            case 29:
                if (payDialog != null) {
                    payDialog.dismissPopup();
                }
                setResult(RESULT_OK);
                finishActivity();
                break;
            case 129:
                setResult(RESULT_OK);
                finishActivity();
                break;
            case 67:
                dismissPayDialog();
                break;
        }
    }

    public void dismissPayDialog() {
        if (payDialog != null) {
            payDialog.dismissPopup();
        }
    }

    /**
     * The caller gets RESULT_OK whether or not capacity was added; the back key and the toolbar
     * button both end here.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finishActivity();
    }

    /**
     * Binds a freight row: vehicle image, fixed platform name, vehicle name, and size and weight
     * lines that show only when their text is non-empty. It also shows the price and the check
     * mark.
     */
    void initTruckAdapter() {
        truckAdapter = new BaseQuickAdapter<UnionHuoPriceBean.UnionHuodetailBean, BaseViewHolder>(R.layout.huolala_item_layout, truckDetails) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, UnionHuoPriceBean.UnionHuodetailBean bean) {
                ImageView platformImageView = holder.getView(R.id.platformImageView);
                Glide.with(self).load(bean.getImage()).into(platformImageView);
                holder.setText(R.id.platformNameLabel, "货拉拉");
                holder.setText(R.id.st_platform_label_type, bean.getName());
                if(!TextUtils.isEmpty(bean.getSize())) {
                    holder.setVisible(R.id.bindStatusLabel,true);
                    holder.setText(R.id.bindStatusLabel, "长宽高:"+bean.getSize());
                }else{
                    holder.setVisible(R.id.bindStatusLabel,false);
                }
                if(!TextUtils.isEmpty(bean.getWeight())) {
                    holder.setVisible(R.id.zaizhong_txt,true);
                    holder.setText(R.id.zaizhong_txt,"载重:"+bean.getWeight());
                }else{
                    holder.setVisible(R.id.zaizhong_txt,false);
                }
                TextView priceText = holder.getView(R.id.priceLabel);
                holder.setGone(R.id.yeLAbel, false);

                // The price text is parsed and shown with two decimals. For "35" the label is
                // "预估35.00元", and the size span from index 2 to 2+5 enlarges just the number
                // between the two fixed characters.
                String priceStrVal = String.format("%.2f", Float.parseFloat(bean.getPrice()));//全价
                String priceFormat = String.format("预估%s元", priceStrVal);
                SpannableString ss = new SpannableString(priceFormat);
                ss.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, priceStrVal.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView checkStatus = holder.getView(R.id.checkStatusImageView);
                Drawable checkDrawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                // Binding a checked row also recomputes the price text, so the total follows the
                // list each time rows are bound.
                if (bean.isCheck()) {
                    checkDrawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_tint);
                    updatePriceText();
                }
                checkStatus.setImageDrawable(checkDrawable);
                priceText.setText(ss);

            }
        };
    }

    /**
     * Builds the sectioned adapter over normalSections and puts it on recyclerView. Rows show
     * platform, tags, distance, price, discount or premium label, check mark and bind mark;
     * headers show the group title, count and a select-all box.
     */
    public void initPriceAdapter() {
        priceAdapter = new BaseSectionQuickAdapter<UnionPriceSection, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout, R.layout.item_expressway_section, normalSections) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, UnionPriceSection item) {
                ImageView platformImageView = holder.getView(R.id.platformImageView);
                Glide.with(self).load(item.obj.getImg()).into(platformImageView);
                holder.setText(R.id.platformNameLabel, item.obj.getName());
                holder.setText(R.id.bindStatusLabel, item.obj.getTags());
                holder.setText(R.id.juli_text, item.obj.getDistance() + "km");
                TextView priceText = holder.getView(R.id.priceLabel);
                holder.setGone(R.id.yeLAbel, false);
                String preStrValue="";
                // The premium text is built only for a positive premium. Zero or a negative value
                // leaves it empty, and both label helpers read empty as no premium.
                float preValue = item.obj.getPremium();
                if (preValue > 0) {
                    preStrValue = String.format("%.2f", preValue);
                }
                String priceStrVal = String.format("%.2f", Float.parseFloat(item.obj.getPrice()));//全价
                // A positive discount always shows the label, with the premium when there is one:
                // premium 3 and discount 2 give "溢价3.00,已优惠2.00元". Without a discount the label
                // shows only for a premium.
                if (item.obj.getDiscount() > 0) {
                    convertDiscountLabel(holder, item, preStrValue);
                } else {
                    convertPremiumLabel(holder, preStrValue);
                }
                // Same enlarged-number layout as the freight rows: "18.5" becomes "预估18.50元" with
                // the span over indexes 2 to 7.
                String priceFormat = String.format("预估%s元", priceStrVal);
                SpannableString ss = new SpannableString(priceFormat);
                ss.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, priceStrVal.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ImageView checkStatus = holder.getView(R.id.checkStatusImageView);
                Drawable checkDrawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                // A checked row recomputes the price text during binding, as in the freight
                // adapter.
                if (item.obj.isChecked()) {
                    checkDrawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_tint);
                    updatePriceText();
                }
                checkStatus.setImageDrawable(checkDrawable);
                priceText.setText(ss);
                // 绑定平台
                if (item.obj.getBind() == 1) {
                    holder.setGone(R.id.is_bind, true);
                } else {
                    holder.setGone(R.id.is_bind, false);
                }
                // show_status 1 hides distance, tags, the price area and the check box and shows
                // tip_zanwu; any other value reverses this. Both branches set every one of these
                // views because row views are recycled between items.
                if(item.obj.getShow_status()==1){
                    holder.getView(R.id.juli_text).setVisibility(View.GONE);
                    holder.getView(R.id.bindStatusLabel).setVisibility(View.GONE);
                    holder.getView(R.id.right_layout).setVisibility(View.GONE);
                    holder.getView(R.id.checkStatusImageView).setVisibility(View.GONE);
                    holder.setVisible(R.id.tip_zanwu,true);
                }else{
                    holder.setVisible(R.id.juli_text, true);
                    holder.setVisible(R.id.bindStatusLabel,true);
                    holder.setVisible(R.id.right_layout, true);
                    holder.setVisible(R.id.checkStatusImageView, true);
                    holder.getView(R.id.tip_zanwu).setVisibility(View.GONE);
                }

            }

            @Override
            protected void convertHead(BaseViewHolder holder, UnionPriceSection item) {
                holder.setText(R.id.titleLabel, item.obj.getTitleName());
                // A "常用运力" header shows its own settings button and tip, so the screen-wide
                // commSetLayout is hidden whenever such a header is bound.
                if(item.obj.getTitleName().equals("常用运力")){
                    holder.setVisible(R.id.go_comm_set,true);
                    commSetLayout.setVisibility(View.GONE);
                    holder.setVisible(R.id.title_tips_lable,true);
                }else {
                    holder.setVisible(R.id.go_comm_set,false);
                    holder.setVisible(R.id.title_tips_lable,false);
                }
                // A count of zero hides the count label instead of showing "0".
                if(item.obj.getTitleNum() == 0){
                    holder.setVisible(R.id.distanceLabel, false);
                }else {
                    holder.setVisible(R.id.distanceLabel, true);
                    holder.setText(R.id.distanceLabel, item.obj.getTitleNum() + "");
                }
                ImageView checkImageView = holder.getView(R.id.checkImageView);
                Drawable checkDrawable = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                checkImageView.setImageDrawable(item.obj.isChecked() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : checkDrawable);
                // The check box and settings button are registered as child views, so taps on them
                // go to the child click listener in bindItemListeners and not to the row click.
                holder.addOnClickListener(R.id.checkImageView,R.id.go_comm_set);
            }
        };
        recyclerView.setAdapter(priceAdapter);
    }

    /**
     * Used only when the discount is positive. The premium is prefixed when preStrValue is
     * non-empty.
     */
    private void convertDiscountLabel(BaseViewHolder holder, UnionPriceSection item, String preStrValue) {
        holder.setGone(R.id.yeLAbel, true);//显示优惠和溢价
        if (!TextUtils.isEmpty(preStrValue)) {
            holder.setText(R.id.yeLAbel, String.format("溢价%s,已优惠%.2f元", preStrValue, item.obj.getDiscount()));
        } else {
            holder.setText(R.id.yeLAbel, String.format("已优惠%.2f元", item.obj.getDiscount()));
        }
    }

    /**
     * Without a discount, the label shows just the premium or is hidden.
     */
    private void convertPremiumLabel(BaseViewHolder holder, String preStrValue) {
        if (!TextUtils.isEmpty(preStrValue)) {
            holder.setGone(R.id.yeLAbel, true);
            holder.setText(R.id.yeLAbel, String.format("溢价%s", preStrValue));
        } else {
            holder.setGone(R.id.yeLAbel, false);
        }
    }

    /**
     * Attaches a row click listener and a child click listener to recyclerView. Both read
     * currentTab to pick the list, and they rely on the adapter position indexing that same list,
     * which holds as long as the adapter shows the list named by currentTab.
     */
    private void bindItemListeners() {
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Normal tab: header rows are ignored, and a row click flips that row's check. The
                // group header is then corrected by syncHeaderChecks below.
                if (currentTab == 0) {
                    if (normalSections.get(position).isHeader) {
                        return;
                    }
                    UnionPriceBean.UniondetailBean obj = normalSections.get(position).obj;
                    if (!normalSections.get(position).isHeader) {
                        obj.setChecked(!obj.isChecked());
                    }
                    adapter.setNewData(normalSections);
                    adapter.notifyDataSetChanged();
                } else if (currentTab == 1) {
                    if (specialSections.get(position).isHeader) {
                        return;
                    }
                    UnionPriceBean.UniondetailBean obj = specialSections.get(position).obj;
                    obj.setChecked(!obj.isChecked());
                    adapter.setNewData(specialSections);
                    adapter.notifyDataSetChanged();
                } else if (currentTab == 2) {
                    // Freight tab: the clicked entry is matched by reference, so it becomes the
                    // only checked entry even if two entries hold equal data.
                    UnionHuoPriceBean.UnionHuodetailBean selectedBean = truckDetails.get(position);
                    for (UnionHuoPriceBean.UnionHuodetailBean bean : truckDetails) {
                        if (bean == selectedBean) {
                            bean.setCheck(true);
                        } else {
                            bean.setCheck(false);
                        }
                    }
                    truckAdapter.setNewData(truckDetails);
                    truckAdapter.notifyDataSetChanged();
                }
                // Runs for all three tabs; syncHeaderChecks returns at once on the freight tab.
                syncHeaderChecks();
                updatePriceText();
            }
        });
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (currentTab == 0) {
                    if (normalSections.get(position).isHeader) {
                        // The group settings button opens push rule settings with the same 10001
                        // request code as onCommSetClick.
                        if(view.getId()==R.id.go_comm_set){
                            startActivityForResult(new Intent(CarAddOrderRideActivity.this, PushRuleSettingActivity.class), 10001);
                        }else if(view.getId()==R.id.checkImageView) {

                            // Header check box: each row in (position, position+titleNum] with a
                            // non-zero price is set opposite to the header's current state, and
                            // then the header flips. For a header at 4 that is unchecked with
                            // titleNum 2, rows 5 and 6 become checked and so does the header.
                            // Zero-price rows keep their state.
                            for (int i = 0; i < normalSections.size(); i++) {
                                if (!normalSections.get(i).isHeader && Float.parseFloat(normalSections.get(i).obj.getPrice()) != 0) {
                                    if (i > position && i <= normalSections.get(position).obj.getTitleNum() + position) {
                                        if (normalSections.get(position).obj.isChecked()) {
                                            normalSections.get(i).obj.setChecked(false);
                                        } else {
                                            normalSections.get(i).obj.setChecked(true);
                                        }
                                    }
                                }
                            }

                            normalSections.get(position).obj.setChecked(!normalSections.get(position).obj.isChecked());
                        }
                    }
                } else if (currentTab == 1) {
                    if (specialSections.get(position).isHeader) {
                        if(view.getId()==R.id.go_comm_set){
                            startActivityForResult(new Intent(CarAddOrderRideActivity.this, PushRuleSettingActivity.class), 10001);
                        } else if( view.getId()==R.id.checkImageView) {
                            // Same group toggle on the special tab.
                            if (specialSections.size() > 0) {
                                for (int j = 0; j < specialSections.size(); j++) {
                                    if (!specialSections.get(j).isHeader && Float.parseFloat(specialSections.get(j).obj.getPrice()) != 0) {
                                        if (j > position && j <= specialSections.get(position).obj.getTitleNum() + position) {
                                            if (specialSections.get(position).obj.isChecked()) {
                                                specialSections.get(j).obj.setChecked(false);
                                            } else {
                                                specialSections.get(j).obj.setChecked(true);
                                            }
                                        }
                                    }
                                }
                            }
                            specialSections.get(position).obj.setChecked(!specialSections.get(position).obj.isChecked());
                        }
                    }
                }
                // syncHeaderChecks is not called here because the header state was set directly
                // just above.
                adapter.notifyDataSetChanged();
                updatePriceText();
            }
        });
    }

    /**
     * 同步全选状态
     */
    void syncHeaderChecks() {
        // Walks the active sectioned list, keeping the position of the last header seen. Any
        // unchecked row within that header's range clears the header. It never sets a header to
        // checked, so a group whose rows are all checked one by one keeps an unchecked header. On
        // the freight tab it returns at once.
        List<UnionPriceSection> priceBeans = new ArrayList<>();
        if (currentTab == 0) {
            priceBeans = normalSections;
        } else if (currentTab == 1) {
            priceBeans = specialSections;
        } else {
            return;
        }
        List<UnionPriceSection> uncheckedSections = new ArrayList<>();
        int parentPosition = 0;
        // 有未选子项时取消分组的全选
        for (int i = 0; i < priceBeans.size(); i++) {
            if (priceBeans.get(i).isHeader) {
                parentPosition = i;
            } else {
                // The range check uses the header's titleNum. With a header at 4 and titleNum 2,
                // only rows 5 and 6 can clear it.
                if (i > parentPosition && i <= priceBeans.get(parentPosition).obj.getTitleNum() + parentPosition) {
                    if (!priceBeans.get(i).obj.isChecked()) {
                        priceBeans.get(parentPosition).obj.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Recomputes the price text from the active tab. On the freight tab it shows the checked
     * entry's price and the number of options. On the other tabs it lists the checked rows with a
     * non-zero price, sorts them ascending, and shows one price, a "min~max" range, or "0" when
     * none are checked.
     */
    void updatePriceText() {
        List<UnionPriceSection> priceBeans = new ArrayList<>();
        if (currentTab == 0) {
            priceBeans = normalSections;
        } else if (currentTab == 1) {
            priceBeans = specialSections;
        } else if (currentTab == 2) {
            // Every checked freight entry writes the label in turn, so the last checked one wins;
            // with single-choice clicks that is the only one.
            for (UnionHuoPriceBean.UnionHuodetailBean priceBean : truckDetails) {
                if (priceBean.isCheck()) {
                    String format = String.format("%.2f", Float.parseFloat(priceBean.getPrice()));
                    priceYuguText.setText(format + "元");
                    yunliNumText.setText("共" + truckDetails.size() + "家有效货运");
                }
            }
            return;
        }

        List<SelectedListBean> selectedBeans = new ArrayList<>();
        for (UnionPriceSection bean : priceBeans) {
            // Zero-price rows never count, even when checked. Prices 12.5, 8 and 20 sort to 8,
            // 12.5, 20 and show "8.00~20.00元"; a single 12.5 shows "12.50元".
            if (!bean.isHeader && Float.parseFloat(bean.obj.getPrice()) != 0) {
                if (bean.obj.isChecked()) {
                    SelectedListBean slb = new SelectedListBean();
                    slb.setTotalPrice(Float.parseFloat(bean.obj.getPrice()));
                    selectedBeans.add(slb);
                }
            }
        }
        Collections.sort(selectedBeans, new Comparator<SelectedListBean>() {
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
        if (selectedBeans.size() == 1) {
            priceYuguText.setText(String.format("%.2f", selectedBeans.get(0).getTotalPrice()) + "元");
        } else if (selectedBeans.size() > 1) {
            int lastPridle = selectedBeans.size() - 1;
            String min = String.format("%.2f", selectedBeans.get(0).getTotalPrice());
            String max = String.format("%.2f", selectedBeans.get(lastPridle).getTotalPrice());
            priceYuguText.setText(min + "~" + max + "元");
        } else {
            priceYuguText.setText("0");
        }
    }

    /**
     * Shows the loading dialog, clears the "order_type" preference and requests the grouped prices
     * for orderNo, then rebuilds normalSections and specialSections. loadOrderDetail calls it
     * first, and it runs again when push rule settings return RESULT_OK.
     */
    private void loadUnionPrices() {
        loadingDialog.setMessage(R.string.main_calculation_price).show();
        PreferenceHelper.put("order_type", "");

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appid", "YOUR_APP_ID");
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
        paramsMap.put("uid", SignUtil.getUid());
        paramsMap.put("version", SignUtil.getVersionName(self));
        paramsMap.put("order_no", orderNo);
        paramsMap.put("sign", SignUtil.md5(SignUtil.joinParams(paramsMap)));

        Rx.request(Rx.create().addToUnionPrice(paramsMap), new Rx.Callback<Result<List<UnionPriceBean>>>() {
            @Override
            public void result(boolean error, Result<List<UnionPriceBean>> value) {
                // The dialog closes for both outcomes, and an error leaves both lists as they
                // were.
                loadingDialog.dismiss();

                if (error) return;
                commSetLayout.setVisibility(View.VISIBLE);
                // Both lists are cleared and refilled in place, so the adapter, which holds these
                // same list objects, sees the new rows after notifyDataSetChanged.
                normalSections.clear();
                specialSections.clear();
                priceBeans = value.data;
                for (int i = 0; i < priceBeans.size(); i++) {
                    UnionPriceBean priceBean = priceBeans.get(i);
                    List<UnionPriceBean.UniondetailBean> uniondetail = priceBean.getUniondetail();
                    // Groups whose explain text contains "专车" go to the special tab with an
                    // unchecked header. The header's titleNum is the group's row count, which the
                    // range checks elsewhere depend on.
                    if(priceBean.getExplain().contains("专车")) {
                        UnionPriceBean.UniondetailBean headerInfo = new UnionPriceBean.UniondetailBean();
                        headerInfo.setIndex(i);
                        headerInfo.setParentType(priceBean.getType());
                        headerInfo.setDistance(priceBean.getDistance());
                        headerInfo.setTitleName(priceBean.getExplain());
                        headerInfo.setTitleNum(priceBean.getUniondetail().size());
                        headerInfo.setValid_num(priceBean.getValid_num());
                        headerInfo.setChecked(false);
                        UnionPriceSection headerItem = new UnionPriceSection(true, headerInfo);
                        specialSections.add(headerItem);
                        specialBeans.add(priceBean);
                        // Each row is tagged with its group's type. A row that throws while being
                        // added is skipped without ending the group, which can leave fewer rows
                        // than titleNum.
                        for (int j = 0; j < uniondetail.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean item = uniondetail.get(j);
                                item.setParentType(priceBean.getType());
                                UnionPriceSection item1 = new UnionPriceSection(item);
                                specialSections.add(item1);
                            } catch (Exception e) {
                            }
                        }
                        int specialTotalNum=0;
                        for(UnionPriceSection normalItem:normalSections){
                            if(normalItem.isHeader){
                                specialTotalNum=specialTotalNum+Integer.parseInt(normalItem.obj.getValid_num());
                            }
                        }
                        // Index 1 is the first row of the first special group when it is not a
                        // header. Each special group added checks that same row again, so only one
                        // row is preselected on this tab.
                        if (specialSections.size() > 1 && !specialSections.get(1).isHeader) {
                            specialSections.get(1).obj.setChecked(true);
                        }
                        yunliNumText.setText("共" + specialTotalNum+ "家有效运力");
                    }else{
                        // A "常用运力" group starts with its header and every row checked; the
                        // remaining groups start with everything unchecked.
                        if (priceBean.getExplain().contains("常用运力")) {
                            UnionPriceBean.UniondetailBean headerInfo = new UnionPriceBean.UniondetailBean();
                            headerInfo.setIndex(i);
                            headerInfo.setParentType(priceBean.getType());
                            headerInfo.setDistance(priceBean.getDistance());
                            headerInfo.setTitleName(priceBean.getExplain());
                            headerInfo.setTitleNum(priceBean.getUniondetail().size());
                            headerInfo.setValid_num(priceBean.getValid_num());
                            headerInfo.setChecked(true);
                            UnionPriceSection headerItem = new UnionPriceSection(true, headerInfo);
                            normalSections.add(headerItem);
                            for (int j = 0; j < uniondetail.size(); j++) {
                                try {
                                    UnionPriceBean.UniondetailBean item = uniondetail.get(j);
                                    item.setParentType(priceBean.getType());
                                    UnionPriceSection item1 = new UnionPriceSection(item);
                                    item1.obj.setChecked(true);
                                    normalSections.add(item1);
                                } catch (Exception e) {
                                }
                            }

                        } else {
                            UnionPriceBean.UniondetailBean headerInfo1 = new UnionPriceBean.UniondetailBean();
                            headerInfo1.setIndex(i);
                            headerInfo1.setParentType(priceBean.getType());
                            headerInfo1.setDistance(priceBean.getDistance());
                            headerInfo1.setTitleName(priceBean.getExplain());
                            headerInfo1.setTitleNum(priceBean.getUniondetail().size());
                            headerInfo1.setValid_num(priceBean.getValid_num());
                            headerInfo1.setChecked(false);
                            UnionPriceSection headerItem1 = new UnionPriceSection(true, headerInfo1);
                            normalSections.add(headerItem1);
                            for (int j = 0; j < uniondetail.size(); j++) {
                                try {
                                    UnionPriceBean.UniondetailBean item = uniondetail.get(j);
                                    item.setParentType(priceBean.getType());
                                    UnionPriceSection item1 = new UnionPriceSection(item);
                                    normalSections.add(item1);
                                } catch (Exception e) {
                                }
                            }

                        }
                    }
                }
                // With more than four entries and a first group that is not "常用运力", entries 1 to 3
                // are checked as the default. For a first header with five rows, those are its
                // first three rows.
                if(normalSections.size()>4){
                    if(!normalSections.get(0).obj.getTitleName().contains("常用运力")){
                        normalSections.get(1).obj.setChecked(true);
                        normalSections.get(2).obj.setChecked(true);
                        normalSections.get(3).obj.setChecked(true);
                    }
                }


                // Counts rows priced above zero for the label: three priced rows and one
                // zero-priced row give "共3家有效运力".
                int normalNum=0;
                for(UnionPriceSection normalItem:normalSections){
                    if (!normalItem.isHeader && Float.parseFloat(normalItem.obj.getPrice()) > 0){
                        normalNum++;
                    }
                }
                yunliNumText.setText("共" + normalNum + "家有效运力");
                // 刷新数据
                if (currentTab == 2) {
                    selectTruckTab();
                } else {
                    currentTab = 0;
                    tabOneText.setSelected(true);
                    tabOneText.setTextColor(getResources().getColor(R.color.gray_333333));
                    tabTwoText.setSelected(false);
                    tabTwoText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    tabThreeText.setSelected(false);
                    tabThreeText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    jsSelectImg.setVisibility(View.VISIBLE);
                    jsTitleText.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
                    jsiTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
                    ctSelectImg.setVisibility(View.GONE);
                    ctTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
                    ctTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
                    recyclerView.setAdapter(priceAdapter);
                    priceAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Selects the normal tab: styles the tab titles, counts rows priced above zero, shows the
     * normal list and resets the price label.
     */
    private void selectNormalTab() {
        tabOneText.setSelected(true);
        tabOneText.setTextColor(getResources().getColor(R.color.gray_333333));
        tabTwoText.setSelected(false);
        tabTwoText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabThreeText.setSelected(false);
        tabThreeText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        currentTab = 0;
        int  normalAddNum=0;
        for (UnionPriceSection normalItem : normalSections) {
            if (!normalItem.isHeader && Float.parseFloat(normalItem.obj.getPrice()) > 0) {
                normalAddNum++;
            }
        }
        // The screen-wide settings bar is hidden when the first group is "常用运力", because that
        // group's header has its own button.
        if(normalSections.size()>0 && normalSections.get(0).obj.getTitleName().equals("常用运力")) {
            commSetLayout.setVisibility(View.GONE);
        }else{
            commSetLayout.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(priceAdapter);
        priceAdapter.setNewData(normalSections);
        priceAdapter.notifyDataSetChanged();
        refreshTabViews();
        // The price label is reset to "0". Checked rows bound afterwards call updatePriceText from
        // convert and can replace it.
        priceYuguText.setText("0");
        yunliNumText.setText("共" + normalAddNum + "家有效运力");

    }

    /**
     * Selects the special tab: the settings bar is always hidden here, and the count covers
     * special rows priced above zero.
     */
    private void selectSpecialTab() {
        tabOneText.setSelected(false);
        tabOneText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabTwoText.setSelected(true);
        tabTwoText.setTextColor(getResources().getColor(R.color.gray_333333));
        tabThreeText.setSelected(false);
        tabThreeText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        commSetLayout.setVisibility(View.GONE);
        currentTab = 1;

         int thirdAddNum=0;
        for (UnionPriceSection normalItem : specialSections) {
            if (!normalItem.isHeader && Float.parseFloat(normalItem.obj.getPrice()) > 0) {
                thirdAddNum++;
            }
        }
        recyclerView.setAdapter(priceAdapter);
        priceAdapter.setNewData(specialSections);
        priceAdapter.notifyDataSetChanged();
        priceYuguText.setText("0");
        yunliNumText.setText("共" + thirdAddNum + "家有效运力");
        refreshTabViews();
    }

    /**
     * Selects the freight tab. The count is the full number of options, whatever their prices.
     */
    private void selectTruckTab() {
        tabOneText.setSelected(false);
        tabOneText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabTwoText.setSelected(false);
        tabTwoText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabThreeText.setSelected(true);
        tabThreeText.setTextColor(getResources().getColor(R.color.gray_333333));
        if(commSetLayout.getVisibility()==View.VISIBLE){
            commSetLayout.setVisibility(View.GONE);
        }
        currentTab = 2;
        recyclerView.setAdapter(truckAdapter);
        truckAdapter.setNewData(truckDetails);
        truckAdapter.notifyDataSetChanged();
        priceYuguText.setText("0");
        yunliNumText.setText("共" + truckDetails.size() + "家有效运力");
        refreshTabViews();
    }

    /**
     * Sets the views that depend on the tab. The lower layout and the extra-fee tip show only on
     * the freight tab, and the coupon text shows only on the other tabs. It then puts the matching
     * sectioned list back on priceAdapter.
     */
    void refreshTabViews() {
        otherLayout.setVisibility(View.GONE);
        if (currentTab == 2) {
            otherLayout.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.GONE);
            tipContentLayout.setVisibility(View.VISIBLE);
            tipsText.setText("若产生等候费/高速费/停车费/搬运费/小费，需另行支付");
        } else {
            tipContentLayout.setVisibility(View.GONE);
            couponText.setVisibility(View.VISIBLE);
        }
        // The coupon text comes from the order's discount_desc and falls back to "无优惠券" while the
        // order is unloaded or has no description.
        if (orderBean != null && orderBean.getOrderdetail() != null && !TextUtils.isEmpty(orderBean.getOrderdetail().getDiscount_desc())) {
            couponText.setText("" + orderBean.getOrderdetail().getDiscount_desc());
        } else {
            couponText.setText("无优惠券");
        }
        if (currentTab == 0) {
            priceAdapter.setNewData(normalSections);
            priceAdapter.notifyDataSetChanged();
        } else if (currentTab == 1) {
            priceAdapter.setNewData(specialSections);
            priceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能：货运价格查询
     */
    private void fetchTruckPrices(AddressDataBean startAddressBean, AddressDataBean endAddressBean, int time) {
        // Clears the "order_type" preference and requests freight prices for orderNo. The request
        // includes a channel string built from the app version name and is signed with
        // SignUtil.sign instead of the md5 form.
        PreferenceHelper.put("order_type", "");
        // 查询列表
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appid", "YOUR_APP_ID");
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
        paramsMap.put("order_no", orderNo);
        paramsMap.put("uid", SignUtil.getUid());
        paramsMap.put("version", SignUtil.getVersionName(self));
        paramsMap.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        paramsMap.put("sign", SignUtil.sign(paramsMap));

        Rx.request(Rx.create().getUnionTruckPrice(paramsMap), new Rx.Callback<Result<UnionHuoPriceBean>>() {
            @Override
            public void result(boolean error, Result<UnionHuoPriceBean> value) {
                // The settings bar is hidden on every response, success or not.
                commSetLayout.setVisibility(View.GONE);
                if (error) {
                    ToastUtils.show(value.msg);
                    return;
                }
                if (value.data != null) {
                    truckPriceBean = value.data;
                    // truckDetails is replaced by the response list and its first entry is
                    // preselected. The adapter receives the new list here only when the freight
                    // tab is showing; otherwise selectTruckTab passes it later.
                    truckDetails = truckPriceBean.uniondetail;
                    if (truckDetails.size() > 0) {
                        truckDetails.get(0).setCheck(true);
                    }
                    if (currentTab == 2) {
                        if (truckDetails.size() > 0) {
                            recyclerView.setAdapter(truckAdapter);
                            truckAdapter.setNewData(truckDetails);
                            truckAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void onMiniSettingClick(View view) {
        startActivity(new Intent(this, MiniSettingActivity.class));
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * Puts the map centre at half the view width and one third of its height, e.g. (540, 500) for
     * a 1080 by 1500 view, and sends marker and info window events to mapEventHandler. The drive
     * query uses startPoint and endPoint as they stand when the map loads; loadOrderDetail sends
     * its own query once it has set them.
     */
    @Override
    public void onMapLoaded() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        int centerX = width / 2;
        int centerY = height / 3;
        aMap.setPointToCenter(centerX, centerY);
        aMap.setInfoWindowAdapter(mapEventHandler);
        aMap.setOnInfoWindowClickListener(mapEventHandler);
        aMap.setOnMarkerClickListener(mapEventHandler);
        planDriveRouteForType(3, 10);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        loadingDialog.dismiss();
    }

    /**
     * Requests the order and stores it in orderBean. Only after that does it start both price
     * loads, refresh the tab views, parse the two coordinates and query the driving route, since
     * each of these reads the order.
     */
    void loadOrderDetail() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appid", "YOUR_APP_ID");
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
        paramsMap.put("order_no", orderNo);
        paramsMap.put("uid", SignUtil.getUid());
        paramsMap.put("version", SignUtil.getVersionName(self));
        paramsMap.put("sign", SignUtil.sign(paramsMap));
        Rx.request(Rx.create().getOrder(paramsMap), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> value) {
                if (error) return;
                orderBean = value.data;
                loadUnionPrices();
                fetchTruckPrices(null, null, 0);
                refreshTabViews();
                // Coordinates are "longitude,latitude" text: index 1 becomes the latitude and
                // index 0 the longitude, so "120.5,30.2" gives LatLonPoint(30.2, 120.5). Any parse
                // or index failure sets both points to (0, 0) and shows "坐标异常".
                String startCoordinate = orderBean.getOrderdetail().getSender_coordinate();
                String endCoordinate = orderBean.getOrderdetail().getReceiver_coordinate();
                String[] startCoords = startCoordinate.split(",");
                String[] endCoords = endCoordinate.split(",");
                try {
                    startPoint = new LatLonPoint(Double.parseDouble(startCoords[1]), Double.parseDouble(startCoords[0]));
                    endPoint = new LatLonPoint(Double.parseDouble(endCoords[1]), Double.parseDouble(endCoords[0]));
                } catch (Exception e) {
                    startPoint = new LatLonPoint(0, 0);
                    endPoint = new LatLonPoint(0, 0);
                    ToastUtils.show(CarAddOrderRideActivity.this, "坐标异常");
                }
                planDriveRoute(10);
            }
        });
    }
    /**
     * Only type 3 sends a query, a driving route with the given mode; any other type does nothing.
     */
    public void planDriveRouteForType(int type, int mode) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        if (type == 3) {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * Same driving query without the type check; loadOrderDetail calls it with mode 10.
     */
    public void planDriveRoute(int mode) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

    }

    /**
     * Clears the map on every result, including errors. On success it draws the first path without
     * node icons and labels it with the order's total distance and a fixed pickup estimate, then
     * zooms so the route fits. A non-success code shows nothing.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    routeOverlay = new RouteOverlay(this, aMap, drivePath, result.getStartPos(), result.getTargetPos(), null);
                    routeOverlay.setNodeIconVisible(false);
                    routeOverlay.setColorfulLine(true);
                    routeOverlay.addToMap();
                    // orderBean must be loaded by this point, since its detail supplies the
                    // distance text.
                    OrderChildBean.OrderdetailBean orderDetail = orderBean.getOrderdetail();

                    String pickupTimeStr = new StringBuilder()
                            .append("\n")
                            .append("预计3~5分钟接单")
                            .toString();
                    routeOverlay.setInfoText("全程"+orderDetail.getDistance() + "km" + pickupTimeStr);
                    // Zoom padding is 200 px and halfScreenHeight+400 px; with a 1920 px display
                    // that is 200 and 1360.
                    routeOverlay.zoomToSpan(200, halfScreenHeight + 400);
                } else if (result.getPaths() == null) {
                    ToastUtils.show(CarAddOrderRideActivity.this, "对不起，没有搜索到相关数据！");
                }

            } else {
                ToastUtils.show(CarAddOrderRideActivity.this, "对不起，没有搜索到相关数据！");
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Forwards the resume to the map, reloads the balance when logged in, and checks payment
     * status once an order has been created, so each return to this screen after creating an order
     * queries its payment status.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if(!TextUtils.isEmpty(loginData)){
            loadUserBalance();
        }
        if (!TextUtils.isEmpty(payOrderNo)) {
            checkPayStatus();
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

    /**
     * Only request 10001 with RESULT_OK reloads the prices; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            if(requestCode==10001){
                loadUnionPrices();
            }
        }
    }

    /**
     * Releases the map, the event registration, the handler's pending code-2 messages and
     * listener, and the payment popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getInstance().unregister(this);
        messageHandler.removeMessages(2);
        messageHandler.setListener(null);
        if (payDialog != null) {
            payDialog.dismissPopup();
        }
    }

    /**
     * The first back press, ignoring key repeats, leaves with RESULT_OK and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * normalSections is replaced before super.onCreate, so the adapter built during setup uses
     * this list. mapView.onCreate needs mapView, which is assigned in initView, so it relies on
     * super.onCreate having run that.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        normalSections = new ArrayList<>();
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View.NO_ID belongs to a view without an id, such as the toolbar navigation button. That
        // click leaves with RESULT_OK.
        if (id == View.NO_ID) {
            finishWithResult();
        } else if (id == R.id.activity_main_next) {
            // The freight tab submits a vehicle order, and the other two tabs submit the platform
            // selection.
            if (currentTab == 2) {
                submitTruckOrder();
            } else {
                submitUnionOrder();
            }
        }
    }

    /**
     * Queries the payment status of payOrderNo with "types" 5. A status other than 0 closes the
     * payment popup, while 0 or an error leaves it open.
     */
    private void checkPayStatus() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appid", "YOUR_APP_ID");
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
        paramsMap.put("order_no", payOrderNo);
        paramsMap.put("types", 5);
        paramsMap.put("uid", SignUtil.getUid());
        paramsMap.put("version", SignUtil.getVersionName(self));
        paramsMap.put("sign", SignUtil.sign(paramsMap));
        Rx.request(Rx.create().addToUnionOrderPayStatus(paramsMap), new Rx.Callback<Result<PayOrderResult>>() {
            @Override
            public void result(boolean error, Result<PayOrderResult> result) {
                if (error) return;
                if (result.data.getStatus() != 0) {
                    if (payDialog != null) {
                        payDialog.dismissPopup();
                    }
                }
            }
        });
    }


    /**
     * Pays orderNo with the method chosen in the popup: "1" and "2" are app payments, "3" pays
     * from balance, and "4" pays from balance with payment_way 4. Any other value sends no
     * pay_way. A needed bound payment stops here with a message; otherwise the signed map goes to
     * orderPay.
     */
    void payOrder(CreateOrderResult orderResult, String orderNo, String paymentType) {
        // A separate local dialog, not the shared loadingDialog field; it closes on every exit
        // from this method and its callback.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", SignUtil.getUid());
        paramsMap.put("payment", 1);
        paramsMap.put("order_no", orderNo);
        if (paymentType.equals("1")) {
            paramsMap.put("pay_way", "ali_app");
        } else if(paymentType.equals("2")) {
            paramsMap.put("pay_way", "wx_app");
        } else if(paymentType.equals("3"))  {
            paramsMap.put("pay_way", "kss_balance");
        }else if(paymentType.equals("4")) {
            paramsMap.put("pay_way", "kss_balance");
            paramsMap.put("payment_way", "4");
        }
        paramsMap.put("pay_from", "is_add_order");
        // The balance reload is asynchronous, so the check below still uses the userBalance held
        // now, which can be null.
        if (userBalance == null) {
            loadUserBalance();
        }
        boolean posBind=false;
        // The balance check runs for types 1, 2 and 3 with different flags. Type 4 skips it.
        if(paymentType.equals("1") || paymentType.equals("2")){
            posBind=BalanceChecker.needBindPay(orderResult, userBalance, true);
        }else if(paymentType.equals("3")){
            posBind=BalanceChecker.needBindPay(orderResult, userBalance, false);
        }
        if (posBind) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }
        Rx.request(Rx.create().orderPay(SignUtil.signParams(paramsMap)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject value) {
                loadingDialog.dismiss();
                if (error) return;
                // The reply is raw JSON: any code other than 200 shows its msg and stops.
                int resultCode = value.get("code").getAsInt();
                if (resultCode != 200) {
                    ToastUtils.show(value.get("msg").getAsString());
                    return;
                }
                PayHandler fu = new PayHandler(self);
                // Type 1 passes the data string to PayHandler with code 11. Type 2 passes the data
                // object's JSON text, parsed into WechatDataBean, with code 12. Balance payments
                // close the popup and open the child order screen for orderNo, the freight one on
                // tab 2, then finish.
                if (paymentType.equals("1")) {
                    String url = value.get("data").getAsString();
                    fu.pay(11, url);
                } else if(paymentType.equals("2")) {
                    String url = value.get("data").toString();
                    WechatDataBean wechatDataBean= JsonUtils.fromJson(url,WechatDataBean.class);
                    fu.pay(12,wechatDataBean);
                } else {
                    payDialog.dismissPopup();
                    if (currentTab == 2) {
                        Intent intent = new Intent(self, OrderTruckChildActivity.class);
                        intent.putExtra("orderNo", CarAddOrderRideActivity.this.orderNo);
                        startActivity(intent);
                        finishActivity();
                    } else {
                        Intent intent = new Intent(self, OrderChildActivity.class);
                        intent.putExtra("orderNo", CarAddOrderRideActivity.this.orderNo);
                        startActivity(intent);
                        finishActivity();
                    }

                }
            }
        });
    }


    /**
     * Collects the checked rows of the active tab into SelectedListBean entries. If every entry is
     * bound, it confirms through the simple popup and submitSelectedOrders; otherwise it creates
     * the order with addToUnionOrder and follows the server's is_pay flag.
     */
    private void submitUnionOrder() {
        List<SelectedListBean> selectedList = new ArrayList<>();
        loadUserBalance();
        if (currentTab == 0) {
            selectedDetails.clear();
            for (int i = 0; i < normalSections.size(); i++) {
                UnionPriceSection bean = normalSections.get(i);
                if (!bean.isHeader && bean.obj.isChecked()) {
                    parentType = bean.obj.getParentType();
                    selectedDetails.add(bean.obj);
                }
            }
        } else if (currentTab == 1) {
            selectedDetails.clear();
            for (int i = 0; i < specialSections.size(); i++) {
                UnionPriceSection bean = specialSections.get(i);
                if (!bean.isHeader && bean.obj.isChecked()) {
                    parentType = bean.obj.getParentType();
                    selectedDetails.add(bean.obj);
                }
            }
        } else if (currentTab == 2) {
            selectedDetails.clear();
            for (UnionHuoPriceBean.UnionHuodetailBean priceBean : truckDetails) {
                if (priceBean.isCheck()) {
                    parentType = 3;
                    SelectedListBean slb = new SelectedListBean();
                    slb.setType(priceBean.getId() + "");
                    slb.setDistance("0");
                    slb.setPrice(priceBean.getPrice());
                    slb.setFreight(priceBean.getFreight());
                    slb.setBind("0");
                    slb.setBonus("0");
                    slb.setPremium("0");
                    slb.setTotalPrice(Float.parseFloat(priceBean.getPrice()));
                    selectedList.add(slb);
                }
            }
        }
        // An empty selection stops with "请选择配送平台" before any request.
        if (currentTab != 2) {
            if (selectedDetails.size() == 0) {
                ToastUtils.show("请选择配送平台");
                return;
            }
        } else {
            if (selectedList.size() == 0) {
                ToastUtils.show("请选择配送平台");
                return;
            }
        }

        for (UnionPriceBean.UniondetailBean priceBean : selectedDetails) {
            SelectedListBean slb = new SelectedListBean();
            slb.setType(priceBean.getType() + "");
            slb.setDistance(priceBean.getDistance());
            // The price sent excludes the premium, while totalPrice keeps the full price: "15.00"
            // with premium 2.5 sends "12.50" and sorts by 15.0.
            slb.setPrice(String.format("%.2f", Float.parseFloat(priceBean.getPrice()) - priceBean.getPremium()));
            slb.setBind(priceBean.getBind() + "");
            slb.setBonus("0");
            slb.setPremium("" + priceBean.getPremium());
            slb.setImg(priceBean.getImg());
            slb.setTotalPrice(Float.parseFloat(priceBean.getPrice()));
            selectedList.add(slb);
        }
        int bindCount = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getBind().equals("1")) {
                bindCount++;
            }
        }

        // When every selected entry is bound (the list is non-empty here), the list is sorted by
        // total price and the popup shows the highest, e.g. 20.00 for 8, 12.5 and 20.
        if (bindCount == selectedList.size()) {
            String title = getString(R.string.app_name);
            Collections.sort(selectedList, new Comparator<SelectedListBean>() {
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
            String priceFormat = String.format("%.2f", selectedList.get(selectedList.size() - 1).getTotalPrice());
            payDialog.showPopupSimple(getWindow().getDecorView(), priceFormat, title, selectedList, new Rx.Callback<String>() {
                @Override
                public void result(boolean error, String value) {
                    submitSelectedOrders(selectedList);
                }
            });
        } else {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("appid", "YOUR_APP_ID");
            paramsMap.put("uid", SignUtil.getUid());
            paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
            paramsMap.put("order_no", orderNo);
            // Types are joined with commas in selection order, e.g. "3,7,12".
            String items = "";
            for (SelectedListBean item : selectedList) {
                if (TextUtils.isEmpty(items)) {
                    items = item.getType();
                } else {
                    items = items + "," + item.getType();
                }
            }
            paramsMap.put("types", items);
            paramsMap.put("version", SignUtil.getVersionName(self));
            paramsMap.put("sign", SignUtil.sign(paramsMap));

            LoadingDialog loadingDialog = new LoadingDialog(self);
            loadingDialog.setMessage("正在提交订单...").show();
            // Copied into an effectively final local so the callback can read it.
            int finalBindCount = bindCount;
            Rx.request(Rx.create().addToUnionOrder(paramsMap), new Rx.Callback<Result<CreateOrderResult>>() {
                @Override
                public void result(boolean error, Result<CreateOrderResult> value) {
                    loadingDialog.dismiss();
                    if (error) return;
                    if (value.data == null) {
                        ToastUtils.show(value.msg + "");
                        return;
                    }
                    // 提交追加运力成功
                    String orderNo = value.data.getOrder_no();
                    CreateOrderResult dataBean = value.data;
                    payOrderNo = orderNo;
                    String title = getString(R.string.app_name);
                    String price = value.data.getTotal_fee();
                    // is_pay 1 opens the payment popup: the main-account variant with parent
                    // account data when no entry is bound, or the bind list variant with the
                    // selection otherwise. Either choice calls payOrder with payOrderNo. Any other
                    // value means no payment is required, and the screen leaves with RESULT_OK.
                    if (value.data.getIs_pay() == 1) {
                        // 提交成功到支付页面
                        if (finalBindCount == 0) {
                            payDialog.showPopupWithMainAccount(getWindow().getDecorView(), price, value.data.getUser_balance(), title,dataBean.getIs_parent_pay(),dataBean.getParent_phone(),dataBean.getParent_balance(), new Rx.Callback<String>() {
                                @Override
                                public void result(boolean error, String value) {
                                    payOrder(dataBean, payOrderNo, value);
                                }
                            });
                        } else {

                            payDialog.showPopupWithBindList(getWindow().getDecorView(), price, value.data.getUser_balance(), title, selectedList, new Rx.Callback<String>() {
                                @Override
                                public void result(boolean error, String value) {
                                    payOrder(dataBean, payOrderNo, value);
                                }
                            });
                        }

                    } else {
                        ToastUtils.show("运力追加成功");
                        setResult(RESULT_OK);
                        finishActivity();
                    }
                }
            });
        }
    }
    /**
     * Submits the checked freight option through addTruckOrder under the freight quote's order
     * number, then opens the payment popup for the returned order.
     */
    private void submitTruckOrder() {
        List<SelectedListBean> selectedList = new ArrayList<>();
        loadUserBalance();
        // One SelectedListBean is filled for the checked entry; the single-choice clicks on this
        // tab keep one entry checked.
        SelectedListBean slb = new SelectedListBean();
        for (UnionHuoPriceBean.UnionHuodetailBean priceBean : truckDetails) {
            if (priceBean.isCheck()) {
                parentType = 3;
                slb.setType(priceBean.getId() + "");
                slb.setDistance("0");
                slb.setPrice(priceBean.getPrice());
                slb.setFreight(priceBean.getFreight());
                slb.setBind("0");
                slb.setBonus("0");
                slb.setPremium("0");
                slb.setTotalPrice(Float.parseFloat(priceBean.getPrice()));
                selectedList.add(slb);
            }
        }
        if(currentTab == 2) {
            if(selectedList.size() == 0){
                ToastUtils.show("请选择配送平台");
                return;
            }
        }
        int bindCount = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getBind().equals("1")) {
                bindCount++;
            }
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appid", "YOUR_APP_ID");
        paramsMap.put("uid", SignUtil.getUid());
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
        // Uses the order number from the last freight price response, so truckPriceBean must have
        // been loaded.
        paramsMap.put("order_no", truckPriceBean.order_no);
        paramsMap.put("version", SignUtil.getVersionName(self));
        paramsMap.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        paramsMap.put("sign", SignUtil.sign(paramsMap));
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        int finalBindCount = bindCount;
        Rx.request(Rx.create().addTruckOrder(paramsMap), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> value) {
                loadingDialog.dismiss();
                // Unlike the other callbacks, an error here shows the server message when a
                // response exists.
                if (error) {
                    if (value != null) ToastUtils.show(value.msg+"");
                    return;
                }
                if(value.data==null){
                    ToastUtils.show(value.msg+"");
                    return;
                }
                if(value.data!=null){
                    // result_type 1 shows result_msg and stops before any payment popup.
                    if(value.data.getResult_type()==1){
                        ToastUtils.show(value.data.getResult_msg()+"");
                        return;
                    }
                }

                // 提交货运订单成功
                String orderNo = value.data.getOrder_no();
                CreateOrderResult dataBean = value.data;
                // orderNo now holds the freight order, which payOrder puts into the navigation
                // intent. payOrderNo is not set, so onResume does not query this order's payment
                // status.
                CarAddOrderRideActivity.this.orderNo = orderNo;
                String title = getString(R.string.app_name);
                String price = value.data.getTotal_fee();
                if (finalBindCount == 0) {
                    payDialog.showPopupWithMainAccount(getWindow().getDecorView(), price, value.data.getUser_balance(), title,dataBean.getIs_parent_pay(),dataBean.getParent_phone(),dataBean.getParent_balance(), new Rx.Callback<String>() {
                        @Override
                        public void result(boolean error, String value) {
                            payOrder(dataBean, orderNo, value);
                        }
                    });
                } else {
                    payDialog.showPopupWithBindList(getWindow().getDecorView(), price, value.data.getUser_balance(),title, selectedList, new Rx.Callback<String>() {
                        @Override
                        public void result(boolean error, String value) {
                            payOrder(dataBean, orderNo, value);
                        }
                    });
                }
            }
        });
    }

    /**
     * Used when every selected entry is bound. Each entry is checked for a needed bound payment;
     * if none needs one, the types are posted to addToUnionOrder with no payment step.
     */
    private void submitSelectedOrders(List<SelectedListBean> selectedList) {
        boolean posBind=false;
        for(SelectedListBean bean:selectedList){
            CreateOrderResult dataBean=new CreateOrderResult();
            dataBean.setTotal_fee(bean.getPrice());
            // Each entry is checked alone, as an order of type "-" plus its type (a type that is
            // already negative is kept). The first one that needs a bound payment stops the
            // whole submit.
            dataBean.setType_to(bean.getType().startsWith("-") ? bean.getType() : "-"+bean.getType());
            if(BalanceChecker.needBindPay(dataBean, userBalance,false)){
                posBind=true;
                break;
            }
        }
        if(posBind){
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appid", "YOUR_APP_ID");
        paramsMap.put("uid", SignUtil.getUid());
        paramsMap.put("timestamp", System.currentTimeMillis() / 1000);
        paramsMap.put("order_no", orderNo);
        String items = "";
        for (SelectedListBean item : selectedList) {
            if (TextUtils.isEmpty(items)) {
                items = item.getType();
            } else {
                items = items + "," + item.getType();
            }
        }
        paramsMap.put("types", items);
        paramsMap.put("version", SignUtil.getVersionName(self));
        paramsMap.put("sign", SignUtil.sign(paramsMap));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().addToUnionOrder(paramsMap), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> value) {
                loadingDialog.dismiss();
                if (error) return;
                if (value.data == null) {
                    ToastUtils.show(value.msg + "");
                    return;
                }
                // Here a reply with is_pay 1 is reported as "运力追加失败" and the screen stays open;
                // any other reply shows success and leaves with RESULT_OK.
                if (value != null && value.data.getIs_pay() == 1) {
                    ToastUtils.show("运力追加失败");
                } else {
                    ToastUtils.show("运力追加成功");
                    setResult(RESULT_OK);
                    finishActivity();
                }
            }
        });
    }
}
