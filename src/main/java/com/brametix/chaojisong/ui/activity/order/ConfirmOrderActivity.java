/*
 * Shows a delivery order passed in the intent, loads price quotes for it, lets the user choose
 * quoted rows, a coupon and an added fee, and then creates and pays for the delivery order.
 * onCreate prepares orderData and the platform lookup maps before initView, which binds the views,
 * wires the listeners and, when the showAction extra is set, starts the quote and balance
 * requests. The quote callback splits the groups into standardSections and extraSections and then
 * chains into the coupon request, whose callback picks a best coupon against those rows. The three
 * tabs share currentTab, which decides the list that the adapter, updateTotalPrice, coupon choice
 * and submission read. Submission runs through submitSelectedOrder, submitOrder or
 * submitAutoSendOrder into a pay popup and payOrder; results come back through EventBus update
 * codes and through onResume polling the order while orderNo is set.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.ExpressConfitBean;
import com.brametix.chaojisong.model.bean.OrderBindCouriersBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.OrderDetailBeanNew;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SelectedListBean;
import com.brametix.chaojisong.model.bean.UnionBean;
import com.brametix.chaojisong.model.bean.UnionPriceBean;
import com.brametix.chaojisong.model.bean.UnionPriceSection;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.NoteActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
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
import androidx.core.content.ContextCompat;
import unnamed.TimeFormatter2;
import unnamed.SignUtil;
import unnamed.AppConfig;
import unnamed.EventBus;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ConfirmDialog2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.OrderListAdapter2;
import unnamed.OrderPayPopup;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/**
 * 创建订单界面
 */
public class ConfirmOrderActivity extends BaseActivity implements EventBus.EventListener {

    /**
     * Sent as appid in every request this screen makes, so it is part of each signed parameter
     * set.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Read only by loadExpressConfig, where it is appended as the key entry of the string that is
     * hashed into that request's signature; it is never put into a parameter map or sent as a
     * field.
     */
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    private ImageView backBtn;
    private RelativeLayout orderExpandBtn, infoExpandBtn, expressInfoBtn, shopIncomeTitleLayout;
    private SuperTextView submitBtn; //创建订单
    private ImageView orderIndicatorImage, shopIncomeArrow, infoIndicatorImage, expressIndicatorImage, riderCallImage, shopRemarkArrow;
    private LinearLayout bottomBar, orderContainer, goodsContainer, originalContentContainer, packingChargesContainer,
            deliveryCostContainer, customerContainer, shopIncomeContainer, expressContainer,
            couponContainer, addTipsContainer, commSetLayout, autoSendContent, shopIncomeListContainer;
    private ShadowLayout expressInfoRoot;

    private TextView orderTypeLabel, originalPriceLabel, packingChargesLabel, deliveryCostLabel,
            customerCostLabel, shopIncomeLabel, couponLabel, yunliNumLabel;
    private TextView firstTabLabel, secondTabLabel, thirdTabLabel;
    private RecyclerView platformRecyclerView;
    RecyclerView goodsRecyclerView;
    private TextView platformNameLabel, distanceLabel, sendLabel, receiveLabel,
            dateLabel, orderNumberLabel, shopRemarkLabel, userNameLabel, feeLabel, shopNameLabel, remarkLabel,
            riderPhoneLabel,  riderNameLabel, commSetDescLabel, peopleLabel;
    private TextView tipLabel, predictedPriceLabel, remainingLabel, orderNumLabel, platformLabel, copyOrderNumLabel, secondFirstLabel;
    private SuperTextView showMoreYunliButton;//点击更多运力按钮
    private SuperTextView goCommSetButton; //---去设置  去绑定
    /**
     * Null until payOrder stores it for the two app-payment ways; while it is non-empty onResume
     * calls loadOrderStatus. The same field is returned as the orderNo extra on back, on paid
     * success and on the zero-price auto-send path.
     */
    private String orderNo; //创建成功的订单号
    private CouponDialog couponDialog;//优惠券选择弹窗
    private FeeDialog feeDialog;  // 酬金添加弹窗
    OrderPayPopup payDialog;
    private ShadowLayout platformContainer;
    private ImageView platformImage, userCallImage;
    private LinearLayout extContainer;
    OrderDataBean orderData;
    /**
     * Starts empty, is replaced by the server's store_rmk in loadOrderDetail and by the
     * NoteActivity result under request 92, and is sent as store_rmk by all three submit methods.
     */
    private String storeRemark = ""; // 商家留言
    BaseQuickAdapter<OrderDetailBeanNew.ShopDetailsBean, BaseViewHolder> goodsAdapter;
    List<OrderDetailBeanNew.ShopDetailsBean> goodsList;
    BaseQuickAdapter<UnionPriceSection, BaseViewHolder> platformAdapter;
    /**
     * Toggle state of the three collapsible panels; the read-only branch at the end of initView
     * sets all three to true to match the expanded panels it shows.
     */
    boolean orderExpanded, infoExpanded, expressExpanded;
    /**
     * Read from the showAction and showExpressInfo extras; with showActionFlag false the page
     * becomes a read-only order view and no quote, balance or coupon request is started.
     */
    boolean showActionFlag, showExpressInfoFlag;
    /**
     * Mirrors trigger_switch == 1, taken from preferences in onResume or from loadExpressConfig;
     * while false the floor checkbox refuses to toggle and offers the settings page instead.
     */
    boolean autoSendTriggered = false;
    /**
     * serviceType is overwritten during submitSelectedOrder with the parentType of the last
     * checked row and sent as type by every submit path, so it stays 0 until a selection is
     * submitted. autoSendMode comes from the autoSendOrder extra, and 2 opens the page on the
     * third tab.
     */
    private int serviceType, autoSendMode = 0;

    /**
     * Flat list for the first tab: each quote group without 专车 in its text adds a header row
     * followed by its detail rows, so a header at index h owns the next titleNum rows. Rebuilt on
     * every loadUnionPrices response; onCreate replaces it with a fresh list before the adapter is
     * built on it.
     */
    List<UnionPriceSection> standardSections = new ArrayList<>();
    /**
     * Keyed by platform type; initView looks both maps up with shop_from_type, or with from_type
     * when that is 0.
     */
    private Map<Integer, String> platformNameMap;
    private Map<Integer, Integer> platformIconMap;
    /**
     * Same header-then-details layout as standardSections, but holding only the groups whose text
     * contains 专车; shown on the second tab, always in full.
     */
    List<UnionPriceSection> extraSections = new ArrayList<>();
    /**
     * Quote groups of the last response in server order; each header bean stores its group's index
     * here through setIndex.
     */
    private List<UnionPriceBean> unionPrices = new ArrayList<>();

    /**
     * Takes 0, 1 or 2 and selects what every price, coupon and submit path reads: 0 uses
     * standardSections, 1 uses extraSections, and 2 is the auto-send panel, where updateTotalPrice
     * returns early and the submit button can route to submitAutoSendOrder.
     */
    private int currentTab = 0;
    /**
     * Cleared and refilled by each submitSelectedOrder call with the checked, non-header rows
     * whose price is not zero.
     */
    private List<UnionPriceBean.UniondetailBean> selectedDetails = new ArrayList<>();
    private boolean hasNegativeTypeSelected = false;

    /**
     * couponList holds the last coupon response, availableCoupons its regular and member coupons
     * whose status is not 0, and selectedCoupon the one applied to prices. selectedCouponId
     * mirrors selectedCoupon's id, 0 when none, and is what the coupon dialog preselects; couponId
     * is set only by refreshCouponDisplay and serves as a fallback coupon_id when no coupon object
     * is selected.
     */
    CouponListBean couponList;
    List<CouponDataBean> availableCoupons = new ArrayList<>();
    CouponDataBean selectedCoupon = null;
    int selectedCouponId = 0;
    int couponId = 0;
    /**
     * Whole-yuan tip from FeeDialog, 0 when none; added to every row price in the list, to the
     * predicted total, to the best-coupon comparison and, as bonus, to each price_arr entry.
     */
    private int extraFee = 0; //额外费用
    /**
     * Floor option toggle; its selected state is sent as is_use_floors, and only submitOrder reads
     * it.
     */
    private ImageView checkBox;
    private LinearLayout predictionTransportContainer;
    /**
     * Stays null until loadUserBalance answers; while it is null isBalanceInsufficient reports
     * that the balance is enough.
     */
    private UserBalanceBean userBalance;
    /**
     * Refilled by loadUnionBindList, which onCreate starts.
     */
    private List<UnionBean.DataUnionBean> unionBindList = new ArrayList<>();
    boolean hasLoadedCoupons = false;

    /**
     * Opens the web page for the current server: serverType 0 uses a plain path with the query,
     * types 1 to 3 put a hash route before the query, and any other value opens nothing. The
     * version name is appended directly after the text android, with no separator between them.
     */
    private void openH5Page() {

        if (AppConfig.serverType == 0) {
            X5WebActivity.start(this, Rx.getBaseUrl() + "general_h5/?uid=" + SignUtil.getUid() + "&version=android" + SignUtil.getVersionName(this));
        } else if (AppConfig.serverType == 1 || AppConfig.serverType == 2||AppConfig.serverType == 3) {
            X5WebActivity.start(this, Rx.getBaseUrl() + "general_h5/#/pages/index/index/?uid=" + SignUtil.getUid() + "&version=android" + SignUtil.getVersionName(this));
        }
    }

    /**
     * Raised for EventBus code 67. The negative button runs onKeepPayClick, which finishes the
     * page and closes the pay popup; the positive button is given no handler here.
     */
    public void showUnpaidDialog() {
        AlertDialogBuilder.with(this).setTitle("订单还没有完成支付").setMessage("若暂不支付，可在" + "30" + "分钟内在我的订单中继续支付")
                .setNegativePlain("暂不支付", this::onKeepPayClick).setPositiveButton("继续支付").show(findView(R.id.rl_confirm_order));
    }


    /**
     * Requests price quotes for this order and rebuilds both section lists from the answer. The
     * loading dialog stays up until the callback, which runs on failure too, so it is dismissed
     * before the error check. Called from initView when actions are shown and again when the
     * push-rule settings page returns OK.
     */
    void loadUnionPrices() {
        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在获取报价信息..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        // Seconds since the epoch, the same unit every request of this page uses for timestamp.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("from", orderData.getSender_coordinate());
        params.put("to", orderData.getReceiver_coordinate());
        params.put("weight", orderData.getWeight());
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("appoint_time", orderData.getAppoint_time() + "");
        params.put("sender_name", orderData.getSender_name());
        params.put("sender_address", orderData.getSender_address());
        params.put("sender_mobile", orderData.getSender_mobile());
        params.put("sender_coordinate", orderData.getSender_coordinate());
        params.put("sender_address_door", orderData.getSender_address_door());
        params.put("receiver_name", orderData.getReceiver_name());
        params.put("receiver_address", orderData.getReceiver_address());
        params.put("receiver_mobile", orderData.getReceiver_mobile());
        params.put("receiver_coordinate", orderData.getReceiver_coordinate());
        params.put("receiver_address_door", orderData.getReceiver_address_door());
        params.put("plat_type", orderData.getFrom_type());
        params.put("plat_order_id", orderData.getOrder_id());
        // An order without mt_shop_id still sends plat_shop_id, as an empty string, so the key is
        // always present in the signed set.
        if (TextUtils.isEmpty(orderData.getMt_shop_id())) {
            params.put("plat_shop_id", "");
        } else {
            params.put("plat_shop_id", orderData.getMt_shop_id());
        }
        params.put("kss_shop_id", orderData.getBid());
        // For an order moved to another shop, the origin becomes that shop's location, overwriting
        // the from value put above, and item comes from the shop type with item_type 1; otherwise
        // the order's own item goes out with item_type 0.
        if (orderData.getOtherShop() != null) {
            params.put("from", orderData.getOtherShop().getLocation());
            params.put("item", orderData.getOtherShop().getType());
            params.put("item_type", 1);
        } else {
            params.put("item", orderData.getItem());
            params.put("item_type", 0);
        }
        // The signature is computed last from the map as it stands, so any parameter put after
        // this line would not be part of it.
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));

        Rx.request(Rx.create().getUnionPrice(params), new Rx.Callback<Result<List<UnionPriceBean>>>() {
            @Override
            public void result(boolean error, Result<List<UnionPriceBean>> result) {
                loadingDialog.dismiss();
                if (error) return;
                standardSections.clear();
                extraSections.clear();
                unionPrices = result.data;
                // With another shop the origin changed, so the first group's distance replaces the
                // straight-line distance initView wrote from orderData.
                if (orderData.getOtherShop() != null) {
                    UnionPriceBean uppp = unionPrices.get(0);
                    distanceLabel.setText(uppp.getDistance() + "公里");
                }
                // Each group becomes a header row, built from a fresh bean carrying the group
                // index, type, distance, title, detail count and valid count, followed by one row
                // per detail tagged with the group type as parentType. The group text picks the
                // list. Example: groups 常用运力 with two details and 专车 with one give
                // standardSections of three rows and extraSections of two.
                for (int j = 0; j < unionPrices.size(); j++) {
                    UnionPriceBean unionPrice = unionPrices.get(j);
                    List<UnionPriceBean.UniondetailBean> unionDetails = unionPrice.getUniondetail();
                    if (unionPrice.getExplain().contains("专车")) {
                        UnionPriceBean.UniondetailBean header = new UnionPriceBean.UniondetailBean();
                        header.setIndex(j);
                        header.setParentType(unionPrice.getType());
                        header.setDistance(unionPrice.getDistance());
                        header.setTitleName(unionPrice.getExplain());
                        // The header-checkbox handler in initView uses this count to find the rows
                        // a header owns, so it must equal the number of detail rows added after
                        // the header.
                        header.setTitleNum(unionPrice.getUniondetail().size());
                        header.setValid_num(unionPrice.getValid_num()); // 设置有效运力数量

                        UnionPriceSection sectionHeader = new UnionPriceSection(true, header);
                        extraSections.add(sectionHeader);

                        // Each detail is added inside its own try block, so a failing item is
                        // logged and skipped while the rest of the group is still listed.
                        for (int idx = 0; idx < unionDetails.size(); idx++) {
                            try {
                                UnionPriceBean.UniondetailBean item = unionDetails.get(idx);
                                item.setParentType(unionPrice.getType());
                                UnionPriceSection section = new UnionPriceSection(item);
                                extraSections.add(section);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        UnionPriceBean.UniondetailBean header = new UnionPriceBean.UniondetailBean();
                        header.setIndex(j);
                        header.setParentType(unionPrice.getType());
                        header.setDistance(unionPrice.getDistance());
                        header.setTitleName(unionPrice.getExplain());
                        header.setTitleNum(unionPrice.getUniondetail().size());
                        header.setValid_num(unionPrice.getValid_num()); // 设置有效运力数量
                        UnionPriceSection sectionHeader = new UnionPriceSection(true, header);
                        // Groups titled 常用运力 start fully checked, header and details, so their
                        // prices feed the estimate and the coupon choice without a tap.
                        if (unionPrice.getExplain().contains("常用运力")) {
                            header.setChecked(true);
                        }
                        standardSections.add(sectionHeader);

                        for (int idx = 0; idx < unionDetails.size(); idx++) {
                            try {
                                UnionPriceBean.UniondetailBean item = unionDetails.get(idx);
                                item.setParentType(unionPrice.getType());
                                UnionPriceSection section = new UnionPriceSection(item);
                                if (unionPrice.getExplain().contains("常用运力")) {
                                    section.obj.setChecked(true);
                                }
                                standardSections.add(section);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                // Only the first tab's display is refreshed here; on the second tab the new
                // extraSections reach the adapter later, through the refreshCouponDisplay call
                // that follows the coupon reload.
                if (currentTab == 0) {
                    firstTabLabel.setSelected(true);
                    firstTabLabel.setTextColor(getResources().getColor(R.color.gray_333333));
                    secondTabLabel.setSelected(false);
                    secondTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    // With more than six rows, only the first six are shown, and headers count as
                    // rows. The toggle button offers the rest. With six or fewer rows, the adapter
                    // is given the full list.
                    if (standardSections.size() > 6) {
                        platformAdapter.setNewData(standardSections.subList(0, 6));
                        showMoreYunliButton.setText("更多运力");
                        showMoreYunliButton.setVisibility(View.VISIBLE);
                    } else {
                        platformAdapter.setNewData(standardSections);
                        showMoreYunliButton.setVisibility(View.GONE);
                    }
                    platformAdapter.notifyDataSetChanged();
                }

                // loadCoupons runs after the sections are rebuilt because its callback picks the
                // best coupon against these rows; updateTotalPrice gives a first estimate before
                // that coupon arrives and is run again once it does.
                showCouponLabel();

                loadCoupons();
                updateTotalPrice();
            }
        });
    }

    /**
     * Fetches the account balance used by isBalanceInsufficient; a failed request leaves the
     * previous value, possibly null, in place.
     */
    void loadUserBalance() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));

        Rx.request(Rx.create().getUserBalance(params), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean error, Result<UserBalanceBean> result) {
                if (error) return;

                userBalance = result.data;
            }
        });
    }

    /**
     * Polled from onResume while orderNo is set, which covers coming back to the page after an
     * app-payment was started in payOrder.
     */
    void loadOrderStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("order_no", orderNo);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        // Signed with SignUtil.sign instead of md5 over joinParams; as elsewhere the call comes
        // after the last parameter is put.
        params.put("sign", SignUtil.sign(params));

        Rx.request(Rx.create().getOrder(params), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> result) {
                if (error) return;

                // Only "派单中" closes the page, with RESULT_OK and the order number.
                if (!TextUtils.isEmpty(result.data.getOrderdetail().getOrder_status()) && result.data.getOrderdetail().getOrder_status().equals("派单中")) {
                    Intent intent = new Intent();
                    intent.putExtra("orderNo", orderNo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Fetches the user's coupons for the current tab and hands them to refreshCouponList. number
     * is 1 on the first tab, 3 on the second, and left out on the third; a single page of up to
     * 1000 items is requested, so no paging follows.
     */
    void loadCoupons() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(self));
        params.put("uid", SignUtil.getUid());
        params.put("page", 1);
        params.put("pageSize", "1000");
        params.put("adcode", orderData.getAdcode());
        params.put("location", orderData.getSender_coordinate());
        params.put("edition", "3.11");
        if (currentTab == 0) {
            params.put("number", 1);
        } else if (currentTab == 1) {
            params.put("number", 3);
        }
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));
        Rx.request(Rx.create().getUserCoupon(params), new Rx.Callback<Result<CouponListBean>>() {
            @Override
            public void result(boolean error, Result<CouponListBean> v) {
                loadingDialog.dismiss();
                if (error) return;

                // Clearing the selection makes refreshCouponList choose a best coupon again
                // against the current rows instead of keeping the previous pick.
                selectedCoupon = null;
                couponList = v.data;
                if (couponList.getData().getTotal() <= 0) {
                    couponLabel.setText(ColorUtils.getString(R.string.no_coupons_available)); //没有优惠券
                }

                refreshCouponList();
            }
        });
    }

    /**
     * Fetches the full order detail and copies what this page shows: store remark, goods, assigned
     * courier, bound courier and shop-side prices. Called at the end of initView and on EventBus
     * code 184. Each block tests result.data on its own, so a null data leaves goods and prices as
     * they were, writes the bare remark label and hides the express panel.
     */
    void loadOrderDetail() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("id", orderData.getId());
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));

        Rx.request(Rx.create().orderInfoNew(params), new Rx.Callback<Result<OrderDetailBeanNew>>() {
            @Override
            public void result(boolean error, Result<OrderDetailBeanNew> result) {
                loadingDialog.dismiss();
                if (error) return;
                if (result.data != null && !TextUtils.isEmpty(result.data.getStore_rmk())) {
                    storeRemark = result.data.getStore_rmk();
                    shopRemarkLabel.setText("商家留言:" + result.data.getStore_rmk());
                } else {
                    shopRemarkLabel.setText("商家留言:");
                }

                if (result.data != null && result.data.getShop_details() != null) {
                    // goodsList is the list the goods adapter was built on, so it is cleared and
                    // refilled in place rather than replaced.
                    goodsList.clear();
                    List<OrderDetailBeanNew.ShopDetailsBean> shopDetails = result.data.getShop_details();
                    goodsList.addAll(shopDetails);
                    goodsAdapter.notifyDataSetChanged();
                    platformAdapter.notifyDataSetChanged();
                }
                // Without courier data the whole express panel is hidden, including in read-only
                // mode where initView may have shown it.
                if (result.data != null && result.data.getCouriers() != null) {
                    OrderDetailBeanNew.CouriersBean couriersBean = result.data.getCouriers();
                    if (couriersBean != null) {
                        orderNumLabel.setText(couriersBean.getOrder_no());
                        peopleLabel.setText(couriersBean.getCourier_name());
                        platformLabel.setText(couriersBean.getDelivery_name());
                    }
                }else {
                    expressInfoRoot.setVisibility(View.GONE);
                }
                //有运力绑定信息
                if (result.data != null && result.data.getBind_couriers() != null) {
                    OrderBindCouriersBean orderBindCouriersBean = result.data.getBind_couriers();
                    if (orderBindCouriersBean != null) {
                        // The bound courier is kept on orderData because the rider call button,
                        // the third tab and showBindCourierInfo all read it from there; on the
                        // third tab the panel is refreshed right away.
                        orderData.setBind_couriers(orderBindCouriersBean);
                    }
                    if (orderBindCouriersBean != null) {
                        if (currentTab==2){
                            commSetLayout.setVisibility(View.GONE);
                            showBindCourierInfo();
                        }
                    }
                }

                // The server's shop_order replaces the copy that came with the intent, and the
                // price rows are rebound from it.
                if (result.data != null && result.data.getShop_order() != null) {
                    orderData.setShop_order(result.data.getShop_order());
                    bindShopOrderPrices();
                }
                if (result.data != null && result.data.getBind_couriers() != null) {
                    orderData.setBind_couriers(result.data.getBind_couriers());
                }


            }
        });
    }

    // 支付成功
    void onPaySuccess() {
        // Wrapped in runOnUiThread so EventBus and network callbacks can call it from any thread;
        // it finishes with RESULT_OK and whatever orderNo holds, which is null on paths where
        // payOrder never stored it.
        this.runOnUiThread(new Runnable() {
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
     * Writes the coupon label from selectedCoupon, records its id in couponId, then resets the
     * adapter data for the current tab and recomputes the estimate; the reset is needed because
     * every row's shown price depends on selectedCoupon. discount_type 1 and 3 show the deducted
     * fee, 2 shows discount_money as a rate, 0 shows discount_money or discount when that is
     * empty, and any other type shows a generic label.
     */
    void refreshCouponDisplay() {
        if (selectedCoupon != null) {
            couponId = selectedCoupon.getId();
            if (selectedCoupon.discount_type == 3)
                couponLabel.setText(String.format("已抵扣%.2f元", selectedCoupon.fee));
            else if (selectedCoupon.discount_type == 2) {
                // Float.parseFloat throws on a string that is not a number, so these rate fields
                // must be numeric for the label to be written.
                couponLabel.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount_money)));
            } else if (selectedCoupon.discount_type == 1) {
                couponLabel.setText(String.format("已抵扣%.2f元", selectedCoupon.fee));
            } else if (selectedCoupon.discount_type == 0) {
                if (TextUtils.isEmpty(selectedCoupon.discount_money)) {
                    couponLabel.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount)));
                } else {
                    couponLabel.setText(String.format("折扣劵%s折", Float.parseFloat(selectedCoupon.discount_money)));
                }
            } else {
                couponLabel.setText("其他优惠券");
            }
        } else {
            couponLabel.setText("选择优惠券");
        }
        // On the first tab the collapse state is read back from the toggle button's text: while it
        // reads 更多运力 and there are more than six rows only six are given to the adapter; with six
        // or fewer the button is hidden and the adapter keeps its data.
        if (currentTab == 0) {
            showMoreYunliButton.setVisibility(View.VISIBLE);
            if (showMoreYunliButton.getText().equals("更多运力")) {
                if (standardSections.size() > 6) {
                    platformAdapter.setNewData(standardSections.subList(0, 6));
                } else {
                    showMoreYunliButton.setVisibility(View.GONE);
                }
            } else {
                platformAdapter.setNewData(standardSections);
            }
            platformAdapter.notifyDataSetChanged();
        } else if (currentTab == 1) {
            platformAdapter.setNewData(extraSections);
            platformAdapter.notifyDataSetChanged();
        }

        updateTotalPrice();
    }

    /**
     * 拉取配置
     */
    void loadExpressConfig() {
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        String version = SignUtil.getVersionName(self);
        // The signature string is built by hand with the fields in a fixed order and the app key
        // last, then hashed and passed as a separate argument; the timestamp is taken once so the
        // signed and the sent value match.
        String signTemplate = "appid=%s&timestamp=%d&uid=%s&version=%s&key=%s";
        String sign = String.format(signTemplate, APP_ID, timestamp, uid, version, APP_SECRET);

        Rx.request(Rx.create().getExpressConfig(APP_ID, SignUtil.md5(sign), timestamp, uid, version), new Rx.Callback<Result<ExpressConfitBean>>() {
            @Override
            public void result(boolean error, Result<ExpressConfitBean> result) {
                if (error) return;

                // The switch is stored in preferences so onResume can skip this request once it
                // has been seen as on; the adapter and the estimate are refreshed after the flag
                // is set.
                if (result.data.getTrigger_switch() == 1) {
                    autoSendTriggered = true;
                } else {
                    autoSendTriggered = false;
                }
                platformAdapter.notifyDataSetChanged();
                PreferenceHelper.put("trigger_switch", result.data.getTrigger_switch());
                updateTotalPrice();
            }
        });
    }

    void showCouponLabel() {
        couponLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes the predicted price and the count of valid capacities from the current tab's
     * rows. Headers and zero-price rows are skipped; every other row adds to the count, and
     * checked rows contribute price plus extraFee, minus the coupon deduction when the coupon
     * applies. Totals are shown as one price, a min~max range, or 0. Example: checked rows at 12
     * and 9 with extraFee 2 and no coupon give 11.00~14.00. On the third tab it returns without
     * touching the labels.
     */
    void updateTotalPrice() {
        List<UnionPriceSection> curSections = new ArrayList<>();
        if (currentTab == 0) {
            curSections = standardSections;
        } else if (currentTab == 1) {
            curSections = extraSections;
        } else if (currentTab == 2) {
            return;
        }
        List<SelectedListBean> selectedListBeans=new ArrayList<>();
        int num=0;
        for (UnionPriceSection curSection : curSections) {
            // The zero-price test parses the row price, so every non-header row needs a numeric
            // price string.
            if (curSection.isHeader || Float.parseFloat(curSection.obj.getPrice()) == 0) {
                continue;
            }
            num++;
            if (curSection.obj.isChecked()) {
                SelectedListBean selectedListBean = new SelectedListBean();
                float totalPrice = 0;
                // A coupon applies when its order_types holds the row type as text, and an entry
                // of 1 also covers rows of type -1; empty entries never match. findBestCouponIndex
                // and the adapter's convert repeat this test, so the three must be changed
                // together.
                if (selectedCoupon != null) {
                    String type = String.valueOf(curSection.obj.getType());
                    String[] orderTypes=selectedCoupon.getOrder_types();
                    boolean couponCheck=false;
                    for (String orderType : orderTypes) {
                        if (!orderType.isEmpty()&&orderType.equals(type)){
                            couponCheck = true;
                        }
                        if (!orderType.isEmpty()&&orderType.equals("1")&&type.equals("-1")){
                            couponCheck = true;
                        }
                    }
                    // A discount_type 1 coupon is withheld when the row price is positive but
                    // below the coupon's max. Example: max 20 and price 15 leave the total at 15
                    // plus extraFee.
                    boolean beyondOptionalCoupon = false;
                    float price = Float.parseFloat(curSection.obj.getPrice());
                    if (price > 0 && selectedCoupon.discount_type == 1 && price < selectedCoupon.max) {
                        beyondOptionalCoupon = true;
                    }
                    if (couponCheck && !beyondOptionalCoupon) {
                        totalPrice = Float.parseFloat(curSection.obj.getPrice())+extraFee - selectedCoupon.getDecutionValue(curSection.obj,extraFee);
                    } else {
                        totalPrice = Float.parseFloat(curSection.obj.getPrice())+extraFee;
                    }
                } else {
                    totalPrice = Float.parseFloat(curSection.obj.getPrice())+extraFee;
                }

                selectedListBean.setTotalPrice(totalPrice);
                selectedListBeans.add(selectedListBean);
            }
        }
        // The count covers every priced detail row of the tab, checked or not.
        yunliNumLabel.setText("共"+num+"家有效运力");
         // Sorted ascending, so the first entry is the cheapest and the last the dearest for the
         // range text.
         Collections.sort(selectedListBeans, new Comparator<SelectedListBean>() {
             @Override
             public int compare(SelectedListBean s1, SelectedListBean s2) {
                 if (s1.getTotalPrice() < s2.getTotalPrice()) {
                     return -1;
                 } else if (s1.getTotalPrice() > s2.getTotalPrice()) {
                     return 1;
                 } else {
                     return 0;
                 }
             }
         });
        // Html.fromHtml colours the amount and the unit separately; the amount always has two
        // decimals.
        if (selectedListBeans.size() == 1) { //总额
            String htmlText = "<font color='#FFA200'>" + String.format("%.2f", selectedListBeans.get(0).getTotalPrice()) + "</font><font color='#FFFFFF'>元</font>";
            predictedPriceLabel.setText(Html.fromHtml(htmlText));
        } else if (selectedListBeans.size() > 1) {
            String htmlText = "<font color='#FFA200'>" + String.format("%.2f", selectedListBeans.get(0).getTotalPrice()) + "~" + String.format("%.2f", selectedListBeans.get(selectedListBeans.size() - 1).getTotalPrice()) + "</font><font color='#FFFFFF'>元</font>";
            predictedPriceLabel.setText(Html.fromHtml(htmlText));
        } else {
            String htmlText = "<font color='#FFA200'>" + "0" + "</font><font color='#FFFFFF'>元</font>";
            predictedPriceLabel.setText(Html.fromHtml(htmlText));
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_create_order;
    }

    @Override
    protected void initListener() {

    }

    /**
     * Binds every view, chooses the opening tab, wires the click handlers, fills the static order
     * fields from orderData, builds the platform adapter and then starts the network loads. It
     * dereferences orderData, platformIconMap and platformNameMap without checks, so onCreate must
     * have set them. platformAdapter is created before loadUnionPrices is called, because that
     * request's callback uses it.
     */
    @Override
    protected void initView() {
        expressInfoBtn = (RelativeLayout) findViewById(R.id.expressInfoBtn);
        expressIndicatorImage = (ImageView) findViewById(R.id.expressIndicatorImageView);
        expressContainer = (LinearLayout) findViewById(R.id.expressContainer);
        orderNumLabel = (TextView) findViewById(R.id.orderNumLabel);
        peopleLabel = (TextView) findViewById(R.id.peopleLabel);
        platformLabel = (TextView) findViewById(R.id.platformLabel);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        expressInfoRoot = (ShadowLayout) findViewById(R.id.expressInfoRoot);
        platformContainer = (ShadowLayout) findViewById(R.id.platformContainer);
        // Extras read here decide the opening mode: read-only or with actions, express info shown
        // or not, and auto-send tab or first tab.
        showActionFlag = getIntent().getBooleanExtra("showAction", false);
        showExpressInfoFlag = getIntent().getBooleanExtra("showExpressInfo", false);
        autoSendMode = getIntent().getIntExtra("autoSendOrder", 0);
        extContainer = (LinearLayout) findViewById(R.id.extContainer);
        platformImage = (ImageView) findViewById(R.id.platformImageView);
        platformNameLabel = (TextView) findViewById(R.id.platformNameLabel);
        distanceLabel = (TextView) findViewById(R.id.distanceLabel);
        sendLabel = (TextView) findViewById(R.id.sendLabel);
        receiveLabel = (TextView) findViewById(R.id.receiveLabel);
        dateLabel = (TextView) findViewById(R.id.dateLabel);
        orderTypeLabel = (TextView) findViewById(R.id.orderTypeLabel);
        orderExpandBtn = (RelativeLayout) findViewById(R.id.orderExpandBtn);
        orderIndicatorImage = (ImageView) findViewById(R.id.orderIndicatorImageView);
        infoExpandBtn = (RelativeLayout) findViewById(R.id.infoExpandBtn);
        infoIndicatorImage = (ImageView) findViewById(R.id.infoIndicatorImageView);
        submitBtn = (SuperTextView) findViewById(R.id.submitBtn);
        goodsContainer = (LinearLayout) findViewById(R.id.goodsContainer);
        goodsRecyclerView = (RecyclerView) findView(R.id.goodsRecyclerView);
        shopIncomeTitleLayout = (RelativeLayout) findViewById(R.id.rl_shop_income_title);
        shopIncomeArrow = (ImageView) findViewById(R.id.iv_shop_income_arrow);
        shopIncomeListContainer= (LinearLayout) findViewById(R.id.ll_shop_income_list_content);
        originalContentContainer = (LinearLayout) findViewById(R.id.ll_order_original_content);
        originalPriceLabel = (TextView) findViewById(R.id.tv_order_original_price);
        packingChargesContainer = (LinearLayout) findViewById(R.id.ll_packing_charges_content);
        packingChargesLabel = (TextView) findViewById(R.id.tv_packing_charges);
        deliveryCostContainer = (LinearLayout) findViewById(R.id.ll_delivery_cost_content);
        deliveryCostLabel = (TextView) findViewById(R.id.tv_delivery_cost);
        customerContainer = (LinearLayout) findViewById(R.id.ll_customer_content);
        customerCostLabel = (TextView) findViewById(R.id.tv_customer_cost);
        shopIncomeContainer = (LinearLayout) findViewById(R.id.ll_shop_income_content);
        shopIncomeLabel = (TextView) findViewById(R.id.tv_shop_income_price);
        commSetLayout = (LinearLayout) findViewById(R.id.comm_set_layout);
        goCommSetButton = (SuperTextView) findViewById(R.id.go_comm_set);
        commSetDescLabel = (TextView) findViewById(R.id.tv_comm_set_dec);

        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsList = new ArrayList<>();
        // Backed by goodsList, which loadOrderDetail refills; each row shows the food name and a
        // quantity written as x followed by the count.
        goodsAdapter = new BaseQuickAdapter<OrderDetailBeanNew.ShopDetailsBean, BaseViewHolder>(R.layout.item_goods, goodsList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, OrderDetailBeanNew.ShopDetailsBean shopDetailsBean) {
                holder.setText(R.id.nameLabel, shopDetailsBean.getFood_name());
                holder.setText(R.id.countLabel, String.format("x%d", shopDetailsBean.getQuantity()));
            }
        };
        goodsRecyclerView.setNestedScrollingEnabled(false);
        goodsRecyclerView.setAdapter(goodsAdapter);


        remarkLabel = (TextView) findViewById(R.id.remarkLabel);
        orderContainer = (LinearLayout) findViewById(R.id.orderContainer);
        shopNameLabel = (TextView) findViewById(R.id.shopNameLabel);
        orderNumberLabel = (TextView) findViewById(R.id.orderNumberLabel);
        platformRecyclerView = (RecyclerView) findViewById(R.id.platformRecyclerView);
        autoSendContent = (LinearLayout) findViewById(R.id.ll_auto_send_content);
        riderNameLabel = (TextView) findViewById(R.id.tv_rider_name);
        riderPhoneLabel = (TextView) findViewById(R.id.tv_rider_phone);
        riderCallImage = (ImageView) findViewById(R.id.iv_rider_call_phone);
        // Dials the bound courier only when orderData carries one with a non-empty phone number;
        // otherwise the tap does nothing. ACTION_DIAL opens the dialer with the number filled in
        // and does not place the call.
        riderCallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderData.getBind_couriers() != null && !TextUtils.isEmpty(orderData.getBind_couriers().getTel())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + orderData.getBind_couriers().getTel());
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
        backBtn = (ImageView) findViewById(R.id.backBtn);
        checkBox = (ImageView) findViewById(R.id.checkBox);
        tipLabel = (TextView) findViewById(R.id.tipLabel);
        addTipsContainer = (LinearLayout) findViewById(R.id.ll_add_tips_content);
        feeLabel = (TextView) findViewById(R.id.feeLabel);
        couponContainer = (LinearLayout) findViewById(R.id.ll_coupon_content);
        couponLabel = (TextView) findViewById(R.id.couponLabel);
        userCallImage = (ImageView) findViewById(R.id.user_call_img);
        shopRemarkLabel = (TextView) findViewById(R.id.shop_remark);//商家留言
        shopRemarkArrow = (ImageView) findViewById(R.id.shop_remark_arrow);
        userNameLabel = (TextView) findViewById(R.id.user_name_txt);
        copyOrderNumLabel = (TextView) findViewById(R.id.copy_order_num);//复制 订单号
        userCallImage.setOnClickListener(this::callReceiver);
        shopRemarkLabel.setOnClickListener(this::openRemarkNote);
        copyOrderNumLabel.setOnClickListener(this::copyOrderNumber);

        predictionTransportContainer = (LinearLayout) findView(R.id.ll_prediction_transport_content);
        predictedPriceLabel = (TextView) findViewById(R.id.price_yugu);
        yunliNumLabel = (TextView) findViewById(R.id.yunli_num);
        firstTabLabel = (TextView) findViewById(R.id.main_tv1);
        secondTabLabel = (TextView) findViewById(R.id.main_tv2);
        thirdTabLabel = (TextView) findViewById(R.id.main_tv3);

        currentTab = 0;
        // autoSendMode 2 opens on the third tab with the quote list and estimate hidden; whether
        // the bound-courier panel or the setup hint shows depends on orderData's bind_couriers.
        if (autoSendMode == 2) {
            currentTab = 2;

            firstTabLabel.setSelected(false);
            firstTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));

            secondTabLabel.setSelected(false);
            secondTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));

            thirdTabLabel.setSelected(true);
            thirdTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            thirdTabLabel.setTextColor(getResources().getColor(R.color.gray_333333));

            platformRecyclerView.setVisibility(View.GONE);
            extContainer.setVisibility(View.GONE);

            if (orderData != null && orderData.getBind_couriers() == null) { //无绑定
                autoSendContent.setVisibility(View.GONE);
                commSetLayout.setVisibility(View.VISIBLE);
                updateCommSetHint(currentTab);
            } else {
                autoSendContent.setVisibility(View.VISIBLE);
                commSetLayout.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the estimate's space in the bottom bar while its
            // content is hidden.
            predictionTransportContainer.setVisibility(View.INVISIBLE);
            submitBtn.setText(getString(R.string.confirm_order_order_auto_send_btn));
        } else {
            firstTabLabel.setSelected(true);
            firstTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            firstTabLabel.setTextColor(getResources().getColor(R.color.gray_333333));

            secondTabLabel.setSelected(false);
            secondTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));

            thirdTabLabel.setSelected(false);
            thirdTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));

            platformRecyclerView.setVisibility(View.VISIBLE);
            predictionTransportContainer.setVisibility(View.VISIBLE);
            autoSendContent.setVisibility(View.GONE);
            submitBtn.setText(getString(R.string.confirm_order_order_btn));
        }


        firstTabLabel.setOnClickListener(this::onFirstTabClick);
        secondTabLabel.setOnClickListener(this::onSecondTabClick);
        thirdTabLabel.setOnClickListener(this::onThirdTabClick);
        goCommSetButton.setOnClickListener(this::onCommSetClick);
        // Opens the fee dialog unless it is already attached; with no fee yet the dialog is preset
        // to 0元, otherwise no preset is passed.
        addTipsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!feeDialog.isAdded()) {
                    if (extraFee <= 0) {
                        feeDialog.setSelectedFee(String.format("%d元", extraFee));
                    }
                    feeDialog.show(getSupportFragmentManager(), "");
                }
            }
        });
        // Does nothing until the first coupon response has set couponList; the dialog opens with
        // the current selectedCouponId preselected.
        couponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponList == null) {
                    return;
                }
                if (!couponDialog.isAdded()) {
                    couponDialog.setSelectedId(selectedCouponId);
                    couponDialog.show(getSupportFragmentManager(), "");
                }
            }
        });
        // Back always reports RESULT_OK with orderNo, even when no order was created, so the
        // caller receives a null number in that case.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("orderNo", orderNo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Toggling is refused while autoSendTriggered is false; the dialog's listener opens
        // MiniSettingActivity, and onResume rereads the switch on return. Only selecting
        // recalculates the estimate, and submitOrder later sends the state as is_use_floors.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!autoSendTriggered) {
                    new ConfirmDialog2(self)
                            .setMessage("保底设置需要开启后才能勾选")
                            .setCancelText("取消")
                            .setConfirmText("前往设置")
                            .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                                @Override
                                public void run(int which) {
                                    startActivity(new Intent(self, MiniSettingActivity.class));
                                }
                            }).show();
                    return;
                }
                checkBox.setSelected(!checkBox.isSelected());
                if (checkBox.isSelected()) {
                    checkBox.setImageResource(R.mipmap.checkbox_tint);
                    updateTotalPrice();
                } else {
                    checkBox.setImageResource(R.mipmap.checkbox_normal);
                }
            }
        });

        showMoreYunliButton = (SuperTextView) findView(R.id.show_more_yunli);
        // Toggles between the first six rows and all of standardSections; the button's own text is
        // the state, and refreshCouponDisplay and onFirstTabClick read it back. Collapsing with
        // six or fewer rows hides the button and shows a no-more toast.
        showMoreYunliButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showMoreYunliButton.getText().equals("更多运力")) {
                    showMoreYunliButton.setText("收起运力");
                    platformAdapter.setNewData(standardSections);
                } else {
                    showMoreYunliButton.setText("更多运力");
                    if (standardSections.size() > 6) {
                        platformAdapter.setNewData(standardSections.subList(0, 6));
                        showMoreYunliButton.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show("没有更多运力");
                        showMoreYunliButton.setVisibility(View.GONE);
                    }
                }
                platformAdapter.notifyDataSetChanged();
            }
        });

        // The shop's platform type wins; from_type is used only when shop_from_type is 0. An
        // unknown type clears the icon and hides the name label.
        int fromTypeValue = orderData.getShop_from_type(); //店铺的
        if (fromTypeValue == 0) {
            fromTypeValue = orderData.getFrom_type();
        }

        Integer platformIcon = platformIconMap.get(fromTypeValue);
        if (platformIcon != null) {
            this.platformImage.setImageResource(platformIcon);
        } else {
            this.platformImage.setImageResource(0);
        }

        String platformName = platformNameMap.get(fromTypeValue);
        if (platformName == null) {
            this.platformNameLabel.setVisibility(View.GONE);
        } else {
            this.platformNameLabel.setVisibility(View.VISIBLE);
            this.platformNameLabel.setText(String.format("%s%d", platformName, orderData.getDay_sn()));
        }
        // Order ids that start with appid override the platform label whatever the maps returned.
        if (orderData.getOrder_id().startsWith("appid")) {
            this.platformNameLabel.setVisibility(View.VISIBLE);
            this.platformNameLabel.setText("闪购" + orderData.getDay_sn());
        }

        this.distanceLabel.setText(orderData.getLine_distance() + "公里");
        this.sendLabel.setText(orderData.getSender_address() + " " + orderData.getSender_address_door());
        this.receiveLabel.setText(orderData.getReceiver_address() + " " + orderData.getReceiver_address_door());
        this.userNameLabel.setText(orderData.getReceiver_name() + " " + orderData.getReceiver_mobile());
        // is_send_now 1 is shown as an immediate order with its appointed time, 13 as a pickup
        // time with the creation time in the date field, and any other value as a reservation,
        // preferring timeBean's text when present.
        if (orderData.getIs_send_now() == 1) {
            this.orderTypeLabel.setText("立即单");
            this.dateLabel.setText(String.format("%s", TimeFormatter2.format(orderData.getAppoint_time())));
        } else if (orderData.getIs_send_now() == 13) {
            this.orderTypeLabel.setText(String.format("自取时间：%s", TimeFormatter2.format(orderData.getAppoint_time())));
            orderTypeLabel.setTextColor(Color.parseColor("#FF1F1F27"));

            this.dateLabel.setText(TimeFormatter2.format(orderData.getCreate_time()));
        } else {
            if (orderData.getTimeBean() != null) {
                this.orderTypeLabel.setText(String.format("预约单：%s", orderData.getTimeBean().getStr()));
            } else {
                this.orderTypeLabel.setText(String.format("预约单：%s", TimeFormatter2.format(orderData.getAppoint_time())));
            }
            orderTypeLabel.setTextColor(Color.parseColor("#FFE94F0F"));

            this.dateLabel.setText(TimeFormatter2.format(orderData.getCreate_time())); //下单时间
        }
        this.remarkLabel.setText(String.format("用户备注:%s", orderData.getRemark()));
        this.shopNameLabel.setText(orderData.getSender_name());
        this.orderNumberLabel.setText(orderData.getOrder_id());
        // 绑定运力信息
        showBindCourierInfo();

        bindShopOrderPrices();

        // Each panel toggle flips its flag, shows or hides its panel and switches the indicator
        // drawable to match.
        orderExpandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderExpanded = !orderExpanded;
                if (orderExpanded) {
                    goodsContainer.setVisibility(View.VISIBLE);
                    orderIndicatorImage.setImageResource(R.mipmap.icon_down_new);
                } else {
                    goodsContainer.setVisibility(View.GONE);
                    orderIndicatorImage.setImageResource(R.mipmap.icon_up_new);
                }
            }
        });

        // Expands only when shop_order and its price block exist; it tests the list's current
        // visibility instead of keeping a flag, so bindShopOrderPrices opening it is seen here.
        shopIncomeTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderData != null && orderData.getShop_order() != null && orderData.getShop_order().getPrice() != null) {
                    if (shopIncomeListContainer.getVisibility() == View.GONE) {
                        shopIncomeListContainer.setVisibility(View.VISIBLE);
                        shopIncomeArrow.setImageResource(R.mipmap.icon_down_new);
                    } else {
                        shopIncomeListContainer.setVisibility(View.GONE);
                        shopIncomeArrow.setImageResource(R.mipmap.icon_up_new);
                    }
                }
            }
        });
        expressInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expressExpanded = !expressExpanded;
                if (expressExpanded) {
                    expressContainer.setVisibility(View.VISIBLE);
                    expressIndicatorImage.setImageResource(R.mipmap.icon_down_new);
                } else {
                    expressContainer.setVisibility(View.GONE);
                    expressIndicatorImage.setImageResource(R.mipmap.icon_up_new);
                }
            }
        });

        infoExpandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoExpanded = !infoExpanded;
                if (infoExpanded) {
                    orderContainer.setVisibility(View.VISIBLE);
                    infoIndicatorImage.setImageResource(R.mipmap.icon_down_new);
                } else {
                    orderContainer.setVisibility(View.GONE);
                    infoIndicatorImage.setImageResource(R.mipmap.icon_up_new);
                }
            }
        });

        tipLabel.setVisibility(View.INVISIBLE);
        checkBox.setVisibility(View.INVISIBLE);
        platformRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setNestedScrollingEnabled(false);
        // Row taps toggle a detail's checked state on the first two tabs; headers and zero-price
        // rows ignore taps. position indexes the full section list, which matches the adapter
        // because the collapsed view is always the leading six rows. After a toggle the list and
        // estimate are refreshed, but the coupon is not chosen again.
        platformRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (currentTab == 0) {
                    if (standardSections.get(position).isHeader) {
                        return;
                    }
                    if (Float.parseFloat(standardSections.get(position).obj.getPrice()) == 0) return;
                    UnionPriceBean.UniondetailBean item = standardSections.get(position).obj;
                    if (!standardSections.get(position).isHeader) {
                        item.setChecked(!item.isChecked());
                    }
                } else if (currentTab == 1) {
                    if (extraSections.get(position).isHeader) {
                        return;
                    }
                    if (Float.parseFloat(extraSections.get(position).obj.getPrice()) == 0) return;
                    UnionPriceBean.UniondetailBean item = extraSections.get(position).obj;
                    item.setChecked(!item.isChecked());
                }

                showCouponLabel();
                adapter.notifyDataSetChanged();
                updateTotalPrice();
            }
        });
        // Child clicks come from the header views registered in convertHead. go_comm_set acts on
        // the page-level button's text, so it follows whatever updateCommSetHint last wrote;
        // checkImageView sets every priced detail the header owns to the opposite of the header's
        // current state and then flips the header.
        platformRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (currentTab == 0) {
                    if (standardSections.get(position).isHeader) {
                        if (view.getId() == R.id.go_comm_set) { //去设置
                            String btnType = goCommSetButton.getText().toString().trim();
                            if (btnType.equals("去设置")) {
                                openPushRuleSetting();
                            } else if (btnType.equals("去绑定")) {
                                openH5Page();
                            }
                        } else if (view.getId() == R.id.checkImageView) {
                            for (int h = 0; h < standardSections.size(); h++) { //头部选中,下面的选中
                                if (!standardSections.get(h).isHeader && Float.parseFloat(standardSections.get(h).obj.getPrice()) != 0) {
                                    // Owned rows lie strictly after the header and within titleNum
                                    // of it. Example: an unchecked header at 0 with titleNum 3
                                    // checks rows 1 to 3 and then becomes checked itself.
                                    if (h > position && h <= position + standardSections.get(position).obj.getTitleNum()) {
                                        if (standardSections.get(position).obj.isChecked()) {
                                            standardSections.get(h).obj.setChecked(false);
                                        } else {
                                            standardSections.get(h).obj.setChecked(true);
                                        }
                                    }
                                }
                            }
                            UnionPriceBean.UniondetailBean item = standardSections.get(position).obj;
                            item.setChecked(!item.isChecked());
                        }
                    }

                } else {
                    // Any tab other than 0 uses extraSections; on the third tab the list is
                    // hidden, so no child clicks arrive from it.
                    if (extraSections.get(position).isHeader) {
                        if (view.getId() == R.id.go_comm_set) { //设置
                            String btnType = goCommSetButton.getText().toString().trim();
                            if (btnType.equals("去设置")) {
                                openPushRuleSetting();
                            } else if (btnType.equals("去绑定")) {
                                openH5Page();
                            }
                        } else if (view.getId() == R.id.checkImageView) {
                            for (int h = 0; h < extraSections.size(); h++) { //头部选中,下面的选中
                                if (!extraSections.get(h).isHeader && Float.parseFloat(extraSections.get(h).obj.getPrice()) != 0) {
                                    if (h > position && h <= position + extraSections.get(position).obj.getTitleNum()) {
                                        if (extraSections.get(position).obj.isChecked()) {
                                            extraSections.get(h).obj.setChecked(false);
                                        } else {
                                            extraSections.get(h).obj.setChecked(true);
                                        }
                                    }
                                }
                            }
                            UnionPriceBean.UniondetailBean item = extraSections.get(position).obj;
                            item.setChecked(!item.isChecked());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                updateTotalPrice();
            }
        });

        // The adapter is created only after all list listeners are attached; initPlatformAdapter
        // already sets it on the list, and the next line sets the same adapter again.
        initPlatformAdapter();

        platformRecyclerView.setAdapter(platformAdapter);

        // The auto-send path is taken only on the third tab while the button still shows the
        // auto-send text; every other case goes through submitSelectedOrder.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab == 2 && submitBtn.getText().toString().trim().equals(getString(R.string.confirm_order_order_auto_send_btn))) {
                    submitAutoSendOrder();
                } else {
                    submitSelectedOrder(false);
                }
            }
        });
        // Without showAction the page is a read-only order view: bottom bar and quote list hidden,
        // all panels expanded, remark editing disabled and no quote or balance load. With it,
        // quotes and balance are fetched and the express panel is hidden; loadOrderDetail runs in
        // both cases.
        if (!showActionFlag) {
            this.bottomBar.setVisibility(View.GONE); //提交按钮
            platformContainer.setVisibility(View.GONE);
            if (showExpressInfoFlag) {
                expressInfoRoot.setVisibility(View.VISIBLE); //物流信息
            } else {
                expressInfoRoot.setVisibility(View.GONE); //物流信息
            }
            orderExpanded = true;
            infoExpanded = true;
            expressExpanded = true;

            goodsContainer.setVisibility(View.VISIBLE);
            orderIndicatorImage.setImageResource(R.mipmap.icon_up_new);

            expressContainer.setVisibility(View.VISIBLE);//物流
            expressIndicatorImage.setImageResource(R.mipmap.icon_up_new);
            orderContainer.setVisibility(View.VISIBLE);
            infoIndicatorImage.setImageResource(R.mipmap.icon_down_new);

            shopRemarkLabel.setEnabled(false);
            shopRemarkArrow.setVisibility(View.GONE);
        } else {
            shopRemarkLabel.setEnabled(true);
            loadUnionPrices();
            loadUserBalance();
            expressInfoRoot.setVisibility(View.GONE); //物流信息
            shopRemarkArrow.setVisibility(View.VISIBLE);
        }

        loadOrderDetail();
    }

    /**
     * 进入页面默认选中优惠券
     */
    private void refreshCouponList() {
        // Rebuilds availableCoupons from couponList: regular coupons first, then member coupons
        // flagged with setVipConpu, dropping any whose coupon_status is 0. An existing selection
        // is kept and marked; with none, applyBestCoupon picks one. The label, row prices and the
        // dialog's data are then refreshed. Runs after each coupon response and on every switch to
        // the first or second tab.
        availableCoupons.clear();
        List<CouponDataBean> coupons = new ArrayList<>();
        if (couponList != null && couponList.getData() != null) {
            coupons.addAll(couponList.getData().getData());
        }
        if (couponList != null && couponList.getMember() != null && couponList.getMember().size() > 0) {
            for (CouponDataBean couponDataMemberBean : couponList.getMember()) {
                couponDataMemberBean.setVipConpu(true);
                coupons.add(couponDataMemberBean);
            }
        }

        for (CouponDataBean coupon : coupons) {
            if (coupon.coupon_status == 0) continue;//状态为0的劵过滤
            availableCoupons.add(coupon);
        }
        if (selectedCoupon != null) {
            selectedCouponId = selectedCoupon.id;
            selectedCoupon.setCheck(true);
        } else {
            applyBestCoupon();
        }
        refreshCouponDisplay();
        // The dialog receives the filtered list and the id to preselect, so it never offers a
        // coupon with status 0.
        couponDialog.setCouponData(0, 0, selectedCouponId, availableCoupons);
    }

    /**
     * Uses findBestCouponIndex when the current tab has rows and there are coupons, and index 0
     * otherwise, which means the first coupon on the third tab or before quotes arrive. With no
     * coupons nothing is selected and selectedCoupon stays null.
     */
    private void applyBestCoupon() {
        int selectIndx = 0;
        if (currentTab == 0 && standardSections != null && standardSections.size() > 0 &&availableCoupons != null && availableCoupons.size() > 0) {
            selectIndx = findBestCouponIndex(standardSections, availableCoupons);
        } else if (currentTab == 1&&extraSections != null && extraSections.size() > 0&&availableCoupons != null && availableCoupons.size() > 0) {
            selectIndx = findBestCouponIndex(extraSections, availableCoupons);
        }
        if (availableCoupons.size() > 0) {
            selectedCouponId = availableCoupons.get(selectIndx).getId();
            availableCoupons.get(selectIndx).setCheck(true);
            selectedCoupon = availableCoupons.get(selectIndx);
        }
    }

    // 这个函数用于找到能够使订单流水最小的优惠券的下标
    private int findBestCouponIndex(List<UnionPriceSection> sections, List<CouponDataBean> coupons) {
        // Tries every row with every coupon, using the same applicability test as
        // updateTotalPrice, and keeps the coupon that gives the lowest single-row price. Example:
        // checked rows at 10 and 8, coupon 0 deducts 2 from the first only, coupon 1 deducts 3
        // from both: prices 8, 7, 8, 5, so index 1 is returned. With no eligible pair the result
        // is 0.
        float bestPrice = 0;  // 存储最佳优惠券后的订单流水
        int bestCouponIndex = 0;  // 存储能够使订单流水最小的优惠券的下标
        // 首先检查是否有任何 checked 属性为真的项目
        boolean anyChecked = false;
        // Headers are included in this scan, so a checked header alone is enough to restrict the
        // search to checked rows.
        for (UnionPriceSection section : sections) {
            if (section.obj.isChecked()) {
                anyChecked = true;
                break;
            }
        }
        // 遍历所有运力和所有优惠劵的组合
        for (int i = 0; i < sections.size(); i++) {
            // 获取当前的section
            UnionPriceSection section = sections.get(i);
            for (int j = 0; j < coupons.size(); j++) {
                // 获取当前的优惠券
                CouponDataBean coupon = coupons.get(j);
                // Rows with an empty price are skipped before parsing, and once anything is
                // checked, unchecked rows are skipped too.
                if (TextUtils.isEmpty(section.obj.getPrice()) || TextUtils.isEmpty(String.valueOf(section.obj.getType()))||(anyChecked&&!section.obj.isChecked())) {
                    continue;  // 如果price或者type为空，或未选中，则跳过此次循环
                }
                // 检查运力类型是否在优惠券的订单运力类型中
                String type = String.valueOf(section.obj.getType());
                String[] orderTypes=coupon.getOrder_types();
                boolean couponCheck=false;
                for (String orderType : orderTypes) {
                    if (!orderType.isEmpty()&&orderType.equals(type)){
                        couponCheck = true;
                    }
                    if (!orderType.isEmpty()&&orderType.equals("1")&&type.equals("-1")){
                        couponCheck = true;
                    }
                }
                boolean beyondOptionalCoupon = false;
                float price = Float.parseFloat(section.obj.getPrice());
                if (price > 0 && coupon.discount_type == 1 && price < coupon.max) {
                    beyondOptionalCoupon = true;
                }

                float curPrice;  // 存储当前组合下的订单流水
                // 计算订单流水
                if (couponCheck && !beyondOptionalCoupon) { // 如果使用了优惠券
                    curPrice = Float.parseFloat(section.obj.getPrice()) + extraFee - coupon.getDecutionValue(section.obj, extraFee);
                } else { // 如果未使用优惠券
                    curPrice = Float.parseFloat(section.obj.getPrice()) + extraFee;
                }

                // 首个组合作为初始值；之后更小的流水更新最佳流水和最佳优惠券的下标
                if (bestPrice == 0) {
                    // The first computed price seeds bestPrice while the index stays 0, so the
                    // first coupon wins unless a later pair is strictly cheaper.
                    bestPrice = curPrice;
                }
                if (curPrice < bestPrice) {
                    bestPrice = curPrice;
                    bestCouponIndex = coupons.indexOf(coupon);
                }
            }
        }
        return bestCouponIndex;
    }

    /**
     * Creates the sectioned adapter over standardSections, with one layout for detail rows and one
     * for headers; later data changes go through setNewData. convert recomputes each row's shown
     * price from selectedCoupon and extraFee, so a change to either must be followed by
     * notifyDataSetChanged.
     */
    public void initPlatformAdapter() {
        platformAdapter = new BaseSectionQuickAdapter<UnionPriceSection, BaseViewHolder>(R.layout.item_juhe_qishou_bind_layout, R.layout.item_expressway_section, standardSections) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, UnionPriceSection unionPriceSection) {
                ImageView platformImageView = (ImageView) helper.getView(R.id.platformImageView);

                // Glide loads the row's image URL into the platform icon for every bind, so
                // recycled rows are overwritten.
                Glide.with(self).load(unionPriceSection.obj.getImg()).into(platformImageView);
                helper.setText(R.id.platformNameLabel, unionPriceSection.obj.getName());
                helper.setText(R.id.bindStatusLabel, unionPriceSection.obj.getTags());
                helper.setText(R.id.juli_text, unionPriceSection.obj.getDistance() + "km");
                TextView priceLabel = (TextView) helper.getView(R.id.priceLabel);
                helper.setGone(R.id.yeLAbel, false);
                String premiumString = "";
                float premium = unionPriceSection.obj.getPremium();
                if (premium > 0) {
                    premiumString = String.format("%.2f", premium);
                }
                String price = String.format("%.2f", Float.parseFloat(unionPriceSection.obj.getPrice()));
                // Bound rows, bind 1, never show a coupon; others use the shared applicability
                // test and go through bindCouponPrice or bindPlainPrice, which also set the
                // premium and discount caption.
                if (selectedCoupon != null && unionPriceSection.obj.getBind() != 1) { //下面将优惠券与运力类型判断
                    String type = String.valueOf(unionPriceSection.obj.getType());
                    String[] orderTypes=selectedCoupon.getOrder_types();
                    boolean couponCheck=false;
                    for (String orderType : orderTypes) {
                        if (!orderType.isEmpty()&&orderType.equals(type)){
                            couponCheck = true;
                        }
                        if (!orderType.isEmpty()&&orderType.equals("1")&&type.equals("-1")){
                            couponCheck = true;
                        }
                    }
                    boolean beyondOptionalCoupon = false;
                    float _price = Float.parseFloat(unionPriceSection.obj.getPrice());
                    if (_price > 0 && selectedCoupon.discount_type == 1 && _price < selectedCoupon.max) {
                        beyondOptionalCoupon = true;
                    }
                    if (couponCheck && !beyondOptionalCoupon) {
                        price = bindCouponPrice(helper, unionPriceSection, premiumString, price);
                    } else {
                        price = bindPlainPrice(helper, premiumString, price);
                    }
                } else {
                    price = bindPlainPrice(helper, premiumString, price);
                }

                String htmlString = String.format("预估%s元", price);
                SpannableString boldNumber = new SpannableString(htmlString);
                // The span enlarges only the number: 预估 takes two characters, so it covers index 2
                // up to 2 plus the price length. Example: 11.00 spans 2 to 7.
                boldNumber.setSpan(new AbsoluteSizeSpan(SignUtil.dp2px(21.0F)), 2, 2 + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageView checkImageView = (ImageView) helper.getView(R.id.checkStatusImageView);
                Drawable iconUnChecked = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                checkImageView.setImageDrawable(unionPriceSection.obj.isChecked() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : iconUnChecked);
                priceLabel.setText(boldNumber); // 设置格式化后的文本

                if (unionPriceSection.obj.getBind() == 1) {
                    helper.setGone(R.id.is_bind, true);
                } else {
                    helper.setGone(R.id.is_bind, false);
                }

                // show_status 1 replaces distance, tags, price area and checkbox with the
                // tip_zanwu placeholder; any other value shows them and hides the placeholder.
                if (unionPriceSection.obj.getShow_status() == 1) {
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
                // A 常用运力 header shows its own settings button, and binding one hides the
                // page-level hint, overriding the tab switch that showed it.
                if (item.obj.getTitleName().equals("常用运力")) {
                    helper.setVisible(R.id.go_comm_set, true);
                    commSetLayout.setVisibility(View.GONE);
                }
                // A group with no details hides the count instead of showing 0.
                if (item.obj.getTitleNum() == 0) {
                    helper.setVisible(R.id.distanceLabel, false);
                } else {
                    helper.setVisible(R.id.distanceLabel, true);
                    helper.setText(R.id.distanceLabel, ""+item.obj.getTitleNum());
                }
                ImageView checkImageView = (ImageView) helper.getView(R.id.checkImageView);
                Drawable iconUnChecked = ContextCompat.getDrawable(self, R.mipmap.checkbox_normal);
                checkImageView.setImageDrawable(item.obj.isChecked() ? ContextCompat.getDrawable(self, R.mipmap.checkbox_tint) : iconUnChecked);
                // Registers both header child views so their taps reach the
                // OnItemChildClickListener set up in initView.
                helper.addOnClickListener(R.id.checkImageView, R.id.go_comm_set);
            }
        };
        platformRecyclerView.setAdapter(platformAdapter);
    }

    /**
     * 拉起支付宝、微信或余额支付
     *
     * @param result
     * @param orderNo
     * @param payWay
     */
    void payOrder(CreateOrderResult result, final String orderNo, String payWay) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        params.put("appid", APP_ID);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("version", SignUtil.getVersionName(this));
        params.put("payment", 1);
        params.put("order_no", orderNo);
        // Pay-way codes from the popup map to pay_way values: 1 ali_app, 2 wx_app, 3 kss_balance,
        // and 4 kss_balance with payment_way 4. Any other code sends no pay_way.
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

        // The balance check uses the online rule for ways 1 and 2 and the full-amount rule for way
        // 3; way 4 skips it. A failed check ends here, before signing or sending.
        boolean balanceNotEnough = false;
        if (payWay.equals("1") || payWay.equals("2")) {
            balanceNotEnough = isBalanceInsufficient(result, true);
        } else if (payWay.equals("3")) {
            balanceNotEnough = isBalanceInsufficient(result, false);
        }
        if (balanceNotEnough) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));

            return;
        }

        // Signed after pay_way and payment_way are in the map, so both are covered.
        params.put("sign", SignUtil.sign(params));

        Rx.request(Rx.create().orderPay(params), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject result) {
                loadingDialog.dismiss();
                if (error) return;

                // A non-200 code shows the server message. For ways 1 and 2 the external payment
                // is started and orderNo stored so onResume polls the order; every other way is
                // taken as already paid and finishes the page.
                if (result.get("code").getAsInt() != 200) {
                    ToastUtils.show(result.get("msg").getAsString());
                } else {
                    PayHandler fu = new PayHandler(self);
                    if (payWay.equals("1")) {
                        fu.pay(11, result.get("data").getAsString());
                        ConfirmOrderActivity.this.orderNo = orderNo;
                    } else if (payWay.equals("2")) {
                        fu.pay(12, JsonUtils.fromJson(result.get("data").toString(), WechatDataBean.class));
                        ConfirmOrderActivity.this.orderNo = orderNo;
                    } else {
                        onPaySuccess();
                        payDialog.dismissPopup();
                    }
                }
            }
        });
    }

    /**
     * Decides whether the account cannot cover a charge involving negative service types other
     * than -1 and -3. It returns false when order is null, when no such type is present, when
     * userBalance is missing or when the service fee is not positive. Otherwise online payment
     * needs balance at least service_fee, and balance payment needs balance at least total_fee
     * plus service_fee. If both balance strings are empty it reports insufficient.
     */
    private boolean isBalanceInsufficient(CreateOrderResult order, boolean isOnLinePay) {
        List<String> orderTypes = new ArrayList<>();
        boolean result = false;
        if (order != null) {
            if (!TextUtils.isEmpty(order.getType_to())) {
                String typeToStr = order.getType_to();
                // Example: type_to -2,-1,4 keeps only -2; Integer.valueOf requires each non-empty
                // entry to be a whole number.
                String[] typeToArr = typeToStr.split(",");
                for (int i = 0; i < typeToArr.length; i++) {
                    if (!TextUtils.isEmpty(typeToArr[i])
                            && !typeToArr[i].equals("-1")
                            && !typeToArr[i].equals("-3")
                            && (Integer.valueOf(typeToArr[i]) < 0)) {
                        orderTypes.add(typeToArr[i]);
                    }
                }
            }

            // total_fee is parsed whenever order is non-null, before it is known to be needed, so
            // it must be a numeric string.
            double total_fee = Double.valueOf(order.getTotal_fee());

            if (userBalance != null && orderTypes.size() > 0) {
                if (!TextUtils.isEmpty(userBalance.service_fee) || !TextUtils.isEmpty(userBalance.balance)) {
                    double service_fee = TextUtils.isEmpty(userBalance.service_fee) ? 0 : Double.valueOf(userBalance.service_fee);
                    double balance = TextUtils.isEmpty(userBalance.balance) ? 0 : Double.valueOf(userBalance.balance);
                    if (!(service_fee > 0)) {
                        return false;
                    }
                    // Example: service fee 1, balance 5, total 6: online, 5 is not below 1, so
                    // enough; by balance, 5 is below 7, so insufficient.
                    if (isOnLinePay ? !(balance < service_fee) : !(balance < total_fee + service_fee)) {
                        return false;
                    }
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Creates an auto-dispatch order from orderData with coupon_id 0 and a client channel string,
     * then opens the pay popup for a positive total or finishes with RESULT_OK at zero. type
     * carries serviceType as the last submitSelectedOrder left it.
     */
    void submitAutoSendOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("sender_name", orderData.getSender_name());
        params.put("sender_address", orderData.getSender_address());
        params.put("sender_mobile", orderData.getSender_mobile());
        params.put("sender_coordinate", orderData.getSender_coordinate());
        params.put("sender_address_door", orderData.getSender_address_door());
        params.put("receiver_name", orderData.getReceiver_name());
        params.put("receiver_address", orderData.getReceiver_address());
        params.put("receiver_mobile", orderData.getReceiver_mobile());
        params.put("receiver_coordinate", orderData.getReceiver_coordinate());
        params.put("receiver_address_door", orderData.getReceiver_address_door());
        params.put("type", serviceType);
        params.put("weight", orderData.getWeight());
        params.put("bussiness_id", orderData.getId());
        // A null or empty remark is replaced with an empty string on orderData itself, so the
        // signed map always holds a value.
        if (TextUtils.isEmpty(orderData.getRemark())) {
            orderData.setRemark("");
        }
        params.put("remark", orderData.getRemark());
        params.put("day_sn", orderData.getDay_sn());
        params.put("from_type", orderData.getFrom_type());
        params.put("appoint_time", orderData.getAppoint_time() + "");
        params.put("is_send_now", orderData.getIs_send_now());
        params.put("version", SignUtil.getVersionName(self));
        params.put("branch_tel", "");
        params.put("plat_type", orderData.getFrom_type());
        params.put("plat_order_id", orderData.getOrder_id());
        params.put("plat_shop_id", orderData.getId());
        params.put("kss_shop_id", orderData.getBid());
        if (orderData.getOtherShop() != null) {
            params.put("item", orderData.getOtherShop().getType());
        } else {
            params.put("item", orderData.getItem());
        }
        //优惠劵
        params.put("coupon_id", 0);
        if (TextUtils.isEmpty(storeRemark)) {
            storeRemark = "";
        }
        params.put("store_rmk", storeRemark); //商家留言
        // The channel names the client platform and version, read through the application object
        // rather than this activity.
        params.put("channel", String.format("Android_User_%s", SignUtil.getVersionName(SampleApplicationLike.application)));
        params.put("sign", SignUtil.md5(SignUtil.joinParams(params)));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();

        Rx.request(Rx.create().addAutoSendOrder(params), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> result) {
                loadingDialog.dismiss();
                if (error) {
                    ToastUtils.show(result.msg);
                    return;
                }

                if (result.data != null) {
                    CreateOrderResult createOrderResult = result.data;
                    String price = createOrderResult.getTotal_fee();
                    // Double.valueOf requires total_fee to be numeric; the popup's chosen pay way
                    // goes to payOrder together with this created order and its number.
                    if (Double.valueOf(price) > 0) {
                        payDialog = new OrderPayPopup<>(self);
                        String orderNo = result.data.getOrder_no();
                        payDialog.showPopupWithMainAccount(ConfirmOrderActivity.this.getWindow().getDecorView(), price, result.data.getUser_balance(), getString(R.string.app_name), createOrderResult.getIs_parent_pay(), createOrderResult.getParent_phone(),
                                createOrderResult.getParent_balance(), new Rx.Callback<String>() {
                                    @Override
                                    public void result(boolean error, String payWay) {
                                        payOrder(createOrderResult, orderNo, payWay);
                                    }
                                });

                    } else {
                        ToastUtils.show("下单成功");
                        Intent intent = new Intent();
                        intent.putExtra("orderNo", orderNo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    ToastUtils.show(result.msg);
                }
            }
        });
    }

    /**
     * Collects the checked priced rows of the current tab, builds one price_arr entry per row, and
     * chooses a path by how many rows are bound. When every row is bound the pay popup shows the
     * highest total and confirming it calls submitOrder. Otherwise the order is created here first
     * and the popup follows for its total: the main-account popup when no row is bound, the
     * bind-list popup when some are.
     */
    void submitSelectedOrder(boolean autoSend) {
        if (currentTab == 0) {
            selectedDetails.clear();
            for (int i = 0; i < standardSections.size(); i++) {
                UnionPriceSection section = standardSections.get(i);
                if (section.isHeader || Float.parseFloat(section.obj.getPrice()) == 0) continue;
                if (section.obj.isChecked()) {
                    // serviceType ends as the parentType of the last checked row in list order.
                    serviceType = section.obj.getParentType();
                    selectedDetails.add(section.obj);
                }
            }
        } else {
            selectedDetails.clear();
            for (int i = 0; i < extraSections.size(); i++) {
                UnionPriceSection section = extraSections.get(i);
                if (section.isHeader || Float.parseFloat(section.obj.getPrice()) == 0) continue;
                if (section.obj.isChecked()) {
                    serviceType = section.obj.getParentType();
                    selectedDetails.add(section.obj);
                }
            }
        }

        // Nothing checked stops here with a toast, before any request.
        if (selectedDetails.size() == 0) {
            ToastUtils.show("请选择配送平台");
            return;
        }

        List<SelectedListBean> priceArr = new ArrayList<>();
        hasNegativeTypeSelected = false;
        for (UnionPriceBean.UniondetailBean item : selectedDetails) {
            if (item.getType() == -1) {
                hasNegativeTypeSelected = true;
            }

            SelectedListBean selectData = new SelectedListBean();
            selectData.setType(item.getType() + "");
            selectData.setDistance(item.getDistance());
            // price is the row price minus its premium to two decimals, while premium and extraFee
            // travel as separate fields. Example: price 12.50, premium 1.5, extraFee 2 give price
            // 11.00, premium 1.5, bonus 2.
            selectData.setPrice(String.format("%.2f", Float.parseFloat(item.getPrice())-item.getPremium()));
            selectData.setBind(item.getBind() + "");
            selectData.setBonus(extraFee + "");
            selectData.setPremium(item.getPremium() + "");
            selectData.setImg(item.getImg());
            float totalPrice = 0;

            // Here a coupon lowers totalPrice only for type -1 rows and without the order_types
            // test used on screen.
            if (item.getType() == -1 && selectedCoupon != null) {
                totalPrice = Float.parseFloat(item.getPrice()) + extraFee - selectedCoupon.getDecutionValue(item, extraFee);
            } else {
                totalPrice = Float.parseFloat(item.getPrice()) + extraFee;
            }
            selectData.setTotalPrice(totalPrice);
            priceArr.add(selectData);
        }
        int tatalNumBind = 0;
        for (int i = 0; i < priceArr.size(); i++) {
            if (priceArr.get(i).getBind().equals("1")) {
                tatalNumBind++;
            }
        }
        // Example: two bound rows go to the popup with the larger total and then to submitOrder;
        // one bound and one unbound row create the order below and then show the bind-list popup.
        if (tatalNumBind == priceArr.size()) {//全部为绑定单
            payDialog = new OrderPayPopup<>(self);
            String appName = getString(R.string.app_name);
            Collections.sort(priceArr, new Comparator<SelectedListBean>() {
                @Override
                public int compare(SelectedListBean s1, SelectedListBean s2) {
                    if (s1.getTotalPrice() < s2.getTotalPrice()) {
                        return -1;
                    } else if (s1.getTotalPrice() > s2.getTotalPrice()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // After the ascending sort the last entry holds the highest total.
            String totalPriceString = String.format("%.2f", priceArr.get(priceArr.size() - 1).getTotalPrice());
            payDialog.showPopupSimple(ConfirmOrderActivity.this.getWindow().getDecorView(), totalPriceString, appName, priceArr, new Rx.Callback<String>() {
                @Override
                public void result(boolean error, String payWay) {
                    submitOrder(priceArr);
                }
            });
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("sender_name", orderData.getSender_name());
        params.put("sender_address", orderData.getSender_address());
        params.put("sender_mobile", orderData.getSender_mobile());
        params.put("sender_coordinate", orderData.getSender_coordinate());
        params.put("sender_address_door", orderData.getSender_address_door());
        params.put("receiver_name", orderData.getReceiver_name());
        params.put("receiver_address", orderData.getReceiver_address());
        params.put("receiver_mobile", orderData.getReceiver_mobile());
        params.put("receiver_coordinate", orderData.getReceiver_coordinate());
        params.put("receiver_address_door", orderData.getReceiver_address_door());
        params.put("type", serviceType);
        params.put("price_arr", JsonUtils.toJson(priceArr));
        params.put("weight", orderData.getWeight());
        params.put("bussiness_id", orderData.getId());
        if (TextUtils.isEmpty(orderData.getRemark())) {
            orderData.setRemark("");
        }
        params.put("remark", orderData.getRemark());
        params.put("day_sn", orderData.getDay_sn());
        params.put("from_type", orderData.getFrom_type());
        params.put("appoint_time", orderData.getAppoint_time() + "");
        params.put("is_send_now", orderData.getIs_send_now());
        params.put("version", SignUtil.getVersionName(self));
        params.put("branch_tel", "");
        params.put("plat_type", orderData.getFrom_type());
        params.put("plat_order_id", orderData.getOrder_id());
        params.put("plat_shop_id", orderData.getId());
        params.put("kss_shop_id", orderData.getBid());
        if (orderData.getOtherShop() != null) {
            params.put("item", orderData.getOtherShop().getType());
        } else {
            params.put("item", orderData.getItem());
        }
        //优惠券
        if (selectedCoupon != null) {
            // A member coupon goes as is_member_coupon instead of coupon_id. With no coupon
            // object, coupon_id falls back to selectedCouponId, or couponId when that is 0, and
            // coupon_des records both ids.
            if(selectedCoupon.isVipConpu()){
                params.put("is_member_coupon", selectedCoupon.getId());
            }else {
                params.put("coupon_id", selectedCoupon.getId());
            }
            params.put("coupon_des", "confirm_order_ok");
        } else {
            if (selectedCouponId == 0) {
                params.put("coupon_id", couponId);
            } else {
                params.put("coupon_id", selectedCouponId);
            }
            params.put("coupon_des", "confirm_order_error" + selectedCouponId + "And" + couponId);
        }
        if (TextUtils.isEmpty(storeRemark)) {
            storeRemark = "";
        }
        params.put("store_rmk", storeRemark); //商家留言
        params.put("sign", SignUtil.sign(params));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();

        // Copied to a final local so the callback can choose the popup.
        int finalTatalNumBind = tatalNumBind;
        Rx.request(Rx.create().addorder(params), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> result) {
                loadingDialog.dismiss();
                if (error) return;
                if (result.data == null) {
                    ToastUtils.show(result.msg + "");
                    return;
                }

                payDialog = new OrderPayPopup<>(self);
                String orderNo = result.data.getOrder_no();
                CreateOrderResult createOrderResult = result.data;
                String price = createOrderResult.getTotal_fee();
                String appName = getString(R.string.app_name);
                if (finalTatalNumBind == 0) {
                    payDialog.showPopupWithMainAccount(ConfirmOrderActivity.this.getWindow().getDecorView(), price, result.data.getUser_balance(), appName, createOrderResult.getIs_parent_pay(), createOrderResult.getParent_phone(),
                            createOrderResult.getParent_balance(), new Rx.Callback<String>() {
                                @Override
                                public void result(boolean error, String payWay) {
                                    payOrder(createOrderResult, orderNo, payWay);
                                }
                            });
                } else {
                    payDialog.showPopupWithBindList(ConfirmOrderActivity.this.getWindow().getDecorView(), price, result.data.getUser_balance(), appName, priceArr, new Rx.Callback<String>() {
                        @Override
                        public void result(boolean error, String payWay) {
                            payOrder(createOrderResult, orderNo, payWay);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the union bind list into unionBindList; a failed request leaves the previous
     * contents.
     */
    void loadUnionBindList() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(self));
        params.put("sign", SignUtil.sign(params));

        Rx.request(Rx.create().unionBindLis(params), new Rx.Callback<Result<UnionBean>>() {
            @Override
            public void result(boolean error, Result<UnionBean> result) {
                if (error) return;

                unionBindList.clear();
                unionBindList.addAll(result.data.getData_union());
            }
        });
    }

    /**
     * Used when every selected row is bound. Each entry is checked as its own balance charge
     * before anything is sent, and the first short entry stops the submission. The request mirrors
     * submitSelectedOrder's, adds is_use_floors from the checkbox, and on success finishes through
     * onPaySuccess without a pay step.
     */
    void submitOrder(List<SelectedListBean> priceList) {
        boolean balanceNotEnough = false;
        for (SelectedListBean selectedListBean : priceList) {
            CreateOrderResult orderResult = new CreateOrderResult();
            orderResult.setTotal_fee(selectedListBean.getPrice());
            //type 需要加负号
            orderResult.setType_to(selectedListBean.getType().startsWith("-") ? selectedListBean.getType() : "-" + selectedListBean.getType());
            boolean isInsufficient = isBalanceInsufficient(orderResult, false);
            if (isInsufficient) {
                balanceNotEnough = true;
                break;
            }
        }

        if (balanceNotEnough) {
            ToastUtils.show(getResources().getString(R.string.order_bind_pay_info));
            return;
        }


        Map<String, Object> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("sender_name", orderData.getSender_name());
        params.put("sender_address", orderData.getSender_address());
        params.put("sender_mobile", orderData.getSender_mobile());
        params.put("sender_coordinate", orderData.getSender_coordinate());
        params.put("sender_address_door", orderData.getSender_address_door());
        params.put("receiver_name", orderData.getReceiver_name());
        params.put("receiver_address", orderData.getReceiver_address());
        params.put("receiver_mobile", orderData.getReceiver_mobile());
        params.put("receiver_coordinate", orderData.getReceiver_coordinate());
        params.put("receiver_address_door", orderData.getReceiver_address_door());
        params.put("type", serviceType);
        params.put("weight", orderData.getWeight());
        params.put("item", orderData.getItem());
        params.put("price_arr", JsonUtils.toJson(priceList));
        params.put("bussiness_id", orderData.getId());
        if (TextUtils.isEmpty(orderData.getRemark())) {
            orderData.setRemark("");
        }
        params.put("remark", orderData.getRemark());
        params.put("day_sn", orderData.getDay_sn());
        params.put("from_type", orderData.getFrom_type());
        params.put("is_send_now", orderData.getIs_send_now());
        params.put("version", SignUtil.getVersionName(self));
        params.put("appoint_time", orderData.getAppoint_time() + "");
        params.put("plat_type", orderData.getFrom_type());
        params.put("plat_order_id", orderData.getOrder_id());
        params.put("plat_shop_id", orderData.getId());
        params.put("kss_shop_id", orderData.getBid());
        //优惠券
        if (selectedCoupon != null) {
            if(selectedCoupon.isVipConpu()){
                params.put("is_member_coupon", selectedCoupon.getId());
            }else {
                params.put("coupon_id", selectedCoupon.getId());
            }
            params.put("coupon_des", "confirm_order_ok");
        } else {
            if (selectedCouponId == 0) {
                params.put("coupon_id", couponId);
            } else {
                params.put("coupon_id", selectedCouponId);
            }
            params.put("coupon_des", "confirm_order_error" + selectedCouponId + "And" + couponId);
        }
        // Sent only by this path; the checkbox state is 1 when selected and 0 otherwise.
        params.put("is_use_floors", checkBox.isSelected() ? "1" : "0");
        if (TextUtils.isEmpty(storeRemark)) {
            storeRemark = "";
        }
        params.put("store_rmk", storeRemark); //商家留言
        params.put("sign", SignUtil.sign(params));

        LoadingDialog loadingDialog = new LoadingDialog(self);
        loadingDialog.setMessage("正在提交订单...").show();
        Rx.request(Rx.create().addorder(params), new Rx.Callback<Result<CreateOrderResult>>() {
            @Override
            public void result(boolean error, Result<CreateOrderResult> result) {
                loadingDialog.dismiss();
                if (error) return;
                if (result.data == null) {
                    ToastUtils.show(result.msg + "");
                    return;
                }

                result.data.getOrder_no();
                onPaySuccess();
            }
        });
    }

    private void onFirstTabClick(View view) {
        firstTabLabel.setSelected(true);
        firstTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        firstTabLabel.setTextColor(getResources().getColor(R.color.gray_333333));

        secondTabLabel.setSelected(false);
        secondTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        secondTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        thirdTabLabel.setSelected(false);
        thirdTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        thirdTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // Restyles the tab labels, then shows the quote list with the six-row collapse restored
        // from the toggle text; refreshCouponList keeps an already selected coupon, so switching
        // tabs does not reset it.
        currentTab = 0;
        updateCommSetHint(currentTab);

        platformRecyclerView.setVisibility(View.VISIBLE);
        predictionTransportContainer.setVisibility(View.VISIBLE);
        autoSendContent.setVisibility(View.GONE);
        extContainer.setVisibility(View.VISIBLE);
        // The hint shown here is hidden again whenever a 常用运力 header is bound in convertHead.
        commSetLayout.setVisibility(View.VISIBLE);
        submitBtn.setText(getString(R.string.confirm_order_order_btn));

        showMoreYunliButton.setVisibility(View.VISIBLE);
        if (showMoreYunliButton.getText().equals("更多运力")) {
            if (standardSections.size() > 6) {
                platformAdapter.setNewData(standardSections.subList(0, 6));
            } else {
                showMoreYunliButton.setVisibility(View.GONE);
                platformAdapter.setNewData(standardSections);
            }
        } else {
            platformAdapter.setNewData(standardSections);
        }
        platformAdapter.notifyDataSetChanged();
        refreshCouponList();
        updateTotalPrice();
    }

    /**
     * Shows extraSections in full, with no six-row collapse and no settings hint, then reselects
     * the coupon and recomputes the estimate.
     */
    private void onSecondTabClick(View view) {
        firstTabLabel.setSelected(false);
        firstTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        firstTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        secondTabLabel.setSelected(true);
        secondTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        secondTabLabel.setTextColor(getResources().getColor(R.color.gray_333333));

        thirdTabLabel.setSelected(false);
        thirdTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        thirdTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        currentTab = 1;
        updateCommSetHint(currentTab);
        commSetLayout.setVisibility(View.GONE);

        platformRecyclerView.setVisibility(View.VISIBLE);
        predictionTransportContainer.setVisibility(View.VISIBLE);

        autoSendContent.setVisibility(View.GONE);

        extContainer.setVisibility(View.VISIBLE);

        submitBtn.setText(getString(R.string.confirm_order_order_btn));

        showMoreYunliButton.setVisibility(View.GONE);
        platformAdapter.setNewData(extraSections);
        platformAdapter.notifyDataSetChanged();

        refreshCouponList();

        updateTotalPrice();
    }

    /**
     * Hides the quote list and the estimate and shows the auto-send panel or the setup hint; no
     * price or coupon is recomputed, since updateTotalPrice ignores this tab.
     */
    private void onThirdTabClick(View view) {
        firstTabLabel.setSelected(false);
        firstTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        firstTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        secondTabLabel.setSelected(false);
        secondTabLabel.setTextColor(getResources().getColor(R.color.color_A5A5A5));
        secondTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        thirdTabLabel.setSelected(true);
        thirdTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        thirdTabLabel.setTextColor(getResources().getColor(R.color.gray_333333));

        currentTab = 2;
        updateCommSetHint(currentTab);

        platformRecyclerView.setVisibility(View.GONE);
        predictionTransportContainer.setVisibility(View.INVISIBLE);
        showMoreYunliButton.setVisibility(View.GONE);
        extContainer.setVisibility(View.GONE);
        submitBtn.setText(getString(R.string.confirm_order_order_auto_send_btn));

        // 显示绑定信息
        if (orderData != null && orderData.getBind_couriers() != null) {
            // With a bound courier the panel is filled from orderData; without one the hint offers
            // binding instead.
            autoSendContent.setVisibility(View.VISIBLE);
            commSetLayout.setVisibility(View.GONE);
            showBindCourierInfo();
        } else { //无绑定
            commSetLayout.setVisibility(View.VISIBLE);
            autoSendContent.setVisibility(View.GONE);
        }
    }

    /**
     * Texts come from string resources, and onCommSetClick and the header handler compare the
     * button text with 去设置 and 去绑定, so those resources must keep matching these literals.
     */
    private void updateCommSetHint(int tabIdx) {
        if (tabIdx == 0 || tabIdx == 1) {
            commSetDescLabel.setText(getString(R.string.confirm_order_setting_des));
            goCommSetButton.setText(getString(R.string.confirm_order_setting_btn));
        } else if (tabIdx == 2) {
            commSetDescLabel.setText(getString(R.string.confirm_order_bind_auto_send_des));
            goCommSetButton.setText(getString(R.string.confirm_order_bind_auto_send_btn));

        }
    }

    /**
     * Shows the discount caption, with the premium when there is one, and returns row price plus
     * extraFee minus the coupon deduction, floored at 0. Example: 10.00 with extraFee 2 and
     * deduction 15 give 0.00.
     */
    private String bindCouponPrice(BaseViewHolder helper, UnionPriceSection section, String premiumString, String price) {
        helper.setGone(R.id.yeLAbel, true);
        if (!TextUtils.isEmpty(premiumString)) {
            helper.setText(R.id.yeLAbel, String.format("溢价%s,已优惠%.2f元", premiumString, selectedCoupon.getDecutionValue(section.obj, extraFee)));
        } else {
            helper.setText(R.id.yeLAbel, String.format("已优惠%.2f元", selectedCoupon.getDecutionValue(section.obj, extraFee)));
        }
        float endPrice = Float.parseFloat(price) + extraFee - selectedCoupon.getDecutionValue(section.obj, extraFee);
        price = String.format("%.2f", endPrice <= 0 ? 0 : endPrice);
        return price;
    }

    /**
     * Shows only the premium caption, hidden when there is none, and returns price plus extraFee.
     * Example: 8.00 with extraFee 3 give 11.00.
     */
    private String bindPlainPrice(BaseViewHolder helper, String premiumString, String price) {
        if (!TextUtils.isEmpty(premiumString)) {
            helper.setGone(R.id.yeLAbel, true);
            helper.setText(R.id.yeLAbel, String.format("溢价%s", premiumString));
        } else {
            helper.setGone(R.id.yeLAbel, false);
        }
        price = String.format("%.2f", Float.parseFloat(price)+extraFee);
        return price;
    }

    /**
     * Request code 185 makes onActivityResult reload the quotes when this page returns OK.
     */
    private void openPushRuleSetting() {
        Intent intent = new Intent(this, PushRuleSettingActivity.class);
        startActivityForResult(intent, 185);
    }

    /**
     * Opens NoteActivity with the current remark; its OK result is handled under 92 in
     * onActivityResult.
     */
    private void openRemarkNote(View view) {
        mIntent.setClass(this, NoteActivity.class);
        mIntent.putExtra("remark", storeRemark);
        startActivityForResult(mIntent, 92);
    }

    /**
     * Opens the dialer with the receiver's number without placing the call.
     */
    private void callReceiver(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + orderData.getReceiver_mobile());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Copies the text shown in the order number label, trimmed, not the field on orderData.
     */
    private void copyOrderNumber(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(orderNumberLabel.getText().toString().trim());
        ToastUtils.show("订单号已复制");
    }

    /**
     * Follows the button text set by updateCommSetHint: 去设置 opens the push-rule page, 去绑定 the web
     * page, and any other text does nothing.
     */
    private void onCommSetClick(View view) {
        String buttonText = goCommSetButton.getText().toString().trim(); // 获取按钮上的文字
        if (buttonText.equals("去设置")) {
            openPushRuleSetting();
        } else if (buttonText.equals("去绑定")) {
            openH5Page();
        }
    }

    /**
     * Fills the four shop price rows, each showing 0.00元 when shop_order is null or the field
     * empty, otherwise formatted to two decimals. Income shows only when positive. For
     * order_status 4 or 5 the breakdown starts expanded. Called from initView with the intent's
     * data and again when loadOrderDetail brings shop_order.
     */
    private void bindShopOrderPrices() {
        if (orderData.getShop_order() == null || TextUtils.isEmpty(orderData.getShop_order().getPrice().getOriginalPrice())) {
            originalPriceLabel.setText("0.00元");
        } else {
            originalPriceLabel.setText(String.format("%.2f", Float.parseFloat(orderData.getShop_order().getPrice().getOriginalPrice())) + "元");
        }

        if (orderData.getShop_order() == null || TextUtils.isEmpty(orderData.getShop_order().getPrice().getPackageFee())) {
            packingChargesLabel.setText("0.00元");
        } else {
            packingChargesLabel.setText(String.format("%.2f", Float.parseFloat(orderData.getShop_order().getPrice().getPackageFee())) + "元");
        }

        if (orderData.getShop_order() == null || TextUtils.isEmpty(orderData.getShop_order().getPrice().getShippingFee())) {
            deliveryCostLabel.setText("0.00元");
        } else {
            deliveryCostLabel.setText(String.format("%.2f", Float.parseFloat(orderData.getShop_order().getPrice().getShippingFee())) + "元");
        }

        if (orderData.getShop_order() == null || TextUtils.isEmpty(orderData.getShop_order().getPrice().getTotal())) {
            customerCostLabel.setText("0.00元");
        } else {
            customerCostLabel.setText(String.format("%.2f", Float.parseFloat(orderData.getShop_order().getPrice().getTotal())) + "元");
        }

        if (orderData.getShop_order() == null || TextUtils.isEmpty(orderData.getShop_order().getPrice().getIncome())) { //隐藏
            shopIncomeContainer.setVisibility(View.GONE);
        } else {
            Float income = Float.parseFloat(orderData.getShop_order().getPrice().getIncome());
            if (income > 0) {
                shopIncomeContainer.setVisibility(View.VISIBLE);
                shopIncomeLabel.setText(String.format("%.2f", income) + "元");
            } else {
                shopIncomeContainer.setVisibility(View.GONE); //<= 0 不显示
            }
        }

        if (orderData.getShop_order() != null && (orderData.getOrder_status() == 4 || orderData.getOrder_status() == 5)) {
            shopIncomeListContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the bound courier's name and phone, with empty text for null values, and reveals the
     * auto-send panel only on the third tab.
     */
    private void showBindCourierInfo() {
        if (orderData.getBind_couriers() != null) {
            riderNameLabel.setText(orderData.getBind_couriers().getName() == null ? "" : orderData.getBind_couriers().getName());
            riderPhoneLabel.setText(orderData.getBind_couriers().getTel() != null ? orderData.getBind_couriers().getTel() : "");
        }
        if (currentTab == 2) {
            autoSendContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes the page and then closes the pay popup; reached from the unpaid dialog's negative
     * button.
     */
    private void onKeepPayClick(View view) {
        finishActivity();
        payDialog.dismissPopup();
    }


    /**
     * Registers for EventBus, creates the dialogs and lookup maps, and prepares orderData before
     * super.onCreate, because initView reads them without checks. Another shop's address, door,
     * location, phone and name replace the sender fields and is_store_change is set; a timeBean
     * turns the order into is_send_now 2 at that time.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getInstance().register(this);

        feeDialog = new FeeDialog();
        couponDialog = new CouponDialog();//优惠券选择弹窗

        platformIconMap = OrderListAdapter2.createTypeIconMap();
        standardSections = new ArrayList<>();
        platformNameMap = OrderListAdapter2.createTypeNameMap();
        orderData = (OrderDataBean) getIntent().getSerializableExtra("data");

        if (orderData.getOtherShop() != null) {
            orderData.setSender_address("" + orderData.getOtherShop().getAddress());
            orderData.setSender_address_door("" + orderData.getOtherShop().getAddress_door());
            orderData.setSender_coordinate("" + orderData.getOtherShop().getLocation());
            orderData.setSender_mobile("" + orderData.getOtherShop().getTel());
            orderData.setSender_name("" + orderData.getOtherShop().getShop_name());
            orderData.setBid(orderData.getBid());
            orderData.setIs_store_change(1);
        }

        if (orderData.getTimeBean() != null) {
            orderData.setIs_send_now(2);
            orderData.setAppoint_time(orderData.getTimeBean().getTime());
        }

        super.onCreate(savedInstanceState);
        // 透明状态栏
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Returns the default insets with the top set to 0, so the views below receive no top
        // inset and content can sit under the transparent status bar, while left, right and bottom
        // insets stay.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }
        });
        StatusBarUtils.fitStatusBar(decorView);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));

        // 加价
        feeDialog.setFeeListener(new FeeDialog.FeeSelectListener() {
            @Override
            public void onFeeSelected(String fee) {
                // Empty text or -1 clears the fee. Otherwise the whole number before 元 is parsed,
                // so 5元 gives 5; text that does not parse leaves the previous fee unchanged
                // because the exception is caught. The label, the row prices and the estimate are
                // then refreshed.
                if (TextUtils.isEmpty(fee) || fee.equals("-1")) {
                    extraFee = 0;
                } else {
                    try {
                        if (fee.contains("元")) {
                            CharSequence subSequence = fee.subSequence(0, fee.indexOf("元"));
                            extraFee = Integer.parseInt(subSequence.toString());
                        } else {
                            extraFee = Integer.parseInt(fee);
                        }
                    } catch (Exception e) {
                    }
                }
                feeDialog.dismiss();
                if (extraFee == 0) {
                    feeLabel.setText("");
                } else {
                    feeLabel.setText(String.format("已加:%d元", extraFee));
                }
                platformAdapter.notifyDataSetChanged();
                updateTotalPrice();
            }
        });

        // Started here, apart from the quote loads, so it runs even in read-only mode.
        loadUnionBindList();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (feeDialog != null && feeDialog.isAdded()) {
            feeDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread every time the page comes back, so a change made on the settings page takes
        // effect; the server is asked only while the stored switch is off.
        Integer trigger_switch = (Integer) PreferenceHelper.get("trigger_switch", 0);
        if (trigger_switch == 1) {
            autoSendTriggered = true;
        } else {
            autoSendTriggered = false;
        }
        if (!autoSendTriggered) {
            loadExpressConfig();
        }


        // Set only after an app-payment was started; a 派单中 status then closes the page.
        if (!TextUtils.isEmpty(orderNo)) {
            loadOrderStatus();
        }
    }

    @Override
    public <T> void update(int code, T object) {
        // EventBus codes: 29 closes the pay popup and finishes as paid; 40 takes the object as the
        // new coupon, null clearing it, and refreshes prices; 67 asks about an unpaid order; 122
        // shows a failure toast; 129 closes the popup and the page; 184 reloads the order detail.
        // Other codes are ignored.
        switch (code) {
            case 29:
                if (payDialog != null) {
                    payDialog.dismissPopup();
                }
                onPaySuccess();
                break;
            case 40://优惠券
                if (payDialog != null) {
                    payDialog.dismissPopup();
                }
                // Unlike the default pick in refreshCouponList, this selection is not marked with
                // setCheck and does not reload coupons.
                selectedCoupon = (CouponDataBean) object;
                if(selectedCoupon!=null){
                    selectedCouponId = selectedCoupon.id;
                }else {
                    selectedCouponId = 0;
                }
                refreshCouponDisplay();
                break;
            case 67:
                showUnpaidDialog();
                break;
            case 122:
                ToastUtils.show("支付失败");
                break;
            case 129:
                if (payDialog != null) {
                    payDialog.dismissPopup();
                }
                finishActivity();
                break;
            case 184:
                loadOrderDetail();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on: 92 stores a non-empty remark from NoteActivity and darkens
        // the label, and 185 reloads quotes after the push-rule settings page.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 92:
                if (!TextUtils.isEmpty(data.getStringExtra("remark"))) {
                    storeRemark = data.getStringExtra("remark");
                    shopRemarkLabel.setText("商家留言:" + storeRemark);
                    shopRemarkLabel.setTextColor(Color.parseColor("#FF2D2D2D"));
                }
                break;
            case 185:
                loadUnionPrices();
                break;
        }
    }
}
