/*
 * Sends a batch of orders, passed in the "data" extra, to several delivery platforms at once and
 * takes payment for them. When showAction is set, initView fetches the bound platform list.
 * requestNextBrand and requestUnionPrice then fetch prices one brand at a time, counting finished
 * replies in pendingRequests and filling normalSections or expressSections, which unionAdapter
 * shows per tab. After the last brand replies, coupons are loaded and the cheapest coupon for the
 * checked rows is preselected. submitOrder either confirms an all-bound selection through
 * submitMultiOrder or creates the order and pays through payOrder, while EventBus codes arriving
 * in update report coupon picks and payment results.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.OrderParamBean;
import com.brametix.chaojisong.model.bean.PricePlatformResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.NoteActivity;
import com.brametix.chaojisong.ui.activity.user.MiniSettingActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.ui.dialog.FeeDialog;
import com.brametix.chaojisong.ui.order.activity.PushRuleSettingActivity;
import com.brametix.chaojisong.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlertDialogBuilder;
import unnamed.ConfirmDialog2;
import androidx.core.content.ContextCompat;
import unnamed.SignUtil;
import unnamed.EventBus;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.OrderListAdapter2;
import unnamed.OrderPayPopup;
import unnamed.OrderTypeAdapter;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/**
 * Receives EventBus codes through update and remark-edit taps from the order list through
 * onOrderAction. It is registered with the bus in onCreate and unregistered in onDestroy.
 */
public class ConfirmOrderMoreActivity extends BaseActivity implements EventBus.EventListener, OrderTypeAdapter.Callback {

    private Map<Integer, Integer> idMap;
    private Map<Integer, String> labelMap;
    /**
     * Order whose remark is being edited. It is set in onOrderAction and matched by both id and
     * order_id when NoteActivity returns.
     */
    private OrderDataBean selectedOrder;
    /**
     * Orders passed in the intent. Several requests read adcode and sender location from the first
     * entry, so the list must hold at least one order.
     */
    private List<OrderDataBean> orderList;

    private RecyclerView orderRecycler;
    private LinearLayout bottomBar;
    private ShadowLayout platformContainer;
    OrderTypeAdapter orderAdapter;
    private FeeDialog feeDialog;
    private CouponDialog couponDialog;
    /**
     * Reply of requestBindPlatforms. Its brand_list sets how many price requests run in a round,
     * and its order_no goes with every price and order request, so it must be loaded before any
     * submit.
     */
    private PricePlatformResult platformResult;

    private SuperTextView submitButton;
    private RecyclerView platformRecycler;
    private LinearLayout extContainer;
    private LinearLayout commSetLayout;
    private SuperTextView goSettingButton;
    /**
     * True when the stored or fetched trigger_switch is 1. While false, tapping the check box
     * opens a prompt leading to MiniSettingActivity instead of toggling the box.
     */
    boolean expressEnabled = false;

    /**
     * Read from the intent in initView. When false, the platform list and bottom bar are hidden
     * and no platform, price or balance request is made.
     */
    private boolean showAction;
    /**
     * Recreated for each submit and dismissed by update, handleCreateOrderResult and the payment
     * paths. It can still be null when update runs, which is why those places check it first.
     */
    OrderPayPopup payDialog;
    /**
     * Null until requestUserBalance replies. While it is null, hasInsufficientBalance reports no
     * shortage.
     */
    private UserBalanceBean userBalance;
    private List<UnionPriceBean> unionPriceList = new ArrayList<>();
    /**
     * A value of 0 shows normalSections and 1 shows expressSections. Row clicks, the coupon
     * request, the default coupon pick and submitOrder all read the list chosen here.
     */
    private int tabIndex = 0;
    /**
     * Parent type of the last checked row found by submitOrder. It is sent as the "type" parameter
     * of the order request.
     */
    private int selectedType;
    private List<UnionPriceBean.UniondetailBean> selectedDetails = new ArrayList<>();
    private boolean hasExpress = false;
    private ImageView backButton;
    private ImageView checkBox;
    private TextView tipLabel;
    private TextView feeLabel;
    private TextView couponLabel;
    private TextView tabOneLabel;
    private TextView tabTwoLabel;

    /**
     * Set when the server answers result type 1 to an order request. The next price reply then
     * clears both section lists once before refilling them.
     */
    private boolean needRefresh = false;
    /**
     * Set only after a third-party payment is launched. From then on, onResume polls
     * checkOrderStatus, and each exit path returns this value as the "orderNo" result extra.
     */
    private String orderNo;
    /**
     * Id of the chosen coupon, 0 when none has been chosen. It is sent as coupon_id or
     * is_member_coupon when the order is created.
     */
    int couponId = 0;
    /**
     * Last coupon reply. It is null until the first reply arrives, and while it is null the coupon
     * label ignores taps.
     */
    CouponListBean couponList;
    /**
     * Usable coupons, both regular and member ones, leaving out any entry whose coupon_status is
     * 0. refreshCoupons rebuilds this list.
     */
    List<CouponDataBean> couponDataList = new ArrayList<>();
    /**
     * Coupon applied to row prices in the list, to the default pick and to the order totals. Null
     * means no coupon is applied.
     */
    CouponDataBean selectedCoupon = null;
    boolean couponHidden;
    boolean feeHidden;
    boolean platformHidden;
    /**
     * Tip in whole units, set from the fee dialog. It is added to every shown price and order
     * total and sent as "bonus".
     */
    private int bonus = 0;

    /**
     * Number of brand price replies received so far in the current round, which is also the index
     * of the next brand to request. It is reset to 0 after the last brand answers.
     */
    private int pendingRequests = 0;

    private String remark = "";

    /**
     * Sectioned adapter shared by both tabs. Its data is swapped between normalSections,
     * expressSections and the first six entries of normalSections.
     */
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> unionAdapter;

    /**
     * Section lists for the first and second tab. Each holds at most one header, the one from the
     * first group added, followed by detail rows whose price parsed as a number. Click positions
     * index these lists directly.
     */
    List<UnionPriceSection> normalSections = new ArrayList<>();
    List<UnionPriceSection> expressSections = new ArrayList<>();
    private SuperTextView showMoreButton;
    /**
     * Replaced with the server's data_union list each time requestUnionBindList succeeds.
     */
    List<UnionBean.DataUnionBean> unionBindList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bus, both dialogs and orderList are prepared before super.onCreate, so they already
        // exist whatever the base class calls while it runs.
        EventBus.getInstance().register(this);
        feeDialog = new FeeDialog();
        couponDialog = new CouponDialog();

        this.idMap = OrderListAdapter2.createTypeIconMap();
        this.normalSections = new ArrayList<>();
        this.labelMap = OrderListAdapter2.createTypeNameMap();
        // The extra is cast to ArrayList, so the caller must put a serializable ArrayList of
        // OrderDataBean under "data".
        this.orderList = (ArrayList<OrderDataBean>) getIntent().getSerializableExtra("data");
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decor = window.getDecorView();
        // Keeps the left, right and bottom system insets but zeroes the top one, so the layout
        // draws under the transparent status bar set just below.
        decor.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(20)
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                WindowInsets consumed = view.onApplyWindowInsets(windowInsets);
                return consumed.replaceSystemWindowInsets(consumed.getSystemWindowInsetLeft(),
                        0, consumed.getSystemWindowInsetRight(), consumed.getSystemWindowInsetBottom());
            }
        });
        StatusBarUtils.setImmersive(decor);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        feeDialog.setFeeListener(new FeeDialog.FeeSelectListener() {
            @Override
            public void onFeeSelected(String fee) {
                // The fee text is either an amount ending in "元", such as "5元", whose digits
                // before the unit give 5, or a bare number such as "8". Empty text or "-1" clears
                // the tip. Text that fails to parse is ignored and leaves the previous tip in
                // place.
                if (!TextUtils.isEmpty(fee) && !fee.equals("-1")) {
                    try {
                        if (fee.contains("元")) {
                            bonus = Integer.parseInt(fee.subSequence(0, fee.indexOf("元")).toString());
                        } else {
                            bonus = Integer.parseInt(fee);
                        }
                    } catch (Exception exception) {
                    }
                } else {
                    bonus = 0;
                }
                feeDialog.dismiss();
                // The label shows the tip, for example "加小费:5元" for a tip of 5, or the plain
                // prompt when the tip is 0.
                if (bonus == 0) {
                    feeLabel.setText("加小费");
                } else {
                    feeLabel.setText(String.format("加小费:%d元", bonus));
                }

                // Every row price includes the tip, so the whole list is rebound.
                unionAdapter.notifyDataSetChanged();
            }
        });
        // The bound union list is fetched as soon as the screen is created, whatever showAction
        // says.
        requestUnionBindList();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_create_more_order;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // The fee dialog is dismissed only while it is added to the fragment manager.
        if (this.feeDialog != null && this.feeDialog.isAdded()) {
            this.feeDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 92 is the one onOrderAction uses to open NoteActivity. An empty remark
        // returned from it leaves the orders unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 92) {
                if (!TextUtils.isEmpty(data.getStringExtra("remark"))) {
                    remark = data.getStringExtra("remark");
                    for (OrderDataBean order : orderList) {
                        // An order matches only when both its id and its order_id equal those of
                        // selectedOrder. The stored remark is later sent with that order in price
                        // and order requests.
                        if (order.getId() == selectedOrder.getId() && order.getOrder_id() == selectedOrder.getOrder_id()) {
                            order.setStore_rmk(remark);
                        }
                    }
                    orderAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached switch saves a request. The server is asked only when the cached value is not
        // 1, and its reply updates the cache.
        expressEnabled = (Integer) PreferenceHelper.get("trigger_switch", 0) == 1;
        if (!expressEnabled) {
            requestExpressConfig();
        }
        // orderNo is set once a third-party payment has been launched, so coming back to the
        // screen checks whether that order is now being dispatched.
        if (!TextUtils.isEmpty(orderNo)) {
            checkOrderStatus();
        }
    }


    /**
     * Asks which platforms serve the first order's adcode. The sign is the md5 of joinParams over
     * all other parameters and is added last, so it never signs itself; most requests here follow
     * this pattern. An empty brand list ends the flow with a toast. Otherwise price requests start
     * at brand index pendingRequests, which is still 0 on this first call.
     */
    private void requestBindPlatforms() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        map.put("uid", uid);
        map.put("version", version);
        map.put("adcode", orderList.get(0).getAdcode());
        map.put("is_fetch", 1);
        String code = SignUtil.joinParams(map);
        map.put("sign", SignUtil.md5(code));

        Rx.request(Rx.create().getMoreBindFlatform(map), new Rx.Callback<Result<PricePlatformResult>>() {
            @Override
            public void result(boolean isError, Result<PricePlatformResult> obj) {
                if (isError) return;
                platformResult = obj.data;

                if (platformResult == null || platformResult.brand_list.size() == 0) {
                    ToastUtils.show("该区域暂不支持一取多投");
                } else {
                    requestNextBrand();
                }
            }
        });
    }

    /**
     * Issues the price request for the brand at index pendingRequests and does nothing once every
     * brand is done. Each reply increments the counter and calls back here, so brands are fetched
     * one after another. With three brands, requests go for indexes 0, 1 and 2, and the third
     * reply resets the counter to 0.
     */
    private void requestNextBrand() {
        if (pendingRequests < platformResult.brand_list.size()) {
            requestUnionPrice(platformResult.brand_list.get(pendingRequests));
        }
    }

    /**
     * Requests prices for all orders on one brand. Each order is sent as its id plus remark inside
     * the JSON array in order_id. A missing remark is first replaced by an empty string on the
     * order itself.
     */
    private void requestUnionPrice(PricePlatformResult.PricePlatform platform) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        List<OrderParamBean> orderParams = new ArrayList<>();
        for (OrderDataBean orderData : orderList) {
            OrderParamBean param = new OrderParamBean();
            param.id = orderData.getId();
            if (TextUtils.isEmpty(orderData.getStore_rmk())) {
                orderData.setStore_rmk("");
            }
            param.remark = orderData.getStore_rmk();
            orderParams.add(param);
        }
        map.put("type", platform.getType());
        map.put("order_id", JsonUtils.toJson(orderParams));
        map.put("order_no", platformResult.order_no);
        String signature = SignUtil.joinParams(map);
        map.put("sign", SignUtil.md5(signature));

        Rx.request(Rx.create().getMoreUnionPrice(map), new Rx.Callback<Result<List<UnionPriceBean>>>() {
            @Override
            public void result(boolean isError, Result<List<UnionPriceBean>> obj) {
                // The reply is counted before the error check, so a failed reply still advances
                // the index. The chain stops on error or on empty data, because requestNextBrand
                // is not called on those paths.
                pendingRequests++;
                if (isError) return;
                // Only the first reply after a result type 1 answer clears the lists; later
                // replies of the same round append to them.
                if (needRefresh) {
                    needRefresh = false;
                    normalSections.clear();
                    expressSections.clear();
                }
                unionPriceList = obj.data;
                // A null list shows the server message and ends this round without requesting
                // further brands.
                if (unionPriceList == null) {
                    if (obj.data == null) {
                        ToastUtils.show(obj.msg);
                    }
                    return;
                }
                for (int i = 0; i < unionPriceList.size(); i++) {
                    UnionPriceBean item = unionPriceList.get(i);
                    List<UnionPriceBean.UniondetailBean> details = item.getUniondetail();
                    // A group goes to the second tab when its explain text contains "专车" or its
                    // type is 3. Every other group goes to the first tab.
                    if (item.getExplain().contains("专车") || item.getType() == 3) {
                        // The header is built from the group's index, type, distance, explain
                        // text, detail count and valid_num. It is added only when the target list
                        // is empty, so only the first group of a round gets a header and later
                        // groups' rows follow under it.
                        UnionPriceBean.UniondetailBean headerItem = new UnionPriceBean.UniondetailBean();
                        headerItem.setIndex(i);
                        headerItem.setParentType(item.getType());
                        headerItem.setDistance(item.getDistance());
                        headerItem.setTitleName(item.getExplain());
                        headerItem.setTitleNum(item.getUniondetail().size());
                        headerItem.setValid_num(item.getValid_num());
                        UnionPriceSection headerSection = new UnionPriceSection(true, headerItem);
                        if (expressSections.size() == 0) {
                            expressSections.add(headerSection);
                        }
                        for (int j = 0; j < details.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean detailItem = details.get(j);
                                // Each detail row takes its group's type as parent type, which
                                // submitOrder later sends as "type".
                                detailItem.setParentType(item.getType());
                                // entries whose price is not a number are skipped
                                Float.parseFloat(detailItem.getPrice());
                                UnionPriceSection detailSection = new UnionPriceSection(detailItem);
                                expressSections.add(detailSection);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        UnionPriceBean.UniondetailBean headerItem = new UnionPriceBean.UniondetailBean();
                        headerItem.setIndex(i);
                        headerItem.setParentType(item.getType());
                        headerItem.setDistance(item.getDistance());
                        headerItem.setTitleName(item.getExplain());
                        headerItem.setTitleNum(item.getUniondetail().size());
                        headerItem.setValid_num(item.getValid_num());
                        UnionPriceSection headerSection = new UnionPriceSection(true, headerItem);
                        if (normalSections.size() == 0) {
                            normalSections.add(headerSection);
                        }

                        for (int j = 0; j < details.size(); j++) {
                            try {
                                UnionPriceBean.UniondetailBean detailItem = details.get(j);
                                detailItem.setParentType(item.getType());
                                // entries whose price is not a number are skipped
                                Float.parseFloat(detailItem.getPrice());
                                UnionPriceSection detailSection = new UnionPriceSection(detailItem);
                                normalSections.add(detailSection);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Each reply switches back to the first tab and restyles both tab labels to match.
                tabIndex = 0;
                tabOneLabel.setSelected(true);
                tabOneLabel.setTextColor(getResources().getColor(R.color.gray_333333));
                tabTwoLabel.setSelected(false);
                tabTwoLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));


                // With more than six entries, header included, only the first six are shown, as a
                // subList view of normalSections, and the "更多运力" toggle appears. Seven entries
                // therefore show six with the toggle; six or fewer show all of them with the
                // toggle hidden.
                if(normalSections.size()>6){
                    unionAdapter.setNewData(normalSections.subList(0, 6));
                    unionAdapter.notifyDataSetChanged();
                    showMoreButton.setText("更多运力");
                    showMoreButton.setVisibility(View.VISIBLE);
                }else {
                    showMoreButton.setVisibility(View.GONE);
                }

                // After the last brand of the round, the counter returns to 0 and the first tab's
                // header count becomes the number of rows in its list. A header plus 7 rows gives
                // 7, so that header's select-all reaches every row. Coupons are then loaded for
                // the collected prices. Before the last brand, the next one is requested instead.
                if (pendingRequests == platformResult.brand_list.size()) {
                    pendingRequests = 0;
                    if (normalSections.size() == 0) {
                        ToastUtils.show(obj.msg);
                    } else {
                        normalSections.get(0).obj.setTitleNum(normalSections.size()-1);
                        requestCoupons();
                        showCouponLabel();
                    }
                } else {
                    requestNextBrand();
                }
                unionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        orderRecycler = findViewById(R.id.rv_order_more_list);
        bottomBar = findViewById(R.id.bottomBar);
        platformContainer = findViewById(R.id.platformContainer);
        // showAction decides, at the end of this method, whether any platform request is made.
        showAction = getIntent().getBooleanExtra("showAction", false);
        extContainer = findViewById(R.id.extContainer);
        submitButton = findViewById(R.id.submitBtn);
        commSetLayout = findViewById(R.id.comm_set_layout);
        platformRecycler = findViewById(R.id.platformRecyclerView);


        backButton = findViewById(R.id.backBtn);
        checkBox = findViewById(R.id.checkBox);
        tipLabel = findViewById(R.id.tipLabel);
        feeLabel = findViewById(R.id.feeLabel);
        couponLabel = findViewById(R.id.couponLabel);
        tabOneLabel = findViewById(R.id.main_tv1);
        tabTwoLabel = findViewById(R.id.main_tv2);
        // The screen starts on the first tab with its label highlighted.
        tabOneLabel.setSelected(true);
        tabOneLabel.setTextColor(getResources().getColor(R.color.gray_333333));
        tabTwoLabel.setSelected(false);
        tabTwoLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabIndex = 0;
        tabOneLabel.setOnClickListener(view -> onTabOneClick(view));
        tabTwoLabel.setOnClickListener(view -> onTabTwoClick(view));
        goSettingButton = findViewById(R.id.go_comm_set);
        goSettingButton.setOnClickListener(view -> onSettingClick(view));
        feeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the tip is 0 or less, the dialog is preset to that value, for example "0元";
                // a positive tip leaves the dialog's own selection as it is.
                if (!feeDialog.isAdded()) {
                    if (bonus <= 0) {
                        feeDialog.setSelectedFee(String.format("%d元", bonus));
                    }
                    feeDialog.show(getSupportFragmentManager(), "");
                }
            }
        });
        couponLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until coupons have loaded, or while the dialog is already showing, a tap does
                // nothing. Otherwise the dialog opens with the current couponId marked.
                if (couponList == null) {
                    return;
                }
                if (couponDialog.isAdded()) {
                    return;
                }
                couponDialog.setSelectedId(couponId);
                couponDialog.show(getSupportFragmentManager(), "");
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns orderNo as the result. It is null unless a third-party payment was
                // launched.
                Intent intent = new Intent();
                intent.putExtra("orderNo", orderNo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the switch is off, the box is not toggled and the dialog's confirm action
                // opens MiniSettingActivity. When the switch is on, the box flips between the
                // checked and unchecked images.
                if (!expressEnabled) {
                    ConfirmDialog2 dialog2 = new ConfirmDialog2(self);
                    dialog2.setMessage("保底设置需要开启后才能勾选")
                            .setCancelText("取消").setConfirmText("前往设置").setListener(new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void run(int tag) {
                            startActivity(new Intent(self, MiniSettingActivity.class));
                        }
                    }).show();
                } else {
                    checkBox.setSelected(!checkBox.isSelected());
                    if (checkBox.isSelected()) {
                        checkBox.setImageResource(R.mipmap.checkbox_tint);
                    } else {
                        checkBox.setImageResource(R.mipmap.checkbox_normal);
                    }
                }
            }
        });

        showMoreButton = (SuperTextView) findView(R.id.show_more_yunli);
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The button's text holds the toggle state: "更多运力" expands to the full list, and any
             // other text collapses back to six entries. Collapsing with six or fewer entries
             // shows a toast and hides the button.
             if(showMoreButton.getText().equals("更多运力")){
                  showMoreButton.setText("收起运力");
                  unionAdapter.setNewData(normalSections);
                  unionAdapter.notifyDataSetChanged();
              }else {
                 showMoreButton.setText("更多运力");
                 if(normalSections.size()>6) {
                     unionAdapter.setNewData(normalSections.subList(0, 6));
                     unionAdapter.notifyDataSetChanged();
                     showMoreButton.setVisibility(View.VISIBLE);
                 }else {
                     ToastUtils.show("没有更多运力");
                     showMoreButton.setVisibility(View.GONE);
                 }
              }
            }
        });
        tipLabel.setVisibility(View.INVISIBLE);
        checkBox.setVisibility(View.INVISIBLE);

        // Lists the orders in mode 0 and reports remark taps to onOrderAction through this
        // activity.
        this.orderAdapter = new OrderTypeAdapter(orderList, 0);
        orderRecycler.setAdapter(orderAdapter);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.orderAdapter.setListener(this);
        platformRecycler.setLayoutManager(new LinearLayoutManager(this));
        platformRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // position indexes the visible tab's list directly, because the adapter shows
                // either that list or its first six entries. Headers and rows priced 0 are
                // ignored, and the header test comes first so a header's price is never parsed.
                // Any other row flips its checked state.
                if (tabIndex == 0) {
                    if (normalSections.get(position).isHeader || Float.parseFloat(normalSections.get(position).obj.getPrice()) == 0) {
                        return;
                    }
                    UnionPriceBean.UniondetailBean item = normalSections.get(position).obj;
                    if (!normalSections.get(position).isHeader) {
                        item.setChecked(!item.isChecked());
                    }
                } else if (tabIndex == 1) {
                    if (expressSections.get(position).isHeader || Float.parseFloat(expressSections.get(position).obj.getPrice()) == 0) {
                        return;
                    }
                    UnionPriceBean.UniondetailBean item = expressSections.get(position).obj;
                    item.setChecked(!item.isChecked());
                }
                // The coupon label becomes visible once a row has been tapped.
                showCouponLabel();

                adapter.notifyDataSetChanged();
            }
        });
        platformRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (tabIndex == 0) {

                    // Only header children react. go_comm_set opens PushRuleSettingActivity, and
                    // checkImageView selects or clears the rows after the header, up to titleNum
                    // of them. Rows with a non-zero price are set to the opposite of the header's
                    // current state, then the header flips. An unchecked header at 0 with titleNum
                    // 5 checks rows 1 to 5 and becomes checked itself.
                    if (normalSections.get(position).isHeader) {
                        if (view.getId() == R.id.go_comm_set) {
                            startActivity(new Intent(ConfirmOrderMoreActivity.this, PushRuleSettingActivity.class));
                        } else if (view.getId() == R.id.checkImageView) {
                            for (int i = 0; i < normalSections.size(); i++) {
                                if (!normalSections.get(i).isHeader && Float.parseFloat(normalSections.get(i).obj.getPrice()) != 0) {
                                    if (i > position && i <= normalSections.get(position).obj.getTitleNum()+position) {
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
                } else {
                    // The second tab's list follows the same select-all rule as the first.
                    if (expressSections.get(position).isHeader) {
                        if (view.getId() == R.id.go_comm_set) {
                            startActivity(new Intent(ConfirmOrderMoreActivity.this, PushRuleSettingActivity.class));
                        } else if (view.getId() == R.id.checkImageView) {
                            for (int i = 0; i < expressSections.size(); i++) {
                                if (!expressSections.get(i).isHeader && Float.parseFloat(expressSections.get(i).obj.getPrice()) != 0) {
                                    if (i > position && i <= expressSections.get(position).obj.getTitleNum()+position) {
                                        if (expressSections.get(position).obj.isChecked()) {
                                            expressSections.get(i).obj.setChecked(false);
                                        } else {
                                            expressSections.get(i).obj.setChecked(true);
                                        }
                                    }
                                }
                            }
                            expressSections.get(position).obj.setChecked(!expressSections.get(position).obj.isChecked());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Builds unionAdapter over normalSections. It must exist before any price reply, fee
        // change or config reply calls notifyDataSetChanged on it.
        setupPlatformAdapter();
        platformRecycler.setAdapter(unionAdapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder(false);
            }
        });
        // Without showAction, only the order list is shown: the bottom bar and platform area are
        // hidden, and no prices, coupons or balance are fetched. With it, both the platform chain
        // and the balance request start here.
        if (!showAction) {
            bottomBar.setVisibility(View.GONE);
            platformContainer.setVisibility(View.GONE);
            feeHidden = true;
            couponHidden = true;
            platformHidden = true;

        } else {
            requestBindPlatforms();
            requestUserBalance();
        }
    }

    /**
     * Opens the push rule settings from the go_comm_set button outside the list.
     */
    private void onSettingClick(View view) {
        startActivity(new Intent(this, PushRuleSettingActivity.class));

    }

    /**
     * Shows the first tab's list. When it has more than six entries, it is cut to six and the
     * toggle is reset to "更多运力". refreshCoupons then rebuilds the coupon list: a coupon already
     * chosen stays, otherwise the best one for this tab is picked.
     */
    private void onTabOneClick(View view) {
        tabOneLabel.setSelected(true);
        tabOneLabel.setTextColor(getResources().getColor(R.color.gray_333333));
        tabTwoLabel.setSelected(false);
        tabTwoLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabIndex = 0;
        unionAdapter.setNewData(normalSections);
        if(normalSections.size()>6) {
            showMoreButton.setVisibility(View.VISIBLE);
            showMoreButton.setText("更多运力");
            unionAdapter.setNewData(normalSections.subList(0, 6));
        }
        unionAdapter.notifyDataSetChanged();
        refreshCoupons();
    }

    /**
     * Shows the whole second-tab list, hides the six-entry toggle and rebuilds the coupon list
     * against this tab.
     */
    private void onTabTwoClick(View view) {
        tabOneLabel.setSelected(false);
        tabOneLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        tabTwoLabel.setSelected(true);
        tabTwoLabel.setTextColor(getResources().getColor(R.color.gray_333333));
        tabIndex = 1;
        showMoreButton.setVisibility(View.GONE);
        unionAdapter.setNewData(expressSections);
        unionAdapter.notifyDataSetChanged();
        refreshCoupons();
    }

    /**
     * Loads up to 1000 coupons for the first order's area and sender location, with order_count
     * set to the batch size. "number" is 1 for the first tab and 3 for the second, so the coupons
     * fetched depend on which tab is open when the call is made.
     */
    void requestCoupons() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        OrderDataBean bean = orderList.get(0);
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("version", SignUtil.getVersionName(self));
        map.put("uid", SignUtil.getUid());
        map.put("page", 1);
        map.put("pageSize", "1000");
        map.put("adcode", bean.getAdcode());
        map.put("location", bean.getSender_coordinate());
        map.put("edition", "3.11");
        map.put("is_pin", 1);
        map.put("order_count", orderList.size());
        if (tabIndex == 0) {
            map.put("number", 1);
        } else if (tabIndex == 1) {
            map.put("number", 3);
        }
        String code = SignUtil.joinParams(map);
        map.put("sign", SignUtil.md5(code));

        Rx.request(Rx.create().getUserCoupon(map), new Rx.Callback<Result<CouponListBean>>() {
            @Override
            public void result(boolean isError, Result<CouponListBean> obj) {
                // On success, the previous choice is dropped so refreshCoupons picks a fresh
                // default for the new prices. A null reply or a total of 0 first sets the
                // no-coupons text.
                loadingDialog.dismiss();
                if (isError) {
                    return;
                }
                selectedCoupon = null;
                couponList = obj.data;
                if (couponList == null || couponList.getData().getTotal() <= 0) {
                    couponLabel.setText(ColorUtils.getString(R.string.no_coupons_available));
                }
                refreshCoupons();
            }
        });
    }

    /**
     * Rebuilds couponDataList from the regular coupons, then the member coupons. Each member
     * coupon is flagged through setVipConpu(true), the flag submitOrder reads through isVipConpu.
     * Entries whose coupon_status is 0 are dropped.
     */
    void refreshCoupons() {
        couponDataList.clear();
        List<CouponDataBean> couponData = new ArrayList<>();
        if (couponList != null && couponList.getData() != null) {
            couponData.addAll(couponList.getData().getData());
        }

        if (couponList != null && couponList.getMember() != null && couponList.getMember().size() > 0) {
            for (CouponDataBean vo: couponList.getMember()) {
                vo.setVipConpu(true);
                couponData.add(vo);
            }
        }

        for (CouponDataBean couponDataBean : couponData) {
            if (couponDataBean.coupon_status == 0) {
                continue;
            }
            couponDataList.add(couponDataBean);
        }

        // A chosen coupon stays chosen and is marked again. With no coupon chosen, the cheapest
        // one for the current tab is picked. The dialog then receives the filtered list with
        // couponId marked.
        if (selectedCoupon != null) {
            couponId = selectedCoupon.id;
            selectedCoupon.setCheck(true);
        } else {
            selectDefaultCoupon();
        }

        updateCouponLabel();

        couponDialog.setCouponData(0f, 0, couponId, couponDataList);
    }

    /**
     * Stores the account's balance and service fee for the checks done before payment. A failed
     * request leaves the previous value in place.
     */
    void requestUserBalance() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        String signature = SignUtil.joinParams(map);
        String sign = SignUtil.md5(signature);
        map.put("sign", sign);
        Rx.request(Rx.create().getUserBalance(map), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean isError, Result<UserBalanceBean> obj) {
                if (isError) return;
                userBalance = obj.data;
            }
        });
    }

    /**
     * Negative button of the unpaid dialog: closes the screen and the pay popup.
     */
    private void onCancelPayClick(View view) {
        finishActivity();
        payDialog.dismissPopup();
    }

    /**
     * Runs on the UI thread, so it can be called from bus and network callbacks alike. It shows a
     * toast and returns orderNo as the result before closing.
     */
    void onPaySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("支付成功");
                Intent intent = new Intent();
                intent.putExtra("orderNo", orderNo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Called by the order list when an order's remark is tapped. The order is remembered for
     * onActivityResult, and NoteActivity opens with its current remark, or an empty one, under
     * request code 92. The inherited mIntent is reused for this.
     */
    @Override
    public void onOrderAction(OrderDataBean order, int position) {
        this.selectedOrder = order;
        mIntent.setClass(this, NoteActivity.class);
        if (TextUtils.isEmpty(order.getStore_rmk())) {
            remark = "";
        } else {
            remark = order.getStore_rmk();
        }
        mIntent.putExtra("remark", remark);
        startActivityForResult(mIntent, 92);
    }

    /**
     * Polls the order held in orderNo. Here the sign comes from SignUtil.sign over the map rather
     * than md5 of joinParams. When the order status is "派单中" the screen closes with orderNo as its
     * result; any other status keeps it open.
     */
    void checkOrderStatus() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("order_no", orderNo);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        String sign = SignUtil.sign(map);
        map.put("sign", sign);

        Rx.request(Rx.create().getOrder(map), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean isError, Result<OrderChildBean> obj) {
                if (isError) return;
                if (obj.data.getOrderdetail().getOrder_status().equals("派单中")) {
                    Intent intent = new Intent();
                    intent.putExtra("orderNo", orderNo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Detail rows use item_juhe_qishou_bind_layout and headers use item_expressway_section,
     * starting on normalSections. Taps on a header's checkImageView and go_comm_set reach the
     * OnItemChildClickListener set up in initView.
     */
    public void setupPlatformAdapter() {
        unionAdapter = new BaseSectionQuickAdapter<UnionPriceSection, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout,
                R.layout.item_expressway_section, normalSections) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionPriceSection item) {
                // Fills in the platform image through Glide, the name, the tags and the distance
                // with a "km" suffix.
                ImageView imageView = helper.getView(R.id.platformImageView);
                Glide.with(self).load(item.obj.getImg()).into(imageView);
                helper.setText(R.id.platformNameLabel, item.obj.getName());
                helper.setText(R.id.bindStatusLabel, item.obj.getTags());
                helper.setText(R.id.juli_text, item.obj.getDistance() + "km");

                TextView priceLabel = helper.getView(R.id.priceLabel);

                // The premium and discount label starts hidden; the price helpers show it when
                // they have text for it.
                helper.setGone(R.id.yeLAbel, false);

                String preMium = "";
                // Premium text, for example "3.00" for 3, is set only when the premium is
                // positive.
                if (item.obj.getPremium() > 0) {
                    preMium = String.format("%.2f", item.obj.getPremium());
                }

                // The price parsed here is numeric, because rows enter the lists only after their
                // price has parsed.
                float price = Float.parseFloat(item.obj.getPrice());
                String priceX = String.format("%.2f", price);
                String couponUsedPrice = priceX;

                // A coupon is tried only for rows whose bind is not 1. It applies when its
                // order_types contain the row's type as text, or contain "1" while the row's type
                // is -1, and when feeAvailable holds.
                if (selectedCoupon != null && item.obj.getBind() != 1) {
                    boolean typeApplied = false;
                    // a discount_type 1 coupon does not apply while the price is below its max
                    boolean feeAvailable = !(price > 0 && selectedCoupon.discount_type == 1
                            && price < selectedCoupon.max);

                    String typeAsStr = String.valueOf(item.obj.getType());
                    String[] orderTypes = selectedCoupon.getOrder_types();
                    for (String orderType : orderTypes) {
                        if (!orderType.isEmpty() && orderType.equals(typeAsStr)) {
                            typeApplied = true;
                        }
                        if (!orderType.isEmpty() && orderType.equals("1") && typeAsStr.equals("-1")) {
                            typeApplied = true;
                        }
                    }
                    // With a price of 8 and a discount_type 1 coupon whose max is 10, the coupon
                    // is skipped. At a price of 12 it applies, provided the type matches.
                    if (typeApplied && feeAvailable) {
                        couponUsedPrice = computeCouponPrice(helper, item, preMium, priceX);
                    }else{
                        couponUsedPrice = computeNormalPrice(helper, preMium, priceX);
                    }
                }else {
                    couponUsedPrice = computeNormalPrice(helper, preMium, priceX);
                }

                // The span enlarges only the number. It starts after the two-character prefix and
                // covers the number's length, so in "预估12.50元" it covers "12.50", at
                // SignUtil.dp2px(21.0F) pixels.
                String subTotal = String.format("预估%s元", couponUsedPrice);
                SpannableString spannableString = new SpannableString((subTotal));
                spannableString.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, 2 + couponUsedPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageView statusView = helper.getView(R.id.checkStatusImageView);

                Drawable normalCheckBox = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                // The check image mirrors the row's checked flag.
                statusView.setImageDrawable(item.obj.isChecked() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : normalCheckBox);
                priceLabel.setText(spannableString);

                // Rows with bind 1 show the is_bind marker; the other rows hide it.
                if (item.obj.getBind() == 1) {
                    helper.setGone(R.id.is_bind, true);
                } else {
                    helper.setGone(R.id.is_bind, false);
                }
                // A show_status of 1 hides distance, tags, right_layout and the check box and
                // shows tip_zanwu in their place. Any other value shows the normal row.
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
                // The header titled "常用运力" shows its own settings button and hides commSetLayout
                // outside the list. A count of 0 hides the count label; any other count is shown.
                helper.setText(R.id.titleLabel, item.obj.getTitleName());
                if (item.obj.getTitleName().equals("常用运力")) {
                    helper.setVisible(R.id.go_comm_set, true);
                    commSetLayout.setVisibility(View.GONE);
                } else {
                    helper.setVisible(R.id.go_comm_set, false);
                }
                if (item.obj.getTitleNum() == 0) {
                    helper.setVisible(R.id.distanceLabel, false);
                } else {
                    helper.setVisible(R.id.distanceLabel, true);
                    helper.setText(R.id.distanceLabel,"" + item.obj.getTitleNum());
                }
                ImageView chk = helper.getView(R.id.checkImageView);
                Drawable normalCheckBox = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                chk.setImageDrawable(item.obj.isChecked() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : normalCheckBox);
                // Registers both child views, so their taps go to the OnItemChildClickListener in
                // initView.
                helper.addOnClickListener(R.id.checkImageView, R.id.go_comm_set);
            }
        };

        platformRecycler.setAdapter(unionAdapter);
    }

    /**
     * Shows the discount label, with the premium in front when there is one. Returns price plus
     * tip minus the coupon's deduction, never below 0. With price 12.00, tip 2 and a deduction of
     * 5 it returns "9.00"; with a deduction of 20 it returns "0.00".
     */
    private String computeCouponPrice(BaseViewHolder helper, UnionPriceSection item, String preMium, String priceX) {
        helper.setGone(R.id.yeLAbel, true);
        String couponUsedPrice;
        if (!TextUtils.isEmpty(preMium)) {
            helper.setText(R.id.yeLAbel, String.format("溢价%s,已优惠%.2f元", preMium, selectedCoupon.getDecutionValue(item.obj, bonus)));
        } else {
            helper.setText(R.id.yeLAbel, String.format("已优惠%.2f元", selectedCoupon.getDecutionValue(item.obj, bonus)));
        }
        float priceHelp = (Float.parseFloat(priceX) + bonus) - selectedCoupon.getDecutionValue(item.obj, bonus);
        couponUsedPrice = String.format("%.2f", priceHelp <= 0 ? 0 : priceHelp);
        return couponUsedPrice;
    }

    /**
     * Returns price plus tip with two decimals: "12.00" and a tip of 3 give "15.00". The discount
     * label appears only to show a premium.
     */
    private String computeNormalPrice(BaseViewHolder helper, String preMium, String priceX) {
        if (!TextUtils.isEmpty(preMium)) {
            helper.setGone(R.id.yeLAbel, true);
            helper.setText(R.id.yeLAbel, String.format("溢价%s", preMium));
        } else {
            helper.setGone(R.id.yeLAbel, false);
        }
        String couponUsedPrice;
        couponUsedPrice = String.format("%.2f", Float.parseFloat(priceX) + bonus);
        return couponUsedPrice;
    }

    /**
     * Unlike the map-based requests, the signed text is built by hand: appid, timestamp, uid and
     * version with the sign key appended, then hashed with md5. The values are passed to the call
     * as separate arguments.
     */
    void requestExpressConfig() {

        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        String str = String.format("appid=%s&timestamp=%d&uid=%s&version=%s&key=%s", "YOUR_APP_ID", timestamp, uid, version, "YOUR_SIGN_KEY");
        String sign = SignUtil.md5(str);
        Rx.request(Rx.create().getExpressConfig("YOUR_APP_ID", sign, timestamp, uid, version), new Rx.Callback<Result<ExpressConfitBean>>() {
            @Override
            public void result(boolean isError, Result<ExpressConfitBean> obj) {
                if (isError) return;
                // The switch value sets expressEnabled and is cached under "trigger_switch", so
                // once it is 1 the next onResume skips this request.
                if (obj.data.getTrigger_switch() == 1) {
                    expressEnabled = true;
                } else {
                    expressEnabled = false;
                }

                unionAdapter.notifyDataSetChanged();
                PreferenceHelper.put("trigger_switch", obj.data.getTrigger_switch());
            }
        });
    }

    /**
     * On success, unionBindList is replaced with the server's data_union list; on error the old
     * content stays.
     */
    void requestUnionBindList() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        String signed = SignUtil.sign(map);
        map.put("sign", signed);
        Rx.request(Rx.create().unionBindLis(map), new Rx.Callback<Result<UnionBean>>() {
            @Override
            public void result(boolean isError, Result<UnionBean> obj) {
                if (isError) {
                    return;
                }
                unionBindList.clear();
                unionBindList.addAll(obj.data.getData_union());
            }
        });
    }

    /**
     * Collects the checked rows with a non-zero price from the current tab's list. selectedType
     * ends up as the parent type of the last such row. If nothing is checked, a toast is shown and
     * the method stops.
     */
    void submitOrder(boolean isShow) {
        if (tabIndex == 0) {
            selectedDetails.clear();
            for (int i = 0; i < normalSections.size(); i++) {
                UnionPriceSection priceSection = normalSections.get(i);
                if (!priceSection.isHeader && Float.parseFloat(priceSection.obj.getPrice()) != 0) {
                    if (priceSection.obj.isChecked()) {
                        selectedType = priceSection.obj.getParentType();
                        selectedDetails.add(priceSection.obj);
                    }
                }
            }
        } else {
            selectedDetails.clear();
            for (int i = 0; i < expressSections.size(); i++) {
                UnionPriceSection priceSection = expressSections.get(i);
                if (!priceSection.isHeader && Float.parseFloat(priceSection.obj.getPrice()) != 0) {
                    if (priceSection.obj.isChecked()) {
                        selectedType = priceSection.obj.getParentType();
                        selectedDetails.add(priceSection.obj);
                    }
                }
            }
        }

        if (selectedDetails.size() == 0) {
            ToastUtils.show("请选择配送平台");
            return;
        }

        // Each chosen row becomes a SelectedListBean. The price sent leaves out the premium, which
        // goes separately: a price of "15.00" with premium 3 is sent as "12.00".
        List<SelectedListBean> selectedList = new ArrayList<>();
        hasExpress = false;

        for (UnionPriceBean.UniondetailBean item : selectedDetails) {
            if (item.getType() == 1) {
                hasExpress = true;
            }
            SelectedListBean selectedItem = new SelectedListBean();
            selectedItem.setType("" + item.getType());
            selectedItem.setDistance(item.getDistance());
            selectedItem.setPrice(String.format("%.2f", Float.parseFloat(item.getPrice()) - item.getPremium()));
            selectedItem.setBind("" + item.getBind());
            selectedItem.setBonus("" + bonus);
            selectedItem.setPremium("" + item.getPremium());
            selectedItem.setImg(item.getImg());

            // Only type 1 rows take the coupon off their total here. With price 10, tip 2 and a
            // deduction of 3, a type 1 row totals 9, while a row of any other type totals 12.
            float totalPrice;
            if (item.getType() == 1 && selectedCoupon != null) {
                totalPrice = Float.parseFloat(item.getPrice()) + bonus - selectedCoupon.getDecutionValue(item, bonus);
            } else {
                totalPrice = Float.parseFloat(item.getPrice()) + bonus;
            }
            selectedItem.setTotalPrice(totalPrice);
            selectedList.add(selectedItem);
        }

        // Counts the chosen rows whose bind is "1".
        int hasBind = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getBind().equals("1")) {
                hasBind++;
            }
        }

        // When every chosen row is bound, no order is created here. The rows are sorted by total
        // in ascending order and the last, largest total is shown, so totals 9, 15 and 12 display
        // "15.00". Confirming the popup calls submitMultiOrder.
        if (hasBind == selectedList.size()) {
            payDialog = new OrderPayPopup<>(self);
            String shopName = getString(R.string.app_name);

            Collections.sort(selectedList, new Comparator<SelectedListBean>() {
                @Override
                public int compare(SelectedListBean o1, SelectedListBean o2) {
                    if (o1.getTotalPrice() < o2.getTotalPrice()) {
                        return -1;
                    } else if (o1.getTotalPrice() > o2.getTotalPrice()) {
                        return 1;
                    }
                    return 0;
                }
            });

            String priceText = String.format("%.2f", selectedList.get(selectedList.size() - 1).getTotalPrice());

            payDialog.showPopupSimple(getWindow().getDecorView(), priceText, shopName, selectedList, new Rx.Callback<String>() {
                @Override
                public void result(boolean isError, String obj) {
                    submitMultiOrder(selectedList);
                }
            });
            return;
        }

        // Otherwise the order is created first. The request carries selectedType, each order's id
        // and remark, the round's order_no, the chosen types joined with commas in selection
        // order, such as "1,-2", and the tip.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("appid", "YOUR_APP_ID");
        requestParams.put("timestamp", System.currentTimeMillis() / 1000);
        requestParams.put("uid", SignUtil.getUid());
        requestParams.put("version", SignUtil.getVersionName(self));

        List<OrderParamBean> orderIds = new ArrayList<>();
        for (OrderDataBean orderData : orderList) {
            OrderParamBean param = new OrderParamBean();
            param.id = orderData.getId();
            if (TextUtils.isEmpty(orderData.getStore_rmk())) {
                orderData.setStore_rmk("");
            }
            param.remark = orderData.getStore_rmk();
            orderIds.add(param);
        }

        requestParams.put("type", selectedType);
        requestParams.put("order_id", JsonUtils.toJson(orderIds));
        requestParams.put("order_no", platformResult.order_no);

        String combinedTypes = null;
        for (SelectedListBean selectedItem : selectedList) {
            if (TextUtils.isEmpty(combinedTypes)) {
                combinedTypes = selectedItem.getType();
            } else {
                combinedTypes = combinedTypes + "," + selectedItem.getType();
            }
        }

        requestParams.put("type_to", combinedTypes);
        requestParams.put("bonus", bonus);

        // A member coupon sends couponId as is_member_coupon, and any other coupon sends it as
        // coupon_id. Without a selected coupon, couponId still goes as coupon_id.
        if (selectedCoupon != null) {
            if(selectedCoupon.isVipConpu() ){
            requestParams.put("is_member_coupon", couponId);
            }else {
                requestParams.put("coupon_id", couponId);
            }
        }else {
            requestParams.put("coupon_id", couponId);
        }

        String signature = SignUtil.joinParams(requestParams);
        requestParams.put("sign", SignUtil.md5(signature));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        // hasBind changes in the loop above, so it is copied into a variable the anonymous
        // callback can capture.
        int boundCount = hasBind;
        Rx.request(Rx.create().addMoreOrder(requestParams), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean isError, Result<CreateOrderResult> obj) {
                loadingDialog.dismiss();
                if (isError) return;
                if (obj.data == null) {
                    ToastUtils.show(obj.msg + "");
                    return;
                }
                payDialog = new OrderPayPopup<>(self);
                String orderNumber = obj.data.getOrder_no();
                CreateOrderResult data = obj.data;
                String amount = data.getTotal_fee();
                CreateOrderResult createOrderResult = obj.data;
                // Payment follows only when handleCreateOrderResult returns true. With no bound
                // row, the main-account popup also receives the parent account's pay flag, phone
                // and balance; otherwise the popup lists the chosen rows. Either way, the chosen
                // method goes to payOrder with the new order number.
                if (handleCreateOrderResult(createOrderResult)) {
                    if (boundCount == 0) {
                        payDialog.showPopupWithMainAccount(getWindow().getDecorView(), amount, obj.data.getUser_balance(), getString(R.string.app_name), createOrderResult.getIs_parent_pay(), createOrderResult.getParent_phone(),createOrderResult.getParent_balance(), new Rx.Callback<String>() {
                            @Override
                            public void result(boolean isError, String payMethod) {
                                payOrder(createOrderResult, orderNumber, payMethod);
                            }
                        });
                    } else {
                        payDialog.showPopupWithBindList(getWindow().getDecorView(), amount, obj.data.getUser_balance(), getString(R.string.app_name), selectedList, new Rx.Callback<String>() {
                            @Override
                            public void result(boolean isError, String payMethod) {
                                payOrder(createOrderResult, orderNumber, payMethod);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Interprets result_type of a created order. Type 1 closes the popup, shows the message and
     * refetches prices: after a completed round pendingRequests is 0, so requestNextBrand restarts
     * at the first brand and needRefresh clears the lists on the first reply. Type 2 shows the
     * message and closes the screen with orderNo as its result. Both return false so no payment
     * follows; other types return true, and null returns false.
     */
    private boolean handleCreateOrderResult(CreateOrderResult obj) {
        if (obj == null) return false;
        if (obj.getResult_type() == 1) {

            if (payDialog != null) {
                payDialog.dismissPopup();
            }

            needRefresh = true;
            ToastUtils.show("" + obj.getResult_msg());
            requestNextBrand();
            return false;
        } else if (obj.getResult_type() == 2) {

            if (payDialog != null) {
                payDialog.dismissPopup();
            }

            ToastUtils.show("" + obj.getResult_msg());
            Intent intent = new Intent();
            intent.putExtra("orderNo", orderNo);
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Pays the created order with the payType chosen in the popup. "1" maps to pay_way ali_app,
     * "2" to wx_app, "3" to kss_balance, and "4" to kss_balance with payment_way "4". The orderNo
     * parameter shadows the field, and the field is set only once a third-party payment starts.
     */
    void payOrder(CreateOrderResult result, String orderNo, String payType) {

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("uid", SignUtil.getUid());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("version", SignUtil.getVersionName(this));
        map.put("payment", 1);
        //订单号
        map.put("order_no", orderNo);

        boolean balanceError = false;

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


        //支付宝和微信支付
        if (payType.equals("1") || payType.equals("2")) {
            // Types 1 and 2 check that the balance covers the service fee. Type 3 checks that it
            // covers the order total plus the service fee. Type 4 skips the check.
            balanceError = hasInsufficientBalance(result, true);
        } else {
            //余额支付
            if (payType.equals("3")) {
                balanceError = hasInsufficientBalance(result,false);
            }
        }

        // A shortage stops before any request is made and shows the bound-pay message.
        if (balanceError) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }

        // Signed with SignUtil.sign over the map, as in checkOrderStatus.
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().orderPay(map), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean isError, JsonObject obj) {
                loadingDialog.dismiss();
                if (isError) return;
                // The reply is read as raw JSON, and any code other than 200 shows its msg.
                int code = obj.get("code").getAsInt();
                if (code != 200) {
                    String msg = obj.get("msg").getAsString();
                    ToastUtils.show(msg);
                    return;
                }
                PayHandler payHandler = new PayHandler(self);
                // For the two third-party types, data goes to PayHandler: as a string for 11 and
                // as WechatDataBean for 12. orderNo is kept so onResume can poll the order
                // afterwards. Balance payments finish at once through onPaySuccess.
                if (payType.equals("1")) {
                    payHandler.pay(11, obj.get("data").getAsString());
                    ConfirmOrderMoreActivity.this.orderNo = orderNo;
                } else if (payType.equals("2")) {
                    payHandler.pay(12, JsonUtils.fromJson(obj.get("data").toString(), WechatDataBean.class));
                    ConfirmOrderMoreActivity.this.orderNo = orderNo;
                } else {
                    onPaySuccess();
                    payDialog.dismissPopup();
                }
            }
        });

    }

    /**
     * 判断余额是否充足
     *
     * @param isThirdParty 是否是三方支付
     * @return true表示余额不足和不能支付
     * false表示可以支付
     */
    private boolean hasInsufficientBalance(CreateOrderResult result, boolean isThirdParty) {
        // Collects the negative types in type_to other than -1 and -3, so "1,-2,-3" yields only
        // "-2". With no such type, or before the balance has loaded, there is nothing to check and
        // the result is false.
        List<String> details = new ArrayList<>();
        boolean errorInfo = false;
        if (result != null) {
            if (!TextUtils.isEmpty(result.getType_to())) {
                String[] status = result.getType_to().split(",");
                for (String item : status) {
                    if (!TextUtils.isEmpty(item)
                            && !item.equals("-1")
                            && !item.equals("-3")) {
                        int amount = Integer.valueOf(item);
                        if (amount < 0) {
                            //-1 和 -3 以外的负数类型需要校验余额
                            details.add(item);
                        }
                    }
                }
            }
            // total_fee must parse as a number. When both balance fields are empty, the result is
            // a shortage. Otherwise an empty field counts as 0, and a service fee of 0 passes.
            // With balance 10, service fee 2 and total 9, a third-party payment passes because 10
            // ≥ 2, while a balance payment fails because 10 < 11.
            double totalFee = Double.valueOf(result.getTotal_fee());
            if (userBalance != null && details.size() > 0) {
                if (TextUtils.isEmpty(userBalance.service_fee) && TextUtils.isEmpty(userBalance.balance)) {
                    errorInfo = true;
                } else {
                    double serviceFee = TextUtils.isEmpty(userBalance.service_fee) ? 0 : Double.valueOf(userBalance.service_fee);
                    double balance = TextUtils.isEmpty(userBalance.balance) ? 0 : Double.valueOf(userBalance.balance);
                    if (serviceFee > 0) {
                        if (isThirdParty) {
                            if (balance < serviceFee) {//走三方支付,主账号需要校验服务费金额
                                errorInfo = true;
                            }
                        } else {
                            if (balance < totalFee + serviceFee) {//余额支付,主账号需要校验服务费+订单金额
                                errorInfo = true;
                            }
                        }
                    }
                }
            }
        }
        return errorInfo;
    }

    /**
     * Handles bus codes. 40 carries the chosen coupon, or null to clear it, and closes any pay
     * popup before redrawing the label and prices. 29 is a payment success, and 122 only shows a
     * toast. 129 closes the popup and the screen, and 67 asks whether to keep paying.
     */
    @Override
    public <T> void update(int code, T data) {
        switch (code) {
            case 40: {

                if (payDialog != null) {
                    payDialog.dismissPopup();
                }
                // The cast requires data to be a CouponDataBean or null.
                selectedCoupon = (CouponDataBean) data;
                if (selectedCoupon != null) {
                    couponId = selectedCoupon.id;
                } else {
                    couponId = 0;
                }
                updateCouponLabel();
                break;
            }
            case 29: {//支付成功
                if (payDialog != null) {
                    payDialog.dismissPopup();
                }
                onPaySuccess();
                break;
            }
            case 122: {//支付失败
                ToastUtils.show("支付失败");
                break;
            }
            case 129: {
                if (payDialog != null) {
                    payDialog.dismissPopup();
                }
                finishActivity();
                break;
            }
            case 67: {
                showUnpaidDialog();
                break;
            }
        }
    }

    /**
     * 提示订单还没有完成支付
     */
    public void showUnpaidDialog() {
        // Shown over the rl_confirm_order_more view. The negative button closes the screen through
        // onCancelPayClick; the positive button has no action attached here.
        AlertDialogBuilder.with(this)
                .setTitle("订单还没有完成支付")
                .setMessage("若暂不支付，可在" + "30" + "分钟内在我的订单中继续支付")
                .setNegativeButton("暂不支付", view -> onCancelPayClick(view))
                .setPositiveButton("继续支付")
                .show(findView(R.id.rl_confirm_order_more));
    }

    /**
     * Only makes the label visible; its text comes from updateCouponLabel.
     */
    void showCouponLabel() {
        couponLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Discount types 1 and 3 show the deducted fee with two decimals, and type 2 shows the
     * discount_money rate. Type 0 uses discount_money, or discount when discount_money is empty.
     * Any other type shows a generic text. %s prints the parsed float, so "8.5" shows as 8.5 and
     * "8" as 8.0.
     */
    void updateCouponLabel() {
        if (selectedCoupon != null) {
            if (selectedCoupon.discount_type == 3) {
                couponLabel.setText(String.format("优惠券: 已抵扣%.2f元", selectedCoupon.fee));
            } else if (selectedCoupon.discount_type == 2) {
                couponLabel.setText(String.format("优惠券: 折扣劵%s折", Float.parseFloat(selectedCoupon.discount_money)));
            } else if (selectedCoupon.discount_type == 1) {
                couponLabel.setText(String.format("优惠券: 已抵扣%.2f元", selectedCoupon.fee));
            } else if (selectedCoupon.discount_type == 0) {
                if (TextUtils.isEmpty(selectedCoupon.discount_money)) {
                    couponLabel.setText(String.format("优惠券: 折扣劵%s折", Float.parseFloat(selectedCoupon.discount)));
                } else {
                    couponLabel.setText(String.format("优惠券: 折扣劵%s折", Float.parseFloat(selectedCoupon.discount_money)));
                }
            } else {
                couponLabel.setText("其他优惠券");
            }
        } else {
            couponLabel.setText("选择优惠券");
        }
        // Rebinds the whole list of the current tab, so each row price is redrawn with the new
        // coupon.
        if (tabIndex == 0) {
            unionAdapter.setNewData(normalSections);
            unionAdapter.notifyDataSetChanged();
        } else if (tabIndex == 1) {
            unionAdapter.setNewData(expressSections);
            unionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the coupon that gives the lowest price among the current tab's rows, marks it checked
     * and stores its id. The index stays 0 when the tab's list is empty. An empty coupon list
     * clears the selection.
     */
    private void selectDefaultCoupon() {
        int firstChecked = 0;
        if (tabIndex == 0) {
            if (normalSections != null && normalSections.size() > 0 && couponDataList != null && couponDataList.size() > 0) {
                firstChecked = findBestCouponIndex(normalSections, couponDataList);
            }
        } else if (tabIndex == 1) {
            if (expressSections != null && expressSections.size() > 0 && couponDataList != null && couponDataList.size() > 0) {
                firstChecked = findBestCouponIndex(expressSections, couponDataList);
            }
        }

        if (couponDataList.size() > 0) {
            couponId = couponDataList.get(firstChecked).getId();
            couponDataList.get(firstChecked).setCheck(true);
            selectedCoupon = couponDataList.get(firstChecked);
        } else {
            selectedCoupon = null;
        }
    }

    /**
     * Tries every coupon on every row, or only on the checked rows when any row is checked, using
     * the same applicability rules as the list. Rows with an empty price are skipped. A coupon
     * replaces the result only when it gives a strictly lower price. With one row at 10, no tip,
     * and coupons deducting 2 and 5, the first gives 8 and the second 5, so index 1 wins.
     */
    private int findBestCouponIndex(List<UnionPriceSection> sections, List<CouponDataBean> couponDataList) {
        boolean hasChecked = false;
        for (UnionPriceSection section : sections) {
            if (section.obj.isChecked()) {
                hasChecked = true;
                break;
            }
        }
        int result = 0;
        float minPrice = 0;
        boolean feeAvailable = false;
        for (int i = 0; i < sections.size(); i++) {
            UnionPriceSection priceSection = sections.get(i);
            for (int j = 0; j < couponDataList.size(); j++) {
                CouponDataBean couponItem = couponDataList.get(j);

                if (TextUtils.isEmpty(priceSection.obj.getPrice())
                        || TextUtils.isEmpty(String.valueOf(priceSection.obj.getType()))) {
                    continue;
                }

                if (!hasChecked || (hasChecked && priceSection.obj.isChecked())) {

                    String typeAsString = String.valueOf(priceSection.obj.getType());
                    boolean typeSupported = false;
                    for (String orderType : couponItem.getOrder_types()) {
                        if (!orderType.isEmpty() && orderType.equals(typeAsString)) {
                            typeSupported = true;
                        }
                        if (!orderType.isEmpty() && orderType.equals("1") && typeAsString.equals("-1")) {
                            typeSupported = true;
                        }
                    }
                    float feeDeduction = Float.parseFloat(priceSection.obj.getPrice());
                    feeAvailable = !(feeDeduction > 0 && couponItem.discount_type == 1
                            && feeDeduction < couponItem.max);
                    float price;
                    if (typeSupported && feeAvailable) {
                        price = (Float.parseFloat(priceSection.obj.getPrice()) + bonus) - couponItem.getDecutionValue(priceSection.obj, bonus);
                    } else {
                        price = Float.parseFloat(priceSection.obj.getPrice()) + bonus;
                    }

                    // A minPrice of 0 means no reference is set yet, so the next price becomes the
                    // reference.
                    if (minPrice == 0) {
                        minPrice = price;
                    }
                    if (price < minPrice) {
                        result = couponDataList.indexOf(couponItem);
                        minPrice = price;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Creates the order for a selection in which every row is bound. It sends the same parameters
     * as submitOrder but no coupon field. On success it treats the order as paid through
     * onPaySuccess, since no payment step follows; result types 1 and 2 go through
     * handleCreateOrderResult instead.
     */
    private void submitMultiOrder(List<SelectedListBean> selectedList) {
        boolean hasError = false;
        for (SelectedListBean item : selectedList) {
            CreateOrderResult result = new CreateOrderResult();
            String total = item.getPrice();
            result.setTotal_fee(total);
            // Each row is checked on its own. Its type is prefixed with "-", unless it is already
            // negative, so that hasInsufficientBalance treats it as a type needing a balance
            // check, and it uses the row's price as the total fee.
            String typeTo = item.getType().startsWith("-") ? item.getType() : "-" + item.getType();
            result.setType_to(typeTo);
            if (hasInsufficientBalance(result, false)) {
                hasError = true;
                break;
            }
        }
        // One failing row is enough to stop the submit with the bound-pay message, before any
        // request is made.
        if (hasError) {
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(self));
        List<OrderParamBean> orderParams = new ArrayList<>();
        for (OrderDataBean orderData : orderList) {
            OrderParamBean param = new OrderParamBean();
            param.id = orderData.getId();
            if (TextUtils.isEmpty(orderData.getStore_rmk())) {
                orderData.setStore_rmk("");
            }
            param.remark = orderData.getStore_rmk();
            orderParams.add(param);
        }

        // selectedType still holds the value submitOrder set when it collected these rows.
        map.put("type", selectedType);
        map.put("order_id", JsonUtils.toJson(orderParams));
        map.put("order_no", platformResult.order_no);
        String combinedTypes = null;
        for (SelectedListBean selectedItem : selectedList) {
            if (TextUtils.isEmpty(combinedTypes)) {
                combinedTypes = selectedItem.getType();
            } else {
                combinedTypes = combinedTypes + "," + selectedItem.getType();
            }
        }
        map.put("type_to", combinedTypes);
        map.put("bonus", bonus);
        String signature = SignUtil.joinParams(map);
        map.put("sign", SignUtil.md5(signature));
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().addMoreOrder(map), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean isError, Result<CreateOrderResult> obj) {
                loadingDialog.dismiss();
                if (isError) return;
                if (obj.data == null) {
                    ToastUtils.show(obj.msg + "");
                    return;
                }
                CreateOrderResult data = obj.data;
                String orderNO = data.getOrder_no();
                // The order counts as done without a payment step only when
                // handleCreateOrderResult returns true.
                if (handleCreateOrderResult(data)) {
                    onPaySuccess();
                }
            }
        });
    }

}
