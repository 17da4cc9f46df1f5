/*
 * Shows one tab of a paged order list and carries out the row actions that OrderNewListAdapter
 * reports back. Pull-to-refresh sets page to 1 and load-more increments it; typeIndex then picks
 * loadBusinessOrders or loadOrderList, whose results replace or extend orderDataList or
 * orderListData before refreshItems or convertOrderList rebuild listItems, the list the adapter
 * draws from. Row taps open dialogs or popups and send signed requests through Rx, and most
 * successful writes then post event code 192 and call autoRefresh to reload. A one-second timer
 * redraws the rows in changingPositions, and a pickup mode gathers checked rows in checkedOrders
 * for a batch confirm screen. The fragment needs arguments holding index, statusIndex and
 * typeIndex, and onCreateView must run before any load because the views and lists are created
 * there.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CancelOrderBean;
import com.brametix.chaojisong.model.bean.GuiDeBean;
import com.brametix.chaojisong.model.bean.InitAppConfig;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.OrderDetailBeanNew;
import com.brametix.chaojisong.model.bean.OrderGoodBean;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.OrderNewListBean;
import com.brametix.chaojisong.model.bean.OrderPreivew;
import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;
import com.brametix.chaojisong.model.bean.OrderShopDetailBean;
import com.brametix.chaojisong.model.bean.OrderStatusTailAfter;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SearchKeyBean;
import com.brametix.chaojisong.model.bean.Shop;
import com.brametix.chaojisong.model.bean.TimeBean;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.activity.CarAddOrderRideActivity;
import com.brametix.chaojisong.ui.activity.OrderChildActivity;
import com.brametix.chaojisong.ui.activity.OrderMapActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.chaojisong.ui.activity.helpbuy.OrderHelpBuyChildActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import com.brametix.chaojisong.ui.dialog.AddTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AlertDialogBuilder;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import unnamed.ApiRequestPresenter;
import unnamed.AppConfig;
import unnamed.CancelOrderDialog;
import unnamed.CommonDialog;
import unnamed.ConfirmDialog3;
import io.reactivex.disposables.Disposable;
import unnamed.EventBus;
import unnamed.FixAddressDialog;
import unnamed.FixReceiveDialog;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.OrderActionDialog;
import unnamed.OrderEditPopup;
import unnamed.OrderMealReplyDialog;
import unnamed.OrderNewListAdapter;
import unnamed.OrderPayPopup;
import unnamed.OrderPrintDialog;
import unnamed.OrderTrackingPopup;
import unnamed.OrderType;
import unnamed.OrderWaitDispatchPopup;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import com.brametix.chaojisong.ui.dialog.PrintPreviewDialog;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import unnamed.RefundReasonDialog;
import io.reactivex.schedulers.Schedulers;
import unnamed.SearchResult;
import unnamed.SignUtil;
import unnamed.ThrowingConsumer;
import unnamed.ToastUtils;

public class OrderNewListFragment extends Fragment implements EventBus.EventListener, MvpContract.LoadingContract, OnMultiPurposeListener, OrderNewListAdapter.OrderActionListener {
    /**
     * Reassigned by each request helper that shows a blocking loader; the callback dismisses
     * whichever instance is stored here when the response arrives.
     */
    public LoadingDialog progressDialog;
    /**
     * Replaced as a whole by the list posted with event code 191 in update.
     */
    List<Shop> shops = new ArrayList<>();
    /**
     * Dismissed after a successful payment in payOrder and on event codes 11, 12, 25, 29, 67 and
     * 122; both places check it for null first.
     */
    OrderPayPopup payPopup;
    /**
     * Set by payOrder when it dismisses the pay popup; onResume clears it and triggers one
     * autoRefresh, so the list reloads when the user comes back from an external payment screen.
     */
    boolean needRefreshOnResume;
    /**
     * Tab position read from the index argument. It is passed to the adapter and makes initViews
     * auto-refresh on tab 0. Together with statusIndex 0, it is the only case in which
     * loadBusinessOrders may show the pickup button.
     */
    int tabIndex;
    ApiRequestPresenter presenter;
    SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Rows the adapter draws. The adapter is built with this same list, so every rebuild clears
     * and refills it in place instead of assigning a new list.
     */
    private List<OrderNewListBean> listItems;
    private OrderNewListAdapter listAdapter;
    private LinearLayout emptyView;
    View rootView;
    TimeBean timeBean;
    UserBalanceBean userBalance;

    /**
     * Parsed from the init_app_config preference in initViews, or replaced by event 190. Its
     * is_fetch value shows or hides the pickup button, and fetch_explain fills the pickup tip.
     */
    private InitAppConfig appConfig;
    /**
     * One-second interval that redraws changingPositions; it is kept so startPrintTimer can
     * replace it and onDestroy can stop it.
     */
    Disposable printTimer;

    List<OrderReminderRefundTypeBean> refundTypes = new ArrayList<>();
    private LinearLayout containerLayout;
    private LinearLayout pickupMoreLayout;
    private TextView pickupMoreSubmit;
    private ImageView pickupMoreButton;
    private TextView TvOneBadge;
    private TextView pickupMoreTip;
    private OrderPayPopup loader;

    /**
     * 1-based page of the current list. onRefresh sets it to 1, onLoadMore increments it before
     * requesting, and a failed load-more decrements it again.
     */
    int page = 1;
    /**
     * True while the multi-pickup selection panel is open. togglePickupMode flips it, and
     * handleBusinessResult reads it to keep newly loaded rows selectable.
     */
    private boolean PickupMore = false;
    /**
     * Orders picked in pickup mode, in the order they were picked. A row's check index is its
     * position here plus one, so the second pick shows 2; openPickupMore accepts two or three
     * entries.
     */
    private ArrayList<OrderDataBean> checkedOrders = new ArrayList<>();

    /**
     * Adapter positions that the print timer redraws every second. updatePendingIndexes recomputes
     * them after each rebuild of listItems.
     */
    private List<Integer> changingPositions;
    /**
     * Raw rows for typeIndex 0, accumulated across loaded pages; refreshItems converts all of them
     * into listItems.
     */
    private List<OrderDataBean> orderDataList;
    /**
     * Raw rows for the other type indexes, accumulated across pages; convertOrderList converts all
     * of them into listItems.
     */
    private List<OrderListBean.OrderDataBean> orderListData;
    /**
     * 0 selects the business-order endpoint and OrderDataBean rows; any other value selects the
     * plain order list. It is set from the arguments and from setFilter.
     */
    int typeIndex;
    int statusIndex;
    /**
     * -2 means no source filter: both loaders leave from_type out of the request while it holds
     * -2.
     */
    int fromTypeFilter = -2;
    Shop shop;

    private void submitRemind(OrderDataBean bean) {
        // Builds the signed map that the request helpers share: version, appid, a timestamp in
        // seconds, uid and the order fields. SignUtil.sign over those entries is then added under
        // sign last, so the signature is never part of its own input. QuickReplyLoadCallback gets
        // this fragment and the record to handle the reply.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("order_id", bean.getOrder_id());
        params.put("from_type", bean.getFrom_type());

        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().getRemindType(params), new OrderNewListFragment$QuickReplyLoadCallback(this, bean));
    }


    private void exportOrder(OrderNewListBean orderNewListBean) {
        // Two independent branches follow: export data becomes a SearchResult.Item and business
        // data an OrderdetailBean. Each is posted as event code 57 before the host activity
        // finishes, and a row carrying both kinds runs both branches. Empty strings are skipped so
        // the receiver keeps its own values for those fields.
        if (orderNewListBean.getOrderExportData() != null) {
            OrderNewListBean bean = orderNewListBean;
            SearchResult.Item item = new SearchResult.Item();
            item.setId(bean.getId());
            if (!TextUtils.isEmpty(bean.getOrder_no())) {
                item.setOrderNo(bean.getOrder_no());
            }

            if (!TextUtils.isEmpty(bean.getSender_coordinate())) {
                item.setSenderCoordinate(bean.getSender_coordinate());
            }

            if (!TextUtils.isEmpty(bean.getSender_address())) {
                item.setSenderAddress(bean.getSender_address());
            }

            if (!TextUtils.isEmpty(bean.getSender_address_door())) {
                item.setSenderAddressDoor(bean.getSender_address_door());
            }

            if (!TextUtils.isEmpty(bean.getSender_name())) {
                item.setSenderName(bean.getSender_name());
            }
            if (!TextUtils.isEmpty(bean.getSender_mobile())) {
                item.setSenderMobile(bean.getSender_mobile());
            }

            if (!TextUtils.isEmpty(bean.getReceiver_coordinate())) {
                item.setReceiverCoordinate(bean.getReceiver_coordinate());
            }
            if (!TextUtils.isEmpty(bean.getReceiver_address())) {
                item.setReceiverAddress(bean.getReceiver_address());
            }
            if (!TextUtils.isEmpty(bean.getReceiver_address_door())) {
                item.setReceiverAddressDoor(bean.getReceiver_address_door());
            }
            if (!TextUtils.isEmpty(bean.getReceiver_name())) {
                item.setReceiverName(bean.getReceiver_name());
            }
            if (!TextUtils.isEmpty(bean.getReceiver_mobile())) {
                item.setReceiverMobile(bean.getReceiver_mobile());
            }
            if (!TextUtils.isEmpty(bean.getWeight())) {
                item.setWeight(bean.getWeight());
            }
            if (!TextUtils.isEmpty(bean.getItem())) {
                item.setItem(bean.getItem());
            }
            // from_type is copied unconditionally, converted to text, while the neighbouring
            // fields are copied only when non-empty.
            item.setFromType(String.valueOf(bean.getFrom_type()));
            if (!TextUtils.isEmpty(bean.getRemark())) {
                item.setRemark(bean.getRemark());
            }

            EventBus.getInstance().post(57, item);
            getActivity().finish();
        }
        if (orderNewListBean.getOrderData() != null) {
            // The business branch copies origin, region, both parties, weight and item, but no
            // remark and no from_type.
            OrderChildBean.OrderdetailBean bean = new OrderChildBean.OrderdetailBean();
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().from)) {
                bean.setFrom(orderNewListBean.getOrderData().from);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().province)) {
                bean.setProvince(orderNewListBean.getOrderData().province);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().city)) {
                bean.setCity(orderNewListBean.getOrderData().city);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().sender_coordinate)) {
                bean.setSender_coordinate(orderNewListBean.getOrderData().sender_coordinate);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().sender_address)) {
                bean.setSender_address(orderNewListBean.getOrderData().sender_address);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().sender_address_door)) {
                bean.setSender_address_door(orderNewListBean.getOrderData().sender_address_door);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().sender_name)) {
                bean.setSender_name(orderNewListBean.getOrderData().sender_name);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().sender_mobile)) {
                bean.setSender_mobile(orderNewListBean.getOrderData().sender_mobile);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().receiver_coordinate)) {
                bean.setReceiver_coordinate(orderNewListBean.getOrderData().receiver_coordinate);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().receiver_address)) {
                bean.setReceiver_address(orderNewListBean.getOrderData().receiver_address);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().receiver_address_door)) {
                bean.setReceiver_address_door(orderNewListBean.getOrderData().receiver_address_door);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().receiver_name)) {
                bean.setReceiver_name(orderNewListBean.getOrderData().receiver_name);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().receiver_mobile)) {
                bean.setReceiver_mobile(orderNewListBean.getOrderData().receiver_mobile);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().weight)) {
                bean.setWeight(orderNewListBean.getOrderData().weight);
            }
            if (!TextUtils.isEmpty(orderNewListBean.getOrderData().item)) {
                bean.setItem(orderNewListBean.getOrderData().item);
            }

            EventBus.getInstance().post(57, bean);
            getActivity().finish();
        }
    }

    private void callReceiver(OrderNewListBean bean) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is involved; an empty number does nothing.
        if (!TextUtils.isEmpty(bean.getReceiver_mobile())) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getReceiver_mobile())));
        }
    }

    private void dispatchOrderAction(OrderNewListBean orderNewListBean) {
        // status stays 0 unless the row has business data, a positive business id and a non-empty
        // business_status. Integer.valueOf throws NumberFormatException if that text is not a
        // whole number.
        OrderListBean.OrderDataBean dataBean = orderNewListBean.getOrderData();
        int status = 0;
        if (dataBean != null && orderNewListBean.getBussiness_id() > 0 && !TextUtils.isEmpty(orderNewListBean.getOrderData().business_status)) {
            status = Integer.valueOf(orderNewListBean.getOrderData().business_status);
        }
        // Business rows whose business status is not 5, 9 or 8 and whose logistics status is 5 or
        // 6 reopen the confirm screen by business id. For example, business_status "2" with
        // logistics_status 6 takes this branch, while business_status "9" falls through to the
        // else.
        if (orderNewListBean.getOrderData() != null && orderNewListBean.getBussiness_id() > 0 && status != 5 && status != 9 && status != 8 && (orderNewListBean.getOrderData().logistics_status == 5 || orderNewListBean.getOrderData().logistics_status == 6)) {
            if (TextUtils.isEmpty(orderNewListBean.getOrder_no())) {
                // A null order number becomes empty text, and loadOrderInfo then leaves it out of
                // the request.
                orderNewListBean.setOrder_no("");
            }
            loadOrderInfo(String.valueOf(orderNewListBean.getBussiness_id()), orderNewListBean.getOrder_no());
        } else {
            if (orderNewListBean.getOrderExportData() != null) {
                // Export rows are re-exported when all_order_status is -1 with status 5 or 9, or
                // when order_status is 1, 2 or 3; all others load details by their own id. For
                // example, all_order_status 5 with order_status 4 goes to loadOrderInfo.
                if ((orderNewListBean.getOrderExportData().getAll_order_status() == -1 && (orderNewListBean.getOrderExportData().getStatus() == 5 || orderNewListBean.getOrderExportData().getStatus() == 9 || orderNewListBean.getOrderExportData().getStatus() == 9))
                        || orderNewListBean.getOrder_status() == 3 || orderNewListBean.getOrder_status() == 1 || orderNewListBean.getOrder_status() == 2) {
                    exportOrder(orderNewListBean);
                } else {
                    if (orderNewListBean.getOrderExportData().getAll_order_status() == 5 || orderNewListBean.getOrderExportData().getAll_order_status() == 9 || orderNewListBean.getOrderExportData().getAll_order_status() == 8 ||
                            orderNewListBean.getOrderExportData().getStatus() == 5 || orderNewListBean.getOrderExportData().getStatus() == 6 || orderNewListBean.getOrderExportData().getStatus() == 6) {

                    }
                    if (TextUtils.isEmpty(orderNewListBean.getOrder_no())) {
                        orderNewListBean.setOrder_no("");
                    }
                    loadOrderInfo(String.valueOf(orderNewListBean.getId()), orderNewListBean.getOrder_no());

                }
            } else {
                // Rows without export data that missed the first branch are re-exported from their
                // business data.
                exportOrder(orderNewListBean);
            }
        }
    }

    private void callCourier(OrderNewListBean orderNewListBean) {
        // The number dialed is courier_tel. The dial only happens when receive_info exists and its
        // first entry also has a non-empty tel.
        if (orderNewListBean != null && !TextUtils.isEmpty(orderNewListBean.courier_tel) && orderNewListBean.getReceive_info() != null && orderNewListBean.getReceive_info().size() > 0 && !TextUtils.isEmpty(orderNewListBean.getReceive_info().get(0).getTel())) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderNewListBean.courier_tel)));
        }
    }

    private void copyOrderNo(OrderNewListBean bean) {
        // An empty order number copies nothing and shows no toast.
        if (!TextUtils.isEmpty(bean.getOrder_no())) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(bean.getOrder_no());
            ToastUtils.show("已复制");
        }
    }

    private void showCancelDialog(OrderNewListBean cancelOrderNewListBean) {
        // Rows with a positive business id or with export data get a two-choice dialog. Revoke
        // calls cancelOrder with revoke 1 straight away, while cancel-delivery goes through the
        // rules dialog, which cancels with revoke 0. All other rows go to the rules dialog
        // directly.
        if ((cancelOrderNewListBean.getOrderData() != null && cancelOrderNewListBean.getOrderData().bussiness_id > 0) || cancelOrderNewListBean.getOrderExportData() != null) {
            OrderActionDialog cancelDialog = new OrderActionDialog(getContext());
            cancelDialog.setTitle("订单操作提示").setTitleSize(20).setTitleBold(true).setMessage("").setMessageSize(16).setLeftText("撤回订单").setRightText("取消配送");
            cancelDialog.show();
            cancelDialog.setListener(new OrderActionDialog.ActionListener() {
                @Override
                public void onCancelDelivery() {
                    // The choice dialog is dismissed before the next dialog opens, so only one is
                    // on screen.
                    cancelDialog.dismiss();
                    showCancelRules(cancelOrderNewListBean);
                }

                @Override
                public void onRevoke() {
                    cancelDialog.dismiss();
                    cancelOrder(cancelOrderNewListBean, 1);
                }

                @Override
                public void onDismissClick() {
                    cancelDialog.dismiss();
                }
            });
        } else {
            showCancelRules(cancelOrderNewListBean);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. ruleClicked true opens the
     * cancellation rules page and leaves the dialog open. ruleClicked false closes it and cancels
     * without revoke.
     */
    private void showCancelRules(OrderNewListBean bean) {
        CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(getContext());
        cancelOrderDialog.setCancelable(false);
        cancelOrderDialog.setListener(new CancelOrderDialog.OnChoiceListener() {
            @Override
            public void onChoice(boolean ruleClicked) {
                if (ruleClicked) {
                    String protocolUrl = String.format("%s%s", "https://app.delivery.example/", "article/id/131");
                    X5WebActivity.startWithTitle(getContext(), protocolUrl, "取消单规则");
                } else {
                    cancelOrderDialog.dismiss();
                    cancelOrder(bean, 0);
                }
            }
        });
        cancelOrderDialog.show();
    }

    private void onCheckChanged(OrderDataBean orderDataBean, boolean isChecked) {
        // isChecked true is a pickup-mode toggle whose new state onSubmitOrder has already stored
        // in isCheckBox. false leaves the selection alone and opens the confirm screen instead.
        if (isChecked) {
            if (orderDataBean.isCheckBox()) {
                // Adding: a pick that matches an existing entry by id and order_id is ignored, and
                // a new one gets the next index. With two picks already made, the new order gets
                // check index 3.
                boolean isNew = true;
                for (OrderDataBean bean : checkedOrders) {
                    if (bean.getId() == orderDataBean.getId() && bean.getOrder_id().equals(orderDataBean.getOrder_id())) {
                        isNew = false;
                    }
                }
                if (isNew) {
                    orderDataBean.setCheckIndex(checkedOrders.size() + 1);
                    checkedOrders.add(orderDataBean);
                }
            } else {
                // Removing: every entry matching id and order_id is dropped. markCheckedOther then
                // re-marks each list row that matches a remaining pick with its new position, so
                // removing the first of three picks turns indexes 2 and 3 into 1 and 2.
                for (Iterator<OrderDataBean> iterator = checkedOrders.iterator(); iterator.hasNext(); ) {
                    OrderDataBean bean = iterator.next();
                    if (bean.getId() == orderDataBean.getId() && bean.getOrder_id().equals(orderDataBean.getOrder_id())) {
                        iterator.remove();
                    }
                }
                for (OrderDataBean item : orderDataList) {
                    checkedOrders.forEach(e -> {
                        markCheckedOther(item, e);
                    });
                }
            }

            // Rebuilds the adapter rows so the new checkboxes and indexes show.
            refreshItems(orderDataList);
            // The badge shows the pick count and hides when nothing is picked.
            if (checkedOrders.size() > 0) {
                TvOneBadge.setVisibility(View.VISIBLE);
                TvOneBadge.setText(checkedOrders.size() + "");
            } else {
                TvOneBadge.setText("");
                TvOneBadge.setVisibility(View.GONE);
            }
        } else {
            // isAuto 0 opens the confirm screen for a manual send.
            openConfirmOrder(orderDataBean, 0);
        }
    }

    private void refreshItems(List<OrderDataBean> itemList) {
        // The argument is only tested for emptiness; the rows are read from orderDataList, which
        // is what every caller in this class passes.
        if (itemList != null && itemList.size() > 0) {
            if (listItems != null) {
                listItems.clear();
            }
            OrderNewListBean orderNewListBean;
            for (OrderDataBean itemList1 : orderDataList) {
                orderNewListBean = new OrderNewListBean();
                // Each row records the type and status indexes in force when it was built.
                // onSubmitOrder, onContinuePay, updatePendingIndexes and ignoreOrder4 branch on
                // these copies, not on the fields.
                orderNewListBean.setType_index(typeIndex);
                orderNewListBean.setOrder_status_index(statusIndex);
                orderNewListBean.setId(itemList1.getId());
                orderNewListBean.setUid(itemList1.getUid());
                if (!TextUtils.isEmpty(itemList1.getOrder_id())) {
                    orderNewListBean.setOrder_id(itemList1.getOrder_id());
                }
                // Business id is forced to 1 for rows built here, so the positive-id test in
                // updatePendingIndexes can pick them up for the timer.
                orderNewListBean.setBussiness_id(1);
                orderNewListBean.setIs_address_switch(itemList1.getIs_address_switch());
                orderNewListBean.setIs_pickup(itemList1.getIsPickup());
                orderNewListBean.setIs_pin_check_box(itemList1.isCheckBox());
                orderNewListBean.setOrder_pin_id(itemList1.getOrder_pin_id());
                orderNewListBean.setCheck_index(itemList1.getCheckIndex());
                orderNewListBean.setDay_sn(itemList1.getDay_sn());
                // The row's order_status takes all_order_status here; dispatchOrderAction and the
                // tracking popup compare against this value.
                orderNewListBean.setOrder_status(itemList1.getAll_order_status());
                // An empty form becomes "0". onContinuePay passes it on as from, and "0" routes
                // openOrderDetail to the normal detail screen.
                if (!TextUtils.isEmpty(itemList1.getForm())) {
                    orderNewListBean.setForm(itemList1.getForm());
                } else {
                    orderNewListBean.setForm("0");
                }
                orderNewListBean.setFrom_type(itemList1.getFrom_type());
                if (!TextUtils.isEmpty(itemList1.getStatus_name())) {
                    orderNewListBean.setStatus_name(itemList1.getStatus_name());
                }

                if (!TextUtils.isEmpty(itemList1.getOrder_no())) {
                    orderNewListBean.setOrder_no(itemList1.getOrder_no());
                }
                if (!TextUtils.isEmpty(itemList1.getGrab_time())) {
                    orderNewListBean.setGrab_time(itemList1.getGrab_time());
                }
                if (itemList1.getExport_platform() != null) {
                    orderNewListBean.setFrom_type_name(itemList1.getExport_platform().getFrom_type_name());
                    orderNewListBean.setFrom_type_icon(itemList1.getExport_platform().getFrom_type_icon());
                    orderNewListBean.setFrom_type_color(itemList1.getExport_platform().getFrom_type_color());
                }

                orderNewListBean.setMeitui_status(itemList1.getMeitui_status());
                orderNewListBean.setParent_from_type(itemList1.getParent_from_type());
                if (!TextUtils.isEmpty(itemList1.getOrderConfirmTime())) {
                    orderNewListBean.setOrderConfirmTime(itemList1.getOrderConfirmTime());
                }

                orderNewListBean.setPreparation_meal_complete(itemList1.getPreparation_meal_complete());
                if (!TextUtils.isEmpty(itemList1.poiMealAssessmentTime)) {
                    orderNewListBean.setPoiMealAssessmentTime(itemList1.poiMealAssessmentTime);
                }
                if (!TextUtils.isEmpty(itemList1.is_show_chucan_content)) {
                    orderNewListBean.setIs_show_chucan_content(itemList1.is_show_chucan_content);
                }
                if (!TextUtils.isEmpty(itemList1.count_down_time)) {
                    orderNewListBean.setCount_down_time(itemList1.count_down_time);
                }
                if (!TextUtils.isEmpty(itemList1.on_time_status)) {
                    orderNewListBean.setOn_time_status(itemList1.on_time_status);
                }
                if (!TextUtils.isEmpty(itemList1.not_on_time_reason_type)) {
                    orderNewListBean.setNot_on_time_reason_type(itemList1.not_on_time_reason_type);
                }
                if (!TextUtils.isEmpty(itemList1.chucan_push_time)) {
                    orderNewListBean.setChucan_push_time(itemList1.chucan_push_time);
                }
                if (!TextUtils.isEmpty(itemList1.kc_report_time)) {
                    orderNewListBean.setKc_report_time(itemList1.kc_report_time);
                }
                if (!TextUtils.isEmpty(itemList1.kc_push_time)) {
                    orderNewListBean.setKc_push_time(itemList1.kc_push_time);
                }
                if (!TextUtils.isEmpty(itemList1.kc_scene_type)) {
                    orderNewListBean.setKc_scene_type(itemList1.kc_scene_type);
                }

                if (!TextUtils.isEmpty(itemList1.is_show_kc_button)) {
                    orderNewListBean.setIs_show_kc_button(itemList1.is_show_kc_button);
                }

                if (!TextUtils.isEmpty(itemList1.chucan_error_name)) {
                    orderNewListBean.setChucan_error_name(itemList1.chucan_error_name);
                }

                orderNewListBean.setIs_send_now(itemList1.getIs_send_now());

                if (!TextUtils.isEmpty(itemList1.getCreate_time())) {
                    orderNewListBean.setCreate_time(itemList1.getCreate_time());
                }
                if (!TextUtils.isEmpty(itemList1.getAppoint_time())) {
                    orderNewListBean.setAppoint_time(itemList1.getAppoint_time());
                }

                if (!TextUtils.isEmpty(itemList1.getWeight())) {
                    orderNewListBean.setWeight(itemList1.getWeight());
                }
                if (!TextUtils.isEmpty(itemList1.getTotal_fee())) {
                    orderNewListBean.setPrice(itemList1.getTotal_fee());
                }

                if (!TextUtils.isEmpty(itemList1.getFreight())) {
                    orderNewListBean.setFreight(itemList1.getFreight());
                }

                if (!TextUtils.isEmpty(itemList1.getLine_distance())) {
                    orderNewListBean.setLine_distance(itemList1.getLine_distance());
                }
                orderNewListBean.setBonus(itemList1.getBonus());
                orderNewListBean.setType(itemList1.getType());
                if (!TextUtils.isEmpty(itemList1.getItem())) {
                    orderNewListBean.setItem(itemList1.getItem());
                }
                orderNewListBean.setCoupon_id(itemList1.getCoupon_id());
                if (!TextUtils.isEmpty(itemList1.getRemark())) {
                    orderNewListBean.setRemark(itemList1.getRemark());
                }
                if (!TextUtils.isEmpty(itemList1.getProvince())) {
                    orderNewListBean.setProvince(itemList1.getProvince());
                }
                if (!TextUtils.isEmpty(itemList1.getCity())) {
                    orderNewListBean.setCity(itemList1.getCity());
                }

                if (!TextUtils.isEmpty(itemList1.getDist())) {
                    orderNewListBean.setDist(itemList1.getDist());
                }
                if (!TextUtils.isEmpty(itemList1.getAdcode())) {
                    orderNewListBean.setAdcode(itemList1.getAdcode());
                }
                if (!TextUtils.isEmpty(itemList1.getSender_name())) {
                    orderNewListBean.setSender_name(itemList1.getSender_name());
                }
                if (!TextUtils.isEmpty(itemList1.getSender_address())) {
                    orderNewListBean.setSender_address(itemList1.getSender_address());
                }
                if (!TextUtils.isEmpty(itemList1.getSender_address_door())) {
                    orderNewListBean.setSender_address_door(itemList1.getSender_address_door());
                }

                if (!TextUtils.isEmpty(itemList1.getSender_mobile())) {
                    orderNewListBean.setSender_mobile(itemList1.getSender_mobile());
                }

                if (!TextUtils.isEmpty(itemList1.getSender_coordinate())) {
                    orderNewListBean.setSender_coordinate(itemList1.getSender_coordinate());
                }
                if (!TextUtils.isEmpty(itemList1.getReceiver_name())) {
                    orderNewListBean.setReceiver_name(itemList1.getReceiver_name());
                }
                if (!TextUtils.isEmpty(itemList1.getReceiver_address())) {
                    orderNewListBean.setReceiver_address(itemList1.getReceiver_address());
                }

                if (!TextUtils.isEmpty(itemList1.getReceiver_address_door())) {
                    orderNewListBean.setReceiver_address_door(itemList1.getReceiver_address_door());
                }

                if (!TextUtils.isEmpty(itemList1.getReceiver_mobile())) {
                    orderNewListBean.setReceiver_mobile(itemList1.getReceiver_mobile());
                }
                if (!TextUtils.isEmpty(itemList1.getReceiver_coordinate())) {
                    orderNewListBean.setReceiver_coordinate(itemList1.getReceiver_coordinate());
                }

                if (!TextUtils.isEmpty(itemList1.getReminder_time())) {
                    orderNewListBean.setReminder_time(itemList1.getReminder_time());
                }

                if (!TextUtils.isEmpty(itemList1.getReminder_type())) {
                    orderNewListBean.setReminder_type(itemList1.getReminder_type());
                }

                if (!TextUtils.isEmpty(itemList1.getRefund_cause())) {
                    orderNewListBean.setRefund_cause(itemList1.getRefund_cause());
                }

                if (!TextUtils.isEmpty(itemList1.getRefund_time())) {
                    orderNewListBean.setRefund_time(itemList1.getRefund_time());
                }

                if (!TextUtils.isEmpty(itemList1.getCompletion_time())) {
                    orderNewListBean.setCompletion_time(itemList1.getCompletion_time());
                }

                if (!TextUtils.isEmpty(itemList1.getExpect_finish_time())) {
                    orderNewListBean.setExpect_finish_time(itemList1.getExpect_finish_time());
                }

                if (!TextUtils.isEmpty(itemList1.getComplete_time())) {
                    orderNewListBean.setComplete_time(itemList1.getComplete_time());
                }
                if (itemList1.getReceive_info() != null) {
                    orderNewListBean.setReceive_info(itemList1.getReceive_info());
                }
                if (!TextUtils.isEmpty(itemList1.getCancel_status())) {
                    orderNewListBean.setCancel_status(itemList1.getCancel_status());
                }

                // The goods summary joins the food names at indexes 0 to 3 with |. While the
                // summary is still empty the next name replaces it; after that, empty names are
                // skipped. Names A, B, empty, D, E give A|B|D, while shop_good_num is 5. indexOf
                // returns the first equal element, so the index test follows equality, not the
                // loop count.
                String goodTitle = "";
                if (itemList1.getStore() != null) {

                    // Shop name and bid are set only when a store is attached; both branches of
                    // this check set the same name.
                    if (!TextUtils.isEmpty(itemList1.getShop_name())) {
                        orderNewListBean.setShop_name(itemList1.getShop_name());
                    } else {
                        orderNewListBean.setShop_name(itemList1.getShop_name());
                    }

                    orderNewListBean.setBid(itemList1.getBid());
                    if (itemList1.getShop_details() != null && itemList1.getShop_details().size() > 0) {
                        orderNewListBean.setShop_good_num(itemList1.getShop_details().size());
                        for (OrderShopDetailBean shopDetailBean : itemList1.getShop_details()) {
                            if (itemList1.getShop_details().indexOf(shopDetailBean) <= 3) {
                                if (TextUtils.isEmpty(goodTitle)) {
                                    goodTitle = shopDetailBean.getFood_name();
                                } else {
                                    if (!TextUtils.isEmpty(shopDetailBean.getFood_name())) {
                                        goodTitle = goodTitle + "|" + shopDetailBean.getFood_name();
                                    }
                                }
                            }
                        }
                        orderNewListBean.setShop_good_des(goodTitle);
                    }
                } else {
                    if (itemList1.getShop_details() != null && itemList1.getShop_details().size() > 0) {
                        orderNewListBean.setShop_good_num(itemList1.getShop_details().size());
                        for (OrderShopDetailBean shopDetailBean : itemList1.getShop_details()) {
                            if (itemList1.getShop_details().indexOf(shopDetailBean) <= 3) {
                                if (TextUtils.isEmpty(goodTitle)) {
                                    goodTitle = shopDetailBean.getFood_name();
                                } else {
                                    if (!TextUtils.isEmpty(shopDetailBean.getFood_name())) {
                                        goodTitle = goodTitle + "|" + shopDetailBean.getFood_name();
                                    }
                                }
                            }
                        }
                        orderNewListBean.setShop_good_des(goodTitle);
                    }
                }
                // Shop income, bound courier, distribution data and tracking entries are copied
                // only when present, so the row keeps its defaults otherwise.
                if (itemList1.getShop_price() != null) {
                    orderNewListBean.setShop_income_price(itemList1.getShop_price().getIncome());
                }

                if (itemList1.getBind_couriers() != null) {
                    orderNewListBean.setBind_couriers_id(itemList1.getBind_couriers().getId());
                    orderNewListBean.setBind_couriers_name(itemList1.getBind_couriers().getName());
                    orderNewListBean.setBind_couriers_tel(itemList1.getBind_couriers().getTel());

                }

                if (itemList1.getOrder_distr() != null) {
                    orderNewListBean.setOrder_distr(itemList1.getOrder_distr());
                }
                if (itemList1.order_status_tail_after_title != null) {
                    orderNewListBean.setOrder_status_tail_after_title(itemList1.getOrder_status_tail_after_title());
                }
                if (itemList1.order_status_tail_after != null && itemList1.order_status_tail_after.size() > 0) {
                    orderNewListBean.setOrder_status_tail_after(itemList1.getOrder_status_tail_after());
                }

                if (!TextUtils.isEmpty(itemList1.courier_coordinate)) {
                    orderNewListBean.setCourier_coordinate(itemList1.courier_coordinate);
                }
                orderNewListBean.setRefund_status(itemList1.getRefund_status());
                if (!TextUtils.isEmpty(itemList1.courier_name)) {
                    orderNewListBean.setCourier_name(itemList1.courier_name);
                }
                if (!TextUtils.isEmpty(itemList1.courier_tel)) {
                    orderNewListBean.setCourier_tel(itemList1.courier_tel);
                }

                if (!TextUtils.isEmpty(itemList1.type_to)) {
                    orderNewListBean.setType_to(itemList1.type_to);
                }

                if (!TextUtils.isEmpty(itemList1.order_status_color)) {
                    orderNewListBean.setOrder_status_color(itemList1.order_status_color);
                }
                if (!TextUtils.isEmpty(itemList1.order_status_text_color)) {
                    orderNewListBean.setOrder_status_text_color(itemList1.order_status_text_color);
                }
                // The source record is kept on the row. Most handlers test getOrderExportData for
                // non-null to recognise rows built here and to reach the full record.
                orderNewListBean.setAll_order_status(itemList1.getAll_order_status());
                orderNewListBean.setStatus(itemList1.getStatus());
                orderNewListBean.setOrderExportData(itemList1);

                listItems.add(orderNewListBean);
            }
        } else {
            if (listItems != null) {
                listItems.clear();
            }
        }

        // A full notify is used because the whole list was rebuilt. The empty view and the timer
        // positions are then derived from the new rows.
        listAdapter.notifyDataSetChanged();

        if (listItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        updatePendingIndexes();
    }

    private void requestFoodOtherType(OrderNewListBean bean) {
        // Same signed-request shape as submitRemind, keyed only by from_type.
        // MealReportLoadCallback receives the row to handle the response.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("from_type", bean.getFrom_type());
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().getFoodOtherType(params), new OrderNewListFragment$MealReportLoadCallback(this, bean));

    }


    private void requestRefundType(OrderDataBean orderDataBean) {
        // Loads the refund types for the record's from_type; RefundReasonLoadCallback handles the
        // reply with the record.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("from_type", orderDataBean.getFrom_type());
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().getRefundType(params), new OrderNewListFragment$RefundReasonLoadCallback(this, orderDataBean));
    }


    private void convertOrderList(List<OrderListBean.OrderDataBean> mList) {
        // Mirrors refreshItems for OrderListBean records but iterates the argument. Business id
        // comes from the record, order_status takes logistics_status, bid comes from the store id,
        // and form stays unset when from is empty.
        if (mList != null && mList.size() > 0) {
            if (listItems != null) {
                listItems.clear();
            }
            for (OrderListBean.OrderDataBean orderData : mList) {
                OrderNewListBean orderNewListBean = new OrderNewListBean();
                orderNewListBean.setType_index(typeIndex);
                orderNewListBean.setOrder_status_index(statusIndex);
                orderNewListBean.setId(orderData.id);
                orderNewListBean.setUid(orderData.uid);
                orderNewListBean.setBussiness_id(orderData.bussiness_id);
                if (!TextUtils.isEmpty(orderData.status_name)) {
                    orderNewListBean.setStatus_name(orderData.status_name);
                }
                if (!TextUtils.isEmpty(orderData.order_no)) {
                    orderNewListBean.setOrder_no(orderData.order_no);
                }
                orderNewListBean.setOrder_status(orderData.logistics_status);

                if (!TextUtils.isEmpty(orderData.plat_order_id)) {
                    orderNewListBean.setOrder_id(orderData.plat_order_id);
                }
                if (!TextUtils.isEmpty(orderData.grab_time)) {
                    orderNewListBean.setGrab_time(orderData.grab_time);
                }
                orderNewListBean.setOrder_pin_id(orderData.order_pin_id);
                orderNewListBean.setDay_sn(orderData.day_sn);
                if (!TextUtils.isEmpty(orderData.from)) {
                    orderNewListBean.setForm(orderData.from);
                }
                orderNewListBean.setFrom_type(orderData.from_type);
                if (orderData.export_platform != null) {
                    orderNewListBean.setFrom_type_name(orderData.export_platform.getFrom_type_name());
                    orderNewListBean.setFrom_type_icon(orderData.export_platform.getFrom_type_icon());
                    orderNewListBean.setFrom_type_color(orderData.export_platform.getFrom_type_color());
                }

                // meitui_status, parent_from_type, preparation_meal_complete, bonus and
                // refund_status arrive as text and are parsed only when non-empty, leaving the
                // row's defaults otherwise. Non-numeric text in any of them throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(orderData.meitui_status)) {
                    orderNewListBean.setMeitui_status(Integer.parseInt(orderData.meitui_status));
                }

                if (!TextUtils.isEmpty(orderData.parent_from_type)) {
                    orderNewListBean.setParent_from_type(Integer.valueOf(orderData.parent_from_type));
                }

                if (!TextUtils.isEmpty(orderData.orderConfirmTime)) {
                    orderNewListBean.setOrderConfirmTime(orderData.orderConfirmTime);
                }

                if (!TextUtils.isEmpty(orderData.preparation_meal_complete)) {
                    orderNewListBean.setPreparation_meal_complete(Integer.valueOf(orderData.preparation_meal_complete));
                }

                if (!TextUtils.isEmpty(orderData.poiMealAssessmentTime)) {
                    orderNewListBean.setPoiMealAssessmentTime(orderData.poiMealAssessmentTime);
                }

                if (!TextUtils.isEmpty(orderData.is_show_chucan_content)) {
                    orderNewListBean.setIs_show_chucan_content(orderData.is_show_chucan_content);
                }

                if (!TextUtils.isEmpty(orderData.count_down_time)) {
                    orderNewListBean.setCount_down_time(orderData.count_down_time);
                }

                if (!TextUtils.isEmpty(orderData.on_time_status)) {
                    orderNewListBean.setOn_time_status(orderData.on_time_status);
                }

                if (!TextUtils.isEmpty(orderData.not_on_time_reason_type)) {
                    orderNewListBean.setNot_on_time_reason_type(orderData.not_on_time_reason_type);
                }

                if (!TextUtils.isEmpty(orderData.chucan_push_time)) {
                    orderNewListBean.setChucan_push_time(orderData.chucan_push_time);
                }

                if (!TextUtils.isEmpty(orderData.kc_report_time)) {
                    orderNewListBean.setKc_report_time(orderData.kc_report_time);
                }
                if (!TextUtils.isEmpty(orderData.kc_push_time)) {
                    orderNewListBean.setKc_push_time(orderData.kc_push_time);
                }
                if (!TextUtils.isEmpty(orderData.kc_scene_type)) {
                    orderNewListBean.setKc_scene_type(orderData.kc_scene_type);
                }
                if (!TextUtils.isEmpty(orderData.is_show_kc_button)) {
                    orderNewListBean.setIs_show_kc_button(orderData.is_show_kc_button);
                }

                if (!TextUtils.isEmpty(orderData.chucan_error_name)) {
                    orderNewListBean.setChucan_error_name(orderData.chucan_error_name);
                }
                orderNewListBean.setIs_send_now(orderData.is_send_now);

                if (!TextUtils.isEmpty(orderData.create_time)) {
                    orderNewListBean.setCreate_time(orderData.create_time);
                }


                // appoint_time is copied even when null or empty, unlike the neighbouring fields.
                orderNewListBean.setAppoint_time(orderData.appoint_time);

                if (!TextUtils.isEmpty(orderData.appoint_time)) {
                }

                if (!TextUtils.isEmpty(orderData.weight)) {
                    orderNewListBean.setWeight(orderData.weight);
                }
                if (!TextUtils.isEmpty(orderData.total_fee)) {
                    orderNewListBean.setPrice(orderData.total_fee);
                }

                if (!TextUtils.isEmpty(orderData.distance)) {
                    orderNewListBean.setLine_distance(orderData.distance);
                }
                if (!TextUtils.isEmpty(orderData.bonus)) {
                    orderNewListBean.setBonus(Integer.parseInt(orderData.bonus));
                }
                orderNewListBean.setType(orderData.type);
                if (!TextUtils.isEmpty(orderData.item)) {
                    orderNewListBean.setItem(orderData.item);
                }
                if (!TextUtils.isEmpty(orderData.remark)) {
                    orderNewListBean.setRemark(orderData.remark);
                }
                if (!TextUtils.isEmpty(orderData.province)) {
                    orderNewListBean.setProvince(orderData.province);
                }
                if (!TextUtils.isEmpty(orderData.city)) {
                    orderNewListBean.setCity(orderData.city);
                }

                if (!TextUtils.isEmpty(orderData.dist)) {
                    orderNewListBean.setDist(orderData.dist);
                }
                if (!TextUtils.isEmpty(orderData.sender_name)) {
                    orderNewListBean.setSender_name(orderData.sender_name);
                }
                if (!TextUtils.isEmpty(orderData.sender_address)) {
                    orderNewListBean.setSender_address(orderData.sender_address);
                }
                if (!TextUtils.isEmpty(orderData.sender_address_door)) {
                    orderNewListBean.setSender_address_door(orderData.sender_address_door);
                }

                if (!TextUtils.isEmpty(orderData.sender_mobile)) {
                    orderNewListBean.setSender_mobile(orderData.sender_mobile);
                }

                if (!TextUtils.isEmpty(orderData.sender_coordinate)) {
                    orderNewListBean.setSender_coordinate(orderData.sender_coordinate);
                }
                if (!TextUtils.isEmpty(orderData.receiver_name)) {
                    orderNewListBean.setReceiver_name(orderData.receiver_name);
                }
                if (!TextUtils.isEmpty(orderData.receiver_address)) {
                    orderNewListBean.setReceiver_address(orderData.receiver_address);
                }

                if (!TextUtils.isEmpty(orderData.receiver_address_door)) {
                    orderNewListBean.setReceiver_address_door(orderData.receiver_address_door);
                }

                if (!TextUtils.isEmpty(orderData.receiver_mobile)) {
                    orderNewListBean.setReceiver_mobile(orderData.receiver_mobile);
                }
                if (!TextUtils.isEmpty(orderData.receiver_coordinate)) {
                    orderNewListBean.setReceiver_coordinate(orderData.receiver_coordinate);
                }
                if (!TextUtils.isEmpty(orderData.completion_time)) {
                    orderNewListBean.setCompletion_time(orderData.completion_time);
                }

                if (!TextUtils.isEmpty(orderData.expect_finish_time)) {
                    orderNewListBean.setExpect_finish_time(orderData.expect_finish_time);
                }

                if (!TextUtils.isEmpty(orderData.complete_time)) {
                    orderNewListBean.setComplete_time(orderData.complete_time);
                }
                if (orderData.receive_info != null) {
                    orderNewListBean.setReceive_info(orderData.receive_info);
                }

                String goodTitle = "";
                if (orderData.store != null) {

                    if (!TextUtils.isEmpty(orderData.shop_name)) {
                        orderNewListBean.setShop_name(orderData.shop_name);
                    } else {
                        orderNewListBean.setShop_name(orderData.shop_name);
                    }

                    orderNewListBean.setBid(orderData.store.getId());
                    if (orderData.shop_details != null && orderData.shop_details.size() > 0) {
                        orderNewListBean.setShop_good_num(orderData.shop_details.size());
                        for (OrderShopDetailBean shopDetailBean : orderData.shop_details) {
                            if (orderData.shop_details.indexOf(shopDetailBean) <= 3) {
                                if (TextUtils.isEmpty(goodTitle)) {
                                    goodTitle = shopDetailBean.getFood_name();
                                } else {
                                    if (!TextUtils.isEmpty(shopDetailBean.getFood_name())) {
                                        goodTitle = goodTitle + "|" + shopDetailBean.getFood_name();
                                    }
                                }
                            }
                        }
                        orderNewListBean.setShop_good_des(goodTitle);
                    }
                } else {
                    if (orderData.shop_details != null && orderData.shop_details.size() > 0) {
                        orderNewListBean.setShop_good_num(orderData.shop_details.size());
                        for (OrderShopDetailBean shopDetailBean : orderData.shop_details) {
                            if (orderData.shop_details.indexOf(shopDetailBean) <= 3) {
                                if (TextUtils.isEmpty(goodTitle)) {
                                    goodTitle = shopDetailBean.getFood_name();
                                } else {
                                    if (!TextUtils.isEmpty(shopDetailBean.getFood_name())) {
                                        goodTitle = goodTitle + "|" + shopDetailBean.getFood_name();
                                    }
                                }
                            }
                        }
                        orderNewListBean.setShop_good_des(goodTitle);
                    }
                }


                if (orderData.shop_price != null) {
                    orderNewListBean.setShop_income_price(orderData.shop_price.getIncome());
                }
                if (orderData.bind_couriers != null) {
                    orderNewListBean.setBind_couriers_id(orderData.bind_couriers.getId());
                    orderNewListBean.setBind_couriers_name(orderData.bind_couriers.getName());
                    orderNewListBean.setBind_couriers_tel(orderData.bind_couriers.getTel());
                }
                if (orderData.order_distr != null) {
                    orderNewListBean.setOrder_distr(orderData.order_distr);
                }
                if (orderData.order_status_tail_after_title != null) {
                    orderNewListBean.setOrder_status_tail_after_title(orderData.order_status_tail_after_title);
                }
                if (orderData.order_status_tail_after != null && orderData.order_status_tail_after.size() > 0) {
                    orderNewListBean.setOrder_status_tail_after(orderData.order_status_tail_after);
                }

                if (!TextUtils.isEmpty(orderData.courier_coordinate)) {
                    orderNewListBean.setCourier_coordinate(orderData.courier_coordinate);
                }

                if (!TextUtils.isEmpty(orderData.refund_status)) {
                    orderNewListBean.setRefund_status(Integer.valueOf(orderData.refund_status));
                }

                if (!TextUtils.isEmpty(orderData.courier_name)) {
                    orderNewListBean.setCourier_name(orderData.courier_name);
                }
                if (!TextUtils.isEmpty(orderData.courier_tel)) {
                    orderNewListBean.setCourier_tel(orderData.courier_tel);
                }

                if (!TextUtils.isEmpty(orderData.type_to)) {
                    orderNewListBean.setType_to(orderData.type_to);
                }
                if (!TextUtils.isEmpty(orderData.order_status_color)) {
                    orderNewListBean.setOrder_status_color(orderData.order_status_color);
                }
                if (!TextUtils.isEmpty(orderData.order_status_text_color)) {
                    orderNewListBean.setOrder_status_text_color(orderData.order_status_text_color);
                }

                if (!TextUtils.isEmpty(orderData.cancel_status)) {
                    orderNewListBean.setCancel_status(orderData.cancel_status);
                }
                // Keeping the record lets onSubmitOrder and onContinuePay open its detail screen
                // and lets requestPrint read its business id.
                orderNewListBean.setOrderData(orderData);
                listItems.add(orderNewListBean);
            }
        } else {
            if (listItems != null) {
                listItems.clear();
            }
        }

        listAdapter.notifyDataSetChanged();
        if (listItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        updatePendingIndexes();
    }


    private void confirmMealComplete(OrderNewListBean bean, View v) {
        // Uses a local loading dialog handed to OrderSubmitCallback, so it does not replace the
        // shared progressDialog.
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.setMessage("正在提交..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        // The order is sent by its order_id text, not by its record id.
        params.put("order_id", bean.getOrder_id());
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().updateRelayFood(params), new OrderNewListFragment$OrderSubmitCallback(this, dialog));
    }

    private void markChecked(OrderDataBean data, OrderDataBean cData) {
        // When id and order_id match, marks data as checked with an index equal to cData's
        // position in checkedOrders plus one; the third pick gets index 3. It never clears a
        // check.
        if (data.getId() == cData.getId() && data.getOrder_id().equals(cData.getOrder_id())) {
            data.setCheckBox(true);
            data.setCheckIndex(checkedOrders.indexOf(cData) + 1);
        }
    }

    // Search key and value entered in the hosting activity
    private SearchKeyBean buildSearchKey() {
        // The cast requires an OrderNewListActivity host and throws ClassCastException otherwise.
        // A chosen search code becomes the key; otherwise the text goes under keyword. With no
        // activity attached, the bean comes back with no key and the loaders send an empty
        // keyword.
        OrderNewListActivity activity = (OrderNewListActivity) getActivity();
        SearchKeyBean bean = new SearchKeyBean();
        if (activity != null) {
            if (activity.searchEdit != null && !TextUtils.isEmpty(activity.selectedCode)) {
                bean.keyName = activity.selectedCode;
                bean.valueName = activity.searchEdit.getText().toString();
                return bean;
            }
            bean.keyName = "keyword";
            bean.valueName = activity.searchEdit.getText().toString();
        }
        return bean;
    }


    private void initViews(View rootView) {
        containerLayout = rootView.findViewById(R.id.ll_order_container);
        pickupMoreLayout = rootView.findViewById(R.id.ll_one_pickup_more);
        pickupMoreSubmit = rootView.findViewById(R.id.tv_one_pickup_more_submit);
        pickupMoreButton = rootView.findViewById(R.id.iv_one_pickup_more_btn);
        TvOneBadge = rootView.findViewById(R.id.tv_one_pickup_more_badge);
        pickupMoreTip = rootView.findViewById(R.id.tv_one_pickup_more_tip);

        // The saved config fills the pickup tip. With no saved config, appConfig stays null until
        // event 190 arrives.
        String config = (String) PreferenceHelper.get("init_app_config", "");
        if (!TextUtils.isEmpty(config)) {
            appConfig = JsonUtils.fromJson(config, InitAppConfig.class);
            pickupMoreTip.setText("注意事项:" + appConfig.fetch_explain);
        }
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // The lists are created here, so the loaders and event handlers that touch them need
        // onCreateView to have run first.
        listItems = new ArrayList<>();
        changingPositions = new ArrayList<>();
        orderDataList = new ArrayList<>();
        orderListData = new ArrayList<>();
        // The adapter keeps this listItems reference and reports row taps back to this fragment.
        listAdapter = new OrderNewListAdapter(getContext(), listItems, tabIndex);
        listAdapter.setOrderActionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        emptyView = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        // Pull and load-more gestures arrive in onRefresh and onLoadMore.
        refreshLayout.setOnMultiPurposeListener(this);

        pickupMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickupMoreClick(v);
            }
        });

        pickupMoreSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPickupMore();
            }
        });
        // Only tab 0 loads on its own; other tabs wait for setFilter, reload or a pull.
        if (tabIndex == 0) {
            refreshLayout.autoRefresh();
        }
    }

    private void loadOrderInfo(String id, String orderNo) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在加载..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", SignUtil.getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("id", id);
        // An empty order number is left out of the signed parameters.
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("order_no", orderNo);
        }
        params.put("version", SignUtil.getVersionName(getContext()));
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().orderInfoNew(params), new Rx.Callback<Result<OrderDetailBeanNew>>() {
            @Override
            public void result(boolean error, Result<OrderDetailBeanNew> tResult) {
                // The loader closes on both outcomes; on error nothing else happens.
                progressDialog.dismiss();
                if (error) {
                    return;
                }
                OrderDetailBeanNew data = tResult.data;
                // Opens the confirm screen for the business order with express info and actions
                // enabled. A reply without a business order opens nothing.
                if (data != null && data.getBusiness_order() != null) {
                    OrderDataBean bean = data.getBusiness_order();
                    Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("showExpressInfo", true);
                    intent.putExtra("showAction", true);
                    startActivity(intent);
                }
            }
        });
    }


    private AnimationSet createShowAnimation(long duration) {
        // X scales from 0 to 1 with Y fixed at 1, pivoting at an absolute point 1 pixel in, so the
        // panel widens from its left edge while fading in. AnimationSet(true) shares one
        // interpolator, and fill-after keeps the end frame.
        Animation scaleAnim = new ScaleAnimation(
                0, 1,
                1, 1,
                Animation.ABSOLUTE, 1,
                Animation.ABSOLUTE, 1f
        );
        scaleAnim.setDuration(duration);
        scaleAnim.setFillAfter(true);
        scaleAnim.setFillEnabled(true);

        //渐变
        Animation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
        //设置持续时间
        alphaAnim.setDuration(duration);
        alphaAnim.setRepeatCount(0);
        alphaAnim.setFillAfter(true);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        return set;
    }

    /**
     * Same request shape as loadBusinessOrders, but for the plain order endpoint. Errors stop the
     * refresh and load-more indicators, and a failed load-more steps page back, so the rows
     * already shown stay on screen.
     */
    private void loadOrderList() {
        String uid = SignUtil.getUid();
        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", uid);
        // order_status carries the tab's status index; is_help_buy and page_size 20 are fixed. The
        // response's per_page is later compared with the row count to decide whether more pages
        // may follow.
        params.put("order_status", statusIndex);
        params.put("is_help_buy", "1");
        params.put("page", page);
        if (fromTypeFilter != -2) {
            params.put("from_type", fromTypeFilter);
        }
        params.put("page_size", 20);
        params.put("timestamp", timestamp);
        SearchKeyBean bean = buildSearchKey();
        // The search text goes in under the key from buildSearchKey, or as an empty keyword when
        // there is none.
        if (bean != null && !TextUtils.isEmpty(bean.keyName)) {
            params.put(bean.keyName, bean.valueName);
        } else {
            params.put("keyword", "");
        }
        params.put("version", SignUtil.getVersionName(getContext()));
        // This endpoint is signed with md5 over SignUtil.joinParams instead of SignUtil.sign.
        // Every field must be in the map before joining, since only those entries are covered by
        // the signature.
        String str = SignUtil.joinParams(params);
        String msign = SignUtil.md5(str);
        params.put("sign", msign);
        Rx.request(Rx.create().getOrderList(params), new Rx.Callback<Result<OrderListBean>>() {
            @Override
            public void result(boolean error, Result<OrderListBean> tResult) {
                if (error) {
                    // Both finish calls run, so whichever indicator is active stops.
                    if (refreshLayout.getState() == RefreshState.Loading && page > 1) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    OrderListBean orderListData = tResult.data;
                    handleOrderListResult(orderListData);
                }
            }
        });
    }

    private void requestOrder(String orderNo, int bid) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("order_no", orderNo);
        // id carries the bid argument, while order_no names the order.
        params.put("id", bid);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(getContext()));
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().getOrder(params), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> tResult) {
                if (error) {
                    return;
                }
                OrderChildBean orderBeans = tResult.data;
            }
        });
    }


    private void updatePendingIndexes() {
        // Positions are rebuilt from scratch. A row qualifies when preparation_meal_complete is 0,
        // its business id is positive and its status index is not -1, 3, 4, 5 or 19. With rows 0
        // and 2 qualifying, the list is [0, 2].
        changingPositions.clear();
        if (listItems != null && listItems.size() > 0) {
            for (OrderNewListBean itemBean : listItems) {
                if (itemBean.getPreparation_meal_complete() == 0 && itemBean.getBussiness_id() > 0 &&
                        itemBean.getOrder_status_index() != -1 && itemBean.getOrder_status_index() != 3 && itemBean.getOrder_status_index() != 4
                        && itemBean.getOrder_status_index() != 5 && itemBean.getOrder_status_index() != 19) {
                    changingPositions.add(listItems.indexOf(itemBean));
                }
            }
        }

        // The timer restarts only when some row qualifies; a timer that is already running keeps
        // ticking over the new, possibly empty, positions.
        if (changingPositions != null && changingPositions.size() > 0) {
            startPrintTimer();
        }
    }

    private void togglePickupMode(boolean next) {
        // true leaves pickup mode: the picks are cleared, every row loses its pickup flag,
        // checkbox and index, and the badge is reset. false enters the mode and flags every row as
        // pickable while keeping any existing checks.
        if (next) {
            PickupMore = false;
            if (checkedOrders != null) {
                checkedOrders.clear();
            }

            pickupMoreButton.setImageResource(R.mipmap.one_pickup_more_normal);
            pickupMoreLayout.setVisibility(View.GONE);
            pickupMoreLayout.startAnimation(createHideAnimation(300));
            for (OrderDataBean item : orderDataList) {
                item.setIsPickup(0);
                item.setCheckBox(false);
                item.setCheckIndex(0);
            }
            // Rebuilding the rows is what makes the adapter drop or show the checkboxes.
            refreshItems(orderDataList);
            TvOneBadge.setText("");
            TvOneBadge.setVisibility(View.GONE);
        } else {
            PickupMore = true;
            pickupMoreButton.setImageResource(R.mipmap.one_pickup_more_onperss);
            pickupMoreLayout.setVisibility(View.VISIBLE);
            pickupMoreLayout.startAnimation(createShowAnimation(300));
            for (OrderDataBean item : orderDataList) {
                item.setIsPickup(1);
            }
            refreshItems(orderDataList);
        }
    }

    private void openPickupMore() {
        // Two or three picks open the batch confirm screen with request code 100. More than three
        // show a count toast, and zero or one show the tip toast; four picks, for example, get the
        // count toast.
        if (checkedOrders.size() > 1 && checkedOrders.size() < 4) {
            Intent intent = new Intent(getActivity(), ConfirmOrderMoreActivity.class);
            intent.putExtra("data", checkedOrders);
            intent.putExtra("showAction", true);
            intent.putExtra("isPickup", true);
            startActivityForResult(intent, 100);
        } else if (checkedOrders.size() > 3) {
            ToastUtils.show(getActivity(), R.string.one_pickup_oder_num);
        } else {
            ToastUtils.show(getActivity(), R.string.one_pickup_oder_tip);
        }
    }

    /**
     * Routes by the order's from value: "40" opens the truck detail with the pay popup flag, "161"
     * opens the help-buy detail, and anything else, including a null from, opens the normal detail.
     */
    private void openOrderDetail(OrderListBean.OrderDataBean orderData) {
        if (orderData == null) {
            return;
        }
        Intent intent = new Intent();
        // The whole record travels as JSON under orderData, and request code 94 is used for every
        // destination.
        intent.putExtra("orderData", JsonUtils.toJson(orderData));
        if (!TextUtils.isEmpty(orderData.order_no)) {
            intent.putExtra("orderNo", orderData.order_no);
        }
        if ("40".equals(orderData.from)) {
            intent.setClass(getActivity(), OrderTruckChildActivity.class);
            intent.putExtra("show_pay_pop_window", true);

        } else if ("161".equals(orderData.from)) {
            intent.setClass(getActivity(), OrderHelpBuyChildActivity.class);
        } else {
            intent.setClass(getActivity(), OrderChildActivity.class);
        }
        startActivityForResult(intent, 94);
    }

    private void handleOrderListResult(OrderListBean orderListBean) {
        // Page 1 clears both lists even when the body is null, unlike the business handler, so a
        // null body leaves the empty view showing.
        if (page == 1) {
            refreshLayout.finishRefresh();

            if (orderDataList != null) {
                orderDataList.clear();
            }
            if (orderListData != null) {
                orderListData.clear();
            }
            // A page that comes back as full as per_page calls setEnableLoadMore(true). For example,
            // per_page 20 with 20 rows returned.
            if (orderListBean != null && orderListBean.data != null) {
                if (orderListBean.per_page == orderListBean.data.size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
                orderListData.addAll(orderListBean.data);
            }
        } else {
            refreshLayout.finishLoadMore();
            // An empty later page means the end: the last-page toast shows and load-more is
            // disabled. A short non-empty page is appended without disabling it.
            if (orderListBean != null && orderListBean.data != null && orderListBean.data.size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else if (orderListBean != null && orderListBean.data != null) {
                orderListData.addAll(orderListBean.data);
            }
        }
        // The whole accumulated list is converted on every page, so listItems always mirrors
        // orderListData after this call.
        convertOrderList(orderListData);
        emptyView.setVisibility(orderListData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    final void payOrder(OrderNewListBean order, String amount, String payType, int type) {
        // payType 1 sends ali_app, 2 sends wx_app, 3 sends kss_balance, and 4 sends kss_balance
        // plus payment_way 4; any other payType sends no pay_way. The map is signed by
        // SignUtil.signParams.
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        params.put("payment", 1);
        params.put("order_no", order.getOrder_no());
        if (payType.equals("1")) {
            params.put("pay_way", "ali_app");
        } else if (payType.equals("2")) {
            params.put("pay_way", "wx_app");
        } else if (payType.equals("3")) {
            params.put("pay_way", "kss_balance");
        } else if (payType.equals("4")) {
            params.put("pay_way", "kss_balance");
            params.put("payment_way", "4");
        }
        params.put("pay_from", "is_bonus");
        params.put("amount", amount);
        Rx.request(Rx.create().orderPay(SignUtil.signParams(params)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject tResult) {
                loadingDialog.dismiss();
                if (error) {
                    ToastUtils.show("提交失败");
                } else {
                    // Only code 200 counts as success; any other code shows the server msg.
                    int code = tResult.get("code").getAsInt();

                    if (code == 200) {
                        final PayHandler payHandler = new PayHandler(getActivity());
                        if (payType.equals("1")) {
                            // For payType 1 the data string goes to PayHandler with code 11. For 2
                            // the data is parsed into WechatDataBean and passed with code 12. Both
                            // set needRefreshOnResume when they close the popup.
                            payHandler.pay(11, tResult.get("data").getAsString());
                            if (payPopup != null) {
                                needRefreshOnResume = true;
                                payPopup.dismissPopup();
                            }
                        } else if (payType.equals("2")) {
                            WechatDataBean wechatDataBean = JsonUtils.fromJson(tResult.get("data").toString(), WechatDataBean.class);
                            payHandler.pay(12, wechatDataBean);
                            if (payPopup != null) {
                                needRefreshOnResume = true;
                                payPopup.dismissPopup();
                            }
                        } else {
                            // Balance payments finish here; type 1 marks a tip, so the tip toast
                            // shows instead of the payment one.
                            if (type == 1) {
                                ToastUtils.show("追加小费成功");
                            } else {
                                ToastUtils.show("支付成功");
                            }
                            if (payPopup != null) {
                                payPopup.dismissPopup();
                                needRefreshOnResume = true;
                            }

                        }

                        // Every success path, including those handed to PayHandler, posts event
                        // 192, shows a second toast and refreshes at once.
                        EventBus.getInstance().post(192);
                        ToastUtils.show("提交成功");
                        refreshLayout.autoRefresh();

                    } else {
                        ToastUtils.show(tResult.get("msg").getAsString());
                    }
                }
            }
        });
    }

    private void markCheckedOther(OrderDataBean data, OrderDataBean cData) {
        if (data.getId() == cData.getId() && data.getOrder_id().equals(cData.getOrder_id())) {
            data.setCheckBox(true);
            data.setCheckIndex(checkedOrders.indexOf(cData) + 1);
        }
    }

    private void requestPrint(OrderNewListBean orderData, int isAuto) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        // The print id is the business record's bussiness_id or, failing that, the export record's
        // id. A row with neither is sent with no id.
        if (orderData.getOrderData() != null) {
            params.put("id", orderData.getOrderData().bussiness_id);
        } else if (orderData.getOrderExportData() != null) {
            params.put("id", orderData.getOrderExportData().getId());
        }

        params.put("uid", SignUtil.getUid());
        params.put("type", isAuto);
        params.put("bid", orderData.getBid());
        params.put("version", SignUtil.getVersionName(getContext()));
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().printercomingNew(params), new Rx.Callback<Result<OrderPreivew>>() {
            @Override
            public void result(boolean error, Result<OrderPreivew> tResult) {
                if (error) {
                    return;
                }
                // isAuto 0 is a preview built from the returned data; any other value is a
                // reprint, and the server message is shown.
                if (isAuto == 0) {
                    OrderPreivew printers = tResult.data;
                    showPreview(printers);
                } else {
                    String msg = tResult.msg;
                    ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(getActivity());
                    confirmDialog3.setMessage(msg).show();
                }
            }
        });
    }

    private void showPreview(OrderPreivew printers) {
        // Builds plain preview text: a header, one block per group, the totals, the customer data
        // and a trailer with the day number.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(printers.getOrder_name())) {
            builder.append(printers.getOrder_name());
            builder.append("\n");
        }
        builder.append(String.format("#%s", printers.getDaySn()));
        builder.append("\n");
        builder.append(String.format("*%s*", printers.getShopName()));
        builder.append("\n");
        if (printers.getDeliverTime() != null) {
            builder.append(String.format("期望送达时间：%s", printers.getDeliverTime()));
            builder.append("\n");
        } else {
            builder.append(String.format("期望送达时间：%s", "【立即送达】"));
            builder.append("\n");
        }
        builder.append(String.format("下单时间：%s", printers.getCreatedAt()));
        builder.append("\n");
        builder.append(String.format("订单编号：%s", printers.getId()));
        builder.append("\n");
        List<OrderPreivew.GroupsBean> beanList = printers.getGroups();
        if (beanList != null) {
            builder.append("\n");
            for (int i = 0; i < beanList.size(); i++) {
                // isContain starts true and flips when an item is kept, so a group made only of
                // items named with the marker text is left out entirely, header included.
                boolean isContain = true;
                StringBuilder groupBuilder = new StringBuilder();
                OrderPreivew.GroupsBean bean = beanList.get(i);
                groupBuilder.append(String.format("--------- %s ---------", bean.getName()));
                groupBuilder.append("\n");
                List<OrderPreivew.GroupsBean.ItemsBean> items = bean.getItems();
                if (items != null) {
                    for (int j = 0; j < items.size(); j++) {
                        OrderPreivew.GroupsBean.ItemsBean itemsBean = items.get(j);
                        if (!itemsBean.getName().equals("弃掉")) {
                            groupBuilder.append(String.format("%s X%s ￥%s", itemsBean.getName(), itemsBean.getQuantity(), itemsBean.getPrice()));
                            groupBuilder.append("\n");
                            isContain = false;
                        }

                    }
                }
                if (!isContain) {
                    builder.append(groupBuilder.toString());
                }
            }
        }


        builder.append("\n");
        builder.append("--------------------------");
        builder.append("\n");
        // The package fee line is omitted when the fee is empty or the literal text null.
        if (!TextUtils.isEmpty(printers.getPackageFee()) && !"null".equals(printers.getPackageFee())) {
            builder.append(String.format("餐盒费：%s", printers.getPackageFee()));
            builder.append("\n");
        }
        builder.append(String.format("配送费：%s", printers.getDeliverFee()));
        builder.append("\n");
        builder.append(String.format("原价：%s", printers.getOriginalPrice()));
        builder.append("\n");
        builder.append(String.format("实付：%s", printers.getTotalPrice()));
        builder.append("\n");
        builder.append("--------------------------");
        builder.append("\n");
        builder.append("\n");

        builder.append(String.format("客户地址：%s", printers.getAddress()));
        builder.append("\n");
        builder.append(String.format("姓名：%s", printers.getConsignee()));
        builder.append("\n");
        builder.append(String.format("备注：%s", printers.getDescription()));
        builder.append("\n");

        // getConsigneePhones is iterated without a null test, so the preview needs a non-null
        // list. The numbers run together on one line, each after its own label.
        List<String> phoneNumbers = printers.getConsigneePhones();
        for (int i = 0; i < phoneNumbers.size(); i++) {
            builder.append("手机号:");
            builder.append(String.format("%s", phoneNumbers.get(i)));
        }
        builder.append("\n");

        List<String> receiverPhones = printers.getPhoneList();
        if (receiverPhones != null && receiverPhones.size() > 0) {
            builder.append("收件人手机号:");
            for (int i = 0; i < receiverPhones.size(); i++) {
                builder.append(String.format("%s", receiverPhones.get(i)));
            }
            builder.append("\n");
        }
        builder.append(String.format("**********#%s完**********", printers.getDaySn()));

        PrintPreviewDialog previewDialog = new PrintPreviewDialog(getActivity());
        previewDialog.setMessage(builder.toString()).show();
    }

    private AnimationSet createHideAnimation(long duration) {
        // Mirrors createShowAnimation, with X shrinking from 1 to 0 toward the same pivot.
        Animation scaleAnim = new ScaleAnimation(
                1, 0,
                1, 1,
                Animation.ABSOLUTE, 1,
                Animation.ABSOLUTE, 1f
        );
        scaleAnim.setDuration(duration);
        scaleAnim.setFillAfter(true);
        scaleAnim.setFillEnabled(true);

        //渐变
        Animation alphaAnim = new AlphaAnimation(0.0F, 1.0F);
        //设置持续时间
        alphaAnim.setDuration(duration);
        alphaAnim.setRepeatCount(0);
        alphaAnim.setFillAfter(true);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        return set;
    }

    private void openMap(OrderNewListBean bean, OrderStatusTailAfter orderStatusTailAfter, int position) {
        // type carries the caller's mode: 0 from the row's map button, and 1 from the tracking
        // popup, which also passes the tracking entry.
        Intent intent = new Intent();
        intent.putExtra("orderData", JsonUtils.toJson(bean));
        intent.putExtra("type", position);
        if (orderStatusTailAfter != null) {
            intent.putExtra("order_track_bean", JsonUtils.toJson(orderStatusTailAfter));
        }

        intent.setClass(getActivity(), OrderMapActivity.class);
        startActivity(intent);
    }

    private void openRide(OrderNewListBean orderNewListBean) {
        // Request code 0xbc, that is 188, with only the order number passed.
        Intent intent = new Intent(getActivity(), CarAddOrderRideActivity.class);
        intent.putExtra("orderNo", orderNewListBean.getOrder_no());
        startActivityForResult(intent, 0xbc);
    }

    private void addTip(OrderNewListBean bean, int money) {
        // The tip is not paid here. The balance is fetched first, and BalanceCheckCallback gets
        // the row and amount to continue; signing uses md5 over joinParams.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(getContext()));
        String str = SignUtil.joinParams(params);
        String msign = SignUtil.md5(str);
        params.put("sign", msign);
        Rx.request(Rx.create().getUserBalance(params), new OrderNewListFragment$BalanceCheckCallback(this, bean, money));
    }

    final void submitMealType2(OrderMealReplyDialog mealDialog, OrderNewListBean data, String type, String planTime, String fctType) {
        // Sends the meal report for the order_id with scene type, reported time and the extended
        // fct value.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("order_id", data.getOrder_id());
        params.put("kc_scene_type", type);
        params.put("kc_report_time", planTime);
        params.put("kc_extend_fct", fctType);
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().submitMealType(params), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> tResult) {
                // The loader and the meal dialog close before the outcome is checked, so both
                // close on failure too. An error shows the server msg or a generic failure toast.
                progressDialog.dismiss();
                if (mealDialog != null) {
                    if (mealDialog.isShowing()) {
                        mealDialog.dismiss();
                    }
                }
                if (error) {
                    if (!TextUtils.isEmpty(tResult.msg)) {
                        ToastUtils.show(tResult.msg);
                    } else {
                        ToastUtils.show("提交失败");
                    }
                } else {
                    ToastUtils.show("提交成功");
                    EventBus.getInstance().post(192);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    final void openConfirmOrder(OrderDataBean orderData, int isAuto) {
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        // Express info and actions start hidden. They are shown when the order number is empty,
        // status is 0, or all_order_status is 5 or 6 while status is not 5, 8 or 9. Without an
        // order number, refund_status 3 or cancel_status "3" hides them again, and is_send_now 13
        // hides them last. Order "A1" with status 2 and all_order_status 5 shows both; with status
        // 8 it shows neither.
        boolean isShowExpress = false;
        boolean isShowAction = false;

        if (TextUtils.isEmpty(orderData.getOrder_no()) || orderData.getStatus() == 0 ||
                ((orderData.getAll_order_status() == 5 || orderData.getAll_order_status() == 6) && (orderData.getStatus() != 5 && orderData.getStatus() != 8 && orderData.getStatus() != 9))) {
            isShowExpress = true;
            isShowAction = true;
        }
        if (TextUtils.isEmpty(orderData.getOrder_no())) {
            // cancel_status is parsed with Integer.valueOf, which throws on non-numeric text.
            if (orderData.getRefund_status() == 3 || (!TextUtils.isEmpty(orderData.getCancel_status()) && Integer.valueOf(orderData.getCancel_status()) == 3)) {
                isShowExpress = false;
                isShowAction = false;
            }
        }

        if (orderData.getIs_send_now() == 13) {
            isShowExpress = false;
            isShowAction = false;
        }
        intent.putExtra("showExpressInfo", isShowExpress);
        intent.putExtra("showAction", isShowAction);

        // autoSendOrder is 0 from a manual uncheck and 2 from the auto-send handler; results
        // return with request code 100.
        intent.putExtra("autoSendOrder", isAuto);
        intent.putExtra("data", orderData);
        startActivityForResult(intent, 100);
    }

    final void addDisposeRefund2(RefundReasonDialog refundDialog, OrderDataBean orderData, OrderReminderRefundTypeBean typesBean, int agreeRefund) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        // order_id here carries the record id, while from_type decides whether a reason code is
        // sent.
        params.put("order_id", orderData.getId());
        params.put("from_type", orderData.getFrom_type());

        // refund_type is agreeRefund in both branches. Only values other than 1 add reason fields,
        // and reason_code is sent for from_type 3 or 33 when the chosen type has a key.
        if (agreeRefund == 1) {
            params.put("refund_type", agreeRefund);
        } else {
            params.put("refund_type", agreeRefund);
            if ((orderData.getFrom_type() == 3 || orderData.getFrom_type() == 33)) {
                if (typesBean != null && !TextUtils.isEmpty(typesBean.key)) {
                    params.put("reason_code", typesBean.key);
                }
            }

            if ((typesBean != null && !TextUtils.isEmpty(typesBean.name))) {
                params.put("reason", typesBean.name);
            }
        }

        params.put("uid", SignUtil.getUid());
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().addDisposeRefund(params), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> tResult) {
                // The loader and the refund dialog close before the outcome is checked.
                progressDialog.dismiss();
                if (refundDialog != null) {
                    if (refundDialog.isShowing()) {
                        refundDialog.dismiss();
                    }
                }
                if (error) {
                    if (!TextUtils.isEmpty(tResult.msg)) {
                        ToastUtils.show(tResult.msg);
                    } else {
                        ToastUtils.show("提交失败");
                    }
                } else {
                    ToastUtils.show("提交成功");
                    EventBus.getInstance().post(192);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }


    final void showAddShippingFeeDialog(OrderNewListBean orderNewListBean, int money) {
        // Confirming pays the tip from the balance with payType "3" and type 1, so payOrder shows
        // the tip toast.
        CommonDialog dialog = new CommonDialog(getContext())
                .setTitle("加小费提示")
                .setTitleSize(20).setBold(true)
                .setMessage("小费会在卸货完成后由您支付给司机，司机会选择线上向你发送账单收取。").setMessageSize(16)
                .setLeftText("取消")
                .setLeftColor(getResources().getColor(R.color.app_theme_gary_order))
                .setMessageColor(getResources().getColor(R.color.app_theme_gary_order))
                .setTitleColor(getResources().getColor(R.color.black))
                .setRightText("确定")
                .setRightColor(getResources().getColor(R.color.app_theme_btn_bg))
                .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                .setRightTextColor(getResources().getColor(R.color.white));
        dialog.show();
        dialog.setListener(new CommonDialog.DialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                payOrder(orderNewListBean, String.valueOf(money), "3", 1);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onDismissClick() {
                dialog.dismiss();
            }
        });
    }


    private void onPickupMoreClick(View v) {
        // Flips pickup mode: passing true to togglePickupMode leaves the mode and passing false
        // enters it.
        if (PickupMore) {
            togglePickupMode(true);
        } else
            togglePickupMode(false);
    }

    final void addRemind(OrderDataBean order, OrderReminderRefundTypeBean typesBean) {
        // typesBean must be non-null, since its key and name are read directly; an empty key or
        // name is left out of the request.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        // order_id carries the record id, as in addDisposeRefund2.
        params.put("order_id", order.getId());
        params.put("from_type", order.getFrom_type());
        if (!TextUtils.isEmpty(typesBean.key)) {
            params.put("type", typesBean.key);
        }
        if (!TextUtils.isEmpty(typesBean.name)) {
            params.put("content", typesBean.name);
        }
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().addRemindType(params), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> tResult) {
                progressDialog.dismiss();
                if (error) {
                    if (!TextUtils.isEmpty(tResult.msg)) {
                        ToastUtils.show(tResult.msg);
                    } else {
                        ToastUtils.show("提交失败");
                    }
                } else {
                    ToastUtils.show("提交成功");
                    EventBus.getInstance().post(192);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, because getArguments is dereferenced directly; missing keys read
        // as 0.
        tabIndex = this.getArguments().getInt("index");
        statusIndex = this.getArguments().getInt("statusIndex");
        typeIndex = this.getArguments().getInt("typeIndex");
        presenter = new ApiRequestPresenter(getActivity(), this);
        // Registration here is paired with unregister in onDestroy, so events reach update for the
        // fragment's whole lifetime.
        EventBus.getInstance().register(this);
        // Created once per fragment and dismissed in onDestroy.
        loader = new OrderPayPopup<>(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the layout file are
        // not applied.
        rootView = inflater.inflate(R.layout.fragment_new_order, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and disposing of the timer stop callbacks into this fragment after it is
        // destroyed.
        EventBus.getInstance().unregister(this);
        if (loader != null) {
            loader.dismissPopup();
        }
        releasePrintTimer();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page advances before the request, and the loaders roll it back on error.
        page++;
        if (typeIndex == 0) {
            loadBusinessOrders();
        } else {
            loadOrderList();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh restarts at page 1, which makes the result handlers replace the lists instead of
        // appending.
        page = 1;
        if (typeIndex == 0) {
            loadBusinessOrders();
        } else {
            loadOrderList();
        }
    }

    @Override
    public void onOrderNoCopy(OrderNewListBean bean, int position) {
        // Most row handlers start with SignUtil.isFastClick and drop the tap when it returns true.
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            copyOrderNo(bean);
        }
    }

    @Override
    public <T> void update(int code, T data) {
        // Codes 11, 12, 25 and 29 show the payment toast, close the pay popup and refresh; 67 and
        // 122 only close the popup. 190 and 191 replace appConfig and shops with the posted data
        // through unchecked casts. Other codes are ignored.
        switch (code) {
            case 11:
            case 12:
            case 25:
            case 29:
                ToastUtils.show(SampleApplicationLike.application, "支付成功");
                if (payPopup != null) {
                    payPopup.dismissPopup();
                }
                refreshLayout.autoRefresh();
                break;
            case 67:
            case 122:
                if (payPopup != null) {
                    payPopup.dismissPopup();
                }
                break;
            case 190:
                appConfig = (InitAppConfig) data;
                break;
            case 191:
                shops = (List<Shop>) data;
                break;
        }
    }

    @Override
    public void requestError(int requestCode, Throwable e) {

    }

    @Override
    public <T> void requestSuccess(int requestCode, T response) {

    }


    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    @Override
    public void loading(int bizId) {

    }

    @Override
    public void dismissLoading() {

    }

    public void releasePrintTimer() {
        // Calling this again does nothing, because the field is nulled after disposal.
        if (printTimer != null) {
            printTimer.dispose();
            printTimer = null;
        }
    }

    public void startPrintTimer() {
        // Releasing first keeps at most one interval running.
        releasePrintTimer();
        if (listItems != null && listItems.size() > 0) {

            // Ticks every second and is switched to the main thread, so notifyItemChanged runs on
            // the UI thread. An exception ends that tick's loop but is caught, so the subscription
            // keeps ticking.
            printTimer = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ThrowingConsumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            try {
                                for (int i : changingPositions) {
                                    listAdapter.notifyItemChanged(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * Page 1 replaces both backing lists; later pages append to orderDataList. A null body or null
     * data on page 1 leaves the old rows in place. An empty later page shows the last-page toast
     * and calls setEnableLoadMore(false) instead of appending.
     */
    void handleBusinessResult(GuiDeBean data) {
        // In pickup mode, the earlier selection survives every loaded page. Each loaded order gets
        // the pickup flag and is re-marked against checkedOrders by id and order_id, so checkboxes
        // and indexes survive a pull-to-refresh.
        if (PickupMore && data != null && data.getData() != null) {
            for (OrderDataBean bean : data.getData()) {
                bean.setIsPickup(1);
                checkedOrders.forEach(e1 -> {
                    markChecked(bean, e1);
                });
            }
        }
        if (page == 1) {
            refreshLayout.finishRefresh();
            if (data != null && data.getData() != null) {
                if (orderDataList != null) {
                    orderDataList.clear();

                }
                if (orderListData != null) {
                    orderListData.clear();
                }

                orderDataList.addAll(data.getData());

                // refreshItems rebuilds listItems and recomputes the timer positions from the new
                // rows.
                refreshItems(orderDataList);

                // A full page can mean more pages exist. With page_size 20 and 20 rows returned,
                // setEnableLoadMore(true) is called; with 13 rows it is not.
                if (data.getPer_page() == data.getData().size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        } else {
            refreshLayout.finishLoadMore();
            if (data != null && data.getData() != null && data.getData().size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else if (data != null && data.getData() != null) {
                // Later pages append to the same list, and every row is rebuilt from it.
                orderDataList.addAll(data.getData());
                refreshItems(orderDataList);
            }
        }

        // The empty view follows orderDataList here, so after a null page-1 reply it reflects the
        // rows still shown.
        emptyView.setVisibility(orderDataList.size() == 0 ? View.VISIBLE : View.GONE);

    }


    public void updateBusinessOrder3(OrderDataBean bean, String tel, String door, String name) {
        // Updates the receiver phone, door and name for the record id. An error toasts the server
        // msg; success posts event 192 and refreshes without a toast.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("id", bean.getId());
        params.put("tel", tel);
        params.put("receiver_address_door", door);
        params.put("receiver_name", name);

        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().updateBusinessOrder(params), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> tResult) {
                if (error) {
                    ToastUtils.show(tResult.msg);
                } else {
                    EventBus.getInstance().post(192);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    void loadBusinessOrders() {
        // Same signed request as loadOrderList, sent to the business endpoint and handled by
        // handleBusinessResult.
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("uid", uid);
        params.put("order_status", statusIndex);
        params.put("is_help_buy", "1");
        params.put("page", page);
        params.put("page_size", 20);
        params.put("timestamp", timestamp);
        if (fromTypeFilter != -2) {
            params.put("from_type", fromTypeFilter);
        }
        SearchKeyBean bean = buildSearchKey();
        if (bean != null && !TextUtils.isEmpty(bean.keyName)) {
            params.put(bean.keyName, bean.valueName);
        } else {
            params.put("keyword", "");
        }
        params.put("version", SignUtil.getVersionName(getContext()));
        String str = SignUtil.joinParams(params);
        String msign = SignUtil.md5(str);
        params.put("sign", msign);
        Rx.request(Rx.create().getBusinessOrder(params), new Rx.Callback<Result<GuiDeBean>>() {
            @Override
            public void result(boolean error, Result<GuiDeBean> tResult) {
                if (error) {
                    if (refreshLayout.getState() == RefreshState.Loading && page > 1) {
                        page--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    GuiDeBean data = tResult.data;
                    handleBusinessResult(data);
                }
            }
        });
        // This runs right after the request is queued, not in the callback. Tab 0 with status 0
        // shows or hides the pickup button by is_fetch 1 or 0 and leaves it alone while appConfig
        // is null. Any other tab or status leaves pickup mode and hides the panel and the button.
        if (tabIndex == 0 && statusIndex == 0) {
            if (appConfig != null && appConfig.is_fetch == 1) {
                pickupMoreButton.setVisibility(View.VISIBLE);
            } else if (appConfig != null && appConfig.is_fetch == 0) {
                pickupMoreButton.setVisibility(View.GONE);
            }
        } else {
            PickupMore = false;
            if (pickupMoreLayout.getVisibility() == View.VISIBLE) {
                pickupMoreLayout.setVisibility(View.GONE);
                pickupMoreButton.setImageResource(R.mipmap.one_pickup_more_normal);
            }
            pickupMoreButton.setVisibility(View.GONE);
        }

    }


    public void setFilter(int index, int status, int page1, int fromType, int topMode) {
        // topMode 0 clears the rows and loads at page1 without the refresh spinner. Any other
        // topMode calls autoRefresh, whose onRefresh resets page to 1, so page1 matters only for
        // topMode 0; setFilter(0, 2, 3, -2, 1) still loads page 1. Before the view exists, a
        // nonzero topMode does nothing.
        typeIndex = index;
        statusIndex = status;
        page = page1;
        fromTypeFilter = fromType;
        if (topMode == 0) {

            if (listItems != null) {
                listItems.clear();
            }
            if (orderDataList != null) {
                orderDataList.clear();
            }
            listAdapter.notifyDataSetChanged();
            if (typeIndex == 0) {
                loadBusinessOrders();
            } else {
                loadOrderList();
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    public void reload() {
        // Loads with page left as it is, without resetting it to 1.
        if (typeIndex == 0) {
            loadBusinessOrders();
        } else {
            loadOrderList();
        }
    }

    public void updateOrderAddress3(OrderDataBean bean, String orderStr) {
        // order_str is the address text confirmed in FixAddressDialog. Success posts event 192,
        // shows a toast and refreshes.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("id", bean.getId());
        params.put("order_str", orderStr);
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().updateOrderAddress(params), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> tResult) {
                if (error) {
                    ToastUtils.show(tResult.msg);
                } else {
                    EventBus.getInstance().post(192);
                    ToastUtils.show("提交成功");
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    void cancelOrder(OrderNewListBean orderNewListBean, int revoke) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在取消，请稍后...").show();
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        // An empty order number sends nothing and just closes the loader. revoke 1 adds revocation
        // "1", and 0 cancels without it.
        if (!TextUtils.isEmpty(orderNewListBean.getOrder_no())) {
            params.put("order_no", orderNewListBean.getOrder_no());
            if (revoke == 1) {
                params.put("revocation", "1");
            }
            params.put("uid", SignUtil.getUid());
            params.put("version", SignUtil.getVersionName(getContext()));
            String sign = SignUtil.sign(params);
            params.put("sign", sign);
            Rx.request(Rx.create().orderCancel(params), new Rx.Callback<Result<CancelOrderBean>>() {
                @Override
                public void result(boolean error, Result<CancelOrderBean> tResult) {
                    progressDialog.dismiss();
                    if (error) {
                        // tResult is checked for null before msg here, so an error without a body
                        // falls back to the generic toast.
                        if (tResult != null && !TextUtils.isEmpty(tResult.msg)) {
                            ToastUtils.show(tResult.msg);
                        } else {
                            ToastUtils.show("提交失败");
                        }
                    } else {
                        EventBus.getInstance().post(192);
                        ToastUtils.show("提交成功");
                        refreshLayout.autoRefresh();
                    }
                }

            });
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackOrder(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }

        // Only export rows load refund types; other rows ignore the tap.
        if (bean.getOrderExportData() != null) {
            requestRefundType(bean.getOrderExportData());
        }

    }

    @Override
    public void onSubmitOrder(OrderNewListBean bean, int position, boolean isChecked) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // Type 0 export rows copy the adapter's checkbox state into the record before
            // onCheckChanged, and type 1 business rows open their detail. Other combinations do
            // nothing.
            if (bean.getType_index() == 0 && bean.getOrderExportData() != null) {
                OrderDataBean orderDataBean = bean.getOrderExportData();
                orderDataBean.setCheckBox(bean.isIs_pin_check_box());
                onCheckChanged(orderDataBean, isChecked);
            } else if (bean.getType_index() == 1 && bean.getOrderData() != null) {
                openOrderDetail(bean.getOrderData());
            }
        }
    }

    @Override
    public void onFixPhone(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Export rows only; the dialog edits the record, and its submit goes to
        // updateBusinessOrder3.
        if (bean.getOrderExportData() != null) {
            FixReceiveDialog fixReceiveDialog = new FixReceiveDialog(getContext());
            fixReceiveDialog.setOrderBean(bean.getOrderExportData());
            fixReceiveDialog.setListener(new FixReceiveDialog.OnReceiveSubmitListener() {
                @Override
                public void onSubmit(OrderDataBean data, String tel, String door, String name) {
                    updateBusinessOrder3(data, tel, door, name);
                }
            }).show();
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one payment triggers one reload.
        if (needRefreshOnResume) {
            needRefreshOnResume = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onReceiverPhoneClick(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            callReceiver(bean);
        }
    }

    @Override
    public void onShopAutoSend(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // With a bound courier, the explanation dialog shows until the preference
        // shop_auto_rider_send is true. Both buttons open the confirm screen with isAuto 2, and
        // onCancel also stores the preference so later taps skip the dialog. Without a bound
        // courier, a different dialog offers a web page instead.
        if (bean.getOrderExportData() != null) {
            if (bean.getOrderExportData() != null && bean.getOrderExportData().getBind_couriers() != null) {
                boolean isShow = (boolean) PreferenceHelper.get("shop_auto_rider_send", false);

                if (!isShow) {
                    CommonDialog dialog = new CommonDialog(getContext())
                            .setTitle(getString(R.string.export_order_f_dialog_auto_bind_title))
                            .setTitleSize(20).setBold(true)
                            .setMessage(getString(R.string.export_order_f_dialog_auto_bind_des)).setMessageSize(16)
                            .setLeftText(getString(R.string.export_order_f_dialog_auto_bind_left_btn))
                            .setLeftColor(getResources().getColor(R.color.app_theme_gary_order))
                            .setMessageColor(getResources().getColor(R.color.app_theme_gary_order))
                            .setTitleColor(getResources().getColor(R.color.black))
                            .setRightText(getString(R.string.export_order_f_dialog_auto_bind_right_btn))
                            .setRightColor(getResources().getColor(R.color.app_theme_btn_bg))
                            .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                            .setRightTextColor(getResources().getColor(R.color.white));
                    dialog.show();
                    dialog.setListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            openConfirmOrder(bean.getOrderExportData(), 2);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            PreferenceHelper.put("shop_auto_rider_send", true);
                            openConfirmOrder(bean.getOrderExportData(), 2);
                        }

                        @Override
                        public void onDismissClick() {
                            dialog.dismiss();
                        }
                    });
                } else {
                    openConfirmOrder(bean.getOrderExportData(), 2);
                }
            } else {
                CommonDialog dialog = new CommonDialog(getContext())
                        .setTitle(getString(R.string.export_order_f_dialog_auto_no_bind_title))
                        .setTitleSize(20).setBold(true)
                        .setMessage(getString(R.string.export_order_f_dialog_auto_no_bind_des)).setMessageSize(16)
                        .setLeftText(getString(R.string.export_order_f_dialog_auto_no_bind_left_btn))
                        .setLeftColor(getResources().getColor(R.color.app_theme_gary_order))
                        .setMessageColor(getResources().getColor(R.color.app_theme_gary_order))
                        .setTitleColor(getResources().getColor(R.color.black))
                        .setRightText(getString(R.string.export_order_f_dialog_auto_no_bind_right_btn))
                        .setRightColor(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightTextColor(getResources().getColor(R.color.white));
                dialog.show();
                dialog.setListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        // hostType 0 opens one web path and 1 to 3 open a hash-routed index path,
                        // both with uid and version in the query; other hostType values open
                        // nothing.
                        if (AppConfig.hostType.intValue() == 0) {
                            String baseWebUrl = Rx.getBaseUrl() + "general_h5/?uid=" + SignUtil.getUid() + "&version=android" + SignUtil.getVersionName(getContext());
                            X5WebActivity.start(getContext(), baseWebUrl);

                        } else if (AppConfig.hostType.intValue() == 1 || AppConfig.hostType.intValue() == 2 || AppConfig.hostType.intValue() == 3) {
                            String baseWebUrl = Rx.getBaseUrl() + "general_h5/#/pages/index/index/?uid=" + SignUtil.getUid() + "&version=android" + SignUtil.getVersionName(getContext());
                            X5WebActivity.start(getContext(), baseWebUrl);
                        }
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismissClick() {
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    @Override
    public void onContactCustomer(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Contact customer uses the same dialer path as the receiver phone tap.
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            callReceiver(bean);
        }
    }

    @Override
    public void onContactRide(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            callCourier(bean);
        }
    }

    @Override
    public void onSelfPickupClick(OrderNewListBean bean, int position) {
        ToastUtils.show("到店自取不能进行拼单");
    }

    @Override
    public void onAddTips(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderData() != null || bean.getOrderExportData() != null) {
            AddTipDialog addTipDialog = new AddTipDialog();
            addTipDialog.show(getFragmentManager(), "");
            addTipDialog.setListener(new AddTipDialog.TipSelectedListener() {
                @Override
                public void onTipSelected(String tip) {
                    // The chosen text is read as whole yuan: "-1" or empty give 0, "20元" gives 20,
                    // plain "8" gives 8, and text that fails to parse gives 0. 0 only shows a
                    // toast, more than 100 is refused, and any other amount goes to addTip.
                    int money = 0;
                    if (!TextUtils.isEmpty(tip) && !tip.equals("-1")) {
                        try {
                            if (tip.contains("元")) {
                                money = Integer.parseInt(tip.subSequence(0, tip.indexOf("元")).toString());
                            } else {
                                money = Integer.parseInt(tip);
                            }
                        } catch (Exception e) {

                        }
                    }
                    addTipDialog.dismiss();
                    if (money == 0) {
                        ToastUtils.show("加小费:" + money + ".00元");
                    } else if (money > 100) {
                        ToastUtils.show("加小费金额不能大于100.0元");
                    } else {
                        addTip(bean, money);
                    }
                }

            });
        }
    }

    @Override
    public void onMealExReport(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // Meal exception reports first fetch the types for the row's from_type through
            // requestFoodOtherType.
            requestFoodOtherType(bean);
        }
    }

    @Override
    public void onCancelRequest(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // Goes through the choice dialog, unlike onCancelOrder, which opens the rules dialog
            // directly.
            showCancelDialog(bean);
        }
    }

    @Override
    public void onFixAddress(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Export rows only; the rule link opens a web page, and the confirmed address goes to
        // updateOrderAddress3.
        if (bean.getOrderExportData() != null) {
            FixAddressDialog fixAddressDialog = new FixAddressDialog(getContext());
            fixAddressDialog.setOrderBean(bean.getOrderExportData());
            fixAddressDialog.setListener(new FixAddressDialog.OnFixAddressListener() {
                @Override
                public void onShowRule(OrderDataBean bean) {
                    X5WebActivity.start(getActivity(), "https://app.delivery.example/article/id/199");

                }

                @Override
                public void onConfirmAddress(OrderDataBean data, String address) {
                    updateOrderAddress3(data, address);

                }
            }).show();
        }
    }


    @Override
    public void onCancelOrder(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick())
            return;
        if (bean.getOrderData() != null || bean.getOrderExportData() != null) {
            showCancelRules(bean);

        }
    }

    @Override
    public void onFoodOrder(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // The confirm dialog anchors on rootView and calls confirmMealComplete only after
            // confirmation.
            OrderNewListFragment fragment = this;
            AlertDialogBuilder.with(getActivity()).setMessage("确定出餐完成吗？").setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.confirmMealComplete(bean, view);
                }
            }).show(rootView);
        }

    }

    @Override
    public void onContinuePay(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // Type 1 rows pass their stored record. Other rows pass a minimal record with order_no
            // and with from taken from form, so a form of "0" opens the normal detail screen and
            // "40" opens the truck screen.
            if (bean.getType_index() == 1) {
                openOrderDetail(bean.getOrderData());
            } else {
                OrderListBean.OrderDataBean dataBean = new OrderListBean.OrderDataBean();
                dataBean.order_no = bean.getOrder_no();
                dataBean.from = String.valueOf(bean.getForm());
                openOrderDetail(dataBean);
            }
        }

    }

    @Override
    public void onWaitTakeOrderClick(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // The popup's left button cancels: order_status 1 or 2 goes through the choice dialog,
            // and other statuses go straight to the rules dialog. The map button only closes the
            // popup.
            OrderWaitDispatchPopup waitOrdersPopup = new OrderWaitDispatchPopup(getContext(), bean.getOrder_distr(), bean.getOrder_status_tail_after());
            waitOrdersPopup.setTitle("配送跟踪");
            waitOrdersPopup.setLeftIcon(R.drawable.order_cancel_ride_icon);
            waitOrdersPopup.setLeftText("取消配送");
            waitOrdersPopup.setRightIcon(R.drawable.call_phone_one);
            waitOrdersPopup.setRightText("联系顾客");
            waitOrdersPopup.setData(bean, bean.getOrder_distr());
            waitOrdersPopup.showAt(rootView);
            waitOrdersPopup.setListener(new OrderWaitDispatchPopup.OrderActionListener() {
                @Override
                public void onCancelDispatch(OrderNewListBean bean) {
                    waitOrdersPopup.dismiss();

                    if (bean.getOrder_status() == 1 || bean.getOrder_status() == 2) {
                        showCancelDialog(bean);
                    } else {
                        showCancelRules(bean);
                    }

                }

                @Override
                public void onContact(OrderNewListBean bean) {
                    waitOrdersPopup.dismiss();
                    callReceiver(bean);

                }

                @Override
                public void onCopy(OrderNewListBean bean) {
                    waitOrdersPopup.dismiss();
                    copyOrderNo(bean);
                }

                @Override
                public void onMap(OrderNewListBean bean) {
                    waitOrdersPopup.dismiss();
                }
            });
        }
    }

    @Override
    public void onSpecialOrderClick(OrderNewListBean bean, int position) {
        ToastUtils.show("美团非接单需要手动接单才可以发单");
    }


    @Override
    public void onRemarkCopy(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // Unlike copyOrderNo, this copies the remark and shows the toast even when the remark
            // is empty.
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(bean.getRemark());
            ToastUtils.show("已复制");
        }
    }

    @Override
    public void onAgainOrder(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // Reorder routing is shared with the tracking popup's again button through
            // dispatchOrderAction.
            dispatchOrderAction(bean);
        }
    }

    @Override
    public void onShopGoodsClick(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            List<OrderGoodBean> goods = new ArrayList<>();
            // Goods come from the export record for type 0 rows and from the business record
            // otherwise. The summary line appears only when at least one item was found.
            if (bean.getType_index() == 0 && bean.getOrderExportData().getShop_details() != null && bean.getOrderExportData().getShop_details().size() > 0) {
                for (OrderShopDetailBean item : bean.getOrderExportData().getShop_details()) {
                    OrderGoodBean goodBean = new OrderGoodBean();
                    goodBean.setFoodName(item.getFood_name());
                    goodBean.setPrice(item.getPrice());
                    goodBean.setNum(item.getQuantity());
                    goods.add(goodBean);
                }
            } else if (bean.getOrderData() != null && bean.getOrderData().shop_details != null && bean.getOrderData().shop_details.size() > 0) {
                for (OrderShopDetailBean item : bean.getOrderData().shop_details) {
                    OrderGoodBean goodBean = new OrderGoodBean();
                    goodBean.setFoodName(item.getFood_name());
                    goodBean.setPrice(item.getPrice());
                    goodBean.setNum(item.getQuantity());
                    goods.add(goodBean);
                }
            }

            bean.getOrder_status_index();
            OrderPrintDialog printDialog = new OrderPrintDialog(getContext(), goods);
            if (goods.size() > 0) {
                printDialog.setSummary("共" + goods.size() + "件商品");
            }
            printDialog.setPrintIcon(R.drawable.export_order_print);
            printDialog.setPrintText(OrderType.REPRINT_ORDER.getName());
            printDialog.setPreviewIcon(R.drawable.export_order_print_view);
            printDialog.setPreviewText(OrderType.PREVIEW_ORDER.getName());
            printDialog.setOrderData(bean, goods);
            printDialog.showAt(rootView);
            printDialog.setListener(new OrderPrintDialog.PrintListener() {
                @Override
                public void onPrint(OrderNewListBean data) {
                    if (SignUtil.isFastClick()) {
                        return;
                    }
                    if (data.getOrderExportData() != null || data.getOrderData() != null) {
                        // Both print branches send type 1 and both preview branches send type 0,
                        // whatever the status index.
                        if (data.getOrder_status_index() == 0) {
                            requestPrint(data, 1);
                        } else {
                            requestPrint(data, 1);
                        }

                    }
                }

                @Override
                public void onPreview(OrderNewListBean data) {
                    if (data.getOrder_status_index() == 0) {
                        requestPrint(data, 0);
                    } else {
                        requestPrint(data, 0);
                    }
                }
            });
        }
    }

    //订单跟踪
    @Override
    public void onOrderDetailClick(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            OrderTrackingPopup orderTracking = new OrderTrackingPopup(getContext(), bean, bean.getOrder_status_tail_after());
            // Labels start as cancel and contact customer. order_status 10 or 5 switches the left
            // label to reorder, and 2 or 3 switches the right label to contact rider. For 4, the
            // first block sets reorder and rider, then the next block resets the right label to
            // contact customer, so status 4 ends with reorder and contact customer.
            String leftName = OrderType.CANCEL_ORDER.getName();
            SuperTextView textView = orderTracking.getLeftText();
            ImageView img = orderTracking.getLeftIcon();

            if (bean.getOrder_status() == 10 || bean.getOrder_status() == 5) {
                leftName = OrderType.AGAIN_ORDER.getName();
                orderTracking.setLeftIcon(R.drawable.order_again_add_icon);
            } else {
                // Non-reorder states restyle the left label in black with the cancel icon and
                // enable it.
                textView.setStrokeColor(getContext().getResources().getColor(R.color.black));
                textView.setTextColor(getContext().getResources().getColor(R.color.black));
                img.setImageResource(R.drawable.order_cancel_ride_icon);
                textView.setEnabled(true);

            }

            String rightName = OrderType.CONTACT_CUSTOMER.getName();
            if (bean.getOrder_status() == 2 || bean.getOrder_status() == 3) {
                rightName = OrderType.CONTACT_RIDE.getName();
                orderTracking.setLeftIcon(R.drawable.order_cancel_ride_icon);
                orderTracking.setRightIcon(R.drawable.call_phone_one);
            }
            if (bean.getOrder_status() == 4) {
                leftName = OrderType.AGAIN_ORDER.getName();
                rightName = OrderType.CONTACT_RIDE.getName();
                orderTracking.setLeftIcon(R.drawable.order_again_add_icon);
                orderTracking.setRightIcon(R.drawable.call_phone_one);
            }

            if (bean.getOrder_status() == 4) {
                leftName = OrderType.AGAIN_ORDER.getName();
                rightName = OrderType.CONTACT_CUSTOMER.getName();
                orderTracking.setLeftIcon(R.drawable.order_again_add_icon);
                orderTracking.setRightIcon(R.drawable.call_phone_one);
            }

            orderTracking.setTitle("配送跟踪");
            orderTracking.setLeftText(leftName);
            orderTracking.setRightText(rightName);
            orderTracking.setOrder(bean);
            orderTracking.show(rootView);
            orderTracking.setListener(new OrderTrackingPopup.OrderActionListener() {
                // Each button closes the popup before acting; reprint and preview call
                // requestPrint with 1 and 0.
                @Override
                public void onCancelOrder(OrderNewListBean data) {
                    orderTracking.dismiss();
                    showCancelRules(data);

                }

                @Override
                public void onContactCustomer(OrderNewListBean data) {
                    orderTracking.dismiss();
                    callReceiver(data);
                }

                @Override
                public void onCopy(OrderNewListBean data) {
                    orderTracking.dismiss();
                    copyOrderNo(data);
                }

                @Override
                public void onShowLocation(OrderNewListBean data, OrderStatusTailAfter orderStatusTailAfter) {
                    orderTracking.dismiss();
                    openMap(data, orderStatusTailAfter, 1);
                }

                @Override
                public void onOrderAgain(OrderNewListBean data) {
                    orderTracking.dismiss();
                    dispatchOrderAction(data);
                }

                @Override
                public void onContactRider(OrderNewListBean data) {
                    orderTracking.dismiss();
                    callCourier(data);

                }

                @Override
                public void onReprintOrder(OrderNewListBean data) {
                    orderTracking.dismiss();
                    requestPrint(data, 1);
                }

                @Override
                public void onPreviewOrder(OrderNewListBean data) {
                    orderTracking.dismiss();
                    requestPrint(data, 0);
                }
            });
        }

    }

    @Override
    public void onIgnoreOrder(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null) {
            // Export rows only, after a confirm dialog anchored on rootView.
            AlertDialogBuilder.with(getActivity()).setMessage("确定忽略该订单？").setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ignoreOrder4(bean, view);
                }
            }).show(rootView);
        }
    }

    private void ignoreOrder4(OrderNewListBean bean, View v) {
        OrderDataBean orderDataBean = bean.getOrderExportData();
        // The cast needs the OrderNewListActivity host, and a local loading dialog goes to
        // OrderSubmitStringCallback instead of the shared field.
        OrderNewListActivity activity = (OrderNewListActivity) getActivity();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在提交..").show();
        Map<String, Object> params = new HashMap<>();
        params.put("version", SignUtil.getVersionName(getContext()));
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("id", orderDataBean.getId());
        // Rows built under status index 11 also send preparation_meal_complete 1.
        if (bean.getOrder_status_index() == 11) {
            params.put("preparation_meal_complete", "1");
        }
        String sign = SignUtil.sign(params);
        params.put("sign", sign);
        Rx.request(Rx.create().ignoreOrder(params), new OrderNewListFragment$OrderSubmitStringCallback(this, dialog));

    }


    @Override
    public void onEditClick(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null) {
            OrderEditPopup settingOrderPopup = new OrderEditPopup(getContext());
            OrderDataBean orderData = bean.getOrderExportData();
            // getStore is dereferenced directly, so the export record needs a store for this
            // popup.
            settingOrderPopup.setShopName(orderData.getStore().getShop_name());
            settingOrderPopup.setOrder(orderData);
            settingOrderPopup.show(rootView);
            // OrderActionListener gets this fragment and the popup to handle the edit actions.
            settingOrderPopup.setListener(new OrderNewListFragment$OrderActionListener(this, settingOrderPopup));
        }
    }

    @Override
    public void onAddRide(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderData() != null || bean.getOrderExportData() != null) {
            openRide(bean);
        }
    }

    /**
     * Loads the reminder reply types for the export row through submitRemind.
     */
    @Override
    public void onQuickReply(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null) {
            submitRemind(bean.getOrderExportData());
        }
    }

    @Override
    public void onMapClick(OrderNewListBean bean, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (bean.getOrderExportData() != null || bean.getOrderData() != null) {
            // The map button opens the map in mode 0 with no tracking entry.
            openMap(bean, null, 0);

        }
    }
}
