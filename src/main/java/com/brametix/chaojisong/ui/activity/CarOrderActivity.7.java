package com.brametix.chaojisong.ui.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.morric.pullupscrolllayout.PullUpScrollLayout;
import com.morric.pullupscrolllayout.content.ContentScrollView;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.AggregationSetBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UnionHuoPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FastLoginDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.ExpressOptionAdapter;
import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.ScreenUtils;
import unnamed.AlertDialogBuilder;
import unnamed.EventBus;
import unnamed.TimePickerPopup;
import unnamed.MvpContract;
import unnamed.SignUtil;
import unnamed.MarkerInfoWindowAdapter;
import unnamed.TimeSelectPopup;
import unnamed.RouteOverlay;

/**
 * Screen for placing a car order; it registers itself as the listener for time pickers, coupon
 * choice, route and POI search, seek bar, map camera and load events, and its own clicks.
 */
public class CarOrderActivity extends BaseActivity implements TimeSelectPopup.OnTimeSelectListener, TimePickerPopup.OnTimeClickListener,WeakHandler.ChooseCouponListener, RouteSearch.OnRouteSearchListener, SeekBar.OnSeekBarChangeListener, MvpContract.LoadingContract, View.OnClickListener, EventBus.EventListener, AMap.OnCameraChangeListener,AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener{
    private PullUpScrollLayout pullUpLayout;
    private ContentScrollView contentScrollView;
    private LinearLayout pointContainer;
    private LinearLayout sizeLayout;
    private LinearLayout bottomLayout;
    private LinearLayout remarkLayout;
    private LinearLayout addressLayout;
    private ExpressOptionAdapter expressOptionAdapter;
    private ImageView backButton;
    private TextView distanceText;
    private TextView expandHintView;
    private TextView destinationDataText;
    private TextView appointmentTextView;
    private TextView goodTitleText;
    private TextView onePriceText;
    private TextView selectedTimeText;
    private TextView couponText;
    private TextView couponMoneyText;
    private TextView selectWeightText;
    private TextView discountText;
    private TextView addressTipText;
    private TextView couponTipView;
    private TextView noticeText;
    private TextView fourHourHintText;
    private TextView clickText;
    private TextView senderAddressText;
    private TextView insuranceView;
    private TextView goodsTypeText;
    private TextView consumeButton;
    private TextView remarkText;
    private TextView couponButton;
    private SuperTextView nextButton;
    private TextView payTypeText;
    private SeekBar priceSeekBar;
    private SuperTextView commSetButton;
    private CheckBox appointmentCheckBox;
    private CheckBox appointCheckBox;
    private TextView noteText;
    private ImageView oneHourImage;
    private ImageView arrowIcon;
    private ImageView closeIcon;
    private TextView arrow_upordown;
    private ImageView cartSelectImage;
    private ImageView ctKdSelectImage;
    private ImageView decreaseButton;
    private MapView mapView;
    private TextView itemCountText;
    private TextView receiverAddressView;
    private ImageView addPriceImage;
    private int priceType;
    private String[] remarkArray;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private RouteSearch routeSearch;
    private MarkerInfoWindowAdapter infoWindowAdapter;
    private FastLoginDialog loginDialog;
    private TimeSelectPopup timeSelectPopup;
    private RouteOverlay bottomSheetHelper;
    private float dragStartY;
    private float dragEndY;
    private FeeDialog feeDialog;
    private RecyclerView priceList;
    AggregationSetBean aggregationSet;
    private TextView tabExpressText;
    private CouponDialog couponDialog;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> priceSectionAdapter;
    private TextView hintLabel;
    private LinearLayout tipContainer;
    private TextView carCountView;
    private TextView priceText;
    private TextView carTabLabel;
    private TextView ctKdTitleText;
    private GridView itemTypeGrid;
    private EditText remarkInput;
    private CouponListBean couponListBean;
    private LinearLayout expressLayout;
    private LinearLayout carTabLayout;
    private LinearLayout ctKdTitleLayout;
    private LinearLayout couponLayout;
    private LinearLayout goodsTypeLayout;
    private UserBalanceBean userBalance;
    private LinearLayout carTabPanel;
    private TextView balanceTipText;
    private TextView feeText;
    private LinearLayout couponLayout2;
    private TextView distanceTipText;
    private LinearLayout commSetLayout;
    private LinearLayout noteLayout;
    private LinearLayout contentView;
    private LinearLayout addTipsContainer;
    private LinearLayout addressContainer;
    private TextView confirmTipText;
    private TextView senderAddressView;
    private TagFlowLayout tagLayout;
    private LinearLayout bottomLayout2;
    /**
     * Extra fee the user added on top of the price; 0 means none.
     */
    private int addedPrice = 0;
    private int contentHeight = 0;
    private int orderType = 0;
    /**
     * Index of the selected tab among hintLabel, confirmTipText and tabExpressText; initView
     * starts it at 0.
     */
    private int selectedTab = 0;
    private boolean hasUnpaidOrder = false;
    private boolean pointAddressChange = false;
    List<UnionPriceSection> expressSections = new ArrayList<>();
    List<UnionPriceSection> truckSections = new ArrayList<>();
    List<UnionHuoPriceBean.UnionHuodetailBean> huoPriceDetails = new ArrayList<>();
    /**
     * Coupon id handed to the coupon dialog as its current selection.
     */
    int couponId = 0;

    @Override
    protected void initView() {
        couponButton=(TextView)findViewById(R.id.couponBtn);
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
        remarkLayout = findView(R.id.activity_main_weight_rela);
        selectWeightText = findView(R.id.activity_main_select_weight);
        payTypeText = findView(R.id.activity_main_premium);
        oneHourImage = findView(R.id.iv_one_hour);
        arrowIcon = findView(R.id.iv_four_hour);
        discountText = findView(R.id.tv_one_hour);
        addressTipText = findView(R.id.tv_one_hour_hint);
        distanceText = findView(R.id.tv_four_hour);
        fourHourHintText = findView(R.id.tv_four_hour_hint);
        addressLayout = findView(R.id.llyt_select_hour);
        arrow_upordown = findView(R.id.iv_upordwon);
        bottomLayout2 = findView(R.id.llyt_scrollLayout);
        selectedTimeText = findView(R.id.tv_time_type);
        closeIcon = findView(R.id.iv_exchange);
        noteText = findView(R.id.tv_note);
        expressLayout = findView(R.id.llyt_two);
        noticeText = findView(R.id.tv_notice);
        priceList = findView(R.id.recyclerView2);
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
        goodsTypeText = findViewById(R.id.tv_text_num);
        tagLayout = findViewById(R.id.tag_flowlayout);
        tipContainer = findView(R.id.ll_tip_content);
        remarkText = findView(R.id.ll_tips_text);
        // A RecyclerView lays out no items without a layout manager, so this is set before the
        // adapters are built.
        priceList.setLayoutManager(new LinearLayoutManager(self));
        setupSectionAdapter();
        initHuoAdapter();
        initExpressAdapter();
        clickText = findView(R.id.tv_click);
        nextButton = findView(R.id.activity_main_next);

        addTipsContainer = findViewById(R.id.ll_add_tips_content);
        consumeButton = findView(R.id.xiaofeiBtn);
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

        carTabLayout = findViewById(R.id.jsi_ps_title_layout);
        ctKdTitleLayout = findViewById(R.id.ct_kd_title_layout);
        carTabPanel = findViewById(R.id.jishi_ps_layout);
        cartSelectImage = findViewById(R.id.js_ps_select_img);
        ctKdSelectImage = findViewById(R.id.ct_kd_select_img);
        carTabLabel = findViewById(R.id.js_ps_title_txt);
        ctKdTitleText = findViewById(R.id.ct_kd_title_txt);
        // The car tab starts selected and the express tab unselected; both the icon and the colors
        // change together.
        cartSelectImage.setVisibility(View.VISIBLE);
        carTabLabel.setTextColor(getResources().getColor(R.color.ps_title_select_txt_color));
        carTabLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_select_bg_color));
        ctKdSelectImage.setVisibility(View.GONE);
        ctKdTitleText.setTextColor(getResources().getColor(R.color.ps_title_normal_txt_color));
        ctKdTitleLayout.setBackgroundColor(getResources().getColor(R.color.ps_title_normal_bg_color));
        carTabLayout.setOnClickListener(view -> onCarTabClick(view));
        ctKdTitleLayout.setOnClickListener(view -> onExpressTabClick(view));

        // The first of the three tabs starts selected; selectedTab below must match the tab shown
        // as selected.
        hintLabel.setSelected(true);
        hintLabel.setTextColor(getResources().getColor(R.color.gray_333333));
        confirmTipText.setSelected(false);
        confirmTipText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabExpressText.setSelected(false);
        tabExpressText.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        selectedTab = 0;

        hintLabel.setOnClickListener(view -> onRecalculateClick(view));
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

   void showFeeDialog() {
        // Showing a DialogFragment that is already added throws IllegalStateException, so a second
        // tap while it is open does nothing.
        if(!feeDialog.isAdded()){
            // The preselected fee label is only set when addedPrice is zero or below, e.g. 0 gives
            // "0元".
            if(addedPrice<=0){
                feeDialog.setSelectedFee(String.format("%d元",addedPrice));
            }
            feeDialog.show(getSupportFragmentManager(),"");
        }
    }
    void showCouponDialog(){
        // Until the coupon list has arrived, a tap shows no dialog and requests the list instead.
        if(couponListBean!=null){
            if(!couponDialog.isAdded()){
                // Preselects the current coupon before each show, so the dialog reflects the
                // latest choice.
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
        // With no unpaid order, nothing is shown.
        if (!this.hasUnpaidOrder) {
            return;
        }
        // The negative button leaves the screen through onBackClick; the positive button has only
        // a label here.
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
        // Only confirming leaves the screen through onBackClicked; otherwise the entered data
        // stays.
        AlertDialogBuilder.with(this)
                .setMessage("现在返回资料将被清空，确定返回吗？")
                .setOnConfirmListener(v -> {
                    onBackClicked(v);
                })
                .showAt(findView(R.id.rlyt_order));
    }
    public void measureContentHeight() {
        // getMeasuredHeight is 0 before the first layout pass, so the height is read in a global
        // layout callback.
        ViewTreeObserver observer = bottomLayout2.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the height is recorded only once and not on
                // every later layout.
                bottomLayout2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = bottomLayout2.getMeasuredHeight();
                // contentHeight stays 0 until that first layout pass has run.
                contentHeight = height;
            }
        });
    }

    /**
     * Switches from the pull-up order form to the delivery method panel and refreshes the coupons
     * for it.
     */
    void showDeliveryMethod() {
        mTitleName.setText("配送方式");
        loadUserCoupons();
        // The pull-up layout is hidden before the express panel is shown, so only one bottom panel
        // is visible.
        pullUpLayout.setVisibility(View.GONE);
        expressLayout.setVisibility(View.VISIBLE);
        findView(R.id.rlyt_notice).setVisibility(View.VISIBLE);
        // The map padding below is derived from the screen height and the top edge of the price
        // panel.
        int screenHeight = ScreenUtils.getScreenHeight(this);
        // top of the price panel; measured by hand when it has not been laid out yet
        int panelTop = screenHeight - (expressLayout.getHeight() == 0 ? measureView(expressLayout)[1] : expressLayout.getHeight());
        // With a 2000 px screen and a 600 px panel, panelTop is 1400 and the second argument is
        // 2000 - (1400 + 50) = 550, i.e. the panel height minus 50.
        if (bottomSheetHelper != null && expressLayout.getVisibility() == View.VISIBLE) {
            bottomSheetHelper.adjustMapPadding(50, screenHeight - (panelTop + 50));
        }
    }

    void loadAggregationSet() {
        // Only uid is sent; buildSignedParams produces the signed request from it.
        Map<String,Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        Rx.request(Rx.create().getAggregationSet(SignUtil.signParams(params)), new Rx.Callback<Result<AggregationSetBean>>() {
            @Override
            public void result(boolean hasError, Result<AggregationSetBean> data) {
                // On error the previous aggregationSet is kept, which is null if none has loaded
                // yet.
                if(hasError) return;
                aggregationSet = data.data;
            }
        });
    }


    void loadUserBalance() {
        Map<String,Object> params = new HashMap<>();
        params.put("appid","YOUR_APP_ID");
        // The timestamp is in seconds, not milliseconds.
        params.put("timestamp",System.currentTimeMillis()/1000L);
        params.put("uid", SignUtil.getUid());
        params.put("version",SignUtil.getVersionName(self));
        // The signature is computed last, over appid, timestamp, uid and version; any parameter
        // added after this line is not covered by it.
        params.put("sign",SignUtil.sign(SignUtil.joinParams(params)));

        Rx.request(Rx.create().getUserBalance(params), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean hasError, Result<UserBalanceBean> data) {
                // On error userBalance keeps its previous value, null if none has loaded yet.
                if(hasError) return;
                userBalance = data.data;

            }
        });
    }
}
