/*
 * Shows one tab of a paged order list and runs the per-order actions started from it: opening
 * details, previewing or printing, ignoring, cancelling, and a coupon, order-creation and payment
 * sequence. The tab index, read from the arguments in onCreate, picks the status code sent with
 * the list request and decides which binding prompts appear. List, preview, ignore and cancel
 * requests are signed maps passed to Rx.request. Binding, order creation and payment go through an
 * ApiRequestPresenter, whose results come back by request code in requestSuccess, requestError or
 * update. Fields such as selectedOrder, selectedPosition, pendingAction, payType and orderBean
 * carry state between those callbacks, so an action has to set them before the matching response
 * arrives. The host activity is cast to ExportOrderActivityBackup, which supplies the shared
 * loading dialog, the shop id, the search text and the tab counters.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.BusinessCouponBean;
import com.brametix.chaojisong.model.bean.CalculationPriceBean;
import com.brametix.chaojisong.model.bean.CancelOrderBean;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.chaojisong.model.bean.CouponListBean;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.OrderPreivew;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.activity.order.ConfirmOrderActivity;
import com.brametix.chaojisong.ui.dialog.CouponDialog;
import com.brametix.chaojisong.widget.ShadowLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AlertDialogBuilder;
import unnamed.TipPopup;
import unnamed.ToastUtils;
import unnamed.PayHandler;
import androidx.annotation.Nullable;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.EventBus;
import unnamed.StringPair;
import unnamed.MvpContract;
import unnamed.ThrowingConsumer;
import unnamed.SignUtil;
import unnamed.OrderPayPopup;
import unnamed.CancelOrderDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ApiRequestPresenter;
import unnamed.PreferenceHelper;
import androidx.annotation.NonNull;
import unnamed.ConfirmDialog3;
import unnamed.OrderListAdapter2;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import io.reactivex.Observable;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.brametix.chaojisong.ui.dialog.PrintPreviewDialog;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * Listens on EventBus, receives presenter results through the loading contract, handles row
 * actions from OrderListAdapter2 and gets refresh and load-more events from the refresh layout.
 */
public class ExportOrderFragmentBackup extends Fragment implements EventBus.EventListener,
        MvpContract.LoadingContract, OrderListAdapter2.OrderActionListener, OnMultiPurposeListener {

    /**
     * Tab position taken from the "index" argument; it indexes the four-entry orderStatusCodes in
     * loadOrders, so list loading expects 0 to 3, while bindCurrentPlatform also handles 4.
     */
    int tabIndex;
    private ShadowLayout mtTipLayout;
    private ImageView closeMtButton;
    private ShadowLayout elmTipLayout;
    private ImageView closeElmButton;
    private ShadowLayout ebTipLayout;
    private ImageView closeEbButton;
    private ShadowLayout kryTipLayout;
    private ImageView closeKryButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    OrderListAdapter2 orderAdapter;
    private LinearLayout emptyLayout;
    private LinearLayout noBindLayout;
    private LinearLayout noBindSingleLayout;
    private ImageView emptySingleImage;
    private TextView emptySingleDesc;
    private TextView authElmText;
    private TextView authMtText;
    private TextView unbindButton;
    private TextView authEbText;
    private TextView authKryText;
    private TextView authSingleText;
    private TextView unbindTipText;
    ApiRequestPresenter presenter;
    LoadingDialog progressDialog;
    /**
     * Backing list handed to every OrderListAdapter2 built here and read by IgnoreOrderCallback;
     * only its contents change after initViews creates it, so adapters keep seeing the same list
     * object.
     */
    List<OrderDataBean> orderList;
    /**
     * Read by submitOrder, calculateCouponDiscount, buildPriceOrder and the coupon-list result
     * without a null check, so it must hold a value before any of those runs.
     */
    private CalculationPriceBean.PriceDataBean priceData;
    /**
     * In the code-145 result, true shows a print preview and false shows only the response
     * message.
     */
    private boolean showPreview;
    /**
     * First set by buildPriceOrder for the pay popup, then replaced by the order-creation response
     * (code 22), whose order_no reportPayStatus sends.
     */
    private OrderBean orderBean;
    /**
     * Row that the current action works on; click handlers set it from orderList at the clicked
     * position, and submitOrder, reportPayStatus and the code-120 result read it.
     */
    private OrderDataBean selectedOrder;
    /**
     * fromType and daySn are sent unchanged by submitOrder and keep their default 0 unless
     * assigned.
     */
    private int fromType;
    private int daySn;
    private CouponDialog couponDialog;
    private PayHandler payDialog;
    private OrderPayPopup previewPopup;
    private CouponListBean couponList;
    List<CouponDataBean> availableCoupons;
    /**
     * Coupon id sent with order creation as text, where "0" means no coupon; it is reset to "0"
     * whenever a coupon list (code 39) arrives and is later parsed with Integer.parseInt, so it
     * has to stay numeric.
     */
    private String couponId = "0";
    CouponDataBean selectedCoupon;
    /**
     * Payment choice from 1 to 5 set in update from the status code received; reportPayStatus maps
     * it back to a pay code, and a success sets it back to 0.
     */
    private int payType;
    /**
     * Set by ignoreOrder3 and cleared by the timer in reportPayStatus; while it is true, the
     * code-120 result shows the deleted-order toast.
     */
    boolean orderActionPending;
    /**
     * Union action "12", "7" or "6" stored by the union click handlers; "12" and "7" change the
     * loading text in reportPayStatus, and "12" alone changes the success toast for code 25.
     */
    private String pendingAction = "";
    /**
     * Stays -1 until a row action stores its position; while it is -1, IgnoreOrderCallback and the
     * code-120 result skip row removal.
     */
    int selectedPosition = -1;
    /**
     * One-based page that loadOrders requests: onRefresh resets it to 1, onLoadMore adds 1, and
     * failures on later pages take 1 away again.
     */
    int pageNumber;

    /**
     * order_status value sent for each tab, indexed by tabIndex.
     */
    private String[] orderStatusCodes = {"0", "10", "6", "-1"};
    View rootView;
    /**
     * Tracks whether the scroll state is idle rather than the list position; reloadFirstPage
     * reloads only while it is true.
     */
    boolean atTop = true;

    /**
     * Marks the row at pos as selected and pending, shows its own loading dialog and sends a
     * signed ignore request for data's id. IgnoreOrderCallback later closes that dialog and
     * removes the matching rows; the view argument is not read.
     */
    private void ignoreOrder3(int pos, OrderDataBean data, View v) {
        selectedOrder = orderList.get(pos);
        selectedPosition = pos;
        orderActionPending = true;
        ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();

        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在提交..").show();

        Map<String, Object> args = new HashMap<>();
        args.put("version", SignUtil.getVersionName(getActivity()));
        args.put("appid", "YOUR_APP_ID");
        long now = System.currentTimeMillis();
        // Timestamp in whole seconds; for example 5,999 ms becomes 5.
        args.put("timestamp", (now / 1000));
        args.put("uid", SignUtil.getUid());
        args.put("id", data.getId());
        // The sign covers only the entries already in the map, so it is added last; any field put
        // in afterwards would fall outside it.
        args.put("sign", SignUtil.sign(args));
        Rx.request(Rx.create().ignoreOrder(args), new IgnoreOrderCallback(this, dialog, data));

    }

    /**
     * Builds the order-creation parameters from selectedOrder, priceData and the chosen coupon,
     * then sends them through presenter.onCancel with code 22. The response reaches
     * requestSuccess, which stores orderBean and calls reportPayStatus. update calls this after a
     * pay status sets payType, and nothing is sent when no row is selected.
     */
    private void submitOrder() {
        dismissLoading();
        if (selectedOrder == null) {
            return;
        }
        String apiToken = (String) PreferenceHelper.get("user_apitoken", "");

        int type = 0;
        String orderType = (String) PreferenceHelper.get("order_type", "");
        if (!TextUtils.isEmpty(orderType)) {
            // Integer.valueOf throws NumberFormatException if the stored order_type is not a whole
            // number.
            type = Integer.valueOf(orderType);
        }


        StringPair stringPair = new StringPair();
        stringPair.put("apitoken", apiToken);
        stringPair.put("sender_name", selectedOrder.getSender_name());
        stringPair.put("sender_address", selectedOrder.getSender_address());
        // An empty or null door detail is sent as an empty string rather than null.
        stringPair.put("sender_address_door", TextUtils.isEmpty(selectedOrder.getSender_address_door()) ? "" : selectedOrder.getSender_address_door());
        stringPair.put("sender_mobile", selectedOrder.getSender_mobile());
        stringPair.put("sender_coordinate", selectedOrder.getSender_coordinate());

        stringPair.put("receiver_name", selectedOrder.getReceiver_name());
        stringPair.put("receiver_address", selectedOrder.getReceiver_address());
        stringPair.put("receiver_mobile", selectedOrder.getReceiver_mobile());
        stringPair.put("receiver_address_door",TextUtils.isEmpty(selectedOrder.getReceiver_address_door()) ? "" : selectedOrder.getReceiver_address_door());
        stringPair.put("receiver_coordinate", selectedOrder.getReceiver_coordinate());
        stringPair.put("province", selectedOrder.getProvince());
        stringPair.put("city", selectedOrder.getCity());
        stringPair.put("dist", selectedOrder.getDist());
        stringPair.put("adcode", TextUtils.isEmpty(selectedOrder.getAdcode()) ? "" : selectedOrder.getAdcode());
        // The r-prefixed region fields repeat the same province, city, district and adcode used
        // for the sender side.
        stringPair.put("rprovince", selectedOrder.getProvince());
        stringPair.put("rcity", selectedOrder.getCity());
        stringPair.put("rdist", selectedOrder.getDist());
        stringPair.put("radcode", TextUtils.isEmpty(selectedOrder.getAdcode()) ? "" : selectedOrder.getAdcode());
        stringPair.put("uid", SignUtil.getUid());

        stringPair.put("weight", selectedOrder.getWeight());
        stringPair.put("bonus", "0");
        // A checked member coupon goes out as is_member_coupon with coupon_id "0"; in every other
        // case coupon_id carries couponId, which is "0" when no coupon is chosen.
        if (selectedCoupon != null && selectedCoupon.isCheck && selectedCoupon.isVipConpu()) {
            stringPair.put("is_member_coupon", "" + couponId);
            stringPair.put("coupon_id", "0");
        } else {
            stringPair.put("coupon_id", "" + couponId);
        }

        stringPair.put("item", selectedOrder.getItem());
        stringPair.put("appoint_time", selectedOrder.getAppoint_time());
        stringPair.put("is_send_now", "" + selectedOrder.getIs_send_now());
        stringPair.put("remark", selectedOrder.getRemark());
        // A stored order type of 12, 20, 21, 22, 7 or 6 replaces the priced type; for example a
        // stored "21" sends 21, while a stored "3" or an empty value sends priceData.type.
        int orderTypeCode = type == 12 || type == 20 || type == 21 || type == 22 || type == 7 || type == 6 ? type : priceData.type;
        stringPair.put("type", orderTypeCode + "");
        stringPair.put("from_type", fromType + "");
        stringPair.put("day_sn", daySn + "");
        stringPair.put("price", priceData.price + "");
        stringPair.put("distance", priceData.distance);
        stringPair.put("from", priceData.from + "");
        stringPair.put("bussiness_id", selectedOrder.getId() + "");

        // One progress dialog is reused across submissions; dismissProgressDialog and the payment
        // results close it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
        progressDialog.setMessage(R.string.main_create_order).show();

        // Request code 22; a successful response lands in requestSuccess case 22, which continues
        // to payment.
        presenter.onCancel(22, stringPair);
    }

    /**
     * Binds the views, wires all click, scroll and refresh listeners, and creates the adapter over
     * orderList. It has to run before any list load, because loadOrders and showOrderData use
     * refreshLayout, recyclerView and the adapter.
     */
    private void initViews(View view) {

        couponDialog = new CouponDialog();

        mtTipLayout = (ShadowLayout) view.findViewById(R.id.mtTip);
        closeMtButton = (ImageView) view.findViewById(R.id.closeMtBtn);
        elmTipLayout = (ShadowLayout) view.findViewById(R.id.elmTip);
        closeElmButton = (ImageView) view.findViewById(R.id.closeElmBtn);
        ebTipLayout = (ShadowLayout) view.findViewById(R.id.ebTip);
        closeEbButton = (ImageView) view.findViewById(R.id.closeEbBtn);
        kryTipLayout = (ShadowLayout) view.findViewById(R.id.kryTip);
        closeKryButton = (ImageView) view.findViewById(R.id.closeKryBtn);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // atTop turns false on any drag or fling and turns true again once scrolling settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                atTop = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
        orderList = new ArrayList<>();
        // The adapter holds orderList itself, so clear, add and remove calls on the list show up
        // after a notify call.
        orderAdapter = new OrderListAdapter2(getContext(), orderList, tabIndex);
        orderAdapter.setOnActionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(orderAdapter);
        emptyLayout = (LinearLayout) view.findViewById(R.id.llyt_empty);
        noBindLayout = (LinearLayout) view.findViewById(R.id.empty_nobind);
        authElmText = (TextView) view.findViewById(R.id.auth_elm);
        authMtText = (TextView) view.findViewById(R.id.auth_mt);
        authEbText = (TextView) view.findViewById(R.id.auth_eb);
        authKryText = (TextView) view.findViewById(R.id.auth_kry);

        noBindSingleLayout = (LinearLayout) view.findViewById(R.id.no_bind_single);
        emptySingleImage = (ImageView) view.findViewById(R.id.empty_single);
        emptySingleDesc = (TextView) view.findViewById(R.id.empty_single_desc);
        authSingleText = (TextView) view.findViewById(R.id.auth_single);
        unbindButton = (TextView) view.findViewById(R.id.unbindBtn);
        unbindTipText = (TextView) view.findViewById(R.id.unbindTip);

        // Through this listener the fragment receives onRefresh and onLoadMore.
        refreshLayout.setOnMultiPurposeListener(this);

        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                X5WebActivity.openUrl(getActivity(), "https://be.ele.me/crm?qt=apishopunbindpage");
            }
        });
        authMtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindMeituanAccount();
            }
        });

        authElmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindElmAccount();
            }
        });

        authEbText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindEbAccount();
            }
        });

        authKryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindKryAccount();
            }
        });

        authSingleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindCurrentPlatform();
            }
        });

        closeMtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false preference keeps this tip hidden in later updateBindVisibility passes;
                // the activity is then asked to refresh its fragments.
                PreferenceHelper.put("showMT", false);
                ((ExportOrderActivityBackup) getActivity()).refreshFragments();
            }
        });

        closeElmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put("showELM", false);
                ((ExportOrderActivityBackup) getActivity()).refreshFragments();
            }
        });

        closeEbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put("showEB", false);
                ((ExportOrderActivityBackup) getActivity()).refreshFragments();
            }
        });


        closeKryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put("showKry", false);
                ((ExportOrderActivityBackup) getActivity()).refreshFragments();
            }
        });

        // The bind buttons inside the tip bars call the same bind methods as the buttons in the
        // empty state.
        view.findViewById(R.id.tipBindMTBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindMeituanAccount();
            }
        });

        view.findViewById(R.id.tipBindEBBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindEbAccount();
            }
        });

        view.findViewById(R.id.tipBindELMBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindElmAccount();
            }
        });

        view.findViewById(R.id.tipBindKryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindKryAccount();
            }
        });
        // Only tab 0 calls autoRefresh as soon as its view exists. Other tabs call it from
        // setUserVisibleHint when shown.
        if (tabIndex == 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Requests a signed preview for one order while the activity's shared loading dialog is shown.
     * Type 0 shows the result as a print preview; any other type shows only the response message
     * in a ConfirmDialog3.
     */
    public void loadOrderPreview(OrderDataBean data, int type) {
        Map<String, Object> args = new HashMap<>();
        args.put("appid", "YOUR_APP_ID");
        long now = System.currentTimeMillis();
        args.put("timestamp", (now / 1000));
        args.put("id", data.getId());
        args.put("uid", SignUtil.getUid());
        args.put("type", type);
        args.put("bid", data.getBid());
        args.put("version", SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.sign(args);

        args.put("sign", sign);
        ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
        activity.loadingDialog.setMessage("正在加载，请稍后...").show();
        Rx.request(Rx.create().printercomingNew(args), new Rx.Callback<Result<OrderPreivew>>() {

            @Override
            public void result(boolean hasError, Result<OrderPreivew> result) {
                // The dialog is closed before the error check, so a failed request also closes it.
                activity.loadingDialog.dismiss();
                if (hasError) {
                    return;
                }
                if (type == 0) {
                    showPrintPreview(result.data);
                } else {
                    new ConfirmDialog3(getActivity()).setMessage(result.msg).show();

                }
            }
        });

    }


    /**
     * Runs after order creation. It maps payType 1 to 5 to its pay code and sends that with code
     * 24 and the new order number; 100 ms later it clears orderActionPending and sends code 120
     * with the selected order id. A payType outside 1 to 5 sends no payment request but still
     * schedules the code-120 request.
     */
    private void reportPayStatus(int payType) {
        if (null != getActivity()) {
            ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
            // For union actions "12" and "7" only the message changes and progressDialog is left
            // alone; for other actions progressDialog is also closed.
            if (pendingAction.equals("12") || pendingAction.equals("7")) {
                activity.loadingDialog.setMessage("正在唤起支付，请稍后").show();
            } else {
                activity.loadingDialog.setMessage("正在支付，请稍后").show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
        switch (payType) {
            case 1:
                presenter.dispatchRequest(24, "25", orderBean.order_no);
                break;

            case 2:
                presenter.dispatchRequest(24, "11", orderBean.order_no);
                break;
            case 3:
                presenter.dispatchRequest(24, "12", orderBean.order_no);
                break;
            case 4:
                presenter.dispatchRequest(24, "2000", orderBean.order_no);
                break;
            case 5:
                presenter.dispatchRequest(24, "2001", orderBean.order_no);
                break;
        }
        // selectedOrder is read when the timer fires, so a new selection made within those 100 ms
        // changes the id that is sent.
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new ThrowingConsumer<Long>() {
            @Override
            public void accept(final Long aLong) throws Exception {
                orderActionPending = false;
                presenter.dispatchRequest(120, selectedOrder.getId() + "");
            }
        });
    }

    /**
     * Builds a plain-text receipt from the preview and shows it in a PrintPreviewDialog. Items
     * whose name equals a fixed marker string are left out, and a group prints its header only if
     * at least one of its items is kept. The package fee line is skipped when the fee is empty or
     * the literal text "null".
     */
    void showPrintPreview(OrderPreivew orderPreivew) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(orderPreivew.getOrder_name())) {
            builder.append(orderPreivew.getOrder_name());
            builder.append("\n");
        }
        builder.append(String.format("#%s", orderPreivew.getDaySn()));
        builder.append("\n");
        builder.append(String.format("*%s*", orderPreivew.getShopName()));
        builder.append("\n");
        builder.append(String.format("期望送达时间：%s", orderPreivew.getDeliverTime()));
        builder.append("\n");
        builder.append(String.format("下单时间：%s", orderPreivew.getCreatedAt()));
        builder.append("\n");
        builder.append(String.format("订单编号：%s", orderPreivew.getId()));
        builder.append("\n");
        final List<OrderPreivew.GroupsBean> groups = orderPreivew.getGroups();
        if (groups != null) {
            builder.append("\n");
            for (int i = 0; i < groups.size(); i++) {
                StringBuilder stringBuilder = new StringBuilder();
                OrderPreivew.GroupsBean group = groups.get(i);
                stringBuilder.append(String.format("--------- %s ---------", group.getName()));
                stringBuilder.append("\n");
                final List<OrderPreivew.GroupsBean.ItemsBean> items = group.getItems();
                // isJump stays true until an item is kept, so a group with no items, or with only
                // marker items, adds nothing, not even its header.
                boolean isJump = true;
                if (items != null) {
                    for (int j = 0; j < items.size(); j++) {
                        OrderPreivew.GroupsBean.ItemsBean itemsBean = items.get(j);

                        if (!itemsBean.getName().equals("弃掉")) {
                            stringBuilder.append(String.format("%s X%s ￥%s", itemsBean.getName(), itemsBean.getQuantity(), itemsBean.getPrice()));
                            stringBuilder.append("\n");
                            isJump = false;
                        }
                    }
                }

                if (!isJump)
                    builder.append(stringBuilder.toString());
            }
        }
        builder.append("\n");
        builder.append("--------------------------");
        builder.append("\n");
        if (!TextUtils.isEmpty(orderPreivew.getPackageFee()) && !"null".equals(orderPreivew.getPackageFee())) {
            builder.append(String.format("餐盒费：%s", orderPreivew.getPackageFee()));
            builder.append("\n");
        }
        builder.append(String.format("配送费：%s", orderPreivew.getDeliverFee()));
        builder.append("\n");
        builder.append(String.format("原价：%s", orderPreivew.getOriginalPrice()));
        builder.append("\n");
        builder.append(String.format("实付：%s", orderPreivew.getTotalPrice()));
        builder.append("\n");
        builder.append("--------------------------");
        builder.append("\n");
        builder.append("\n");
        builder.append(String.format("客户地址：%s", orderPreivew.getAddress()));
        builder.append("\n");
        builder.append(String.format("姓名：%s", orderPreivew.getConsignee()));
        builder.append("\n");
        builder.append(String.format("备注：%s", orderPreivew.getDescription()));
        builder.append("\n");

        List<String> consigneePhoneList = orderPreivew.getConsigneePhones();

        // Each consignee phone gets its own label and nothing separates them; for example two
        // numbers print as label, first, label, second on one line. The list is not null-checked.
        for (int i = 0; i < consigneePhoneList.size(); i++) {
            builder.append("手机号:");
            builder.append(String.format("%s", consigneePhoneList.get(i)));
        }
        builder.append("\n");

        final List<String> extendTrackingPhones = orderPreivew.getPhoneList();
        // Tracking phones follow a single label with no separator between them, and the whole line
        // is skipped when the list is null or empty.
        if (extendTrackingPhones != null && extendTrackingPhones.size() > 0) {
            builder.append("收件人手机号:");
            for (int i = 0; i < extendTrackingPhones.size(); i++) {
                builder.append(String.format("%s", extendTrackingPhones.get(i)));
            }
            builder.append("\n");
        }
        builder.append(String.format("**********#%s完**********", orderPreivew.getDaySn()));
        PrintPreviewDialog dialog = new PrintPreviewDialog(getActivity());
        dialog
                .setMessage(builder.toString())
                .show();
    }

    /**
     * Opens ConfirmOrderActivity for the row with request code 100, so a RESULT_OK return calls
     * startRefresh through onActivityResult. The same condition decides both the action buttons
     * and the first express-info test.
     */
    @Override
    public void onDetailClick(final OrderDataBean data, final int position, String method) {
        if (SignUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        intent.putExtra("data", data);
        boolean showExpressInfo = false;
        // && binds tighter than ||, so this reads as (tab 0 and is_send_now not 13) or
        // order_status 10.
        if (tabIndex == 0 && data.getIs_send_now() != 13 || data.getOrder_status() == 10) {
            showExpressInfo = true;
        }
        // Otherwise express info is shown only on tabs other than 0 and 1 and only when
        // is_send_now is not 13; for example tab 2 with is_send_now 5 and status 6 gives true,
        // while tab 1 with the same order gives false.
        if (!showExpressInfo) {
            if (tabIndex != 0 && tabIndex != 1) {
                if (data.getIs_send_now() == 13) {
                    showExpressInfo = false;
                } else {
                    showExpressInfo = true;
                }

            } else {
                showExpressInfo = false;
            }
        }
        intent.putExtra("showExpressInfo", showExpressInfo);
        intent.putExtra("showAction", tabIndex == 0 && data.getIs_send_now() != 13 || data.getOrder_status() == 10);
        startActivityForResult(intent, 100);
    }

    /**
     * Makes the same decision as onDetailClick in shorter form, but it also stores the row from
     * orderList as selectedOrder and passes that object instead of data, and it reads order_status
     * from it.
     */
    @Override
    public void onItemClick(final OrderDataBean data, final int position, boolean checked) {
        if (SignUtil.isFastClick()) {
            return;
        }
        selectedOrder = orderList.get(position);
        boolean showAction = tabIndex == 0 && data.getIs_send_now() != 13 || selectedOrder.getOrder_status() == 10;
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        boolean showExpressInfo = showAction;
        if (!showAction) {
            showExpressInfo = tabIndex != 0 && tabIndex != 1 && data.getIs_send_now() != 13;
        }
        intent.putExtra("showExpressInfo", showExpressInfo);
        intent.putExtra("data", selectedOrder);
        intent.putExtra("showAction", showAction);
        startActivityForResult(intent, 100);
    }

    /**
     * Asks for the next page; if the request fails, loadOrders' callback takes pageNumber back.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNumber += 1;
        loadOrders();

    }

    void onAuthStep(int step) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Every pull-to-refresh starts again from page 1; showOrderData then replaces the list
        // instead of appending.
        pageNumber = 1;
        loadOrders();
    }

    void onOrderStatusChanged(OrderDataBean orderDataBean) {

    }

    /**
     * Shows the shared loading dialog and sends code 124; requestSuccess opens the returned URL in
     * X5WebActivity.
     */
    public void bindElmAccount() {
        ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
        activity.loadingDialog.setMessage("正在加载，请稍后...").show();
        presenter.dispatchRequest(124);
    }


    /**
     * Needs the activity's businessStatus. If it is missing, the activity is asked to fetch it,
     * the user is told to retry and nothing is sent. Otherwise code 150 is sent with the bid, and
     * the URL it returns opens with a title in requestSuccess.
     */
    public void bindMeituanAccount() {

        ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
        if (activity.businessStatus == null) {
            ToastUtils.show(getActivity(), "正在获取商户信息,请稍候重试..");
            activity.requestBusinessStatus();

            return;
        }
        activity.loadingDialog.setMessage("正在加载，请稍后...").show();
        presenter.dispatchRequest(150, String.valueOf(activity.businessStatus.getBid()));
    }

    /**
     * Sends code 136 without a loading dialog; the returned URL opens in X5WebActivity.
     */
    public void bindEbAccount() {
        presenter.dispatchRequest(136);
    }

    /**
     * Opens the binding page directly, with the user id in the query, without a presenter request.
     */
    public void bindKryAccount() {
        String url = String.format("%sindex/html/bindinfo?type=5&uid=%s", "https://app.courier.example/", SignUtil.getUid());
        X5WebActivity.openUrlWithTitle(getActivity(), url, "绑定客如云");
    }

    /**
     * Tabs 1 to 4 each call one bind method; tab 0 does nothing.
     */
    void bindCurrentPlatform() {
        if (tabIndex == 1) {
            bindMeituanAccount();
        }
        if (tabIndex == 2) {
            bindElmAccount();
        }
        if (tabIndex == 3) {
            bindEbAccount();
        }
        if (tabIndex == 4) {
            bindKryAccount();
        }
    }

    /**
     * Fills the single-platform empty state for platforms 1 to 4. Index 0 holds a blank text and
     * resource 0, and a value above 4 throws ArrayIndexOutOfBoundsException. Only platform 3 shows
     * the unbind button and its tip.
     */
    void showNoBindState(int plantform) {
        String[] bindTips = {"",
                "您还没有绑定美团商户~",
                "您还没有绑定饿了么商户~",
                "您还没有绑定饿百商户~",
                "您还没绑定客如云"};
        int[] platformIconRes = {0, R.drawable.no_bind_meituan,
                R.drawable.no_bind_elm,
                R.drawable.no_bind_eb,
                R.drawable.no_bind_kry};
        emptySingleImage.setImageResource(platformIconRes[plantform]);
        emptySingleDesc.setText(bindTips[plantform]);
        if (plantform == 3) {
            authSingleText.setText("绑定" + getString(R.string.app_name));
            unbindButton.setVisibility(View.VISIBLE);
            unbindTipText.setVisibility(View.VISIBLE);
        } else {
            authSingleText.setText("去绑定");
            unbindButton.setVisibility(View.INVISIBLE);
            unbindTipText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closes the activity's shared dialog, not progressDialog, and does nothing once the fragment
     * is detached.
     */
    @Override
    public void dismissLoading() {
        if (getActivity() != null) {
            ((ExportOrderActivityBackup) getActivity()).loadingDialog.dismiss();
        }
    }

    @Override
    public void loading(int status) {

    }

    /**
     * Requests one page of 20 orders for the selected shop, this tab's status code and the current
     * search text, then passes the data to showOrderData. The sign is an md5 over
     * SignUtil.joinParams, where the other requests here use SignUtil.sign. The callback ends both
     * the refresh and the load-more animation before checking for errors.
     */
    void loadOrders() {
        ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
        long now = System.currentTimeMillis();
        long timestamp = now / 1000;
        String uid = SignUtil.getUid();

        Map<String, Object> map = new HashMap<>();
        map.put("shop_id", activity.getSelectedShopId());
        map.put("appid", "YOUR_APP_ID");
        map.put("uid", uid);
        map.put("order_status", orderStatusCodes[tabIndex]);
        map.put("page", pageNumber);
        map.put("page_size", 20);
        map.put("timestamp", timestamp);
        map.put("keyword", getSearchKeyword());
        map.put("version", SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.md5(SignUtil.joinParams(map));

        map.put("sign", sign);

        Rx.request(Rx.create().getBusinessOrder(map), new Rx.Callback<Result<GuiDeBean>>() {
            @Override
            public void result(boolean hasError, Result<GuiDeBean> result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                if (hasError) {
                    // A failed later page is taken back so the next load-more asks for it again;
                    // for example a failed page 3 leaves pageNumber at 2.
                    if (pageNumber > 1) {
                        pageNumber -= 1;
                    }
                    return;
                }

                GuiDeBean guiDeBean = result.data;
                showOrderData(guiDeBean);
            }
        });


    }

    /**
     * Returns an empty string when the fragment is detached or the activity has no search field.
     */
    String getSearchKeyword() {
        ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
        if (activity != null && activity.searchEditText != null) {
            return activity.searchEditText.getText().toString();
        }

        return "";
    }

    void hideEmptyViews() {
        noBindSingleLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        noBindLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Page 1 replaces the list contents and builds a fresh adapter, which needs the listener set
     * again. A full page calls setEnableLoadMore(true): per_page 20 with 20 rows does, 13 rows does not. A
     * later page that comes back empty shows the last-page toast and calls setEnableLoadMore(false);
     * otherwise its rows are appended.
     */
    void showOrderData(GuiDeBean guiDeBean) {
        if (pageNumber == 1) {
            if (guiDeBean != null && guiDeBean.getData() != null) {
                orderList.clear();
                orderList.addAll(guiDeBean.getData());
                orderAdapter = new OrderListAdapter2(getContext(), orderList, tabIndex);
                recyclerView.setAdapter(orderAdapter);
                orderAdapter.setOnActionListener(this);

                if (guiDeBean.getPer_page() == guiDeBean.getData().size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        } else {
            if (guiDeBean != null && guiDeBean.getData() != null && guiDeBean.getData().size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else if (guiDeBean != null && guiDeBean.getData() != null) {
                orderList.addAll(guiDeBean.getData());
                orderAdapter.notifyDataSetChanged();
            }
        }

        // Counters and empty views are updated only after the list, and are skipped once the
        // fragment is detached.
        if (getActivity() == null) {
            return;
        }
        ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
        if (guiDeBean != null && guiDeBean.getCount_list() != null) {
            // Positions 0 to 5 of count_list fill six activity counters, so the list needs at
            // least six entries; allOrderCount is set to 0.
            activity.newOrderCount = guiDeBean.getCount_list().get(0);
            activity.finishedCount = guiDeBean.getCount_list().get(1);
            activity.deliveringCount = guiDeBean.getCount_list().get(2);
            activity.pendingCount = guiDeBean.getCount_list().get(3);
            activity.abnormalOrderCount = guiDeBean.getCount_list().get(4);
            activity.cancelOrderCount = guiDeBean.getCount_list().get(5);
            activity.allOrderCount=0;
            // Only the tab currently visible asks the activity to notify its navigator.
            if (getUserVisibleHint()) {
                activity.notifyNavigator();
            }
        }

        hideEmptyViews();
        // The empty view follows the size of orderList, so a later page that is empty or fails
        // keeps the earlier rows on screen.
        if (orderList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);

        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // After each load the adapter gets the activity's current union flags.
        if (orderAdapter!=null){
            orderAdapter.setCheckModes(activity.isUnionType12,activity.isUnionType7,activity.isUnionType6);
        }
    }

    /**
     * Opens the pay popup with the price order for the given coupon, where null means no coupon,
     * and tells it whether any coupons exist. The popup's coupon row then opens CouponDialog.
     */
    void showCouponPreview(CouponDataBean selectedCoupon) {
        dismissLoading();
        previewPopup.showOrderPopup(rootView, buildPriceOrder(selectedCoupon), availableCoupons != null && availableCoupons.size() > 0).findViewById(R.id.tv_coupon)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (couponList != null) {
                            // The isAdded check stops the same dialog fragment from being shown a
                            // second time while it is already showing.
                            if (availableCoupons.size() > 0 && !couponDialog.isAdded()) {
                                couponDialog.show(getChildFragmentManager(), "");
                            }
                        }
                    }
                });
    }

    /**
     * Gives the value used to rank coupons in findBestCoupon. Type 3 returns the fee when
     * positive. Type 2 and member coupons return (price minus premium_union) times (1 minus
     * discount), capped at max and floored at 0; for example price 20, premium_union 2, discount
     * "0.8" and max 5 give 18 × 0.2 = 3.6. Type 1 returns the fee when price reaches max. Any
     * other type returns 0.
     */
    float calculateCouponDiscount(CouponDataBean coupon) {
        float max = 0;
        if (coupon.discount_type == 3) {
            if (coupon.fee > 0) {
                max = coupon.fee;
            }
        } else if (coupon.discount_type == 2 || coupon.isVipConpu()) {
            // Float.parseFloat throws NumberFormatException if the discount text is not a number.
            max = (priceData.price - priceData.premium_union) * (1.0f - Float.parseFloat(coupon.discount));
            if (max > coupon.max) {
                max = coupon.max;
            }
            // Written as !(max > 0) so that NaN also becomes 0.
            if (!(max > 0)) {
                max = 0;
            }
        } else if (coupon.discount_type == 1) {
            if (priceData.price >= coupon.max) {
                if (coupon.fee > coupon.max) {
                    max = coupon.max;
                } else {
                    max = coupon.fee;
                }
                // the capped value only decides whether the coupon applies; the full fee is returned
                if (max > 0) {
                    max = coupon.fee;
                } else {
                    max = 0;
                }
            }
        }
        return max;
    }


    /*
     * 获取最佳优惠券
     * */
    CouponDataBean findBestCoupon() {
        // Skips coupons with coupon_status 0 and takes the first remaining one as the starting
        // best. A later member coupon replaces it only with a strictly larger discount; a later
        // non-member coupon is compared only when its expire time string equals that of the
        // current best. Ties keep the earlier coupon, so discounts 3, 5, 5 with the same expiry
        // pick the second.
        if (availableCoupons == null || availableCoupons.size() == 0) {
            return null;
        }
        CouponDataBean bestCoupon = null;
        float discount = 0;
        for (int i = 0; i < availableCoupons.size(); i++) {
            CouponDataBean candidate = availableCoupons.get(i);
            if (candidate.coupon_status == 0) {
                continue;
            }
            if (bestCoupon == null) {
                bestCoupon = candidate;
                discount = calculateCouponDiscount(bestCoupon);
            } else {
                if (candidate.isVipConpu()) {
                    float f = calculateCouponDiscount(candidate);
                    if (f > discount) {
                        bestCoupon = candidate;
                        discount = f;
                    }
                } else {
                    if (candidate.getExpire_time().equals(bestCoupon.getExpire_time())) {
                        float f = calculateCouponDiscount(candidate);
                        if (f > discount) {
                            bestCoupon = candidate;
                            discount = f;
                        }
                    }

                }

            }
        }
        return bestCoupon;
    }

    /**
     * Builds the OrderBean that the pay popup shows and also stores it in orderBean. Without a
     * coupon the total is price plus premium. With a coupon, type 3 takes the fee capped at price,
     * type 2 takes the percentage amount capped at max, type 1 takes the fee once price reaches
     * max, and any other type takes 0. The total is then price plus premium minus the discount,
     * floored at 0; for example price 20, premium 3 and a type 3 fee of 25 give discount 20 and
     * total 3.00.
     */
    OrderBean buildPriceOrder(CouponDataBean coupon) {
        BusinessCouponBean businessCoupon;
        String total;
        float discount;
        if (coupon == null) {
            total = String.valueOf(priceData.price + priceData.premium);
            businessCoupon = null;
            discount = 0;
        } else {
            businessCoupon = new BusinessCouponBean();
            businessCoupon.setFee(String.valueOf(coupon.getFee()));
            // From here on a member coupon is handled as type 2.
            if (coupon.isVipConpu()) {
                businessCoupon.setDiscount_type(2);
            } else {
                businessCoupon.setDiscount_type(coupon.getDiscount_type());
            }
            businessCoupon.setMax(coupon.getMax());
            businessCoupon.setDiscount(coupon.getDiscount());
            discount = Float.parseFloat(businessCoupon.getFee());
            if (businessCoupon.getDiscount_type() == 3) {
                if (discount >= priceData.price) {
                    discount = priceData.price;
                }
            } else if (businessCoupon.getDiscount_type() == 2) {
                float price = (priceData.price - priceData.premium_union) * (1.0f - Float.parseFloat(businessCoupon.getDiscount()));
                if (price > businessCoupon.getMax()) {
                    price = businessCoupon.getMax();
                }
                // After the cap, price is at most max, so this picks max when the two are equal
                // and price otherwise.
                if (price >= businessCoupon.getMax()) {
                    discount = businessCoupon.getMax();
                } else {
                    discount = price;
                }
            } else if (businessCoupon.getDiscount_type() == 1 && priceData.price >= businessCoupon.getMax()) {
                discount = Float.parseFloat(businessCoupon.getFee());
            } else {
                discount = 0;
            }
            total = String.valueOf(Math.max(priceData.price + priceData.premium - discount, 0.0f));
        }
        orderBean = new OrderBean();
        // %.2f follows the default locale, so the decimal separator depends on device settings.
        orderBean.coupon = String.format("%.2f", discount);
        orderBean.total = String.format("%.2f", Float.parseFloat(total));
        orderBean.dis = priceData.distance;
        orderBean.premium_reason = priceData.premium_reason;
        orderBean.premium = priceData.premium;
        orderBean.premium_union = priceData.premium_union;
        orderBean.price = String.valueOf(priceData.price);
        orderBean.isshow = true;
        orderBean.couponBean = businessCoupon;
        // The cast to Float requires userBalance to be stored as a Float; when it is absent the
        // default is 0.0f.
        orderBean.user_balance = (Float) PreferenceHelper.get("userBalance", 0.0f);
        return orderBean;
    }

    /**
     * Sends a signed cancel request for orderNo with its own loading dialog. On success it shows
     * the message, opens CancelOrderReasonActivity with the order number and the returned reasons,
     * and removes the row at pos. Any exception during that removal, such as pos being out of
     * range, is ignored.
     */
    void cancelOrder(final int pos, final String orderNo) {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        Map<String, Object> args = new HashMap<>();
        args.put("appid", "YOUR_APP_ID");
        long now = System.currentTimeMillis();
        long timestamp = now / 1000;
        args.put("timestamp", timestamp);
        args.put("order_no", orderNo);
        args.put("uid", SignUtil.getUid());
        args.put("version", SignUtil.getVersionName(getActivity()));
        String sign = SignUtil.sign(args);
        args.put("sign", sign);
        Rx.request(Rx.create().orderCancel(args), new Rx.Callback<Result<CancelOrderBean>>() {

            @Override
            public void result(final boolean hasError, final Result<CancelOrderBean> result) {
                dialog.dismiss();
                if (hasError) {
                    return;
                }
                ToastUtils.show(result.msg);
                ArrayList<String> cancelReasons = new ArrayList<>();
                cancelReasons.addAll(result.data.getCancel_reason());
                Intent intent = new Intent(getActivity(), CancelOrderReasonActivity.class);
                intent.putExtra("order_no", orderNo);
                intent.putStringArrayListExtra("reasons", cancelReasons);
                startActivity(intent);
                try {
                    orderList.remove(pos);
                    orderAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Closes the submit dialog only if submitOrder ever created it.
     */
    void dismissProgressDialog() {
       if (progressDialog!=null){
           progressDialog.dismiss();
       }
    }


    /**
     * True in any layout state other than None, including load-more states; false before the view
     * exists.
     */
    public boolean isRefreshing() {
        return refreshLayout != null && refreshLayout.getState() != RefreshState.None;
    }

    /**
     * Reloads page 1 without the pull animation, and only after onCreate has built the presenter
     * and while scrolling is idle.
     */
    public void reloadFirstPage() {
        if (presenter != null && atTop) {
            pageNumber = 1;
            loadOrders();
        }
    }

    public void startRefresh() {
        if (refreshLayout != null) {
            // autoRefresh plays the pull animation and leads to onRefresh, which resets to page 1.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Only tab 0 shows the four platform tip bars. A bar is shown when its preference is still
     * true and the activity reports that platform unbound; once the platform is bound the bar is
     * hidden and its preference is set to true again. A preference turned false by a close button
     * keeps its bar hidden.
     */
    public void updateBindVisibility() {
        if (tabIndex != 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();


        boolean mtNeedTip = (boolean) PreferenceHelper.get("showMT", true);
        boolean elmNeedTip = (boolean) PreferenceHelper.get("showELM", true);
        boolean ebNeedTip = (boolean) PreferenceHelper.get("showEB", true);
        boolean kryNeedTip = (boolean) PreferenceHelper.get("showKry", true);

        if (mtNeedTip) {

            if (!activity.isShopUsernameActive()) {

                mtTipLayout.setVisibility(View.VISIBLE);
            } else {
                mtTipLayout.setVisibility(View.GONE);
                PreferenceHelper.put("showMT", true);
            }
        } else {
            mtTipLayout.setVisibility(View.GONE);
        }

        if (elmNeedTip) {

            if (!activity.hasElemeId()) {

                elmTipLayout.setVisibility(View.VISIBLE);
            } else {
                elmTipLayout.setVisibility(View.GONE);
                PreferenceHelper.put("showELM", true);
            }
        } else {
            elmTipLayout.setVisibility(View.GONE);
        }

        if (ebNeedTip) {

            if (!activity.isBeStatusOn()) {
                ebTipLayout.setVisibility(View.VISIBLE);
            } else {
                ebTipLayout.setVisibility(View.GONE);
                PreferenceHelper.put("showEB", true);
            }
        } else {
            ebTipLayout.setVisibility(View.GONE);
        }

        if (kryNeedTip) {
            if (!activity.isKryStatusOn()) {
                kryTipLayout.setVisibility(View.VISIBLE);
            } else {
                kryTipLayout.setVisibility(View.GONE);
                PreferenceHelper.put("showKry", true);
            }
        } else {
            kryTipLayout.setVisibility(View.GONE);
        }
        // When none of the first three platforms is bound, their three bars are hidden again, so
        // only the fourth bar can stay visible.
        if (tabIndex != 0 || activity.isBeStatusOn() || activity.hasElemeId() || activity.isShopUsernameActive()) {
            return;

        }
        ebTipLayout.setVisibility(View.GONE);
        elmTipLayout.setVisibility(View.GONE);
        mtTipLayout.setVisibility(View.GONE);

    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base call runs first, so the visibility hint is already updated before the refresh
        // starts.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before onCreateView the layout is null, so a tab that becomes visible before its
            // view exists loads nothing here.
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Acts only while this tab is visible. Pay statuses 25, 11, 12, 2000 and 2001 set payType to 1
     * through 5 and start submitOrder; reportPayStatus later maps payType back to the same code.
     * Statuses 140 and 146 pass the credentials from the data map on to the presenter.
     */
    @Override
    public <T> void update(int status, T data) {
        if (!getUserVisibleHint()) {
            return;
        }
        switch (status) {
            case 25:
                payType = 1;
                submitOrder();
                break;
            case 11:
                payType = 2;
                submitOrder();
                break;
            case 12:
                payType = 3;
                submitOrder();
                break;
            case 2000:
                payType = 4;
                submitOrder();
                break;
            case 29:
                // The toast uses the application context, so it still works if the activity has
                // gone.
                ToastUtils.show(SampleApplicationLike.application, "支付成功");
                previewPopup.dismissPopup();
                payType = 0;
                onOrderStatusChanged(selectedOrder);
                break;
            case 2001:
                payType = 5;
                submitOrder();
                break;
            case 67:
                previewPopup.dismissPopup();
                break;
            case 140:
                // The cast is unchecked, so any Map passes here and the key types are not checked.
                Map<String, String> params = (Map<String, String>) data;
                String name = params.get("elm_id");
                String password = params.get("elm_pwd");
                presenter.dispatchRequest(140, name, password);
                break;
            case 146:

                Map<String, String> params2 = (Map<String, String>) data;
                name = params2.get("eb_id");
                password = params2.get("eb_pwd");
                presenter.dispatchRequest(146, name, password);
                break;
            case 122:
                previewPopup.dismissPopup();
                // Closes the pay popup first, then shows an unfinished-payment notice anchored to
                // rootView.
                TipPopup.with(getActivity()).setMessage("订单未完成支付，用户可30分钟内前往我的订单中继续支付。").showAt(rootView);
                break;


        }

    }

    /**
     * Reads the tab index from the arguments, which must be present, builds the presenter,
     * registers for events and creates the pay popup; onDestroy unregisters and closes the popup.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("index");
        presenter = new ApiRequestPresenter(getActivity(), this);
        EventBus.getInstance().register(this);
        previewPopup = new OrderPayPopup<>(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes have no parent to apply
        // them.
        rootView = inflater.inflate(R.layout.fragment_exportorder, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (previewPopup != null) {
            previewPopup.dismissPopup();
        }
    }

    @Override
    public void onResume() {
        // Closes the shared loading dialog on every resume, for example after coming back from a
        // page opened by a bind method.
        super.onResume();
        if (getActivity() != null) {
            ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity returning RESULT_OK triggers a refresh; the request code is not
        // checked.
        if (resultCode == Activity.RESULT_OK) {
            startRefresh();
        }
    }

    /**
     * Whatever request failed, this ends the refresh or load-more animation as failed, takes
     * pageNumber back on later pages, closes both dialogs and reports the throwable through
     * CrashReport.
     */
    @Override
    public void requestError(int requestCode, Throwable throwable) {

        if (pageNumber == 1) {
            refreshLayout.finishRefresh(false);

        } else {
            pageNumber -= 1;
            refreshLayout.finishLoadMore(false);
        }
        dismissProgressDialog();
        if (getActivity() != null) {
            ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
            activity.loadingDialog.dismiss();
        }
        CrashReport.postCatchedException(throwable);
    }

    /**
     * Dispatches presenter results by request code. Code 39 rebuilds the coupon list and opens the
     * pay popup with the best coupon; 22 stores the created order and starts payment; 120 removes
     * the selected order's rows; 12 and 11 hand the response to PayHandler; 150, 124 and 136 open
     * the returned URL.
     */
    @Override
    public <T> void requestSuccess(int requestCode, T responseBody) {
        switch (requestCode) {
            case 39:
                // The selection is reset before the new list is read, so a coupon from an earlier
                // list is not carried over.
                couponId = "0";
                selectedCoupon = null;
                couponList = (CouponListBean) responseBody;
                if (availableCoupons != null) {
                    availableCoupons.clear();
                } else {
                    availableCoupons = new ArrayList<>();
                }
                // Member coupons are flagged first, so calculateCouponDiscount and buildPriceOrder
                // treat them as percentage coupons.
                if (couponList.getMember() != null) {
                    for (int i = 0; i < couponList.getMember().size(); i++) {
                        CouponDataBean couponDataBean = couponList.getMember().get(i);
                        couponDataBean.setVipConpu(true);
                        availableCoupons.add(couponDataBean);
                    }
                }
                // A regular coupon is kept only if its order_types contains "1"; the inner break
                // adds each coupon at most once.
                for (CouponDataBean couponDataBean : couponList.getData().getData()) {
                    String[] orderTypes = couponDataBean.order_types;
                    for (String orderType : orderTypes) {
                        if (orderType.equals("1")) {
                            availableCoupons.add(couponDataBean);
                            break;
                        }
                    }
                }

                CouponDataBean candidate = findBestCoupon();
                if (candidate != null) {
                    selectedCoupon = candidate;
                    selectedCoupon.setCheck(true);
                    couponId = String.valueOf(selectedCoupon.getId());
                }
                // Integer.parseInt gets "0" when no best coupon was found.
                couponDialog.setCouponData(priceData.price, 1, Integer.parseInt(couponId), availableCoupons);
                showCouponPreview(candidate);
                break;
            case 25:
                dismissProgressDialog();
                if (pendingAction.equals("12")) {
                    ToastUtils.show(SampleApplicationLike.application, R.string.success_sf);
                } else {
                    ToastUtils.show(SampleApplicationLike.application, R.string.pay_success);
                }
                previewPopup.dismissPopup();
                payType = 0;
                if (getActivity() != null) {
                    ExportOrderActivityBackup activity = (ExportOrderActivityBackup) getActivity();
                    // After a successful payment the activity is asked to reload its union
                    // binding.
                    activity.requestUnionBinding();
                }
                break;
            case 22:
                orderBean = (OrderBean) responseBody;
                reportPayStatus(payType);
                break;
            case 120:
                if (orderActionPending) {
                    ToastUtils.show(SampleApplicationLike.application, "订单已删除");
                }
                // Removes rows whose id equals the selected order's id and refreshes the adapter
                // after each removal.
                if (selectedPosition != -1 && selectedOrder != null) {
                    for (int i = 0; i < orderList.size(); i++) {
                        if (orderList.get(i).getId() == selectedOrder.getId()) {
                            orderList.remove(i);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                }
                onOrderStatusChanged(selectedOrder);
                break;

            case 12:
                dismissProgressDialog();
                if (payDialog == null) {
                    payDialog = new PayHandler(getActivity());
                }
                // The response must be a WechatDataBean; the request code is passed through to
                // PayHandler.
                payDialog.startWechatPay(requestCode, (WechatDataBean) responseBody);
                break;
            case 150:
                String url = (String) responseBody;
                X5WebActivity.openUrlWithTitle(getActivity(), url, "美团");
                break;
            case 124:
            case 136:
                url = (String) responseBody;
                X5WebActivity.openUrl(getActivity(), url);
                break;
            case 135:
                presenter.dispatchRequest(109);
                onAuthStep(3);
                break;
            case 123:
                TipPopup.with(getActivity()).setMessage("账号已绑定，请耐心等待后台审核。").showAt(rootView);
                break;
            case 145:
                Result result = (Result) responseBody;
                if (showPreview) {
                    showPrintPreview((OrderPreivew) result.data);
                } else {
                    new ConfirmDialog3(getActivity()).setMessage(result.msg).show();
                }

                break;
            // Closes the dialog and the popup and sets payType to 4, without starting a payment
            // here.
            case 2000:
                dismissProgressDialog();
                previewPopup.dismissPopup();
                if (payDialog == null) {
                    payDialog = new PayHandler(getActivity());
                }
                payType = 4;
                break;
            case 2001:
                ToastUtils.show(SampleApplicationLike.application, R.string.pay_success);
                dismissProgressDialog();
                previewPopup.dismissPopup();
                break;
            case 11:
                dismissProgressDialog();
                if (payDialog == null) {
                    payDialog = new PayHandler(getActivity());
                }
                payDialog.pay(requestCode, (String) responseBody);
                break;
        }
    }

    @Override
    public void onReorderClick(OrderDataBean orderDataBean, int pos) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState newState, @NonNull RefreshState oldState) {

    }

    @Override
    public void onTrackClick(OrderDataBean orderDataBean, int pos) {

    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside. The rule choice opens a rules
     * page and leaves the dialog open; the other choice closes it and calls cancelOrder with the
     * row position and order number.
     */
    @Override
    public void onCancelClick(final OrderDataBean data, final int position3) {


        final CancelOrderDialog dialog = new CancelOrderDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setListener(new CancelOrderDialog.OnChoiceListener() {
            @Override
            public void onChoice(boolean isRule) {
                if (isRule) {
                    String url = String.format("%s%s", "https://app.courier.example/", "article/id/131");
                    X5WebActivity.openUrlWithTitle(getActivity(), url, "取消单规则");
                } else {
                    dialog.dismiss();
                    cancelOrder(position3, data.getOrder_no());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onCallRiderClick(OrderDataBean orderDataBean, int position) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderMoving(RefreshHeader shopBean, boolean isShopCheckAll, float goodsNum, int shopSize, int groupPosition, int totalNum) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter orderBean, int groupPosition, int shopSize) {

    }

    @Override
    public void onFooterMoving(RefreshFooter orderBean, boolean isCheck, float goodsNum, int shopSize, int groupPosition, int totalNum) {

    }

    @Override
    public void onFooterFinish(RefreshFooter goodsBean, boolean isGoodsCheckAll) {

    }

    /**
     * Only records the row, its position and action "7"; nothing is sent from here.
     */
    @Override
    public void onUnionType7Click(OrderDataBean orderDataBean, int position, String orderNo) {
        if (SignUtil.isFastClick()) {
            return;
        }
        selectedOrder = orderList.get(position);
        selectedPosition = position;
        pendingAction = "7";

    }

    /**
     * Only records the row, its position and action "6"; nothing is sent from here.
     */
    @Override
    public void onUnionType6Click(OrderDataBean orderDataBean, int position, String orderNo) {
        if (SignUtil.isFastClick()) {
            return;
        }
        selectedOrder = orderList.get(position);
        selectedPosition = position;
        pendingAction = "6";

    }

    @Override
    public void onAddFeeClick(OrderDataBean orderDataBean, int position) {

    }

    @Override
    public void onComplainClick(OrderDataBean orderDataBean, int position) {

    }

    @Override
    public void onTipClick(OrderDataBean orderDataBean, int position) {

    }

    /**
     * Asks for confirmation; only the confirm button calls ignoreOrder3, which sends the request.
     */
    @Override
    public void onIgnoreClick(final OrderDataBean orderDataBean, final int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        AlertDialogBuilder.with(getActivity()).setMessage("确定忽略该订单？").setOnConfirmListener(v ->
                ignoreOrder3(position,orderDataBean,v)).showAt(rootView);
    }

    @Override
    public void onFooterReleased(RefreshFooter goodsBean, int position, int viewHolderPosition) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader childBean, int position, int viewHolderPosition) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader childBean, boolean isChildCheck) {

    }

    @Override
    public void onCopyClick(OrderDataBean orderDataBean, int position) {

    }

    @Override
    public void onPrintClick(OrderDataBean orderDataBean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Type 1 shows the response message rather than a preview.
        loadOrderPreview(orderDataBean, 1);
    }

    @Override
    public void onPreviewClick(OrderDataBean orderDataBean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        loadOrderPreview(orderDataBean, 0);
    }

    @Override
    public void onUnionType12Click(final OrderDataBean orderDataBean, final int position, String orderNo) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Only records the row, its position and action "12"; nothing is sent from here.
        selectedOrder = orderList.get(position);
        selectedPosition = position;
        pendingAction = "12";
    }

    @Override
    public void onContactClick(OrderDataBean orderDataBean, int position) {

    }

}
