/*
 * Shows one tab of an order list: it fetches signed, paged order data, converts it to
 * OrderNewListBean rows through OrderUtil and feeds the shared orderList to OrderListAdapter.
 * typeIndex chooses between two list endpoints, and SmartRefreshLayout drives both through
 * onRefresh and onLoadMore, which set pageNum before loading. The result handlers replace or
 * extend pickupOrderList or listOrderData and then rebuild every row. Row callbacks from the
 * adapter open dialogs or other screens, and most of them end in a signed request whose success
 * posts event 192 and reloads the list. A pickup mode lets the user tick two or three business
 * orders, tracked in selectedOrders and mirrored on the beans. A one-second timer re-binds rows
 * still waiting for meal preparation.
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
import android.widget.RelativeLayout;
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
import com.brametix.chaojisong.model.bean.FoodTypeDataBean;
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

import unnamed.SignUtil;
import unnamed.AppConfig;
import unnamed.ButtonDialog;
import unnamed.CancelOrderDialog;
import unnamed.CancelRuleDialog;
import unnamed.AlertDialogBuilder;
import io.reactivex.functions.Consumer;
import unnamed.DeliveryActionDialog;
import io.reactivex.disposables.Disposable;
import unnamed.EventBus;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ConfirmDialog2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.reactivex.Observable;
import unnamed.OrderActionDialog;
import unnamed.OrderType;
import unnamed.OrderExportBuilder;
import unnamed.OrderListAdapter;
import com.brametix.chaojisong.presenter.presenter.HttpPresenter;
import unnamed.OrderPrintDialog;
import unnamed.OrderRemindDialog;
import unnamed.OrderUtil;
import unnamed.PayDialog;
import unnamed.PayHandler;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.PrintDialog;
import unnamed.PrintOrderDialog;
import com.brametix.chaojisong.ui.dialog.PrintPreviewDialog;
import unnamed.PrinterAddContract;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import unnamed.RefundDialog;
import unnamed.RemindDialog;
import io.reactivex.schedulers.Schedulers;
import unnamed.SpUtil;
import unnamed.SubmitDialog;
import unnamed.ToastUtils;

public class OrderNewTwoListFragment extends Fragment implements EventBus.EventListener, PrinterAddContract.PrinterAddView, OnMultiPurposeListener, OrderListAdapter.Listener {

    /**
     * Created in onCreate with this fragment as its PrinterAddView; the view callbacks below have
     * empty bodies, so nothing it reports changes this screen.
     */
    HttpPresenter orderPresenter;
    /**
     * Read from the "index" argument and handed to the adapter. The value 0 is the tab that calls
     * autoRefresh when its view is built, and with statusIndex also 0 it is the tab that shows the
     * pickup and sync controls.
     */
    int tabIndex;
    /**
     * 0 routes loads to loadBusinessOrders and the rows through OrderUtil.buildOrderList; any
     * other value routes to loadOrderList and buildOrderList2. setFilter may change it after
     * creation, so the choice is read again on every load.
     */
    int typeIndex;
    /**
     * Sent as order_status on both list requests and passed to both OrderUtil row builders;
     * together with tabIndex 0, the value 0 turns on the pickup and sync controls in
     * loadBusinessOrders.
     */
    int statusIndex;
    private RelativeLayout listContext;
    TimeBean timeBean;
    /**
     * Parsed from the stored "init_app_config" JSON in initViews and replaced by event 190 in
     * update(). Its is_fetch, is_compensation_orders and fetch_explain fields drive the pickup
     * bar, the sync button and the pickup tip; while it is null the pickup controls keep their
     * layout visibility and the sync button is hidden.
     */
    private InitAppConfig appConfig;
    Shop shop;
    /**
     * Only null-checked and dismissed in this class: payment events in update() and the success
     * branches of payOrder close it when it is set.
     */
    PayDialog payDialog;
    /**
     * Replaced by addTip only when the balance request succeeds; a failed request keeps the
     * previous value.
     */
    UserBalanceBean userBalance;
    boolean needRefresh;
    /**
     * Holds the one-second interval started by startPendingRefresh. cancelTimer disposes it and
     * sets it to null, and startPendingRefresh calls cancelTimer first, so this fragment keeps at
     * most one interval live.
     */
    Disposable timerDisposable;
    /**
     * Shared by syncOrders, requestOrderDetail, cancelOrder and the other request methods. Each
     * one replaces the field before sending, and each callback dismisses whatever the field holds
     * at the time the response arrives.
     */
    public LoadingDialog progressDialog;
    /**
     * Created in onCreate and dismissed in onDestroy.
     */
    private PayDialog bottomDialog;
    SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /** 拼单布局 **/
    private LinearLayout pickupMoreLayout;
    /** 批量配送布局 **/
    private LinearLayout pickupContextLayout;
    private OrderListAdapter orderAdapter;
    /**
     * Raw pages from loadOrderList, used when typeIndex is not 0. handleOrderListResult clears it
     * for page 1 and appends later pages, then rebuilds every row from the whole list.
     */
    private List<OrderListBean.OrderDataBean> listOrderData;
    /**
     * Adapter positions of rows still waiting for meal preparation. updatePendingPositions
     * rebuilds it after every row rebuild, and the timer re-binds exactly these positions each
     * second.
     */
    private List<Integer> pendingPositions;
    private ImageView pickupMoreBtn;
    /**
     * The list the adapter was built with. Both refresh methods clear it, pass it to OrderUtil as
     * the target and assign back the list that returns; the empty view and the pending positions
     * are derived from it.
     */
    private List<OrderNewListBean> orderList;
    View rootView;
    private TextView pickupTipText;
    private TextView pickupSubmitText;
    /** 已选数量 **/
    private TextView pickupBadgeText;
    private LinearLayout syncOrderLayout;
    /**
     * Business orders accumulated from loadBusinessOrders when typeIndex is 0. Pickup mode writes
     * its isPickup, checkBox and checkIndex flags onto these beans and re-renders the rows from
     * this list.
     */
    private List<OrderDataBean> pickupOrderList;
    private LinearLayout orderContainer;
    // 分页
    int pageNum = 1;
    /**
     * -2 means no source filter: the list requests send from_type only for other values. setFilter
     * replaces it.
     */
    int fromType = -2;
    /** 是否是拼单多选模式 **/
    private boolean pickupMode = false;
    /**
     * Selected orders in the order they were ticked. An order's checkIndex is its position here
     * plus one, and two entries count as the same order when both getId and getOrder_id match. The
     * whole list goes to ConfirmOrderMoreActivity on submit.
     */
    private ArrayList<OrderDataBean> selectedOrders = new ArrayList<>();
    /**
     * Replaced by event 191 in update().
     */
    List<Shop> shopList = new ArrayList<>();
    /**
     * Refund reasons from the last getRefundType response; cleared and refilled on each successful
     * response and handed to RefundDialog.
     */
    List<OrderReminderRefundTypeBean> refundTypes = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("index");
        statusIndex = getArguments().getInt("statusIndex");
        typeIndex = getArguments().getInt("typeIndex");
        orderPresenter = new HttpPresenter(getActivity(), this);
        // Paired with unregister in onDestroy, so update() receives events for the fragment's
        // lifetime rather than only while its view exists.
        EventBus.getInstance().register(this);
        bottomDialog = new PayDialog<>(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters on the XML root are not applied.
        rootView = inflater.inflate(R.layout.fragment_new_two_order, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        orderContainer = view.findViewById(R.id.ll_order_container);
        listContext = view.findViewById(R.id.rl_list_context);
        syncOrderLayout = view.findViewById(R.id.ll_sync_order);
        pickupContextLayout = view.findViewById(R.id.ll_one_pickup_context);
        pickupMoreLayout = view.findViewById(R.id.ll_one_pickup_more);
        pickupSubmitText = view.findViewById(R.id.tv_one_pickup_more_submit);
        pickupMoreBtn = view.findViewById(R.id.iv_one_pickup_more_btn);
        pickupBadgeText = view.findViewById(R.id.tv_one_pickup_more_badge);
        pickupTipText = view.findViewById(R.id.tv_one_pickup_more_tip);
        // An empty stored string leaves appConfig null, and the tip text then keeps its layout
        // default.
        String appConfigStr = (String) SpUtil.get("init_app_config", "");
        if (!TextUtils.isEmpty(appConfigStr)) {
            appConfig = JsonUtils.fromJson(appConfigStr, InitAppConfig.class);
            pickupTipText.setText("注意事项" + ":" + appConfig.fetch_explain);
        }

        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);

        // The lists are created here rather than at declaration, so setFilter called before
        // onCreateView finds them null; that is why it checks for null.
        orderList = new ArrayList<>();
        pendingPositions = new ArrayList<>();
        pickupOrderList = new ArrayList<>();
        listOrderData = new ArrayList<>();

        // The adapter is given this orderList instance, and rows reach the screen only through it.
        orderAdapter = new OrderListAdapter(getContext(), orderList, tabIndex);
        orderAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(orderAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        emptyLayout = view.findViewById(R.id.llyt_empty);
        // This fragment is the listener, so a pull-down reaches onRefresh and a pull-up reaches
        // onLoadMore.
        refreshLayout.setOnMultiPurposeListener(this);
        syncOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncOrders();
            }
        });
        pickupMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPickupMoreClick(view);
            }
        });

        pickupSubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPickupOrders();
            }
        });

        // Only the first tab calls autoRefresh as its view is created. The other tabs load when
        // setFilter or a refresh callback reaches them.
        if (tabIndex == 0) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Grows the view horizontally from zero width to full while fading it in. The ScaleAnimation
     * keeps Y at 1 and pins the pivot at the absolute point x = 1 px, near the left edge. Both
     * parts run for the given duration, for example 300 ms from togglePickupMode, and the set
     * shares one interpolator; fill-after holds the final frame once it ends.
     */
    private AnimationSet createShowAnimation(long duration) {
        //ScaleAnimation为缩放动画，参数, fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue
        //参数分别代表：起始X坐标，结束X坐标，起始Y坐标，结束Y坐标，缩放中心点X轴坐标的类型，缩放中心点X轴坐标，缩放中心点Y轴坐标的类型，缩缩放中心点Y轴坐标；
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.ABSOLUTE, 1.0f, Animation.ABSOLUTE, 1.0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);// 这句话是让动画结束后保持最后一帧的状态
        animation.setFillEnabled(true);
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
        return set;
    }

    /**
     * Shrinks the width from full to zero about the same pivot over the given duration, combined
     * with the same alpha animation as the show set; fill-after keeps the collapsed frame.
     */
    private AnimationSet createHideAnimation(long duration) {
        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.ABSOLUTE, 1.0f, Animation.ABSOLUTE, 1.0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);// 这句话是让动画结束后保持最后一帧的状态
        animation.setFillEnabled(true);
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
        return set;
    }

    /**
     * Asks the server to sync orders for the current user while a loading dialog shows. The
     * signature is the MD5 of SignUtil.joinParams over every parameter put before it, so "sign" is
     * added last and stays out of its own input.
     */
    private void syncOrders() {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在同步..").show();
        String uid = SignUtil.getUid();
        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("uid", uid);
        param.put("timestamp", timestamp);
        param.put("ddd", "dddd");
        param.put("version", SignUtil.getVersionName(getContext()));
        String query = SignUtil.joinParams(param);
        String sign = SignUtil.md5(query);
        param.put("sign", sign);
        Rx.request(Rx.create().getSyncOrder(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                progressDialog.dismiss();
                if (!error) {
                    // Every successful change in this class sends event 192 and then calls autoRefresh
                    // on the refresh layout.
                    EventBus.getInstance().post(192);
                    refreshLayout.autoRefresh();
                } else {
                    // On failure only a non-empty server message is shown; otherwise the dialog
                    // just closes.
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        ToastUtils.show(data.msg);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the rows for the typeIndex != 0 path from the accumulated OrderListBean entries.
     * Null or empty input clears the rows and shows the empty view; otherwise buildOrderList2
     * refills the cleared orderList. updatePendingPositions then runs, which may restart the
     * timer.
     */
    private void refreshOrderBeans(List<OrderListBean.OrderDataBean> priceList) {
        if (priceList != null && priceList.size() > 0) {
            if (orderList != null) {
                orderList.clear();
            }
            orderList = OrderUtil.buildOrderList2(priceList, typeIndex, statusIndex, 1, orderList);
        } else {
            if (orderList != null) {
                orderList.clear();
            }
        }
        orderAdapter.notifyDataSetChanged();
        if (orderList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        updatePendingPositions();
    }

    /**
     * Does the same rebuild for business orders (typeIndex 0) through OrderUtil.buildOrderList.
     * Pickup mode calls it with pickupOrderList after changing bean flags, so every tick or untick
     * rebuilds all rows, not only the changed one.
     */
    private void refreshOrderList(List<OrderDataBean> listData) {
        if (listData != null && listData.size() > 0) {
            if (orderList != null) {
                orderList.clear();
            }
            orderList = OrderUtil.buildOrderList(listData, typeIndex, statusIndex, 1, orderList);
        } else {
            if (orderList != null) {
                orderList.clear();
            }
        }
        orderAdapter.notifyDataSetChanged();
        if (orderList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        updatePendingPositions();
    }

    /**
     * Passes the current mode to togglePickupMode, whose true branch leaves pickup mode and whose
     * false branch enters it, so each tap flips the mode.
     */
    private void onPickupMoreClick(View view) {
        if (pickupMode) {
            togglePickupMode(true);
        } else {
            togglePickupMode(false);
        }
    }

    /**
     * Only two or three selected orders are submitted. For example, 3 opens
     * ConfirmOrderMoreActivity with request code 100, 4 shows the limit message, and 0 or 1 show
     * the minimum tip.
     */
    private void submitPickupOrders() {
        if (selectedOrders.size() > 1 && selectedOrders.size() < 4) {
            Intent intent = new Intent(getActivity(), ConfirmOrderMoreActivity.class);
            intent.putExtra("data", selectedOrders);
            intent.putExtra("showAction", true);
            intent.putExtra("isPickup", true);
            startActivityForResult(intent, 100);
        } else if (selectedOrders.size() > 3) {
            ToastUtils.show(getActivity(), R.string.one_pickup_oder_num);
        } else {
            ToastUtils.show(getActivity(), R.string.one_pickup_oder_tip);
        }
    }

    /**
     * Does nothing when the order number is empty; otherwise it replaces the clipboard text and
     * confirms with a toast.
     */
    private void copyOrderNo(OrderNewListBean data) {
        if (!TextUtils.isEmpty(data.getOrder_no())) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(data.getOrder_no());
            ToastUtils.show("已复制");
        }
    }

    /**
     * true leaves pickup mode: the selection is emptied, every loaded bean is reset to unflagged,
     * unchecked and index 0, the bar collapses and the badge hides. false enters it by flagging
     * every loaded bean with isPickup 1 and showing the bar, leaving existing checks as they are.
     * Either way the rows are rebuilt from pickupOrderList.
     */
    private void togglePickupMode(boolean isPickup) {
        if (isPickup) {
            pickupMode = false;
            if (selectedOrders != null) {
                selectedOrders.clear();
            }
            pickupMoreBtn.setImageResource(R.mipmap.one_pickup_more_normal);
            pickupMoreLayout.setVisibility(View.GONE);
            pickupMoreLayout.startAnimation(createHideAnimation(300));
            for (OrderDataBean orderDataBean : pickupOrderList) {
                orderDataBean.setIsPickup(0);
                orderDataBean.setCheckBox(false);
                orderDataBean.setCheckIndex(0);
            }
            refreshOrderList(pickupOrderList);
            pickupBadgeText.setText("");
            pickupBadgeText.setVisibility(View.GONE);
        } else {
            pickupMode = true;
            pickupMoreBtn.setImageResource(R.mipmap.one_pickup_more_onperss);
            pickupMoreLayout.setVisibility(View.VISIBLE);
            pickupMoreLayout.startAnimation(createShowAnimation(300));
            for (OrderDataBean orderDataBean : pickupOrderList) {
                orderDataBean.setIsPickup(1);
            }
            refreshOrderList(pickupOrderList);
        }
    }

    /**
     * checkListener true handles a checkbox change; false opens the single order's confirm screen
     * with autoSendOrder 0. A tick appends the order once, numbered size+1, so with two already
     * selected it becomes 3. An untick removes every matching entry and renumbers the loaded beans
     * from their new positions: with A=1, B=2 and C=3, unticking B leaves A=1 and C=2.
     */
    private void onPickupCheck(OrderDataBean order, boolean checkListener) {
        if (checkListener) {
            if (order.isCheckBox()) {
                // 已在选中列表中的不重复添加
                boolean isAdd = true;
                for (OrderDataBean orderDataBean : selectedOrders) {
                    if (orderDataBean.getId() == order.getId() && orderDataBean.getOrder_id().equals(order.getOrder_id())) {
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    order.setCheckIndex(selectedOrders.size() + 1);
                    selectedOrders.add(order);
                }
            } else {
                //找到取消的那个，移除
                Iterator<OrderDataBean> iterator = selectedOrders.iterator();
                while (iterator.hasNext()) {
                    OrderDataBean delOrder = iterator.next();
                    if (delOrder.getId() == order.getId() && delOrder.getOrder_id().equals(order.getOrder_id())) {
                        iterator.remove();
                    }
                }
                for (OrderDataBean orderDataBean : pickupOrderList) {
                    selectedOrders.forEach(order1 -> markSameCheckedAgain(orderDataBean, order1));
                }
            }
            refreshOrderList(pickupOrderList);
            // The badge shows the selection count and hides at zero.
            if (selectedOrders.size() > 0) {
                pickupBadgeText.setVisibility(View.VISIBLE);
                pickupBadgeText.setText("" + selectedOrders.size());
            } else {
                pickupBadgeText.setText("");
                pickupBadgeText.setVisibility(View.GONE);
            }
        } else {
            openConfirmOrder(order, 0);
        }
    }

    /**
     * Marks a row ticked and numbered when it is the same order (matching id and order_id) as a
     * selected entry. handleBusinessOrders uses it so that a freshly loaded page shows the earlier
     * selections.
     */
    private void markSameChecked(OrderDataBean order, OrderDataBean selected) {
        if (order.getId() == selected.getId() && order.getOrder_id().equals(selected.getOrder_id())) {
            order.setCheckBox(true);
            order.setCheckIndex(selectedOrders.indexOf(selected) + 1);
        }
    }

    /**
     * Applies the same match and marking after an untick, giving the remaining selections their
     * new numbers.
     */
    private void markSameCheckedAgain(OrderDataBean order, OrderDataBean selected) {
        if (order.getId() == selected.getId() && order.getOrder_id().equals(selected.getOrder_id())) {
            order.setCheckBox(true);
            order.setCheckIndex(selectedOrders.indexOf(selected) + 1);
        }
    }

    /**
     * isFastClick gates each row action so that a rapid second tap is dropped. Rows with neither
     * payload are ignored. type_index 1 passes the stored order through; other rows get a bean
     * that carries only the order number and from, which is enough for openOrderDetail to pick the
     * screen.
     */
    @Override
    public void onDetailClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            if (order.getType_index() == 1) {
                openOrderDetail(order.getOrderData());
            } else {
                OrderListBean.OrderDataBean data = new OrderListBean.OrderDataBean();
                data.order_no = order.getOrder_no();
                data.from = String.valueOf(order.getForm());
                openOrderDetail(data);
            }
        }
    }

    /**
     * Only export rows can start a refund, and the reason list is fetched first.
     */
    @Override
    public void onRefundClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null) {
            requestRefundType(order.getOrderExportData());
        }
    }

    /**
     * A tap on a row that has either payload goes to handleOrderClick.
     */
    @Override
    public void onOrderClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            handleOrderClick(order);
        }
    }

    /**
     * When OrderUtil.canExportOrder allows it, a business order (id above 0) still at status 0
     * opens the confirm screen with autoSendOrder 1 if its export data is loaded, and fetches the
     * detail otherwise; every other exportable row fetches the detail. Rows that cannot be
     * exported are handed back to the calling screen instead.
     */
    private void handleOrderClick(OrderNewListBean order) {
        if (OrderUtil.canExportOrder(order)) {
            if (order.getBussiness_id() > 0 && order.getStatus() == 0) {
                if (order.getOrderExportData() != null) {
                    openConfirmOrder(order.getOrderExportData(), 1);
                } else {
                    requestOrderDetail(String.valueOf(order.getBussiness_id()), order.getOrder_no());
                }
            } else {
                requestOrderDetail(String.valueOf(order.getBussiness_id()), order.getOrder_no());
            }
        } else {
            returnOrderToCaller(order);
        }
    }

    /**
     * Hands the order to the screen that opened this list through event 57 and finishes the host
     * activity. Empty strings are not copied. A row that carries both payloads posts two events,
     * one of each kind, before finishing.
     */
    private void returnOrderToCaller(OrderNewListBean order) {
        if (order.getOrderExportData() != null) {
            OrderExportBuilder.Builder info = new OrderExportBuilder.Builder();
            info.setId(order.getId());
            if (!TextUtils.isEmpty(order.getOrder_no())) {
                info.setOrderNo(order.getOrder_no());
            }
            if (!TextUtils.isEmpty(order.getSender_coordinate())) {
                info.setSenderCoordinate(order.getSender_coordinate());
            }
            if (!TextUtils.isEmpty(order.getSender_address())) {
                info.setSenderAddress(order.getSender_address());
            }
            if (!TextUtils.isEmpty(order.getSender_address_door())) {
                info.setSenderAddressDoor(order.getSender_address_door());
            }
            if (!TextUtils.isEmpty(order.getSender_name())) {
                info.setSenderName(order.getSender_name());
            }
            if (!TextUtils.isEmpty(order.getSender_mobile())) {
                info.setSenderMobile(order.getSender_mobile());
            }
            if (!TextUtils.isEmpty(order.getReceiver_coordinate())) {
                info.setReceiverCoordinate(order.getReceiver_coordinate());
            }
            if (!TextUtils.isEmpty(order.getReceiver_address())) {
                info.setReceiverAddress(order.getReceiver_address());
            }
            if (!TextUtils.isEmpty(order.getReceiver_address_door())) {
                info.setReceiverAddressDoor(order.getReceiver_address_door());
            }
            if (!TextUtils.isEmpty(order.getReceiver_name())) {
                info.setReceiverName(order.getReceiver_name());
            }
            if (!TextUtils.isEmpty(order.getReceiver_mobile())) {
                info.setReceiverMobile(order.getReceiver_mobile());
            }
            if (!TextUtils.isEmpty(order.getWeight())) {
                info.setWeight(order.getWeight());
            }
            if (!TextUtils.isEmpty(order.getItem())) {
                info.setItem(order.getItem());
            }
            // from_type is copied even when it is 0, unlike the string fields, which are skipped
            // when empty.
            info.setFromType(String.valueOf(order.getFrom_type()));
            if (!TextUtils.isEmpty(order.getRemark())) {
                info.setRemark(order.getRemark());
            }
            EventBus.getInstance().post(57, info);
            getActivity().finish();
        }
        // The stored-order variant also copies from, province and city, but carries no remark and
        // no from_type.
        if (order.getOrderData() != null) {
            OrderChildBean.OrderdetailBean orderdetailBean = new OrderChildBean.OrderdetailBean();
            if (!TextUtils.isEmpty(order.getOrderData().from)) {
                orderdetailBean.setFrom(order.getOrderData().from);
            }
            if (!TextUtils.isEmpty(order.getOrderData().province)) {
                orderdetailBean.setProvince(order.getOrderData().province);
            }
            if (!TextUtils.isEmpty(order.getOrderData().city)) {
                orderdetailBean.setCity(order.getOrderData().city);
            }
            if (!TextUtils.isEmpty(order.getOrderData().sender_coordinate)) {
                orderdetailBean.setSender_coordinate(order.getOrderData().sender_coordinate);
            }
            if (!TextUtils.isEmpty(order.getOrderData().sender_address)) {
                orderdetailBean.setSender_address(order.getOrderData().sender_address);
            }
            if (!TextUtils.isEmpty(order.getOrderData().sender_address_door)) {
                orderdetailBean.setSender_address_door(order.getOrderData().sender_address_door);
            }
            if (!TextUtils.isEmpty(order.getOrderData().sender_name)) {
                orderdetailBean.setSender_name(order.getOrderData().sender_name);
            }
            if (!TextUtils.isEmpty(order.getOrderData().sender_mobile)) {
                orderdetailBean.setSender_mobile(order.getOrderData().sender_mobile);
            }
            if (!TextUtils.isEmpty(order.getOrderData().receiver_coordinate)) {
                orderdetailBean.setReceiver_coordinate(order.getOrderData().receiver_coordinate);
            }
            if (!TextUtils.isEmpty(order.getOrderData().receiver_address)) {
                orderdetailBean.setReceiver_address(order.getOrderData().receiver_address);
            }
            if (!TextUtils.isEmpty(order.getOrderData().receiver_address_door)) {
                orderdetailBean.setReceiver_address_door(order.getOrderData().receiver_address_door);
            }
            if (!TextUtils.isEmpty(order.getOrderData().receiver_name)) {
                orderdetailBean.setReceiver_name(order.getOrderData().receiver_name);
            }
            if (!TextUtils.isEmpty(order.getOrderData().receiver_mobile)) {
                orderdetailBean.setReceiver_mobile(order.getOrderData().receiver_mobile);
            }
            if (!TextUtils.isEmpty(order.getOrderData().weight)) {
                orderdetailBean.setWeight(order.getOrderData().weight);
            }
            if (!TextUtils.isEmpty(order.getOrderData().item)) {
                orderdetailBean.setItem(order.getOrderData().item);
            }
            EventBus.getInstance().post(57, orderdetailBean);
            getActivity().finish();
        }
    }

    /**
     * ACTION_DIAL only opens the dialler with the number filled in, so no call permission is
     * needed; an empty number does nothing.
     */
    private void callReceiver(OrderNewListBean order) {
        if (!TextUtils.isEmpty(order.getReceiver_mobile())) {
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + order.getReceiver_mobile())));
        }
    }

    /**
     * courier_tel and the first receive_info entry's tel must both be non-empty. Only courier_tel
     * is dialled.
     */
    private void callCourier(OrderNewListBean order) {
        if (order != null && !TextUtils.isEmpty(order.courier_tel)
                && order.getReceive_info() != null && order.getReceive_info().size() > 0
                && !TextUtils.isEmpty(((OrderReceiveInfoBean) order.getReceive_info().get(0)).getTel())) {
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + order.courier_tel)));
        }
    }

    /**
     * Opens the address-editing print dialog for export rows. Its help button opens an article
     * page, and submit sends the returned tag as the new order string through updateOrderAddress2.
     */
    @Override
    public void onOrderPrintClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null) {
            OrderPrintDialog dialog = new OrderPrintDialog(getContext());
            dialog.setOrder(order.getOrderExportData());
            dialog.setListener(new OrderPrintDialog.Listener() {
                @Override
                public void onHelpClick(OrderDataBean order) {
                    X5WebActivity.start(getActivity(), "https://app.example/article/id/199");
                }

                @Override
                public void onSubmit(OrderDataBean order, String tag) {
                    updateOrderAddress2(order, tag);
                }
            }).show();
        }
    }

    /**
     * The presenter's view callbacks are left empty; loading and results on this screen come from
     * Rx.request callbacks instead.
     */
    @Override
    public void dismissLoading() {

    }

    @Override
    public void loading(int type) {

    }

    @Override
    public <T> void requestSuccess(int what, T data) {

    }

    @Override
    public void requestError(int what, Throwable e) {

    }

    /**
     * A row is pending when its meal is not marked complete, it has a business id above 0, and its
     * order_status is 0 or below, 1 or 2; a status of 3 is left out. indexOf returns the first
     * equal row, so the positions depend on OrderNewListBean equality. With no pending row, a
     * running timer is kept but loops over an empty list.
     */
    private void updatePendingPositions() {
        this.pendingPositions.clear();
        if (this.orderList != null && this.orderList.size() > 0) {
            for (OrderNewListBean datum : this.orderList) {
                if (datum.getPreparation_meal_complete() == 0 &&
                        datum.getBussiness_id() > 0 &&
                        (datum.getOrder_status() <= 0 || datum.getOrder_status() == 1 || datum.getOrder_status() == 2)) {
                    this.pendingPositions.add(this.orderList.indexOf(datum));
                }
            }
        }
        if (this.pendingPositions != null && this.pendingPositions.size() > 0) {
            startPendingRefresh();
        }
    }

    /**
     * Cancels any previous interval before starting a new one. Ticks arrive on an io thread, and
     * the work is posted to recyclerView so that notifyItemChanged runs on the main thread and the
     * pending rows are re-bound once a second. Nothing starts when there are no rows.
     */
    public void startPendingRefresh() {
        cancelTimer();
        if (this.orderList != null && this.orderList.size() > 0) {
            // 每秒刷新一次待出餐订单的条目
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            try {
                                recyclerView.post(() -> {
                                    for (int p : pendingPositions) {
                                        orderAdapter.notifyItemChanged(p);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * A second call finds null and does nothing. It runs before every restart and in onDestroy.
     */
    public void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Sends the edited address string for the order id. On failure the server message is shown; on
     * success event 192, a toast and a reload follow.
     */
    public void updateOrderAddress2(OrderDataBean order, String address) {
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("id", order.getId());
        param.put("order_str", address);
        // SignUtil.sign reads the map as it is now, so "sign" must stay the last put. The same
        // ordering holds in every request builder in this class except payOrder.
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().updateOrderAddress(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                if (error) {
                    ToastUtils.show(data.msg);
                    return;
                }
                EventBus.getInstance().post(192);
                ToastUtils.show("提交成功");
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Requests one page of 20 business orders for the current status, filter and search key. The
     * control bar is updated right after the request is issued, before any response arrives. On
     * the first tab with status 0 the config decides the pickup and sync controls; elsewhere
     * pickup mode is switched off and all three controls are hidden.
     */
    void loadBusinessOrders() {
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = SignUtil.getUid();
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("uid", uid);
        param.put("order_status", statusIndex);
        param.put("is_help_buy", "1");
        param.put("page", pageNum);
        param.put("page_size", 20);
        param.put("timestamp", timestamp);
        if (fromType != -2) {
            param.put("from_type", fromType);
        }
        // The search field value is sent under the host's selected tag code or under keyword;
        // without a host the key name is empty and keyword is sent as an empty string.
        SearchKeyBean keyBean = buildSearchKey();
        if (keyBean != null && !TextUtils.isEmpty(keyBean.keyName)) {
            param.put(keyBean.keyName, keyBean.valueName);
        } else {
            param.put("keyword", "");
        }
        param.put("version", SignUtil.getVersionName(getContext()));
        String query = SignUtil.joinParams(param);
        String sign = SignUtil.md5(query);
        param.put("sign", sign);
        Rx.request(Rx.create().getBusinessOrder(param), new Rx.Callback<Result<GuiDeBean>>() {
            @Override
            public void result(boolean error, Result<GuiDeBean> data) {
                // The error path calls both finishRefresh and finishLoadMore, and a failed load-more
                // steps pageNum back. Success calls the first for page 1 and the second for later pages.
                if (error) {
                    if (refreshLayout.getState() == RefreshState.Loading && pageNum > 1) {
                        pageNum--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                // data.data may be null; handleBusinessOrders treats a null bean as no rows.
                GuiDeBean bean = data.data;
                handleBusinessOrders(bean);
            }
        });
        // Only this tab-and-status pair can show the pickup and sync controls.
        if (tabIndex == 0 && statusIndex == 0) {
            if (appConfig != null && appConfig.is_fetch == 1) {
                pickupContextLayout.setVisibility(View.VISIBLE);
                pickupMoreBtn.setVisibility(View.VISIBLE);
            } else if (appConfig != null && appConfig.is_fetch == 0) {
                pickupContextLayout.setVisibility(View.GONE);
                pickupMoreBtn.setVisibility(View.GONE);
            }
            if (appConfig != null && appConfig.is_compensation_orders == 1) {
                syncOrderLayout.setVisibility(View.VISIBLE);
            } else {
                syncOrderLayout.setVisibility(View.GONE);
            }
        } else {
            // Leaving pickup mode here hides the bar but leaves selectedOrders and the beans'
            // flags as they are.
            pickupMode = false;
            if (pickupMoreLayout.getVisibility() == View.VISIBLE) {
                pickupMoreLayout.setVisibility(View.GONE);
                pickupMoreBtn.setImageResource(R.mipmap.one_pickup_more_normal);
            }
            pickupMoreBtn.setVisibility(View.GONE);
            syncOrderLayout.setVisibility(View.GONE);
            pickupContextLayout.setVisibility(View.GONE);
        }
    }

    void handleBusinessOrders(GuiDeBean bean) {
        // In pickup mode every order on a loaded page is marked isPickup 1 and re-checked from
        // selectedOrders before the rows are built.
        if (pickupMode && bean != null && bean.getData() != null) {
            for (OrderDataBean item : bean.getData()) {
                item.setIsPickup(1);
                selectedOrders.forEach(selected -> markSameChecked(item, selected));
            }
        }
        // Page 1 replaces both lists; with a null bean or null data only finishRefresh runs and
        // the current rows stay.
        if (pageNum == 1) {
            refreshLayout.finishRefresh();
            if (bean != null && bean.getData() != null) {
                if (pickupOrderList != null) {
                    pickupOrderList.clear();
                }
                if (listOrderData != null) {
                    listOrderData.clear();
                }
                pickupOrderList.addAll(bean.getData());
                refreshOrderList(pickupOrderList);
                // setEnableLoadMore(true) is called only when the page came back full, meaning per_page
                // equals the number of rows. With per_page 20, a page of 20 rows calls it and a
                // page of 12 leaves the state unchanged.
                if (bean.getPer_page() == bean.getData().size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        } else {
            refreshLayout.finishLoadMore();
            // An empty later page shows the last-page toast, calls setEnableLoadMore(false) and appends
            // nothing.
            if (bean != null && bean.getData() != null && bean.getData().size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else if (bean != null && bean.getData() != null) {
                pickupOrderList.addAll(bean.getData());
                refreshOrderList(pickupOrderList);
            }
        }
        // The empty view is set again from pickupOrderList after the rebuild, which had already
        // set it from orderList.
        emptyLayout.setVisibility(pickupOrderList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * mode 1 is a full reset: load-more is re-enabled, the page goes back to 1, and all three
     * lists and the adapter are cleared before loading. Other modes reload the current pageNum
     * without clearing.
     */
    public void refresh(int mode) {
        if (mode == 1) {
            refreshLayout.setEnableLoadMore(true);
            pageNum = 1;
            listOrderData.clear();
            pickupOrderList.clear();
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
        }
        if (typeIndex == 0) {
            loadBusinessOrders();
        } else {
            loadOrderList();
        }
    }

    /**
     * The null checks allow calls before the view exists. mode 0 clears the rows and loads at once
     * at the given page, and any other mode calls autoRefresh instead.
     */
    public void setFilter(int typeIndex, int statusIndex, int pageNum, int fromType, int mode) {
        this.typeIndex = typeIndex;
        this.statusIndex = statusIndex;
        this.pageNum = pageNum;
        this.fromType = fromType;
        if (mode == 0) {
            if (orderList != null) {
                orderList.clear();
            }
            if (pickupOrderList != null) {
                pickupOrderList.clear();
            }
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
            // listOrderData is not cleared here. For page 1, handleOrderListResult clears it when
            // the response arrives, while a later page is appended to what it already holds.
            if (this.typeIndex == 0) {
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

    /**
     * Sends the same parameters as loadBusinessOrders but for the general list, with no control
     * bar changes. Results go to handleOrderListResult, and failures roll back pageNum the same
     * way.
     */
    private void loadOrderList() {
        String uid = SignUtil.getUid();
        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("uid", uid);
        param.put("order_status", statusIndex);
        param.put("is_help_buy", "1");
        param.put("page", pageNum);
        if (fromType != -2) {
            param.put("from_type", fromType);
        }
        param.put("page_size", 20);
        param.put("timestamp", timestamp);
        SearchKeyBean keyBean = buildSearchKey();
        if (keyBean != null && !TextUtils.isEmpty(keyBean.keyName)) {
            param.put(keyBean.keyName, keyBean.valueName);
        } else {
            param.put("keyword", "");
        }
        param.put("version", SignUtil.getVersionName(getContext()));
        String query = SignUtil.joinParams(param);
        String sign = SignUtil.md5(query);
        param.put("sign", sign);
        Rx.request(Rx.create().getOrderList(param), new Rx.Callback<Result<OrderListBean>>() {

            @Override
            public void result(boolean error, Result<OrderListBean> data) {
                if (error) {
                    if (refreshLayout.getState() == RefreshState.Loading && pageNum > 1) {
                        pageNum--;
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                OrderListBean bean = data.data;
                handleOrderListResult(bean);
            }
        });
    }

    /**
     * Builds the search parameter from the host activity, which must be an OrderNewTwoListActivity
     * or the cast throws. A non-empty selectedTagCode becomes the parameter name with the field
     * text as its value, so tag x with text 123 sends x=123; otherwise the text goes under
     * keyword. A null host returns a bean with no key name.
     */
    private SearchKeyBean buildSearchKey() {
        OrderNewTwoListActivity activity = (OrderNewTwoListActivity) getActivity();
        SearchKeyBean bean = new SearchKeyBean();
        if (activity != null) {
            if (activity.searchEditText != null
                    && !TextUtils.isEmpty(activity.selectedTagCode)) {
                bean.keyName = activity.selectedTagCode;
                bean.valueName = activity.searchEditText.getText().toString();
            } else {
                bean.keyName = "keyword";
                bean.valueName = activity.searchEditText.getText().toString();
            }
        }
        return bean;
    }

    /**
     * Unlike the business handler, page 1 clears both lists before checking the bean, so a null
     * response empties the list. Rows are rebuilt from listOrderData in every case, and the empty
     * view follows listOrderData.
     */
    private void handleOrderListResult(OrderListBean bean) {
        if (pageNum == 1) {
            refreshLayout.finishRefresh();
            if (pickupOrderList != null) {
                pickupOrderList.clear();
            }
            if (listOrderData != null) {
                listOrderData.clear();
            }
            if (bean != null && bean.data != null) {
                // Load-more is re-enabled only when the page is full, for example per_page 20 with
                // 20 rows.
                if (bean.per_page == bean.data.size()) {
                    refreshLayout.setEnableLoadMore(true);
                }
                listOrderData.addAll(bean.data);
            }
        } else {
            refreshLayout.finishLoadMore();
            if (bean != null && bean.data != null && bean.data.size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else if (bean != null && bean.data != null) {
                listOrderData.addAll(bean.data);
            }
        }
        //单列显示
        refreshOrderBeans(listOrderData);
        emptyLayout.setVisibility(listOrderData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(PrinterAddContract.Presenter presenter) {

    }

    /**
     * Opens the map with type 0 and no tracking status.
     */
    @Override
    public void onTrackClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            openTrackMap(order, null, 0);
        }
    }

    /**
     * Builds the action sheet for a row from its order_status. 10 or 5 relabel the cancel action
     * as order again; other statuses style the cancel button black and enable it. 2 or 3 switch
     * the contact action to the rider. For 4 both blocks below run and the second wins, giving
     * order again with contact customer. Every listener action dismisses the sheet before acting.
     */
    @Override
    public void onCancelClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            OrderActionDialog dialog = new OrderActionDialog(getContext(), order,
                    order.getOrder_status_tail_after());
            String usercancelButtonStr = OrderType.CANCEL_ORDER.getName();
            SuperTextView cancelButton = dialog.getCancelButton();
            ImageView cancelIcon = dialog.getCancelIcon();
            if (order.getOrder_status() == 10 || order.getOrder_status() == 5) {
                usercancelButtonStr = OrderType.AGAIN_ORDER.getName();
                dialog.setLeftIcon(R.drawable.order_again_add_icon);
            } else {
                cancelButton.setStrokeColor(getContext().getResources().getColor(R.color.black));
                cancelButton.setTextColor(getContext().getResources().getColor(R.color.black));
                cancelIcon.setImageResource(R.drawable.order_cancel_ride_icon);
                cancelButton.setEnabled(true);
            }
            String contactType = OrderType.CONTACT_CUSTOMER.getName();
            if (order.getOrder_status() == 2 || order.getOrder_status() == 3) {
                contactType = OrderType.CONTACT_RIDE.getName();
                dialog.setLeftIcon(R.drawable.order_cancel_ride_icon);
                dialog.setRightIcon(R.drawable.call_phone_one);
            }
            if (order.getOrder_status() == 4) {
                usercancelButtonStr = OrderType.AGAIN_ORDER.getName();
                contactType = OrderType.CONTACT_RIDE.getName();
                dialog.setLeftIcon(R.drawable.order_again_add_icon);
                dialog.setRightIcon(R.drawable.call_phone_one);
            }
            if (order.getOrder_status() == 4) {
                usercancelButtonStr = OrderType.AGAIN_ORDER.getName();
                contactType = OrderType.CONTACT_CUSTOMER.getName();
                dialog.setLeftIcon(R.drawable.order_again_add_icon);
                dialog.setRightIcon(R.drawable.call_phone_one);
            }
            dialog.setTitle("配送跟踪");
            dialog.setCancelText(usercancelButtonStr);
            dialog.setContactText(contactType);
            dialog.setOrder(order);
            dialog.setAnchor(rootView);
            dialog.setListener(new OrderActionDialog.Listener() {

                @Override
                public void onCancelClick(OrderNewListBean order) {
                    dialog.dismiss();
                    showCancelRule(order);
                }

                @Override
                public void onCallCustomerClick(OrderNewListBean order) {
                    dialog.dismiss();
                    callReceiver(order);
                }

                @Override
                public void onCopyNumberClick(OrderNewListBean order) {
                    dialog.dismiss();
                    copyOrderNo(order);
                }

                @Override
                public void onTrackClick(OrderNewListBean order, OrderStatusTailAfter status) {
                    dialog.dismiss();
                    openTrackMap(order, status, 1);
                }

                @Override
                public void onDetailClick(OrderNewListBean order) {
                    dialog.dismiss();
                    handleOrderClick(order);
                }

                @Override
                public void onCallRiderClick(OrderNewListBean order) {
                    dialog.dismiss();
                    callCourier(order);
                }

                @Override
                public void onCancelRuleClick(OrderNewListBean order) {
                    dialog.dismiss();
                    showCancelRule(order);
                }

                @Override
                public void onCallReceiverClick(OrderNewListBean order) {
                    dialog.dismiss();
                    callReceiver(order);
                }
            });
        }
    }

    /**
     * Opens the ride screen for the order number with request code 188.
     */
    @Override
    public void onRideClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderData() != null || order.getOrderExportData() != null) {
            openRideActivity(order);
        }
    }

    /**
     * Only export rows can send a reminder, and the reminder types are fetched first.
     */
    @Override
    public void onRemindClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null) {
            requestRemindType(order.getOrderExportData());
        }
    }

    /**
     * The print sheet offers preview (type 0, shown as text) and reprint (type 1, which shows the
     * server message). It reads the shop name from the export data's store.
     */
    @Override
    public void onPrintClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null) {
            PrintDialog print = new PrintDialog(getContext());
            OrderDataBean data = order.getOrderExportData();
            print.setShopName(data.getStore().getShop_name());
            print.setOrder(data);
            print.setAnchor(rootView);
            print.setCallback(new PrintDialog.Callback() {
                @Override
                public void preview() {
                    print.dismiss();
                    requestPrintPreview(order, 0);
                }

                @Override
                public void reprint() {
                    print.dismiss();
                    requestPrintPreview(order, 1);
                }
            });
        }
    }

    /**
     * Goods come from the export data's shop details when type_index is 0 and from the stored
     * order's shop details otherwise; with no goods the count text is not set. Three details give
     * 共3件商品. Both reprint and preview use the same request type for either type_index (1 and 0),
     * and only reprint is debounced and checked for a payload.
     */
    @Override
    public void onPrintPreviewClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            List<OrderGoodBean> goods = new ArrayList<>();
            if (order.getType_index() == 0 && order.getOrderExportData().getShop_details() != null
                    && order.getOrderExportData().getShop_details().size() > 0) {
                for (OrderShopDetailBean detail : order.getOrderExportData().getShop_details()) {
                    OrderGoodBean good = new OrderGoodBean();
                    good.setFoodName(detail.getFood_name());
                    good.setPrice(detail.getPrice());
                    good.setNum(detail.getQuantity());
                    goods.add(good);
                }
            } else if (order.getOrderData() != null && order.getOrderData().shop_details != null
                    && order.getOrderData().shop_details.size() > 0) {
                for (OrderShopDetailBean detail : order.getOrderData().shop_details) {
                    OrderGoodBean good = new OrderGoodBean();
                    good.setFoodName(detail.getFood_name());
                    good.setPrice(detail.getPrice());
                    good.setNum(detail.getQuantity());
                    goods.add(good);
                }
            }
            order.getType_index();
            PrintOrderDialog dialog = new PrintOrderDialog(getContext(), goods);
            if (goods.size() > 0) {
                dialog.setGoodsText("共" + goods.size() + "件商品");
            }
            dialog.setLeftIcon(R.drawable.export_order_print);
            dialog.setLeftText(OrderType.REPRINT_ORDER.getName());
            dialog.setRightIcon(R.drawable.export_order_print_view);
            dialog.setRightText(OrderType.PREVIEW_ORDER.getName());
            dialog.setData(order, goods);
            dialog.showAt(rootView);
            dialog.setListener(new PrintOrderDialog.Listener() {
                @Override
                public void onReprintClick(OrderNewListBean item) {
                    if (!SignUtil.isFastClick() && (item.getOrderExportData() != null || item.getOrderData() != null)) {
                        if (item.getType_index() == 0) {
                            requestPrintPreview(item, 1);
                        } else {
                            requestPrintPreview(item, 1);
                        }
                    }
                }

                @Override
                public void onPreviewClick(OrderNewListBean item) {
                    if (item.getType_index() == 0) {
                        requestPrintPreview(item, 0);
                    } else {
                        requestPrintPreview(item, 0);
                    }
                }
            });
        }
    }

    /**
     * Copies the remark without checking for emptiness, so an empty remark also replaces the
     * clipboard.
     */
    @Override
    public void onCopyRemarkClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(order.getRemark());
            ToastUtils.show("已复制");
        }
    }

    @Override
    public void onCopyOrderNoClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            copyOrderNo(order);
        }
    }

    /**
     * type_index 0 rows with export data copy the row's check state onto the bean and go through
     * the pickup selection; type_index 1 rows open the detail instead.
     */
    @Override
    public void onOrderCheckChanged(OrderNewListBean order, int position, boolean checkListener) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            if (order.getType_index() == 0 && order.getOrderExportData() != null) {
                OrderDataBean exportData = order.getOrderExportData();
                exportData.setCheckBox(order.isIs_pin_check_box());
                // 拼单
                onPickupCheck(exportData, checkListener);
            } else {
                if (order.getType_index() == 1 && order.getOrderData() != null) {
                    openOrderDetail(order.getOrderData());
                }
            }
        }
    }

    /**
     * For export rows with bound couriers, a stored shop_auto_rider_send flag skips the notice and
     * opens the confirm screen with autoSendOrder 2. Otherwise the notice's confirm opens that
     * screen once, and its left button also stores the flag so later taps skip the notice. Without
     * bound couriers, the notice's confirm opens a web page whose path depends on
     * AppConfig.environment.
     */
    @Override
    public void onAutoBindClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null) {
            if (order.getOrderExportData() != null && order.getOrderExportData().getBind_couriers() != null) {
                boolean isAutoOrderDialog = (Boolean) SpUtil.get("shop_auto_rider_send", Boolean.FALSE);
                if (!isAutoOrderDialog) {
                    ButtonDialog dialog = new ButtonDialog(getContext())
                            .setTitleText(getString(R.string.export_order_f_dialog_auto_bind_title))
                            .setTitleSize(20)
                            .setOutsideCancelable(true)
                            .setContent(getString(R.string.export_order_f_dialog_auto_bind_des))
                            .setContentSize(16)
                            .setLeftText(getString(R.string.export_order_f_dialog_auto_bind_left_btn))
                            .setLeftTextColor(getResources().getColor(R.color.app_theme_gary_order))
                            .setLeftBorderColor(getResources().getColor(R.color.app_theme_gary_order))
                            .setLeftColor(getResources().getColor(R.color.black))
                            .setRightText(getString(R.string.export_order_f_dialog_auto_bind_right_btn))
                            .setRightBgColor(getResources().getColor(R.color.app_theme_btn_bg))
                            .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                            .setRightTextColor(getResources().getColor(R.color.white));
                    dialog.show();
                    dialog.setListener(new ButtonDialog.Listener() {
                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                            openConfirmOrder(order.getOrderExportData(), 2);
                        }

                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void leftClick() {
                            dialog.dismiss();
                            SpUtil.put("shop_auto_rider_send", Boolean.TRUE);
                            openConfirmOrder(order.getOrderExportData(), 2);
                        }
                    });
                } else {
                    openConfirmOrder(order.getOrderExportData(), 2);
                }
            } else {
                ButtonDialog dialog = new ButtonDialog(getContext())
                        .setTitleText(getString(R.string.export_order_f_dialog_auto_no_bind_title))
                        .setTitleSize(20)
                        .setOutsideCancelable(true)
                        .setContent(getString(R.string.export_order_f_dialog_auto_no_bind_des))
                        .setContentSize(16)
                        .setLeftText(getString(R.string.export_order_f_dialog_auto_no_bind_left_btn))
                        .setLeftTextColor(getResources().getColor(R.color.app_theme_gary_order))
                        .setLeftBorderColor(getResources().getColor(R.color.app_theme_gary_order))
                        .setLeftColor(getResources().getColor(R.color.black))
                        .setRightText(getString(R.string.export_order_f_dialog_auto_no_bind_right_btn))
                        .setRightBgColor(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                        .setRightTextColor(getResources().getColor(R.color.white));
                dialog.show();
                dialog.setListener(new ButtonDialog.Listener() {
                    @Override
                    public void onConfirmClick() {
                        dialog.dismiss();
                        Integer environment = AppConfig.environment;
                        String vxUrl;
                        // Environment 0 uses the plain path and 1 to 3 use the hash-routed page;
                        // any other value opens nothing after the dialog closes.
                        if (environment.intValue() == 0) {
                            vxUrl = Rx.getBaseUrl() + "general_h5/?uid=" + SignUtil.getUid() + "&version=android" + SignUtil.getVersionName(getContext());
                            X5WebActivity.start(getContext(), vxUrl);
                        } else if (environment.intValue() == 1 || environment.intValue() == 2 ||
                                environment.intValue() == 3) {
                            vxUrl = Rx.getBaseUrl() + "general_h5/#/pages/index/index/?uid=" + SignUtil.getUid() + "&version=android" + SignUtil.getVersionName(getContext());
                            X5WebActivity.start(getContext(), vxUrl);
                        }
                    }

                    @Override
                    public void onCancelClick() {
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

    /**
     * Goes to confirmCancelOrder, which offers withdraw or cancel for business and export orders.
     */
    @Override
    public void onConfirmCancelClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            confirmCancelOrder(order);
        }
    }

    /**
     * Opens the cancel rules dialog directly.
     */
    @Override
    public void onCancelRuleClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderData() != null || order.getOrderExportData() != null) {
            showCancelRule(order);
        }
    }

    /**
     * The delivery sheet's cancel offers the withdraw choice for status 1 or 2 through
     * confirmCancelOrder and goes straight to the rules dialog for other statuses; contact calls
     * the receiver.
     */
    @Override
    public void onDeliveryActionClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            DeliveryActionDialog dialog = new DeliveryActionDialog(getContext(), order.getOrder_distr(),
                    order.getOrder_status_tail_after());
            dialog.setTrackText("配送跟踪");
            dialog.setCancelIcon(R.drawable.order_cancel_ride_icon);
            dialog.setCancelText("取消配送");
            dialog.setContactIcon(R.drawable.call_phone_one);
            dialog.setContactText("联系顾客");
            dialog.setOrder(order, order.getOrder_distr());
            dialog.setAnchor(rootView);
            dialog.setListener(new DeliveryActionDialog.Listener() {
                @Override
                public void onCancelClick(OrderNewListBean item) {
                    dialog.dismiss();
                    if (item.getOrder_status() != 1 && item.getOrder_status() != 2) {
                        showCancelRule(item);
                    } else {
                        confirmCancelOrder(item);
                    }
                }

                @Override
                public void onContactClick(OrderNewListBean item) {
                    dialog.dismiss();
                    callReceiver(item);
                }

                @Override
                public void onCopyClick(OrderNewListBean item) {
                    dialog.dismiss();
                    copyOrderNo(item);
                }

                @Override
                public void onDismissClick(OrderNewListBean item) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onFinishDeliveryClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            // Confirming sends the order id to updateRelayFood. On success it sends event 192 and
            // calls autoRefresh.
            AlertDialogBuilder.with(getActivity())
                    .setMessage("确定出餐完成吗？")
                    .setOnConfirmListener(view -> finishDelivery(order, view))
                    .showAt(rootView);
        }
    }

    /**
     * Only shows a toast and has no fast-click check.
     */
    @Override
    public void onPickupNotAllowed(OrderNewListBean order, int position) {
        ToastUtils.show("到店自取不能进行拼单");
    }

    /**
     * The picked label is turned into whole units: -1 or empty give 0, 5元 gives 5 from the digits
     * before 元, 8 gives 8, and anything that fails to parse stays 0. A result of 0 only shows a
     * toast of 0.00 and a value above 100 shows the limit, so 120 is rejected and 100 goes on to
     * addTip.
     */
    @Override
    public void onAddTipClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderData() != null || order.getOrderExportData() != null) {
            AddTipDialog dialog = new AddTipDialog();
            dialog.show(getFragmentManager(), "");
            dialog.setListener(new AddTipDialog.Listener() {
                @Override
                public void onTipSelected(String id) {
                    int addCount = 0;
                    if (!TextUtils.isEmpty(id) && !id.equals("-1")) {
                        try {
                            if (id.contains("元")) {
                                addCount = Integer.parseInt(id.subSequence(0, id.indexOf("元")).toString());
                            } else {
                                addCount = Integer.parseInt(id);
                            }
                        } catch (Exception e) {

                        }
                    }
                    dialog.dismiss();
                    if (addCount == 0) {
                        ToastUtils.show("加小费:" + addCount + ".00" + "元");
                    } else {
                        if (addCount > 100) {
                            ToastUtils.show("加小费金额不能大于100.0元");
                        } else {
                            addTip(order, addCount);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the balance first and shows the tip confirmation whether or not that request
     * succeeds; only success updates userBalance.
     */
    private void addTip(OrderNewListBean order, int addCount) {
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("version", SignUtil.getVersionName(getContext()));
        String query = SignUtil.joinParams(param);
        String sign = SignUtil.md5(query);
        param.put("sign", sign);
        Rx.request(Rx.create().getUserBalance(param), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean error, Result<UserBalanceBean> data) {
                if (!error) {
                    UserBalanceBean bean = data.data;
                    userBalance = bean;
                }
                showAddTipDialog(order, addCount);
            }
        });
    }

    /**
     * status 1 uses the prompt for dropping the order from the meal list, and ignoreOrder2 then
     * also sends preparation_meal_complete.
     */
    @Override
    public void onIgnoreClick(OrderNewListBean order, int position, int status) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null) {
            String title = "确定忽略该订单？";
            if (status == 1) {
                title = "确定从出餐列表中忽略该订单？";
            }
            AlertDialogBuilder.with(getActivity())
                    .setMessage(title)
                    .setOnConfirmListener(view -> ignoreOrder2(order, status, view))
                    .showAt(rootView);
        }
    }

    /**
     * Fetches the meal report types for the row's from_type and then shows the report dialog.
     */
    @Override
    public void onRequestFoodClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            handleBusinessOrders2(order);
        }
    }

    /**
     * Only shows a toast and has no fast-click check.
     */
    @Override
    public void onNotAcceptClick(OrderNewListBean order, int position) {
        ToastUtils.show("美团非接单需要手动接单才可以发单");
    }

    @Override
    public void onCallReceiverClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            callReceiver(order);
        }
    }

    @Override
    public void onCallCourierClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            callCourier(order);
        }
    }

    @Override
    public void onContactCustomerClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null || order.getOrderData() != null) {
            callReceiver(order);
        }
    }

    /**
     * Lets the user edit the phone, door number and receiver name of an export order and sends
     * them through updateBusinessOrder2.
     */
    @Override
    public void onQuickAddClick(OrderNewListBean order, int position) {
        if (SignUtil.isFastClick()) {
            return;
        }
        if (order.getOrderExportData() != null) {
            OrderRemindDialog dialog = new OrderRemindDialog(getContext());
            dialog.setOrder(order.getOrderExportData());
            dialog.setListener(new OrderRemindDialog.Listener() {
                @Override
                public void onSubmit(OrderDataBean order, String tel, String addrDoor, String receiverName) {
                    updateBusinessOrder2(order, tel, addrDoor, receiverName);
                }
            }).show();
        }
    }

    /**
     * Sends the edited phone, door number and receiver name for the order id, then sends event 192
     * and calls autoRefresh on success.
     */
    public void updateBusinessOrder2(OrderDataBean order, String tel, String addr, String name) {
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("id", order.getId());
        param.put("tel", tel);
        param.put("receiver_address_door", addr);
        param.put("receiver_name", name);
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().updateBusinessOrder(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                if (error) {
                    ToastUtils.show(data.msg);
                    return;
                }
                EventBus.getInstance().post(192);
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * The map screen gets the whole row as JSON. type 0 comes from the row button and 1 from the
     * action sheet, which also passes the tracking status.
     */
    private void openTrackMap(OrderNewListBean order, OrderStatusTailAfter status, int type) {
        Intent intent = new Intent();
        intent.putExtra("orderData", JsonUtils.toJson(order));
        intent.putExtra("type", type);
        if (status != null) {
            intent.putExtra("order_track_bean", JsonUtils.toJson(status));
        }
        intent.setClass(getActivity(), OrderMapActivity.class);
        startActivity(intent);
    }

    /**
     * Confirming pays the tip from the balance: payOrder gets the count as the amount, pay way 3
     * and type 1, which selects the tip success text.
     */
    final void showAddTipDialog(OrderNewListBean order, int count) {
        ButtonDialog dialog = new ButtonDialog(getContext())
                .setTitleText("加小费提示")
                .setTitleSize(20)
                .setOutsideCancelable(true)
                .setContent("小费会在卸货完成后由您支付给司机，司机会选择线上向你发送账单收取。")
                .setContentSize(16)
                .setLeftText("取消")
                .setLeftTextColor(getResources().getColor(R.color.app_theme_gary_order))
                .setLeftBorderColor(getResources().getColor(R.color.app_theme_gary_order))
                .setLeftColor(getResources().getColor(R.color.black))
                .setRightText("确定")
                .setRightBgColor(getResources().getColor(R.color.app_theme_btn_bg))
                .setRightBorderColor(getResources().getColor(R.color.app_theme_btn_bg))
                .setRightTextColor(getResources().getColor(R.color.white));
        dialog.show();
        dialog.setListener(new ButtonDialog.Listener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                payOrder(order, String.valueOf(count), "3", 1);
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }

        });
    }

    /**
     * A null bean does nothing, and the order number extra is added only when it is non-empty.
     */
    private void openOrderDetail(OrderListBean.OrderDataBean data) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("orderData", JsonUtils.toJson(data));
        if (!TextUtils.isEmpty(data.order_no)) {
            intent.putExtra("orderNo", data.order_no);
        }
        // "40" opens the truck detail with the pay pop-up flag set, "161" opens the help-buy
        // detail, and anything else, including a null from, opens the default detail. Results come
        // back under code 94.
        if ("40".equals(data.from)) {
            intent.setClass(getActivity(), OrderTruckChildActivity.class);
            intent.putExtra("show_pay_pop_window", true);
        } else if ("161".equals(data.from)) {
            intent.setClass(getActivity(), OrderHelpBuyChildActivity.class);
        } else {
            intent.setClass(getActivity(), OrderChildActivity.class);
        }
        startActivityForResult(intent, 94);
    }

    private void requestOrder(String orderNo, int id) {
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("order_no", orderNo);
        param.put("id", id);
        param.put("uid", SignUtil.getUid());
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().getOrder(param), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> data) {
                if (error) {
                    return;
                }
                OrderChildBean bean = data.data;
            }
        });
    }

    /**
     * Starts a payment of amount for the order. payWay 1 and 2 select app pay channels, 3 the
     * balance, and 4 the balance with payment_way 4; any other value sends no pay_way.
     * SignUtil.signParams builds the request map from these values. A code 200 response hands off
     * to the channel or shows the balance toast, then posts event 192, shows the submit toast and
     * reloads; other codes show msg.
     */
    final void payOrder(OrderNewListBean order, String amount, String payWay, int type) {
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SignUtil.getUid());
        param.put("payment", 1);
        param.put("order_no", order.getOrder_no());
        if (payWay.equals("1")) {
            param.put("pay_way", "ali_app");
        } else if (payWay.equals("2")) {
            param.put("pay_way", "wx_app");
        } else if (payWay.equals("3")) {
            param.put("pay_way", "kss_balance");
        } else if (payWay.equals("4")) {
            param.put("pay_way", "kss_balance");
            param.put("payment_way", "4");
        }
        param.put("pay_from", "is_bonus");
        param.put("amount", amount);
        Map<String, Object> encryptMap = SignUtil.signParams(param);
        Rx.request(Rx.create().orderPay(encryptMap), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject data) {
                dialog.dismiss();
                if (error) {
                    ToastUtils.show("提交失败");
                    return;
                }
                if (data.get("code").getAsInt() == 200) {
                    PayHandler helper = new PayHandler(getActivity());
                    // "1" hands the data string to PayHandler with 11, and "2" parses data into
                    // WechatDataBean with 12. These are the same codes update() handles as payment
                    // results.
                    if (payWay.equals("1")) {
                        helper.pay(11, data.get("data").getAsString());
                        if (payDialog != null) {
                            // needRefresh is set only when a pay dialog exists. onResume then
                            // calls autoRefresh once and clears the flag.
                            needRefresh = true;
                            payDialog.dismiss();
                        }
                    } else if (payWay.equals("2")) {
                        helper.pay(12, JsonUtils.fromJson(data.get("data")
                                .toString(), WechatDataBean.class));
                        if (payDialog != null) {
                            needRefresh = true;
                            payDialog.dismiss();
                        }

                    } else {
                        if (type == 1) {
                            ToastUtils.show("追加小费成功");
                        } else {
                            ToastUtils.show("支付成功");
                        }
                        if (payDialog != null) {
                            payDialog.dismiss();
                            needRefresh = true;
                        }
                    }
                    EventBus.getInstance().post(192);
                    ToastUtils.show("提交成功");
                    refreshLayout.autoRefresh();
                } else {
                    ToastUtils.show(data.get("msg").getAsString());
                }
            }
        });
    }

    /**
     * showAction starts true when the order has no number, is at status 0, or has all_order_status
     * 5 or 6 with a status other than 5, 8 or 9; for example, all_order_status 6 with status 2
     * gives true and with status 8 gives false. OrderUtil.canEditOrder returning false, or
     * is_send_now 13, then turns both flags off. autoSendOrder is 0 from the pickup tap, 1 from a
     * row tap and 2 from auto bind.
     */
    final void openConfirmOrder(OrderDataBean order, int autoSendOrder) {
        if (order == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        boolean showAction = TextUtils.isEmpty(order.getOrder_no()) || order.getStatus() == 0
                || ((order.getAll_order_status() == 5 || order.getAll_order_status() == 6)
                && order.getStatus() != 5 && order.getStatus() != 8 && order.getStatus() != 9);
        boolean showExpressInfo = showAction;
        if (!OrderUtil.canEditOrder(order)) {
            showAction = false;
            showExpressInfo = false;
        }
        if (order.getIs_send_now() == 13) {
            showAction = false;
            showExpressInfo = false;
        }
        intent.putExtra("showExpressInfo", showExpressInfo);
        intent.putExtra("showAction", showAction);
        intent.putExtra("autoSendOrder", autoSendOrder);
        intent.putExtra("data", order);
        startActivityForResult(intent, 100);
    }

    /**
     * Loads the order detail while a loading dialog shows and opens the confirm screen with both
     * flags on. It uses startActivity, so unlike openConfirmOrder no result comes back; an error
     * or a missing business order just closes the dialog.
     */
    private void requestOrderDetail(String id, String order_no) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在加载..").show();
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("uid", SignUtil.getUid());
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("id", id);
        if (!TextUtils.isEmpty(order_no)) {
            param.put("order_no", order_no);
        }
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().orderInfoNew(param), new Rx.Callback<Result<OrderDetailBeanNew>>() {
            @Override
            public void result(boolean error, Result<OrderDetailBeanNew> data) {
                progressDialog.dismiss();
                if (!error) {
                    OrderDetailBeanNew bean = data.data;
                    if (bean != null && bean.getBusiness_order() != null) {
                        OrderDataBean order = bean.getBusiness_order();
                        Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                        intent.putExtra("data", order);
                        intent.putExtra("showExpressInfo", true);
                        intent.putExtra("showAction", true);
                        startActivity(intent);
                    }
                }

            }
        });

    }

    /**
     * Business orders (a stored order with business id above 0) and export orders get the choice
     * dialog: left withdraws through cancelOrder type 1, right goes through the cancel rules
     * first, and the secondary button just closes. Any other order goes straight to the rules.
     */
    private void confirmCancelOrder(OrderNewListBean order) {
        if ((order.getOrderData() != null && order.getOrderData().bussiness_id > 0
        ) || order.getOrderExportData() != null) {
            CancelOrderDialog dialog = new CancelOrderDialog(getContext())
                    .setTitleText("订单操作提示")
                    .setTitleSize(20)
                    .setOutsideCancelable(true)
                    .setContent("")
                    .setContentSize(16)
                    .setLeftText("撤回订单")
                    .setRightText("取消配送");
            dialog.show();
            dialog.setListener(new CancelOrderDialog.Listener() {
                @Override
                public void onRightClick() {
                    dialog.dismiss();
                    showCancelRule(order);
                }

                @Override
                public void onSecondaryClick() {
                    dialog.dismiss();
                }

                @Override
                public void leftClick() {
                    dialog.dismiss();
                    cancelOrder(order, 1);
                }

            });
        } else {
            showCancelRule(order);
        }

    }

    /**
     * The dialog cannot be dismissed with back or an outside tap. onAgreeChanged(true) opens the
     * rules article and keeps the dialog open; false closes it and cancels the order as type 0.
     */
    private void showCancelRule(OrderNewListBean order) {
        CancelRuleDialog dialog = new CancelRuleDialog(getContext());
        dialog.setCancelable(false);
        dialog.setListener(new CancelRuleDialog.Listener() {
            @Override
            public void onAgreeChanged(boolean checked) {
                if (checked) {
                    String url = String.format("%s%s", "https://app.example/", "article/id/131");
                    X5WebActivity.start(getContext(), url, "取消单规则");
                } else {
                    dialog.dismiss();
                    cancelOrder(order, 0);
                }
            }
        });
        dialog.show();
    }

    /**
     * type 1 adds revocation=1 to withdraw rather than cancel. An empty order number closes the
     * loading dialog without sending any request.
     */
    void cancelOrder(OrderNewListBean order, int type) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在取消，请稍后...").show();
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        if (!TextUtils.isEmpty(order.getOrder_no())) {
            param.put("order_no", order.getOrder_no());
            if (type == 1) {
                param.put("revocation", "1");
            }
            param.put("uid", SignUtil.getUid());
            param.put("version", SignUtil.getVersionName(getContext()));
            param.put("sign", SignUtil.sign(param));
            Rx.request(Rx.create().orderCancel(param), new Rx.Callback<Result<CancelOrderBean>>() {
                @Override
                public void result(boolean error, Result<CancelOrderBean> data) {
                    progressDialog.dismiss();
                    if (error) {
                        if (data != null && !TextUtils.isEmpty(data.msg)) {
                            ToastUtils.show(data.msg);
                        } else {
                            ToastUtils.show("提交失败");
                        }
                        return;
                    }
                    EventBus.getInstance().post(192);
                    ToastUtils.show("提交成功");
                    refreshLayout.autoRefresh();
                }
            });

        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the export order's id to ignoreOrder, and type 1 adds preparation_meal_complete. The
     * host cast requires an OrderNewTwoListActivity.
     */
    private void ignoreOrder2(OrderNewListBean order, int type, View view) {
        OrderDataBean dataBean = order.getOrderExportData();
        OrderNewTwoListActivity activity = (OrderNewTwoListActivity) getActivity();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在提交..").show();
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("id", dataBean.getId());
        if (type == 1) {
            param.put("preparation_meal_complete", "1");
        }
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().ignoreOrder(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                dialog.dismiss();
                if (error) {
                    ToastUtils.show(data.msg);
                    return;
                }
                EventBus.getInstance().post(192);
                ToastUtils.show("提交成功");
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Loads the report type data for the order's from_type. On success a SubmitDialog is shown and
     * its confirm submits through submitMealType2; on failure only a non-empty message is shown.
     */
    private void handleBusinessOrders2(OrderNewListBean orderNewListBean) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("from_type", orderNewListBean.getFrom_type());
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().getFoodOtherType(param), new Rx.Callback<Result<FoodTypeDataBean>>() {
            @Override
            public void result(boolean error, Result<FoodTypeDataBean> data) {
                progressDialog.dismiss();
                if (error) {
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        ToastUtils.show(data.msg);
                    }
                    return;
                }
                new SubmitDialog(getContext())
                        .setFoodTypeDataBean(data.data)
                        .setListener(new SubmitDialog.Listener() {
                            @Override
                            public void onConfirmClick(SubmitDialog dialog, String sceneType, String reportTime, String extendFct) {
                                submitMealType2(dialog, orderNewListBean, sceneType, reportTime, extendFct);
                            }

                            @Override
                            public void onCancelClick(SubmitDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Sends the chosen scene, time and extend values under their kc_ names for the order_id. The
     * loading dialog and the submit dialog both close before the result is checked, so after a
     * failure the user has to start the flow again.
     */
    final void submitMealType2(SubmitDialog submitDialog, OrderNewListBean orderNewListBean,
                               String sceneType, String taskType, String tExtCt) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("order_id", orderNewListBean.getOrder_id());
        param.put("kc_scene_type", sceneType);
        param.put("kc_report_time", taskType);
        param.put("kc_extend_fct", tExtCt);
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().submitMealType(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                progressDialog.dismiss();
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
                if (error) {
                    if (!TextUtils.isEmpty(data.msg)) {
                        ToastUtils.show(data.msg);
                    } else {
                        ToastUtils.show("提交失败");
                    }
                    return;
                }
                ToastUtils.show("提交成功");
                EventBus.getInstance().post(192);
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Reports meal completion using the row's order_id, not its id.
     */
    private void finishDelivery(OrderNewListBean order, View view) {
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.setMessage("正在提交..").show();
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("order_id", order.getOrder_id());
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().updateRelayFood(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                dialog.dismiss();
                if (error) {
                    ToastUtils.show(data.msg);
                    return;
                }
                EventBus.getInstance().post(192);
                ToastUtils.show("提交成功");
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Fetches refund reasons for the order's from_type, then shows the refund dialog with them;
     * confirm submits through addDisposeRefund2 and cancel only closes it.
     */
    private void requestRefundType(OrderDataBean orderDataBean) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("from_type", orderDataBean.getFrom_type());
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().getRefundType(param), new Rx.Callback<Result<List<OrderReminderRefundTypeBean>>>() {
            @Override
            public void result(boolean error, Result<List<OrderReminderRefundTypeBean>> data) {
                progressDialog.dismiss();
                if (error) {
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        ToastUtils.show(data.msg);
                    }
                    return;
                }
                refundTypes.clear();
                if (data.data != null) {
                    refundTypes.addAll(data.data);
                }
                new RefundDialog(getActivity())
                        .setOrder(orderDataBean, refundTypes)
                        .setListener(new RefundDialog.Listener() {
                            @Override
                            public void onConfirmClick(RefundDialog dialog, OrderDataBean order, OrderReminderRefundTypeBean info, int type) {
                                addDisposeRefund2(dialog, order, info, type);
                            }

                            @Override
                            public void onCancelClick(RefundDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Fetches reminder types for the order. The dialog appears only on success with a non-null
     * list, and errors show nothing.
     */
    private void requestRemindType(OrderDataBean orderDataBean) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        String uid = SignUtil.getUid();
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", uid);
        param.put("order_id", orderDataBean.getOrder_id());
        param.put("from_type", orderDataBean.getFrom_type());
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().getRemindType(param), new Rx.Callback<Result<List<OrderReminderRefundTypeBean>>>() {
            @Override
            public void result(boolean error, Result<List<OrderReminderRefundTypeBean>> data) {
                progressDialog.dismiss();
                if (!error) {
                    List<OrderReminderRefundTypeBean> types = data.data;
                    if (types != null) {
                        new RemindDialog(getActivity())
                                .setOrder(orderDataBean, types)
                                .setListener(new RemindDialog.Listener() {
                                    @Override
                                    public void onConfirmClick(RemindDialog dia, OrderDataBean order, OrderReminderRefundTypeBean info) {
                                        addRemind(order, info);
                                    }

                                    @Override
                                    public void onCancelClick(RemindDialog dia) {
                                        dia.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Sends the reminder with order_id taken from getId, whereas requestRemindType sent
     * getOrder_id. type and content are added only when the chosen entry has them.
     */
    final void addRemind(OrderDataBean order, OrderReminderRefundTypeBean payload) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("order_id", order.getId());
        param.put("from_type", order.getFrom_type());
        if (!TextUtils.isEmpty(payload.key)) {
            param.put("type", payload.key);
        }
        if (!TextUtils.isEmpty(payload.name)) {
            param.put("content", payload.name);
        }
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().addRemindType(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> data) {
                progressDialog.dismiss();
                if (error) {
                    if (!TextUtils.isEmpty(data.msg)) {
                        ToastUtils.show(data.msg);
                    } else {
                        ToastUtils.show("提交失败");
                    }
                    return;
                }
                ToastUtils.show("提交成功");
                EventBus.getInstance().post(192);
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * refund_type is checkValue in both branches, and only values other than 1 add reasons;
     * reason_code goes only for from_type 3 or 33. For example, checkValue 2 with from_type 33 and
     * an entry with a key and a name sends refund_type 2, reason_code and reason, while checkValue
     * 1 sends neither reason field.
     */
    final void addDisposeRefund2(RefundDialog dialog, OrderDataBean data,
                                 OrderReminderRefundTypeBean payload, int checkValue) {
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage("正在提交..").show();
        Map<String, Object> param = new HashMap<>();
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        param.put("uid", SignUtil.getUid());
        param.put("order_id", data.getId());
        param.put("from_type", data.getFrom_type());
        if (checkValue == 1) {
            param.put("refund_type", checkValue);
        } else {
            param.put("refund_type", checkValue);
            if ((data.getFrom_type() == 3 || data.getFrom_type() == 33)
                    && payload != null
                    && !TextUtils.isEmpty(payload.key)) {
                param.put("reason_code", payload.key);
            }
            if (payload != null && !TextUtils.isEmpty(payload.name)) {
                param.put("reason", payload.name);
            }
        }
        // Putting uid again replaces the same key in the HashMap, so the signed map still holds
        // one uid.
        param.put("uid", SignUtil.getUid());
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().addDisposeRefund(param), new Rx.Callback<Result<Object>>() {
            @Override
            public void result(boolean error, Result<Object> result) {
                progressDialog.dismiss();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (error) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg);
                    } else {
                        ToastUtils.show("提交失败");
                    }
                    return;
                }
                ToastUtils.show("提交成功");
                EventBus.getInstance().post(192);
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Codes 67 and 122 only close the pay dialog, while 190 and 191 replace the config and the
     * shop list through unchecked casts; other codes are ignored. Event 192, which this class
     * posts, has no case here.
     */
    @Override
    public <T> void update(int eventCode, T data) {
        switch (eventCode) {
            // These four codes show payment success, close the pay dialog and reload. 11 and 12
            // are the codes payOrder passes to PayHandler.
            case 11:
            case 12:
            case 29:
            case 25:
                ToastUtils.show(SampleApplicationLike.application, "支付成功");
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                refreshLayout.autoRefresh();
                break;
            case 67:
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                break;
            case 122:
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                break;
            case 190:
                appConfig = (InitAppConfig) data;
                break;
            case 191:
                shopList = (List<Shop>) data;
                break;
        }
    }

    /**
     * Of the refresh listener callbacks, only onRefresh and onLoadMore do any work; these state
     * and animation hooks are empty.
     */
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

    /**
     * Unregistering and disposing of the timer stop events and ticks from reaching this fragment
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
        cancelTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Resets to page 1 without clearing anything; the page-1 handlers replace the lists when the
     * response comes.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageNum = 1;
        if (typeIndex == 0) {
            loadBusinessOrders();
        } else {
            loadOrderList();
        }
    }

    /**
     * Increments before requesting, so a failed load of page 3 rolls back to 2.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        pageNum++;
        if (typeIndex == 0) {
            loadBusinessOrders();
        } else {
            loadOrderList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    private void openRideActivity(OrderNewListBean order) {
        Intent intent = new Intent(getActivity(), CarAddOrderRideActivity.class);
        intent.putExtra("orderNo", order.getOrder_no());
        startActivityForResult(intent, 188);
    }

    /**
     * Lays out the preview as plain text and shows it in PrintPreviewDialog. A null delivery time
     * prints the immediate-delivery text, the package fee line is left out when empty or the
     * literal string null, and items named 弃掉 are skipped. Phone numbers are appended with no
     * separator, so two consignee phones a and b read 手机号:a手机号:b on one line.
     */
    private void buildPrintText(OrderPreivew preivew) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(preivew.getOrder_name())) {
            text.append(preivew.getOrder_name());
            text.append("\n");
        }
        text.append(String.format("#%s", preivew.getDaySn()));
        text.append("\n");
        text.append(String.format("*%s*", preivew.getShopName()));
        text.append("\n");
        if (preivew.getDeliverTime() != null) {
            text.append(String.format("期望送达时间：%s", preivew.getDeliverTime()));
            text.append("\n");
        } else {
            text.append(String.format("期望送达时间：%s", "【立即送达】"));
            text.append("\n");
        }
        text.append(String.format("下单时间：%s", preivew.getCreatedAt()));
        text.append("\n");
        text.append(String.format("订单编号：%s", preivew.getId()));
        text.append("\n");
        List<OrderPreivew.GroupsBean> groups = preivew.getGroups();
        if (groups != null) {
            text.append("\n");
            for (int i = 0; i < groups.size(); i++) {
                StringBuilder builder = new StringBuilder();
                OrderPreivew.GroupsBean name = groups.get(i);
                builder.append(String.format("--------- %s ---------", name.getName()));
                builder.append("\n");
                List<OrderPreivew.GroupsBean.ItemsBean> items = name.getItems();
                // 分组内没有可显示的商品时不输出该分组
                boolean isContinue = true;
                if (items != null) {
                    for (int j = 0; j < items.size(); j++) {
                        OrderPreivew.GroupsBean.ItemsBean itemsBean = items.get(j);
                        if (!itemsBean.getName().equals("弃掉")) {
                            builder.append(String.format("%s X%s ￥%s", itemsBean.getName(), itemsBean.getQuantity(),
                                    itemsBean.getPrice()));
                            builder.append("\n");
                            isContinue = false;
                        }
                    }
                }
                // A group is written only when at least one of its items was kept.
                if (!isContinue) {
                    text.append(builder.toString());
                }
            }
        }
        text.append("\n");
        text.append("--------------------------");
        text.append("\n");
        if (!TextUtils.isEmpty(preivew.getPackageFee()) && !"null".equals(preivew.getPackageFee())) {
            text.append(String.format("餐盒费：%s", preivew.getPackageFee()));
            text.append("\n");
        }
        text.append(String.format("配送费：%s", preivew.getDeliverFee()));
        text.append("\n");
        text.append(String.format("原价：%s", preivew.getOriginalPrice()));
        text.append("\n");
        text.append(String.format("实付：%s", preivew.getTotalPrice()));
        text.append("\n");
        text.append("--------------------------");
        text.append("\n");
        text.append("\n");
        text.append(String.format("客户地址：%s", preivew.getAddress()));
        text.append("\n");
        text.append(String.format("姓名：%s", preivew.getConsignee()));
        text.append("\n");
        text.append(String.format("备注：%s", preivew.getDescription()));
        text.append("\n");
        List<?> consigneePhones = preivew.getConsigneePhones();
        for (int i = 0; i < consigneePhones.size(); i++) {
            text.append("手机号:");
            text.append(String.format("%s", consigneePhones.get(i)));
        }
        text.append("\n");
        List<?> phoneList = preivew.getPhoneList();
        if (phoneList != null && phoneList.size() > 0) {
            text.append("收件人手机号:");
            for (int i = 0; i < phoneList.size(); i++) {
                text.append(String.format("%s", phoneList.get(i)));
            }
            text.append("\n");
        }
        text.append(String.format("**********#%s完**********", preivew.getDaySn()));
        new PrintPreviewDialog(getActivity())
                .setMessage(text.toString())
                .show();
    }

    /**
     * The stored order's business id takes precedence over the export data's id. type 0 builds the
     * text preview and type 1 shows the server message in a confirm dialog; errors produce nothing
     * on screen.
     */
    private void requestPrintPreview(OrderNewListBean data, int type) {
        Map<String, Object> param = new HashMap<>();
        param.put("appid", "YOUR_APP_ID");
        param.put("timestamp", System.currentTimeMillis() / 1000);
        if (data.getOrderData() != null) {
            param.put("id", data.getOrderData().bussiness_id);
        } else if (data.getOrderExportData() != null) {
            param.put("id", data.getOrderExportData().getId());
        }
        param.put("uid", SignUtil.getUid());
        param.put("type", type);
        param.put("bid", data.getBid());
        param.put("version", SignUtil.getVersionName(getContext()));
        param.put("sign", SignUtil.sign(param));
        Rx.request(Rx.create().printercomingNew(param), new Rx.Callback<Result<OrderPreivew>>() {
            @Override
            public void result(boolean error, Result<OrderPreivew> data) {

                if (error) {
                    return;
                }
                if (type == 0) {
                    OrderPreivew payload = data.data;
                    buildPrintText(payload);
                } else {
                    new ConfirmDialog2(getActivity())
                            .setMessage(data.msg)
                            .show();
                }
            }
        });
    }
}
