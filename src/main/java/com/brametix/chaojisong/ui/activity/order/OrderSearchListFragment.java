/*
 * Shows a paged, filterable list of orders for a search screen and sends each row action to a
 * dialog, another screen or a signed server request. typeIndex picks the source: 0 calls
 * getBusinessOrder and collects rows in dataList, while any other value calls getOrderList and
 * collects rows in orderList. Either list is converted by OrderUtil into beanList, which
 * OrderListAdapter renders. The filter fields come from the fragment arguments in onCreate and
 * from reloadWithParams, and one page counter is shared by refresh, load-more and both request
 * paths. Actions that change an order post EventBus event 192 and call autoRefresh, which reloads
 * page 1; a one-second timer repaints rows still waiting for meal completion.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.brametix.chaojisong.model.bean.OrderReceiveInfoBean;
import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;
import com.brametix.chaojisong.model.bean.OrderShopDetailBean;
import com.brametix.chaojisong.model.bean.OrderStatusTailAfter;
import com.brametix.chaojisong.model.bean.Result;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.OrderExportBuilder;
import androidx.annotation.Nullable;
import unnamed.OrderType;
import unnamed.DeliveryActionDialog;
import unnamed.EventBus;
import unnamed.OrderPrintDialog;
import unnamed.OrderUtil;
import unnamed.OrderRemindDialog;
import unnamed.CancelOrderDialog;
import unnamed.InputTextMsgDialog;
import unnamed.JsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import unnamed.OrderActionDialog;
import unnamed.SpUtil;
import com.brametix.chaojisong.presenter.presenter.HttpPresenter;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import io.reactivex.functions.Consumer;
import unnamed.MealTypeDialog;
import unnamed.PrinterAddContract;
import io.reactivex.disposables.Disposable;
import unnamed.PayHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtils;
import unnamed.AppConfig;
import unnamed.CancelRuleDialog;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PrintDialog;
import unnamed.OrderListAdapter;
import unnamed.PrintOrderDialog;
import com.brametix.chaojisong.ui.dialog.PrintPreviewDialog;
import unnamed.AlertDialogBuilder;
import unnamed.PayDialog;
import androidx.annotation.NonNull;
import unnamed.SignUtil;
import unnamed.ConfirmDialog2;
import unnamed.CommonDialog;
import io.reactivex.Observable;
import com.brametix.chaojisong.utils.LoadingDialog;

public class OrderSearchListFragment extends Fragment implements EventBus.EventListener, PrinterAddContract.PrinterAddView, OnMultiPurposeListener, OrderListAdapter.OnItemActionListener {
    /**
     * Inflated layout from onCreateView; the popup dialogs use it as the anchor for showAt, so it
     * must exist before any row action runs.
     */
    View rootView;
    private LinearLayout orderContainer;
    /**
     * Host activity handed in by reloadWithParams; requestBusinessOrderList falls back to it for
     * the version name when getActivity() returns null.
     */
    Activity activity;
    SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private OrderListAdapter adapter;
    /**
     * Rows of the plain order list collected across pages. Page 1 clears it, and each later page
     * is appended before the whole list is converted again.
     */
    private List<OrderListBean.OrderDataBean> orderList;
    /**
     * Converted rows that the adapter renders. The adapter receives this list in initViews, and
     * both update methods clear it and store OrderUtil's return value back into this field.
     */
    private List<OrderNewListBean> beanList;
    Disposable disposable;
    HttpPresenter presenter;
    /**
     * Adapter positions of rows that the one-second timer redraws. updatePendingPositions rebuilds
     * it after every list change.
     */
    private List<Integer> pendingPositions;
    /**
     * One-based page number. onRefresh resets it to 1, onLoadMore increments it before the
     * request, and a failed load-more decrements it again, so it stays equal to the last page that
     * loaded.
     */
    int page = 1;
    /**
     * The value -2 means no from_type filter is sent; any other value is added to both list
     * requests.
     */
    int fromType = -2;
    /**
     * Read from the "index" argument. It is passed to the adapter, and only index 0 refreshes
     * itself as soon as the view is built.
     */
    int index;
    /**
     * Chooses the data source: 0 uses the business-order endpoint and dataList, any other value
     * the plain order endpoint and orderList.
     */
    int typeIndex;
    UserBalanceBean userBalance;
    PayDialog payDialog;
    Shop shop;
    TimeBean timeBean;
    /**
     * Replaced as a whole by EventBus code 191 in update.
     */
    List<Shop> shopList = new ArrayList<>();
    List<OrderReminderRefundTypeBean> refundTypes = new ArrayList<>();
    /**
     * Progress dialog shared by most request methods. Each of them creates a new one here and its
     * callback dismisses the field.
     */
    public LoadingDialog loadingDialog;
    /**
     * Business-order rows collected across pages; page 1 clears it only when the response has
     * data.
     */
    private List<OrderDataBean> dataList;
    /**
     * Filter values sent to both list endpoints. An empty string means the key is left out, except
     * order, which falls back to "2".
     */
    private String datetime = "";
    /**
     * Sent as reservation_time only when datetime is empty; if both are empty the requests set
     * datetime to "today".
     */
    private String reservationTime = "";
    private String fieldKey = "";
    private String fieldValue = "";
    private String operate = "";
    private String status = "";
    private String startTime = "";
    private String endTime = "";
    private String order = "";
    int state = 0;
    /**
     * Created in onCreate and dismissed in onDestroy, so its lifetime follows the fragment.
     */
    private PayDialog payDialogCache;
    /**
     * Parsed from the "init_app_config" preference in initViews and replaced by EventBus code 190;
     * it stays null when no JSON is stored.
     */
    private InitAppConfig initAppConfig;


    /**
     * Binds the views, builds the list state and adapter, and registers this fragment for refresh
     * and load-more. It runs from onCreateView, after onCreate has read the arguments that index
     * depends on.
     */
    private void initViews(View view) {
        orderContainer = view.findViewById(R.id.ll_order_container);
        // The stored config is a JSON string; an empty preference skips parsing and leaves
        // initAppConfig null.
        String initAppConfigJson = (String) SpUtil.get("init_app_config", "");
        if (!TextUtils.isEmpty(initAppConfigJson)) {
            initAppConfig = JsonUtils.fromJson(initAppConfigJson, InitAppConfig.class);
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        // The lists must exist before the adapter, because the adapter is given beanList and the
        // update methods clear these lists.
        beanList = new ArrayList<>();
        pendingPositions = new ArrayList<>();
        dataList = new ArrayList<>();
        orderList = new ArrayList<>();

        adapter = new OrderListAdapter(getContext(), beanList, index);
        adapter.setOnItemActionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        emptyLayout = view.findViewById(R.id.llyt_empty);
        // One listener covers both gestures: onRefresh loads page 1 and onLoadMore loads the next
        // page.
        refreshLayout.setOnMultiPurposeListener(this);

        // Only the fragment created with index 0 loads at once; the others load on a pull or
        // through reloadWithParams.
        if (index == 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Turns a row into a payload for event 57 and closes the host. Each non-empty field is copied
     * into either an OrderExportBuilder or an OrderdetailBean, depending on which payload the row
     * carries. The two branches are independent, so a row that carries both payloads posts two
     * events.
     */
    private void sendOrderData(OrderNewListBean val) {
        if (val.getOrderExportData() != null) {
            OrderExportBuilder.Builder builder = new OrderExportBuilder.Builder();
            builder.setId(val.getId());
            if (!TextUtils.isEmpty(val.getOrder_no())) {
                builder.setOrderNo(val.getOrder_no());
            }
            if (!TextUtils.isEmpty(val.getSender_coordinate())) {
                builder.setSenderCoordinate(val.getSender_coordinate());
            }
            if (!TextUtils.isEmpty(val.getSender_address())) {
                builder.setSenderAddress(val.getSender_address());
            }
            if (!TextUtils.isEmpty(val.getSender_address_door())) {
                builder.setSenderAddressDoor(val.getSender_address_door());
            }
            if (!TextUtils.isEmpty(val.getSender_name())) {
                builder.setSenderName(val.getSender_name());
            }
            if (!TextUtils.isEmpty(val.getSender_mobile())) {
                builder.setSenderMobile(val.getSender_mobile());
            }
            if (!TextUtils.isEmpty(val.getReceiver_coordinate())) {
                builder.setReceiverCoordinate(val.getReceiver_coordinate());
            }
            if (!TextUtils.isEmpty(val.getReceiver_address())) {
                builder.setReceiverAddress(val.getReceiver_address());
            }
            if (!TextUtils.isEmpty(val.getReceiver_address_door())) {
                builder.setReceiverAddressDoor(val.getReceiver_address_door());
            }
            if (!TextUtils.isEmpty(val.getReceiver_name())) {
                builder.setReceiverName(val.getReceiver_name());
            }
            if (!TextUtils.isEmpty(val.getReceiver_mobile())) {
                builder.setReceiverMobile(val.getReceiver_mobile());
            }
            if (!TextUtils.isEmpty(val.getWeight())) {
                builder.setWeight(val.getWeight());
            }
            if (!TextUtils.isEmpty(val.getItem())) {
                builder.setItem(val.getItem());
            }
            // from_type is always set, even when zero, because it is an int turned into a string
            // rather than checked for emptiness.
            builder.setFromType(String.valueOf(val.getFrom_type()));
            if (!TextUtils.isEmpty(val.getRemark())) {
                builder.setRemark(val.getRemark());
            }
            //告诉主页面
            EventBus.getInstance().post(57, builder);
            // The host activity is finished right after the post, so this search screen closes
            // once the data is handed over.
            getActivity().finish();
        }
        if (val.getOrderData() != null) {
            OrderChildBean.OrderdetailBean orderDetailBean = new OrderChildBean.OrderdetailBean();
            if (!TextUtils.isEmpty(val.getOrderData().from)) {
                orderDetailBean.setFrom(val.getOrderData().from);
            }
            if (!TextUtils.isEmpty(val.getOrderData().province)) {
                orderDetailBean.setProvince(val.getOrderData().province);
            }
            if (!TextUtils.isEmpty(val.getOrderData().city)) {
                orderDetailBean.setCity(val.getOrderData().city);
            }
            if (!TextUtils.isEmpty(val.getOrderData().sender_coordinate)) {
                orderDetailBean.setSender_coordinate(val.getOrderData().sender_coordinate);
            }
            if (!TextUtils.isEmpty(val.getOrderData().sender_address)) {
                orderDetailBean.setSender_address(val.getOrderData().sender_address);
            }
            if (!TextUtils.isEmpty(val.getOrderData().sender_address_door)) {
                orderDetailBean.setSender_address_door(val.getOrderData().sender_address_door);
            }
            if (!TextUtils.isEmpty(val.getOrderData().sender_name)) {
                orderDetailBean.setSender_name(val.getOrderData().sender_name);
            }
            if (!TextUtils.isEmpty(val.getOrderData().sender_mobile)) {
                orderDetailBean.setSender_mobile(val.getOrderData().sender_mobile);
            }
            if (!TextUtils.isEmpty(val.getOrderData().receiver_coordinate)) {
                orderDetailBean.setReceiver_coordinate(val.getOrderData().receiver_coordinate);
            }
            if (!TextUtils.isEmpty(val.getOrderData().receiver_address)) {
                orderDetailBean.setReceiver_address(val.getOrderData().receiver_address);
            }
            if (!TextUtils.isEmpty(val.getOrderData().receiver_address_door)) {
                orderDetailBean.setReceiver_address_door(val.getOrderData().receiver_address_door);
            }
            if (!TextUtils.isEmpty(val.getOrderData().receiver_name)) {
                orderDetailBean.setReceiver_name(val.getOrderData().receiver_name);
            }
            if (!TextUtils.isEmpty(val.getOrderData().receiver_mobile)) {
                orderDetailBean.setReceiver_mobile(val.getOrderData().receiver_mobile);
            }
            if (!TextUtils.isEmpty(val.getOrderData().weight)) {
                orderDetailBean.setWeight(val.getOrderData().weight);
            }
            if (!TextUtils.isEmpty(val.getOrderData().item)) {
                orderDetailBean.setItem(val.getOrderData().item);
            }
            //告诉主页面
            EventBus.getInstance().post(57, orderDetailBean);
            getActivity().finish();
        }
    }

    /**
     * Opens the dialer with the receiver's number filled in. ACTION_DIAL only shows the number, so
     * no call permission is needed; an empty number does nothing.
     */
    private void dialReceiver(OrderNewListBean val) {
        if (!TextUtils.isEmpty(val.getReceiver_mobile())) {
            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                    val.getReceiver_mobile()));
            startActivity(call);
        }
    }

    /**
     * Handles "order again" and "send order". For a business order with a positive bussiness_id
     * and status 0 that still has its export data, it opens the confirm screen with autoSendOrder
     * 1. Every other business order first loads fresh details through requestOrderInfo.
     * Non-business rows go to sendOrderData.
     */
    private void dispatchOrder(OrderNewListBean val) {
        if (OrderUtil.isBusinessOrder(val)) {
            if (val.getBussiness_id() > 0 && val.getStatus() == 0) {
                if (val.getOrderExportData() != null) {
                    openConfirmOrder(val.getOrderExportData(), 1);
                } else {
                    requestOrderInfo(String.valueOf(val.getBussiness_id()),
                            val.getOrder_no());
                }
            } else {
                requestOrderInfo(String.valueOf(val.getBussiness_id()),
                        val.getOrder_no());
            }
        } else {
            sendOrderData(val);
        }
    }

    /**
     * Dials courier_tel, but only when it is non-empty and the first receive_info entry also has a
     * non-empty tel.
     */
    private void dialCourier(OrderNewListBean val) {
        if (val != null && !TextUtils.isEmpty(val.courier_tel)) {
            // No receive_info entry, or an empty tel on the first one, stops the dial, even when
            // courier_tel is set.
            if (val.getReceive_info() == null || val.getReceive_info().size() == 0
                    || TextUtils.isEmpty(((OrderReceiveInfoBean) val.getReceive_info().get(0)).getTel())) {
                return;
            }
            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                    val.courier_tel));
            startActivity(call);
        }
    }

    /**
     * && binds tighter than ||, so the two-choice dialog opens when the order data has a positive
     * bussiness_id, or when export data exists. For example, order data with bussiness_id 0 and no
     * export data goes straight to the cancel-rule dialog.
     */
    private void confirmCancelOrder(OrderNewListBean val) {
        if (val.getOrderData() != null && val.getOrderData().bussiness_id > 0 || val.getOrderExportData() != null) {
            CancelOrderDialog dialog = new CancelOrderDialog(getContext())
                    .setTitle("订单操作提示")
                    .setTitleSize(20)
                    .setTitleVisible(true)
                    .setMessage("")
                    .setMessageSize(16)
                    .setLeftText("撤回订单")
                    .setRightText("取消配送");
            dialog.show();

            // The left button calls cancelOrder with revoke 1, which adds revocation "1". The
            // right button goes through the rule dialog, whose confirm path cancels with revoke 0.
            dialog.setOnButtonClickListener(new CancelOrderDialog.OnButtonClickListener() {
                @Override
                public void rightClick() {
                    dialog.dismiss();
                    showCancelRuleDialog(val);
                }

                @Override
                public void closeClick() {
                    dialog.dismiss();
                }

                @Override
                public void leftClick() {
                    dialog.dismiss();
                    cancelOrder(val, 1);
                }
            });
        } else {
            showCancelRuleDialog(val);
        }
    }

    /**
     * Shows the cancellation rules before cancelling. The dialog is not cancelable, so it closes
     * only through its own buttons.
     */
    private void showCancelRuleDialog(OrderNewListBean val) {
        CancelRuleDialog dialog = new CancelRuleDialog(getContext());
        dialog.setCancelable(false);
        dialog.setOnRuleClickListener(new CancelRuleDialog.OnRuleClickListener() {
            @Override
            public void onClick(boolean isDimiss) {
                // A true flag opens the rules article in the web view and leaves this dialog open.
                // A false flag dismisses it and sends the cancel without revocation.
                if (isDimiss) {
                    String rule = String.format("%s%s", "https://portal.example/", "article/id/131");
                    X5WebActivity.startWithTitle(getContext(), rule, "取消单规则");
                } else {
                    dialog.dismiss();
                    cancelOrder(val, 0);
                }
            }
        });
        dialog.show();
    }

    /**
     * Puts the order number on the clipboard and confirms with a toast; an empty order number does
     * nothing.
     */
    private void copyOrderNo(OrderNewListBean val) {
        if (!TextUtils.isEmpty(val.getOrder_no())) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(val.getOrder_no());
            ToastUtils.show("已复制");
        }
    }

    /**
     * Asks the server for meal types for this row's from_type; FoodTypeCallback receives this
     * fragment and the row.
     */
    private void requestFoodType(OrderNewListBean val) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("appid", "YOUR_APP_ID");
        // Timestamp in whole seconds. Every signed request in this class uses seconds, built by
        // dividing the millisecond clock by 1000.
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("from_type", val.getFrom_type());
        // The signature is computed over the finished map and added last, so it does not sign
        // itself; any key put after this line would be outside the signature.
        String sign = SignUtil.sign(map);
        map.put("sign", sign);

        Rx.request(Rx.create().getFoodOtherType(map),
                new FoodTypeCallback(this, val));
    }

    /**
     * A checkbox change only redraws the list from dataList; a plain tap opens the confirm screen
     * with autoSendOrder 0.
     */
    private void handleOrderItem(OrderDataBean val, boolean isCheckBox) {
        if (isCheckBox) {
            updateOrderList(dataList);
        } else {
            openConfirmOrder(val, 0);
        }
    }

    /**
     * Rebuilds beanList from business orders, refreshes the adapter and the empty view, then
     * recomputes the pending positions. When data is null or empty the list is only cleared, so
     * the empty view appears.
     */
    private void updateOrderList(List<OrderDataBean> data) {
        if (data != null && data.size() > 0) {
            if (beanList != null) {
                beanList.clear();
            }
            // typeIndex, 0 and 2 are passed to OrderUtil unchanged, and its return value becomes
            // the new beanList.
            beanList = OrderUtil.convertBusinessOrders(data, typeIndex, 0, 2, beanList);
        } else {
            if (beanList != null) {
                beanList.clear();
            }
        }
        adapter.notifyDataSetChanged();
        if (beanList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        updatePendingPositions();
    }

    /**
     * Requests the refund reasons for this order's from_type; RefundTypeCallback receives this
     * fragment and the order.
     */
    private void requestRefundType(OrderDataBean val) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("from_type", val.getFrom_type());
        String sign = SignUtil.sign(map);
        map.put("sign", sign);

        Rx.request(Rx.create().getRefundType(map),
                new RefundTypeCallback(this, val));
    }

    /**
     * Requests the reminder options for one order, sending order_id as well as from_type;
     * RemindTypeCallback receives the order.
     */
    private void requestRemindType(OrderDataBean val) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("order_id", val.getOrder_id());
        map.put("from_type", val.getFrom_type());

        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().getRemindType(map),
                new RemindTypeCallback(this, val));
    }

    /**
     * Opens the map screen with the row as JSON. orderType is 0 from the map button and 1 from
     * delivery tracking, and the tracking data is attached only when given.
     */
    private void openOrderMap(OrderNewListBean val, OrderStatusTailAfter orderStatusTailAfter, int orderType) {
        Intent intent = new Intent();
        intent.putExtra("orderData", JsonUtils.toJson(val));
        intent.putExtra("type", orderType);
        if (orderStatusTailAfter != null) {
            String orderTrackBean = JsonUtils.toJson(orderStatusTailAfter);
            intent.putExtra("order_track_bean", orderTrackBean);
        }
        intent.setClass(getActivity(), OrderMapActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the detail screen for result code 94 and passes the row as JSON; a null row does
     * nothing, and orderNo is added only when non-empty.
     */
    private void openOrderDetail(OrderListBean.OrderDataBean val) {
        if (null == val) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("orderData", JsonUtils.toJson(val));
        if (!TextUtils.isEmpty(val.order_no)) {
            intent.putExtra("orderNo", val.order_no);
        }
        // "40" opens the truck screen with the pay popup flag, "161" the help-buy screen, and
        // anything else, including a null from, the generic screen.
        if ("40".equals(val.from)) {
            intent.setClass(getActivity(), OrderTruckChildActivity.class);
            intent.putExtra("show_pay_pop_window", true);
        } else if ("161".equals(val.from)) {
            intent.setClass(getActivity(), OrderHelpBuyChildActivity.class);
        } else {
            intent.setClass(getActivity(), OrderChildActivity.class);
        }
        startActivityForResult(intent, 94);
    }

    /**
     * Collects the rows the timer must redraw: meal not yet complete (preparation_meal_complete
     * 0), a positive bussiness_id, and order_status 2 or lower. For example, status 1 qualifies
     * and status 3 does not.
     */
    private void updatePendingPositions() {
        pendingPositions.clear();
        if (beanList != null && beanList.size() > 0) {
            for (OrderNewListBean bean : beanList) {
                if (bean.getPreparation_meal_complete() == 0 && bean.getBussiness_id() > 0) {
                    if (bean.getOrder_status() <= 0 || bean.getOrder_status() == 1 || bean.getOrder_status() == 2) {
                        // indexOf returns the first matching element's position, which is the
                        // adapter position because the adapter renders beanList.
                        pendingPositions.add(beanList.indexOf(bean));
                    }
                }
            }
        }
        // The timer is started only when at least one row qualifies; startRefreshTimer cancels any
        // earlier timer first.
        if (pendingPositions != null && pendingPositions.size() > 0) {
            startRefreshTimer();
        }
    }

    /**
     * Ignores a business order by its export id. ignoreType 1 also sends preparation_meal_complete
     * "1", which is the choice behind the "ignore from the meal list" wording. The host must be an
     * OrderSearchListActivity or the cast throws.
     */
    private void ignoreOrder3(OrderNewListBean val, int ignoreType, View view) {
        OrderDataBean orderData = val.getOrderExportData();
        OrderSearchListActivity orderListNewActivity = (OrderSearchListActivity) getActivity();
        LoadingDialog loadingDialog = new LoadingDialog(orderListNewActivity);
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("id", orderData.getId());
        if (ignoreType == 1) {
            map.put("preparation_meal_complete", "1");
        }
        String sign = SignUtil.sign(map);
        map.put("sign", sign);

        // The local dialog, not the field, goes to SubmitStringCallback, so other requests
        // replacing the field do not affect it.
        Rx.request(Rx.create().ignoreOrder(map),
                new SubmitStringCallback(this, loadingDialog));
    }

    /**
     * Same steps as updateOrderList, but for plain order rows, which go through
     * OrderUtil.convertOrders.
     */
    private void updateOrderListFromList(List<OrderListBean.OrderDataBean> data) {
        if (data != null && data.size() > 0) {
            if (beanList != null) {
                beanList.clear();
            }
            beanList = OrderUtil.convertOrders(data, typeIndex, 0, 2, beanList);
        } else {
            if (beanList != null) {
                beanList.clear();
            }
        }
        adapter.notifyDataSetChanged();
        if (beanList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        updatePendingPositions();
    }

    /**
     * Loads one page of the plain order list with the current filters. This endpoint is signed
     * with md5 over SignUtil.joinParams rather than SignUtil.sign, and version is put before
     * signing so it is covered.
     */
    private void requestOrderList() {
        String uid = SignUtil.getUid();
        long time = System.currentTimeMillis() / 1000L;

        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("uid", uid);
        // 添加是否是帮我买的标识
        map.put("is_help_buy", "1");
        map.put("page", page);
        if (fromType != -2) {
            map.put("from_type", fromType);
        }
        map.put("page_size", 20);
        map.put("timestamp", time);
        // The default is written back to the field, so later pages and refreshes keep sending
        // "today". For example, with datetime "" and reservationTime "" the request sends
        // datetime=today; with datetime "" and a reservationTime set, it sends reservation_time
        // instead.
        if (TextUtils.isEmpty(datetime) && TextUtils.isEmpty(reservationTime)) {
            datetime = "today";
        }
        if (!TextUtils.isEmpty(datetime)) {
            map.put("datetime", datetime);
        } else {
            map.put("reservation_time", reservationTime);
        }
        if (!TextUtils.isEmpty(fieldKey)) {
            map.put("field_key", fieldKey);
        }
        if (!TextUtils.isEmpty(fieldValue)) {
            map.put("field_value", fieldValue);
        }
        if (!TextUtils.isEmpty(operate)) {
            map.put("operate", operate);
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        if (!TextUtils.isEmpty(startTime)) {
            map.put("start_time", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            map.put("end_time", endTime);
        }
        // An empty sort value falls back to "2", so order is always present in the request.
        if (!TextUtils.isEmpty(order)) {
            map.put("order", order);
        } else {
            map.put("order", "2");
        }
        map.put("version", SignUtil.getVersionName(getActivity()));
        map.put("sign", SignUtil.md5(SignUtil.joinParams(map)));
        Rx.request(Rx.create().getOrderList(map),
                new Rx.Callback<Result<OrderListBean>>() {
                    @Override
                    public void result(boolean isError, Result<OrderListBean> data) {
                        // On error both indicators are finished, because this callback serves
                        // refresh and load-more alike; a failed load-more steps page back.
                        if (isError) {
                            if (refreshLayout.getState() == RefreshState.Loading && page > 1) {
                                page--;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        } else {
                            OrderListBean orderListBean = data.data;
                            handleOrderListResult(orderListBean);
                        }
                    }
                });
    }


    /**
     * Asks the server to print or preview one order. The id comes from the order data's
     * bussiness_id when present, otherwise from the export data's id. Type 0 builds a local
     * preview; any other type shows the server message. Errors return without feedback.
     */
    private void printOrder(OrderNewListBean val, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        if (val.getOrderData() != null) {
            map.put("id", val.getOrderData().bussiness_id);
        } else if (val.getOrderExportData() != null) {
            map.put("id", val.getOrderExportData().getId());
        }
        map.put("uid", SignUtil.getUid());
        map.put("type", type);
        map.put("bid", val.getBid());
        map.put("version", SignUtil.getVersionName(getContext()));
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().printercomingNew(map),
                new Rx.Callback<Result<OrderPreivew>>() {
                    @Override
                    public void result(boolean isError, Result<OrderPreivew> data) {
                        if (isError) {
                            return;
                        }
                        if (type == 0) {
                            OrderPreivew orderPreivew = data.data;
                            showPrintPreview(orderPreivew);
                        } else {
                            new ConfirmDialog2(getActivity()).setMessage(data.msg).show();
                        }
                    }
                });
    }

    /**
     * Applies a plain-list response to orderList and the refresh indicators. Page 1 finishes the
     * refresh and clears both lists; later pages finish load-more and append.
     */
    private void handleOrderListResult(OrderListBean orderListBean) {
        if (page == 1) {
            refreshLayout.finishRefresh();
            if (dataList != null) {
                dataList.clear();
            }
            if (orderList != null) {
                orderList.clear();
            }
            // setEnableLoadMore(true) is called only when a full page came back. For example, per_page 20
            // with 20 rows calls it, while 13 rows do not.
            if (orderListBean != null && orderListBean.data != null) {
                if (orderListBean.per_page == orderListBean.data.size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
                orderList.addAll(orderListBean.data);
            }
        } else {
            refreshLayout.finishLoadMore();
            // An empty later page keeps the rows already shown, shows the last-page toast and
            // calls setEnableLoadMore(false).
            if (orderListBean != null && orderListBean.data != null && orderListBean.data.size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else if (orderListBean != null && orderListBean.data != null) {
                orderList.addAll(orderListBean.data);
            }
        }
        // The whole accumulated orderList is converted again on every page, so beanList always
        // mirrors every loaded page.
        updateOrderListFromList(orderList);
        emptyLayout.setVisibility(orderList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the preview text in the same order as a printed receipt: header, one block per goods
     * group, fees, customer details and a closing line with the day serial.
     */
    private void showPrintPreview(OrderPreivew bean) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getOrder_name())) {
            builder.append(bean.getOrder_name());
            builder.append("\n");
        }
        builder.append(String.format("#%s", bean.getDaySn()));
        builder.append("\n");
        builder.append(String.format("*%s*", bean.getShopName()));
        builder.append("\n");
        if (bean.getDeliverTime() != null) {
            builder.append(String.format("期望送达时间：%s", bean.getDeliverTime()));
            builder.append("\n");
        } else {
            // A null deliver time is shown as the immediate-delivery wording rather than the text
            // "null".
            builder.append(String.format("期望送达时间：%s", "【立即送达】"));
            builder.append("\n");
        }
        builder.append(String.format("下单时间：%s", bean.getCreatedAt()));
        builder.append("\n");
        builder.append(String.format("订单编号：%s", bean.getId()));
        builder.append("\n");

        List<OrderPreivew.GroupsBean> groupsBeanList = bean.getGroups();
        if (groupsBeanList != null) {
            builder.append("\n");
            for (int currentGroupIndex = 0; currentGroupIndex < groupsBeanList.size(); currentGroupIndex++) {
                StringBuilder group = new StringBuilder();
                OrderPreivew.GroupsBean groupsBean = groupsBeanList.get(currentGroupIndex);
                group.append(String.format("--------- %s ---------", groupsBean.getName())).append("\n");

                // A group header is added only when at least one item was written, so a group with
                // null items or only skipped items leaves no trace.
                boolean isEmpty = true;
                List<OrderPreivew.GroupsBean.ItemsBean> items = groupsBean.getItems();
                if (items != null) {
                    for (int idx = 0; idx < items.size(); idx++) {
                        OrderPreivew.GroupsBean.ItemsBean itemsBean = items.get(idx);
                        // Items named exactly "弃掉" are skipped. getName() must not return null
                        // here, or the equals call throws.
                        if (itemsBean.getName().equals("弃掉")) {
                            continue;
                        }

                        group.append(String.format("%s X%s ￥%s", itemsBean.getName(), itemsBean.getQuantity(), itemsBean.getPrice())).append("\n");
                        isEmpty = false;
                    }
                }
                if (!isEmpty) {
                    builder.append(group.toString());
                }
            }
        }

        builder.append("\n");
        builder.append("--------------------------");
        builder.append("\n");
        // The package fee is left out when empty or when it holds the literal text "null".
        if (!TextUtils.isEmpty(bean.getPackageFee()) && !"null".equals(bean.getPackageFee())) {
            builder.append(String.format("餐盒费：%s", bean.getPackageFee()));
            builder.append("\n");
        }
        builder.append(String.format("配送费：%s", bean.getDeliverFee()));
        builder.append("\n");
        builder.append(String.format("原价：%s", bean.getOriginalPrice()));
        builder.append("\n");
        builder.append(String.format("实付：%s", bean.getTotalPrice()));
        builder.append("\n");
        builder.append("--------------------------");
        builder.append("\n");
        builder.append("\n");


        builder.append(String.format("客户地址：%s", bean.getAddress()));
        builder.append("\n");
        builder.append(String.format("姓名：%s", bean.getConsignee()));
        builder.append("\n");
        builder.append(String.format("备注：%s", bean.getDescription()));
        builder.append("\n");

        // getConsigneePhones() must not be null, because size() is called without a check. Each
        // number gets its own label but no separator, so several numbers end up on one line.
        List<String> phones = bean.getConsigneePhones();
        for (int i = 0; i < phones.size(); i++) {
            builder.append("手机号:");
            String content = String.format("%s", phones.get(i));
            builder.append(content);
        }
        builder.append("\n");

        // 订单联系方式
        List<String> phoneList = bean.getPhoneList();
        if (phoneList != null && phoneList.size() > 0) {
            builder.append("收件人手机号:");
            for (int i = 0; i < phoneList.size(); i++) {
                String content = String.format("%s", phoneList.get(i));
                builder.append(content);
            }
            builder.append("\n");
        }

        builder.append(String.format("**********#%s完**********", bean.getDaySn()));

        PrintPreviewDialog bottomDialog = new PrintPreviewDialog(getActivity());
        bottomDialog.setMessage(builder.toString()).show();
    }


    /**
     * Pays for an order through the payment endpoint. payType "1" maps to ali_app, "2" to wx_app,
     * and "3" and "4" to kss_balance, with "4" also sending payment_way "4"; any other value sends
     * no pay_way. addTip 1 only changes the balance success toast.
     */
    final void payOrder(OrderNewListBean val, String money, String payType, int addTip) {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        Map<String, Object> sortedMap = new HashMap<>();
        sortedMap.put("uid", SignUtil.getUid());
        sortedMap.put("payment", 1);
        sortedMap.put("order_no", val.getOrder_no());
        if (payType.equals("1")) {
            sortedMap.put("pay_way", "ali_app");
        } else if (payType.equals("2")) {
            sortedMap.put("pay_way", "wx_app");
        } else if (payType.equals("3")) {
            sortedMap.put("pay_way", "kss_balance");
        } else if (payType.equals("4")) {
            sortedMap.put("pay_way", "kss_balance");
            sortedMap.put("payment_way", "4");
        }
        sortedMap.put("pay_from", "is_bonus");
        sortedMap.put("amount", money);

        // SignUtil.buildPayParams turns the map into the single string that orderPay takes.
        String sign = SignUtil.buildPayParams(sortedMap);

        Rx.request(Rx.create().orderPay(sign),
                new Rx.Callback<JsonObject>() {
                    @Override
                    public void result(boolean isError, JsonObject data) {
                        loadingDialog.dismiss();
                        if (isError) {
                            ToastUtils.show("提交失败");
                            return;
                        }
                        // A response that is not an error is still rejected unless its code field
                        // is 200; the server message is shown instead.
                        if (data.get("code").getAsInt() != 200) {
                            ToastUtils.show(data.get("msg").getAsString());
                            return;
                        }

                        PayHandler payUtil = new PayHandler(getActivity());
                        if (payType.equals("1")) {
                            // Types 1 and 2 hand the data to PayHandler as a plain string and as a
                            // parsed WechatDataBean. needRefresh makes onResume refresh when this
                            // screen comes back.
                            payUtil.pay(11, data.get("data").getAsString());
                            if (payDialog != null) {
                                needRefresh = true;
                                payDialog.dismissDialog();
                            }
                        } else if (payType.equals("2")) {
                            WechatDataBean wechatDataBean = JsonUtils.fromJson(data.get("data").toString(), WechatDataBean.class);
                            payUtil.pay(12, wechatDataBean);
                            if (payDialog != null) {
                                needRefresh = true;
                                payDialog.dismissDialog();
                            }
                        } else {
                            if (addTip == 1) {
                                ToastUtils.show("追加小费成功");
                            } else {
                                ToastUtils.show("支付成功");
                            }
                            if (payDialog != null) {
                                payDialog.dismissDialog();
                                needRefresh = true;
                            }
                        }
                        // After any accepted response, including the external payment branches,
                        // this posts event 192 and refreshes page 1.
                        EventBus.getInstance().post(192);
                        ToastUtils.show("提交成功");
                        refreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * Fetches the user's balance before a tip is paid; BalanceCallback receives the row and the
     * tip amount in whole yuan.
     */
    private void requestUserBalance(OrderNewListBean val, int tip) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(getContext()));

        String sortedParams = SignUtil.joinParams(map);
        String sign = SignUtil.md5(sortedParams);
        map.put("sign", sign);
        Rx.request(Rx.create().getUserBalance(map),
                new BalanceCallback(this, val, tip));
    }

    /**
     * Sends the meal-type choice for one order as the three kc_ fields. The callback dismisses
     * both the progress dialog and the caller's MealTypeDialog whether or not the request
     * succeeds.
     */
    final void submitMealType3(MealTypeDialog payLoadingDialog, OrderNewListBean val,
                               String orderType, String cookingDoneTime, String deliverTime) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("order_id", val.getOrder_id());
        map.put("kc_scene_type", orderType);
        map.put("kc_report_time", cookingDoneTime);
        map.put("kc_extend_fct", deliverTime);
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().submitMealType(map),
                new Rx.Callback<Result<Object>>() {
                    @Override
                    public void result(boolean isError, Result<Object> data) {
                        loadingDialog.dismiss();
                        if (payLoadingDialog != null && payLoadingDialog.isShowing()) {
                            payLoadingDialog.dismiss();
                        }
                        if (isError) {
                            if (!TextUtils.isEmpty(data.msg)) {
                                ToastUtils.show(data.msg);
                            } else {
                                ToastUtils.show("提交失败");
                            }
                            return;
                        }
                        ToastUtils.show("提交成功");
                        //告诉主页面
                        EventBus.getInstance().post(192);
                        refreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * Opens the confirm screen for result code 100. isAuto is 0 from a row tap, 1 from
     * dispatchOrder and 2 from the auto-send button. A null order does nothing.
     */
    final void openConfirmOrder(OrderDataBean val, int isAuto) {
        if (val == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        boolean showExpressInfo = false;
        boolean showAction = false;
        // Grouping: an empty order number, or status 0, or (all_order_status 5 or 6 and status not
        // 5, 8 or 9). For example, an order number, status 3 and all_order_status 5 show both
        // parts; the same order with status 8 shows neither.
        if (TextUtils.isEmpty(val.getOrder_no()) || val.getStatus() == 0
                || (val.getAll_order_status() == 5 || val.getAll_order_status() == 6)
                && val.getStatus() != 5 && val.getStatus() != 8 && val.getStatus() != 9) {
            showExpressInfo = true;
            showAction = true;
        }
        // These two checks run last and override the result above: an order OrderUtil says cannot
        // be operated, or one with is_send_now 13, always hides both parts.
        if (!OrderUtil.canOperate(val)) {
            showExpressInfo = false;
            showAction = false;
        }
        if (val.getIs_send_now() == 13) {
            showExpressInfo = false;
            showAction = false;
        }
        intent.putExtra("showExpressInfo", showExpressInfo);
        intent.putExtra("showAction", showAction);
        intent.putExtra("autoSendOrder", isAuto);
        intent.putExtra("data", val);
        startActivityForResult(intent, 100);
    }

    /**
     * Opens the add-ride screen for result code 188 with only the order number.
     */
    private void openAddOrderRide(OrderNewListBean val) {
        Intent addRideIntent = new Intent(getActivity(), CarAddOrderRideActivity.class);
        addRideIntent.putExtra("orderNo", val.getOrder_no());
        startActivityForResult(addRideIntent, 188);
    }

    /**
     * Stops the one-second redraw timer. The field is nulled so a second call does nothing and
     * startRefreshTimer can start a new one.
     */
    public void cancelTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Submits a refund for an order. refund_type is always sent. For any type other than 1,
     * reason_code is added only for from_type 3 or 33 with a non-empty key, and reason whenever a
     * name is present.
     */
    final void submitRefund(InputTextMsgDialog inputTextMsgDialog, OrderDataBean val, OrderReminderRefundTypeBean refundTypeBean,
                            int refundType) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("order_id", val.getId());
        map.put("from_type", val.getFrom_type());
        if (refundType == 1) {
            map.put("refund_type", refundType);
        } else {
            map.put("refund_type", refundType);

            if ((val.getFrom_type() == 3 || val.getFrom_type() == 33) && refundTypeBean != null && !TextUtils.isEmpty(refundTypeBean.key)) {
                map.put("reason_code", refundTypeBean.key);
            }
            if (refundTypeBean != null && !TextUtils.isEmpty(refundTypeBean.name)) {
                map.put("reason", refundTypeBean.name);
            }
        }
        map.put("uid", SignUtil.getUid());
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().addDisposeRefund(map),
                new Rx.Callback<Result<Object>>() {
                    @Override
                    public void result(boolean isError, Result<Object> data) {
                        loadingDialog.dismiss();
                        if (inputTextMsgDialog != null && inputTextMsgDialog.isShowing()) {
                            inputTextMsgDialog.dismiss();
                        }
                        if (isError) {
                            if (!TextUtils.isEmpty(data.msg)) {
                                ToastUtils.show(data.msg);
                            } else {
                                ToastUtils.show("提交失败");
                            }
                            return;
                        }
                        ToastUtils.show("提交成功");
                        //告诉主页面
                        EventBus.getInstance().post(192);
                        refreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * Submits a reminder for an order. reminderTypeBean must not be null; its key goes in type and
     * its name in content, each only when non-empty.
     */
    final void submitRemind(OrderDataBean orderBean, OrderReminderRefundTypeBean reminderTypeBean) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("order_id", orderBean.getId());
        map.put("from_type", orderBean.getFrom_type());

        if (!TextUtils.isEmpty(reminderTypeBean.key)) {
            map.put("type", reminderTypeBean.key);
        }
        if (!TextUtils.isEmpty(reminderTypeBean.name)) {
            map.put("content", reminderTypeBean.name);
        }
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        Rx.request(Rx.create().addRemindType(map),
                new Rx.Callback<Result<Object>>() {
                    @Override
                    public void result(boolean isError, Result<Object> data) {
                        loadingDialog.dismiss();
                        if (isError) {
                            if (!TextUtils.isEmpty(data.msg)) {
                                ToastUtils.show(data.msg);
                            } else {
                                ToastUtils.show("提交失败");
                            }
                            return;
                        }
                        ToastUtils.show("提交成功");
                        //告诉主页面
                        EventBus.getInstance().post(192);
                        refreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * Asks the user to confirm a tip; confirming pays it as an order payment with payType "3" and
     * addTip 1.
     */
    final void showAddTipDialog(OrderNewListBean oldData, int money) {
        CommonDialog dialog = new CommonDialog(getContext())
                .setTitle("加小费提示")
                .setTitleSize(20)
                .setTitleVisible(true)
                .setMessage("小费会在卸货完成后由您支付给司机，司机会选择线上向你发送账单收取。")
                .setMessageSize(16)
                .setLeftText("取消")
                .setLeftStrokeColor(getResources().getColor(R.color.app_theme_gary_order))
                .setLeftSolidColor(getResources().getColor(R.color.app_theme_gary_order))
                .setLeftTextColor(getResources().getColor(R.color.black))
                .setRightText("确定")
                .setRightStrokeColor(getResources().getColor(R.color.app_theme_btn_bg))
                .setRightSolidColor(getResources().getColor(R.color.app_theme_btn_bg))
                .setRightTextColor(getResources().getColor(R.color.white));
        dialog.show();

        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void rightClick() {
                dialog.dismiss();
                payOrder(oldData, String.valueOf(money), "3", 1);
            }

            @Override
            public void closeClick() {
                dialog.dismiss();
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Marks an order's meal as ready through updateRelayFood; SubmitObjectCallback receives a
     * local dialog, so the shared field is not touched.
     */
    private void confirmDelivered(OrderNewListBean val, View view) {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在提交..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("order_id", val.getOrder_id());
        String sign = SignUtil.sign(map);
        map.put("sign", sign);

        Rx.request(Rx.create().updateRelayFood(map),
                new SubmitObjectCallback(this, loadingDialog));
    }

    /**
     * Loads fresh order details and opens the confirm screen with express info and actions shown.
     * It uses startActivity, so no result comes back to this fragment. The order number is sent
     * only when non-empty.
     */
    private void requestOrderInfo(String bussinessId, String orderId) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在加载..").show();
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("uid", SignUtil.getUid());
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("id", bussinessId);
        if (!TextUtils.isEmpty(orderId)) {
            map.put("order_no", orderId);
        }
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().orderInfoNew(map),
                new Rx.Callback<Result<OrderDetailBeanNew>>() {
                    @Override
                    public void result(boolean isError, Result<OrderDetailBeanNew> data) {
                        loadingDialog.dismiss();
                        if (isError) {
                            return;
                        }
                        OrderDetailBeanNew bean = data.data;
                        if (bean != null && bean.getBusiness_order() != null) {
                            OrderDataBean orderData = bean.getBusiness_order();
                            Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                            intent.putExtra("data", orderData);
                            intent.putExtra("showExpressInfo", true);
                            intent.putExtra("showAction", true);
                            startActivity(intent);
                        }
                    }
                });
    }

    private void requestOrderDetail(String orderNo, int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("order_no", orderNo);
        map.put("id", id);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().getOrder(map),
                new Rx.Callback<Result<OrderChildBean>>() {
                    @Override
                    public void result(boolean isError, Result<OrderChildBean> data) {
                        if (isError) {
                            return;
                        }
                        OrderChildBean bean = data.data;
                    }
                });
    }

    /**
     * Opens the print dialog for business rows only. The export data's store must not be null,
     * since its shop name is read without a check.
     */
    @Override
    public void onPrinterClick(OrderNewListBean val, int deliveryType) {
        // Every row handler starts with this guard, so a second tap within SignUtil's fast-click
        // window is ignored.
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null) {
            PrintDialog printDialog = new PrintDialog(getContext());
            OrderDataBean bindData = val.getOrderExportData();
            printDialog.setShopName(bindData.getStore().getShop_name());
            printDialog.setOrderData(bindData);
            printDialog.showAt(rootView);
            printDialog.setOnPrintListener(new ShopPrintListener(this, printDialog));
        }
    }

    /**
     * The header and footer animation callbacks of OnMultiPurposeListener need no handling here;
     * only refresh and load-more matter.
     */
    @Override
    public void onHeaderFinish(RefreshHeader val, boolean open) {

    }

    @Override
    public void onAddRideClick(OrderNewListBean val, int openType) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Any row carrying either payload can add a ride; the screen needs only the order number.
        if (val.getOrderData() != null || val.getOrderExportData() != null) {
            openAddOrderRide(val);
        }
    }

    @Override
    public void onCombineOrderClick(OrderNewListBean val, int deliveryType) {
        // This action only shows a toast that self-pickup orders cannot be combined.
        ToastUtils.show("到店自取不能进行拼单");
    }

    @Override
    public void onHeaderReleased(RefreshHeader val, int pos, int distance) {

    }

    @Override
    public void onMapClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // The map button opens the map screen with type 0 and no tracking data.
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            openOrderMap(val, null, 0);
        }
    }

    @Override
    public void onRemindClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Reminders need export data, because requestRemindType works on an OrderDataBean.
        if (val.getOrderExportData() != null) {
            requestRemindType(val.getOrderExportData());
        }
    }

    @Override
    public void onFooterReleased(RefreshFooter val, int pos, int distance) {

    }

    @Override
    public void onPrintOrderClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Builds the goods list for the print dialog: from the export data's shop details when
        // type_index is 0, otherwise from the order data's shop details. When neither has entries
        // the list stays empty and no count text is set.
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            List<OrderGoodBean> goodList = new ArrayList<>();
            if (val.getType_index() == 0 && val.getOrderExportData().getShop_details() != null && val.getOrderExportData().getShop_details().size() > 0) {
                for (OrderShopDetailBean food : val.getOrderExportData().getShop_details()) {
                    OrderGoodBean good = new OrderGoodBean();
                    good.setFoodName(food.getFood_name());
                    good.setPrice(food.getPrice());
                    good.setNum(food.getQuantity());
                    goodList.add(good);
                }
            } else if (val.getOrderData() != null && val.getOrderData().shop_details != null && val.getOrderData().shop_details.size() > 0) {
                for (OrderShopDetailBean food : val.getOrderData().shop_details) {
                    OrderGoodBean good = new OrderGoodBean();
                    good.setFoodName(food.getFood_name());
                    good.setPrice(food.getPrice());
                    good.setNum(food.getQuantity());
                    goodList.add(good);
                }
            }

            val.getType_index();
            PrintOrderDialog printDialog = new PrintOrderDialog(getContext(), goodList);
            if (goodList.size() > 0) {
                printDialog.setCountText("共" + goodList.size() + "件商品");
            }
            printDialog.setLeftIcon(R.drawable.export_order_print);
            printDialog.setLeftText(OrderType.REPRINT_ORDER.getName());
            printDialog.setRightIcon(R.drawable.export_order_print_view);
            printDialog.setRightText(OrderType.PREVIEW_ORDER.getName());
            printDialog.setData(val, goodList);
            printDialog.showAt(rootView);
            // Reprint sends print type 1 and preview sends type 0; both branches of each
            // type_index check make the same call.
            printDialog.setOnPrintListener(new PrintOrderDialog.OnPrintListener() {
                @Override
                public void onReprint(OrderNewListBean val) {
                    if (SignUtil.isFastClick()) {
                        return;
                    }
                    if (val.getOrderExportData() != null || val.getOrderData() != null) {
                        if (val.getType_index() == 0) {
                            printOrder(val, 1);
                        } else {
                            printOrder(val, 1);
                        }
                    }
                }

                @Override
                public void onPreview(OrderNewListBean val) {
                    if (val.getType_index() == 0) {
                        printOrder(val, 0);
                    } else {
                        printOrder(val, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onFooterStartAnimator(RefreshFooter val, int deliveryType, int pos) {

    }

    /**
     * Opens the delivery-tracking action sheet. The left and right labels follow order_status,
     * then each sheet button calls the matching helper after the sheet closes.
     */
    @Override
    public void onMoreClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            OrderActionDialog dialog = new OrderActionDialog(getContext(), val, val.getOrder_status_tail_after());
            String leftAction = OrderType.CANCEL_ORDER.getName();
            SuperTextView stkLeft = dialog.getLeftTextView();
            ImageView ivLeft = dialog.getLeftIconView();
            // Status 10 or 5 turns the left action into "order again"; every other status keeps
            // cancel with black styling and the cancel icon.
            if (val.getOrder_status() == 10 || val.getOrder_status() == 5) {
                leftAction = OrderType.AGAIN_ORDER.getName();
                dialog.setLeftIcon(R.drawable.order_again_add_icon);
            } else {
                stkLeft.setStrokeColor(getContext().getResources().getColor(R.color.black));
                stkLeft.setTextColor(getContext().getResources().getColor(R.color.black));
                ivLeft.setImageResource(R.drawable.order_cancel_ride_icon);
                stkLeft.setEnabled(true);
            }

            OrderType customerAction = OrderType.CONTACT_CUSTOMER;
            String rightAction = customerAction.getName();
            //是否显示联系配送员
            if (val.getOrder_status() == 2 || val.getOrder_status() == 3) {
                rightAction = OrderType.CONTACT_RIDE.getName();
                dialog.setLeftIcon(R.drawable.order_cancel_ride_icon);
                dialog.setRightIcon(R.drawable.call_phone_one);
            }
            //是否显示再来一单
            if (val.getOrder_status() == 4) {
                leftAction = OrderType.AGAIN_ORDER.getName();
                rightAction = OrderType.CONTACT_RIDE.getName();
                dialog.setLeftIcon(R.drawable.order_again_add_icon);
                dialog.setRightIcon(R.drawable.call_phone_one);
            }
            // For status 4 this second block runs after the one above and replaces its right
            // action, so the sheet ends with "order again" and "contact customer".
            if (val.getOrder_status() == 4) {
                leftAction = OrderType.AGAIN_ORDER.getName();
                rightAction = customerAction.getName();
                dialog.setLeftIcon(R.drawable.order_again_add_icon);
                dialog.setRightIcon(R.drawable.call_phone_one);
            }

            dialog.setTitle("配送跟踪");
            dialog.setLeftText(leftAction);
            dialog.setRightText(rightAction);
            dialog.setData(val);
            dialog.showAt(rootView);
            dialog.setOnActionListener(new OrderActionDialog.OnActionListener() {
                @Override
                public void onCancelOrder(OrderNewListBean val) {
                    dialog.dismiss();
                    showCancelRuleDialog(val);
                }

                @Override
                public void onContactCustomer(OrderNewListBean val) {
                    dialog.dismiss();
                    dialReceiver(val);
                }

                @Override
                public void onCopyOrderNo(OrderNewListBean val) {
                    dialog.dismiss();
                    copyOrderNo(val);
                }

                @Override
                public void onTrackDelivery(OrderNewListBean val, OrderStatusTailAfter orderStatusTailAfter) {
                    dialog.dismiss();
                    openOrderMap(val, orderStatusTailAfter, 1);
                }

                @Override
                public void onOrderAgain(OrderNewListBean val) {
                    dialog.dismiss();
                    dispatchOrder(val);
                }

                @Override
                public void onContactRider(OrderNewListBean val) {
                    dialog.dismiss();
                    dialCourier(val);
                }

                @Override
                public void onCancelDelivery(OrderNewListBean val) {
                    dialog.dismiss();
                    showCancelRuleDialog(val);
                }

                @Override
                public void onCallReceiver(OrderNewListBean val) {
                    dialog.dismiss();
                    dialReceiver(val);
                }
            });
        }
    }

    @Override
    public void onSendOrderClick(OrderNewListBean val, int isAuto) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Both payloads are accepted; dispatchOrder decides between the confirm screen, a detail
        // fetch and sendOrderData.
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            dispatchOrder(val);
        }
    }

    @Override
    public void onIgnoreClick(OrderNewListBean val, int pos, int confirmIgnore) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Asks for confirmation before ignoring. confirmIgnore 1 changes the wording and makes
        // ignoreOrder3 add the meal-complete flag.
        if (val.getOrderExportData() != null) {
            String text = "确定忽略该订单？";
            if (confirmIgnore == 1) {
                text = "确定从出餐列表中忽略该订单？";
            }
            AlertDialogBuilder.with(getActivity())
                    .setMessage(text)
                    .setOnConfirmListener(view -> ignoreOrder3(val, confirmIgnore, view))
                    .showAt(rootView);
        }
    }

    @Override
    public void onCopyRemarkClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Copies the remark text to the clipboard, as copyOrderNo does for the order number.
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(val.getRemark());
            ToastUtils.show("已复制");
        }
    }

    @Override
    public void onCancelClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Cancelling from the row always goes through the rule dialog without offering revocation.
        if (val.getOrderData() != null || val.getOrderExportData() != null) {
            showCancelRuleDialog(val);
        }
    }

    @Override
    public void onHeaderMoving(RefreshHeader val, boolean success, float money, int pos, int distance, int payType) {

    }

    @Override
    public void onMealCompleteClick(OrderNewListBean val, int deliveryType) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Asks for confirmation, then confirmDelivered sends the request.
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            AlertDialogBuilder.with(getActivity())
                    .setMessage("确定出餐完成吗？")
                    .setOnConfirmListener(view -> confirmDelivered(val, view))
                    .showAt(rootView);
        }
    }


    @Override
    public void onDetailClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            // type_index 1 opens the full order data. Other rows pass a minimal bean holding only
            // the order number and getForm() as from, which picks the detail screen in
            // openOrderDetail.
            if (val.getType_index() == 1) {
                openOrderDetail(val.getOrderData());
            } else {
                OrderListBean.OrderDataBean bean = new OrderListBean.OrderDataBean();
                bean.order_no = val.getOrder_no();
                bean.from = String.valueOf(val.getForm());
                openOrderDetail(bean);
            }
        }
    }

    @Override
    public void onDeliveryClick(OrderNewListBean val, int deliveryType) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Shows the delivery sheet with cancel on the left and call-customer on the right.
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            DeliveryActionDialog dialog = new DeliveryActionDialog(getContext(), val.getOrder_distr(),
                    val.getOrder_status_tail_after());

            dialog.setTitle("配送跟踪");
            dialog.setLeftIcon(R.drawable.order_cancel_ride_icon);
            dialog.setLeftText("取消配送");
            dialog.setRightIcon(R.drawable.call_phone_one);
            dialog.setRightText("联系顾客");
            dialog.setData(val, val.getOrder_distr());
            dialog.showAt(rootView);
            dialog.setOnActionListener(new DeliveryActionDialog.OnActionListener() {
                @Override
                public void onLeftClick(OrderNewListBean val) {
                    dialog.dismiss();
                    // Status 1 or 2 uses confirmCancelOrder, which can offer revocation; other
                    // statuses go straight to the rule dialog.
                    if (val.getOrder_status() == 1 || val.getOrder_status() == 2) {
                        confirmCancelOrder(val);
                    } else {
                        showCancelRuleDialog(val);
                    }
                }

                @Override
                public void onRightClick(OrderNewListBean val) {
                    dialog.dismiss();
                    dialReceiver(val);
                }

                @Override
                public void onCopyClick(OrderNewListBean val) {
                    dialog.dismiss();
                    copyOrderNo(val);
                }

                @Override
                public void onCloseClick(OrderNewListBean val) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onFooterMoving(RefreshFooter val, boolean success, float money, int pos, int distance, int payType) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader val, int pos, int distance) {

    }

    @Override
    public void onFooterFinish(RefreshFooter val, boolean isShop) {

    }

    @Override
    public void onCallReceiverClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            dialReceiver(val);
        }
    }

    /**
     * Starts auto-dispatch for business rows. With bound couriers, the explanation dialog appears
     * until the user picks the left button, which stores shop_auto_rider_send TRUE. Both buttons
     * still open the confirm screen with autoSendOrder 2. Without bound couriers, a different
     * dialog offers a web page instead.
     */
    @Override
    public void onAutoSendClick(OrderNewListBean val, int auth) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null) {
            if (val.getOrderExportData() != null && val.getOrderExportData().getBind_couriers() != null) {
                // The preference defaults to FALSE, so the first auto-send shows the dialog.
                boolean isAutoSend = (Boolean) SpUtil.get("shop_auto_rider_send", Boolean.FALSE);
                if (!isAutoSend) {
                    CommonDialog dialog = new CommonDialog(getContext())
                            .setTitle(getString(R.string.export_order_f_dialog_auto_bind_title))
                            .setTitleSize(20)
                            .setTitleVisible(true)
                            .setMessage(getString(R.string.export_order_f_dialog_auto_bind_des))
                            .setMessageSize(16)
                            .setLeftText(getString(R.string.export_order_f_dialog_auto_bind_left_btn))
                            .setLeftStrokeColor(getResources().getColor(R.color.app_theme_gary_order))
                            .setLeftSolidColor(getResources().getColor(R.color.app_theme_gary_order))
                            .setLeftTextColor(getResources().getColor(R.color.black))
                            .setRightText(getString(R.string.export_order_f_dialog_auto_bind_right_btn))
                            .setRightStrokeColor(getResources().getColor(R.color.app_theme_btn_bg))
                            .setRightSolidColor(getResources().getColor(R.color.app_theme_btn_bg))
                            .setRightTextColor(getResources().getColor(R.color.white));
                    dialog.show();
                    dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void rightClick() {
                            dialog.dismiss();
                            openConfirmOrder(val.getOrderExportData(), 2);
                        }

                        @Override
                        public void closeClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void leftClick() {
                            dialog.dismiss();
                            SpUtil.put("shop_auto_rider_send", Boolean.TRUE);
                            openConfirmOrder(val.getOrderExportData(), 2);
                        }
                    });
                } else {
                    openConfirmOrder(val.getOrderExportData(), 2);
                }
            } else {
                CommonDialog dialog = new CommonDialog(getContext())
                        .setTitle(getString(R.string.export_order_f_dialog_auto_no_bind_title))
                        .setTitleSize(20)
                        .setTitleVisible(true)
                        .setMessage(getString(R.string.export_order_f_dialog_auto_no_bind_des))
                        .setMessageSize(16)
                        .setLeftText(getString(R.string.export_order_f_dialog_auto_no_bind_left_btn))
                        .setLeftStrokeColor(getResources().getColor(R.color.app_theme_gary_order))
                        .setLeftSolidColor(getResources().getColor(R.color.app_theme_gary_order))
                        .setLeftTextColor(getResources().getColor(R.color.black))
                        .setRightText(getString(R.string.export_order_f_dialog_auto_no_bind_right_btn))
                        .setRightStrokeColor(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightSolidColor(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightTextColor(getResources().getColor(R.color.white));
                dialog.show();

                dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void rightClick() {
                        dialog.dismiss();

                        // h5Mode 0 opens the plain page path and 1 to 3 open the hash-routed page,
                        // both with uid and version in the query; any other mode opens nothing.
                        switch (AppConfig.h5Mode) {
                            case 0:
                                String url = Rx.getBaseUrl() + "general_h5/?uid=" + SignUtil.getUid()
                                        + "&version=android" + SignUtil.getVersionName(getContext());
                                X5WebActivity.start(getContext(), url);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                String entity = Rx.getBaseUrl() + "general_h5/#/pages/index/index/?uid=" + SignUtil.getUid()
                                        + "&version=android" + SignUtil.getVersionName(getContext());
                                X5WebActivity.start(getContext(), entity);
                                break;
                        }
                    }

                    @Override
                    public void closeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void leftClick() {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onCallRiderClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            // dialCourier also requires a receive_info entry with a tel before it dials.
            dialCourier(val);
        }
    }

    @Override
    public void onCallCustomerClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            dialReceiver(val);
        }
    }

    /**
     * Takes a tip amount from AddTipDialog and checks it before fetching the balance.
     */
    @Override
    public void onAddTipClick(OrderNewListBean val, int pos) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderData() != null || val.getOrderExportData() != null) {
            AddTipDialog dialog = new AddTipDialog();
            dialog.show(getFragmentManager(), "");
            dialog.setOnTipListener(new AddTipDialog.OnTipListener() {
                @Override
                public void onTip(String content) {
                    int money = 0;
                    // The content may end in a unit: "5元" parses as 5 and "8" as 8. "-1", an empty
                    // string or text that fails parseInt such as "2.5" leaves 0.
                    if (!TextUtils.isEmpty(content) && !content.equals("-1")) {
                        try {
                            if (content.contains("元")) {
                                money = Integer.parseInt(content.subSequence(0, content.indexOf("元")).toString());
                            } else {
                                money = Integer.parseInt(content);
                            }
                        } catch (Exception e) {
                        }
                    }
                    dialog.dismiss();
                    // A zero amount shows a 0.00 toast and stops; amounts above 100 are refused,
                    // so "150元" never reaches requestUserBalance.
                    if (money == 0) {
                        ToastUtils.show("加小费:" + money + ".00元");
                        return;
                    }
                    if (money > 100) {
                        ToastUtils.show("加小费金额不能大于100.0元");
                        return;
                    }
                    requestUserBalance(val, money);
                }
            });
        }
    }

    @Override
    public void onMealTypeClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Meal types are fetched for the row's from_type before anything is chosen.
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            requestFoodType(val);
        }
    }

    @Override
    public void onMeituanSendClick(OrderNewListBean val, int pos) {
        // This action only shows a toast saying the order must be accepted by hand before it can
        // be sent.
        ToastUtils.show("美团非接单需要手动接单才可以发单");
    }

    @Override
    public void onCancelDeliveryClick(OrderNewListBean val, int isAuto) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            // Goes through confirmCancelOrder, which offers revocation when the order has a
            // business id or export data.
            confirmCancelOrder(val);
        }
    }

    @Override
    public void onModifyAddressClick(OrderNewListBean val, int i) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // OrderPrintDialog collects a new address here. Its protocol link opens an article in the
        // web view, and submitting sends the text through updateOrderAddress3.
        if (val.getOrderExportData() != null) {
            OrderPrintDialog printDialog = new OrderPrintDialog(getContext());
            printDialog.setOrderData(val.getOrderExportData());
            printDialog.setOnAddressListener(new OrderPrintDialog.OnAddressListener() {
                @Override
                public void onProtocolClick(OrderDataBean val) {
                    X5WebActivity.start(getActivity(), "https://portal.example/article/id/199");
                }

                @Override
                public void onSubmit(OrderDataBean val, String address) {
                    updateOrderAddress3(val, address);
                }
            }).show();
        }
    }

    @Override
    public void onCopyOrderNoClick(OrderNewListBean val, int isAuto) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            copyOrderNo(val);
        }
    }

    /**
     * Sends a new address text as order_str for the business order id; success posts event 192,
     * shows a toast and reloads page 1.
     */
    public void updateOrderAddress3(OrderDataBean val, String text) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("id", val.getId());
        map.put("order_str", text);
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().updateOrderAddress(map),
                new Rx.Callback<Result<Object>>() {

                    @Override
                    public void result(boolean isError, Result<Object> data) {
                        if (isError) {
                            ToastUtils.show(data.msg);
                            return;
                        }

                        //告诉主页面
                        EventBus.getInstance().post(192);
                        ToastUtils.show("提交成功");
                        refreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * Updates the receiver's phone, door and name for a business order; on success it posts event
     * 192 and reloads without a toast.
     */
    public void updateBusinessOrder3(OrderDataBean val, String
                                                 receiver_tel, String receiver_address_door, String receiver_name) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("id", val.getId());
        map.put("tel", receiver_tel);
        map.put("receiver_address_door", receiver_address_door);
        map.put("receiver_name", receiver_name);
        map.put("sign", SignUtil.sign(map));
        Rx.request(Rx.create().updateBusinessOrder(map),
                new Rx.Callback<Result<Object>>() {

                    @Override
                    public void result(boolean isError, Result<Object> data) {
                        if (isError) {
                            ToastUtils.show(data.msg);
                            return;
                        }

                        //告诉主页面
                        EventBus.getInstance().post(192);
                        refreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * The PrinterAddView callbacks are required by the interface and have no body here.
     */
    @Override
    public void setPresenter(PrinterAddContract.Presenter presenter) {

    }

    @Override
    public void loading(int type) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public <T> void requestSuccess(int type, T result) {

    }

    @Override
    public void requestError(int type, Throwable e) {

    }

    /**
     * Applies a business-order response. Page 1 finishes the refresh and, only when data is
     * present, clears both lists, stores the rows and redraws. A null page-1 response therefore
     * leaves the old rows on screen.
     */
    void handleBusinessOrderResult(GuiDeBean data) {
        if (page == 1) {
            refreshLayout.finishRefresh();
            if (data != null && data.getData() != null) {
                if (dataList != null) {
                    dataList.clear();
                }
                if (orderList != null) {
                    orderList.clear();
                }
                dataList.addAll(data.getData());
                updateOrderList(dataList);
                // Same full-page rule as the plain list: setEnableLoadMore(true) only when the row count
                // equals per_page.
                if (data.getPer_page() == data.getData().size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        } else {
            refreshLayout.finishLoadMore();
            // An empty later page shows the last-page toast and calls setEnableLoadMore(false);
            // otherwise the rows are appended to dataList and the whole list is converted again.
            if (data != null && data.getData() != null && data.getData().size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else if (data != null && data.getData() != null) {
                dataList.addAll(data.getData());
                updateOrderList(dataList);
            }
        }
        emptyLayout.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Loads one page of business orders with the same filters, defaults and md5 signing as
     * requestOrderList; the "today" default is again stored in the field.
     */
    void requestBusinessOrderList() {
        long time = System.currentTimeMillis() / 1000L;
        String uid = SignUtil.getUid();

        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("uid", uid);
        map.put("is_help_buy", "1");
        map.put("page", page);
        map.put("page_size", 20);
        map.put("timestamp", time);
        if (fromType != -2) {
            map.put("from_type", fromType);
        }
        if (TextUtils.isEmpty(datetime) && TextUtils.isEmpty(reservationTime)) {
            datetime = "today";
        }
        if (!TextUtils.isEmpty(datetime)) {
            map.put("datetime", datetime);
        } else {
            map.put("reservation_time", reservationTime);
        }
        if (!TextUtils.isEmpty(fieldKey)) {
            map.put("field_key", fieldKey);
        }
        if (!TextUtils.isEmpty(fieldValue)) {
            map.put("field_value", fieldValue);
        }
        if (!TextUtils.isEmpty(operate)) {
            map.put("operate", operate);
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        if (!TextUtils.isEmpty(startTime)) {
            map.put("start_time", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            map.put("end_time", endTime);
        }
        if (!TextUtils.isEmpty(order)) {
            map.put("order", order);
        } else {
            map.put("order", "2");
        }
        // When the fragment is detached, the activity stored by reloadWithParams supplies the
        // version name instead.
        if (getActivity() == null) {
            map.put("version", SignUtil.getVersionName(activity));
        } else {
            map.put("version", SignUtil.getVersionName(getActivity()));
        }
        map.put("sign", SignUtil.md5(SignUtil.joinParams(map)));

        Rx.request(Rx.create().getBusinessOrder(map),
                new Rx.Callback<Result<GuiDeBean>>() {
                    @Override
                    public void result(boolean isError, Result<GuiDeBean> data) {
                        // A failure finishes both indicators, and a failed load-more undoes its
                        // page increment. For example, loading page 3 fails and page goes back to
                        // 2.
                        if (isError) {
                            if (refreshLayout.getState() == RefreshState.Loading && page > 1) {
                                page--;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        } else {
                            GuiDeBean result = data.data;
                            handleBusinessOrderResult(result);
                        }
                    }
                });
    }

    /**
     * Reloads the current page from the source typeIndex selects, without resetting page.
     */
    public void loadOrders() {
        if (typeIndex == 0) {
            requestBusinessOrderList();
        } else {
            requestOrderList();
        }
    }

    /**
     * Replaces every filter and the source type, then reloads. mode 0 clears the shown rows and
     * requests the given page at once. Any other mode calls autoRefresh, which runs onRefresh and
     * so resets page to 1.
     */
    public void reloadWithParams(Activity act, int type, int page, int fromType, int mode,
                                 String datetime, String reservationTime, String fieldKey,
                                 String fieldValue, String status, String operate, String startTime,
                                 String endTime, String order) {
        this.activity = act;
        this.typeIndex = type;
        this.page = page;
        this.fromType = fromType;
        this.datetime = datetime;
        this.reservationTime = reservationTime;
        this.fieldKey = fieldKey;
        this.fieldValue = fieldValue;
        this.operate = operate;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.order = order;
        if (mode == 0) {
            if (beanList != null) {
                beanList.clear();
            }
            if (dataList != null) {
                dataList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (typeIndex == 0) {
                requestBusinessOrderList();
            } else {
                requestOrderList();
            }
        } else {
            // The refreshLayout null check covers a call made before the view exists.
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    // 每秒刷新一次待出餐的条目
    public void startRefreshTimer() {
        // Cancelling first means at most one interval is running, even when the list updates
        // several times in a row.
        cancelTimer();
        if (beanList != null && beanList.size() > 0) {
            // Observable.interval emits on a background scheduler; observeOn moves each tick to
            // the main thread so the adapter is touched only there.
            disposable = Observable.interval(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // A failing notify is printed and the next tick simply tries again.
                            try {
                                for (Integer pos : pendingPositions) {
                                    adapter.notifyItemChanged(pos);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onRefundClick(OrderNewListBean val, int deliveryType) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // Refund reasons are loaded for business rows only.
        if (val.getOrderExportData() != null) {
            requestRefundType(val.getOrderExportData());
        }
    }

    /**
     * Cancels an order by number. revoke 1 adds revocation "1". An empty order number sends
     * nothing and only closes the progress dialog.
     */
    void cancelOrder(OrderNewListBean val, int revoke) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("正在取消，请稍后...").show();
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);

        if (!TextUtils.isEmpty(val.getOrder_no())) {
            map.put("order_no", val.getOrder_no());
            if (revoke == 1) {
                map.put("revocation", "1");
            }
            map.put("uid", SignUtil.getUid());
            map.put("version", SignUtil.getVersionName(getContext()));
            map.put("sign", SignUtil.sign(map));
            Rx.request(Rx.create().orderCancel(map),
                    new Rx.Callback<Result<CancelOrderBean>>() {
                        @Override
                        public void result(boolean isError, Result<CancelOrderBean> data) {
                            loadingDialog.dismiss();
                            if (isError) {
                                // The failure path checks data for null before reading msg, and
                                // falls back to a generic message.
                                if (data != null && !TextUtils.isEmpty(data.msg)) {
                                    ToastUtils.show(data.msg);
                                } else {
                                    ToastUtils.show("提交失败");
                                }
                                return;
                            }
                            //告诉主页面
                            EventBus.getInstance().post(192);
                            ToastUtils.show("提交成功");
                            refreshLayout.autoRefresh();
                        }
                    });
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(OrderNewListBean val, int deliveryType, boolean isCheckBox) {
        if (SignUtil.isFastClick()) {
            return;
        }
        // type_index 0 with export data copies the row's checkbox state into the export data, then
        // handles the tap; type_index 1 with order data opens the detail screen. Other
        // combinations do nothing.
        if (val.getOrderExportData() != null || val.getOrderData() != null) {
            if (val.getType_index() == 0 && val.getOrderExportData() != null) {
                OrderDataBean export = val.getOrderExportData();
                export.setCheckBox(val.isIs_pin_check_box());
                handleOrderItem(export, isCheckBox);
            } else if (val.getType_index() == 1 && val.getOrderData() != null) {
                openOrderDetail(val.getOrderData());
            }
        }
    }

    @Override
    public void onEditReceiverClick(OrderNewListBean val, int deliveryType) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (val.getOrderExportData() != null) {
            OrderRemindDialog receiverInfoDialog = new OrderRemindDialog(getContext());
            receiverInfoDialog.setOrderData(val.getOrderExportData());
            // OrderRemindDialog collects the receiver's phone, door and name, which go to
            // updateBusinessOrder3.
            receiverInfoDialog.setOnSubmitListener(new OrderRemindDialog.OnSubmitListener() {
                @Override
                public void onSubmit(OrderDataBean val, String receiver_tel, String receiver_address_door,
                                     String receiver_name) {
                    updateBusinessOrder3(val, receiver_tel, receiver_address_door, receiver_name);
                }
            }).show();
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
    }

    /**
     * Reads the filters from the arguments, which must be set, since getArguments() is used
     * without a check. It also registers with EventBus, which onDestroy undoes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index");
        typeIndex = getArguments().getInt("type_index");
        datetime = getArguments().getString("datetime", "");
        reservationTime = getArguments().getString("reservation_time", "");
        status = getArguments().getString("status", "");
        operate = getArguments().getString("operate", "");
        presenter = new HttpPresenter(getActivity(), this);
        EventBus.getInstance().register(this);
        payDialogCache = new PayDialog<>(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.fragment_search_order, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * Unregisters from EventBus, closes the cached pay dialog and stops the timer, so no redraws
     * or events reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (payDialogCache != null) {
            payDialogCache.dismissDialog();
        }
        cancelTimer();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is raised before the request so the callback sees the page it asked for; a failure
        // lowers it again.
        page++;
        if (typeIndex == 0) {
            requestBusinessOrderList();
        } else {
            requestOrderList();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always starts again from page 1, and the result handlers clear the collected
        // rows for it.
        page = 1;
        if (typeIndex == 0) {
            requestBusinessOrderList();
        } else {
            requestOrderList();
        }
    }

    /**
     * Set when a payment hands off to an external app, so the list is reloaded once the fragment
     * resumes.
     */
    boolean needRefresh;

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Handles EventBus codes. 11, 12, 25 and 29 show the payment-success toast, close the pay
     * dialog and reload. 67 and 122 only close the pay dialog. 190 and 191 replace the config and
     * the shop list with unchecked casts, so obj must have that type. Other codes are ignored.
     */
    @Override
    public <T> void update(int code, T obj) {
        switch (code) {
            case 11:
            case 12:
            case 25:
            case 29:
                ToastUtils.show(SampleApplicationLike.application, "支付成功");
                if (payDialog != null) {
                    payDialog.dismissDialog();
                }
                refreshLayout.autoRefresh();
                break;
            case 67:
                if (payDialog != null) {
                    payDialog.dismissDialog();
                }
                break;
            case 190:
                initAppConfig = (InitAppConfig) obj;
                break;
            case 191:
                shopList = (List<Shop>) obj;
                break;
            case 122:
                if (payDialog != null) {
                    payDialog.dismissDialog();
                }
                break;

        }
    }
}
