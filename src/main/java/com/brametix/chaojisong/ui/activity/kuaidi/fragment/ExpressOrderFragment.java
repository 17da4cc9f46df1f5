/*
 * Shows one tab of a paged express-order list, filtered by a status string taken from the
 * fragment's arguments, and lets the user cancel, pay, re-order or copy the tracking number of
 * each row. onCreate reads the arguments and registers with EventBus; onCreateView builds the
 * views, and the refresh layout's onRefresh and onLoadMore set page before calling loadOrders,
 * which fills the shared orders list behind the adapter. Row buttons call cancelOrder, startPay or
 * addOrder. Payment runs from startPay through the popup into payOrder and then PayHandler, and
 * update later closes payDialog when EventBus reports the outcome.
 */
package com.brametix.chaojisong.ui.activity.kuaidi.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.ui.activity.kuaidi.ExpressDetailActivity;
import com.brametix.chaojisong.ui.activity.kuaidi.ExpressListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.EventBus;
import unnamed.CancelResult;
import unnamed.InputDialog;
import unnamed.ImageLoader2;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import com.brametix.chaojisong.utils.LoadingDialog;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import unnamed.OrderPayPopup;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import unnamed.SearchResult;
import unnamed.SignUtil;
import unnamed.TipPopup;
import unnamed.ToastUtils;

/**
 * As the OnMultiPurposeListener it receives every refresh-layout callback, and as the EventBus
 * listener it receives posted codes through update.
 */
public class ExpressOrderFragment extends Fragment implements EventBus.EventListener, OnMultiPurposeListener {
    int index;//第几个标签

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<SearchResult.Item, BaseViewHolder> adapter;
    OrderPayPopup payDialog;
    /**
     * Page number sent to the server, starting at 1; onRefresh and loadFirstPage reset it,
     * onLoadMore increments it and a failed load-more steps it back.
     */
    int page;
    /**
     * True while the list's scroll state is idle; loadFirstPage reloads only then.
     */
    boolean atTop = true;
    /**
     * Backing list handed to the adapter; a successful first page replaces this reference with the
     * server's list, which is why every update calls setNewData again.
     */
    private List<SearchResult.Item> orders = new ArrayList<>();

    private LinearLayout emptyLayout;

    private boolean paying = false;

    private boolean loading = false;

    private boolean pending = false;
    View rootView;

    LoadingDialog orderPresenter;
    /**
     * Read from the arguments; when true, initViews starts a refresh as soon as the views exist.
     */
    boolean firstSelected;

    /**
     * Sent unchanged as the order_status filter in loadOrders.
     */
    String orderStatus;


    /**
     * Builds the adapter over orders and attaches the row and child click handlers to recyclerView
     * itself, so recyclerView must already be assigned when this runs.
     */
    private void setupAdapter() {
        adapter = new BaseQuickAdapter<SearchResult.Item, BaseViewHolder>(R.layout.chuantong_kuaidi_item_layout, orders) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SearchResult.Item order) {
                holder.setText(R.id.item_kd_name, order.getName());
                ImageLoader2.loadImage(mContext, order.getImageUrl(), (ImageView) holder.getView(R.id.item_kd_img), R.drawable.image_download_failed);
                holder.setText(R.id.item_kd_code, order.getExpressNo());
                holder.setText(R.id.item_ji_city, order.getFromCity());
                holder.setText(R.id.item_ji_name, order.getFromName());
                holder.setText(R.id.item_shou_city, order.getToCity());
                holder.setText(R.id.item_shou_name, order.getToName());
                // In this adapter setGone(id, true) shows a view and false hides it; for example,
                // status 2 shows pay and cancel, 3 and 4 show only the re-order button, and the
                // delete button is hidden for every listed status. The default case sets only the
                // time text and leaves the buttons and state label as the recycled row had them.
                switch (order.getStatus()) {
                    case 0://预约中
                        holder.setText(R.id.item_time, "预约时间:" + order.getBookTime());
                        holder.setGone(R.id.item_delete_btn, false);
                        holder.setGone(R.id.item_add_order, false);
                        holder.setGone(R.id.item_pay, false);
                        holder.setGone(R.id.item_cancel_order, true);
                        holder.setText(R.id.item_state, "预约中");
                        break;
                    case 1://下单成功中
                        holder.setText(R.id.item_time, "下单时间:" + order.getOrderTime());
                        holder.setGone(R.id.item_delete_btn, false);
                        holder.setGone(R.id.item_add_order, false);
                        holder.setGone(R.id.item_pay, false);
                        holder.setGone(R.id.item_cancel_order, true);
                        holder.setText(R.id.item_state, "取件中");
                        break;
                    case 2://待支付
                        holder.setText(R.id.item_time, "预约时间:" + order.getBookTime());
                        holder.setGone(R.id.item_delete_btn, false);
                        holder.setGone(R.id.item_add_order, false);
                        holder.setGone(R.id.item_pay, true);
                        holder.setGone(R.id.item_cancel_order, true);
                        holder.setText(R.id.item_state, "待支付");
                        break;
                    case 3:
                    case 4://运输中
                        holder.setText(R.id.item_time, "取件时间:" + order.getPickupTime());
                        holder.setGone(R.id.item_delete_btn, false);
                        holder.setGone(R.id.item_add_order, true);
                        holder.setGone(R.id.item_pay, false);
                        holder.setGone(R.id.item_cancel_order, false);
                        holder.setText(R.id.item_state, "运输中");
                        break;
                    case 5:
                        holder.setText(R.id.item_time, "签收时间:" + order.getSignTime());
                        holder.setGone(R.id.item_delete_btn, false);
                        holder.setGone(R.id.item_add_order, false);
                        holder.setGone(R.id.item_pay, false);
                        holder.setGone(R.id.item_cancel_order, true);
                        holder.setText(R.id.item_state, "已完成");
                        break;
                    case 6:
                        holder.setText(R.id.item_time, "取消时间:" + order.getCancelTime());
                        holder.setGone(R.id.item_delete_btn, false);
                        holder.setGone(R.id.item_add_order, true);
                        holder.setGone(R.id.item_pay, false);
                        holder.setGone(R.id.item_cancel_order, false);
                        holder.setText(R.id.item_state, "已取消");
                        break;
                    default:
                        holder.setText(R.id.item_time, "下单时间:" + order.getOrderTime());
                        break;
                }
                // Registers these ids so taps on them reach onSimpleItemChildClick below instead
                // of the row click.
                holder.addOnClickListener(R.id.item_delete_btn, R.id.item_add_order, R.id.item_pay, R.id.item_cancel_order, R.id.kd_code_copy_img);
            }
        };
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the row body opens the detail screen, passing the order number under
                // the key orderNo.
                Intent intent = new Intent(getContext(), ExpressDetailActivity.class);
                intent.putExtra("orderNo", orders.get(position).getOrderNo());
                startActivity(intent);
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes orders directly, so it is valid only while the adapter shows
                // that same list.
                switch (view.getId()) {
                    case R.id.item_add_order:
                        addOrder(orders.get(position));
                        break;
                    case R.id.item_pay:
                        startPay(orders.get(position));
                        break;
                    case R.id.item_cancel_order:
                        new InputDialog(getActivity())
                                .setMessage("请输入取消原因")
                                .setConfirmListener(new InputDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(String str) {
                                        // An empty reason only shows the prompt again as a toast
                                        // and sends no request.
                                        if (!TextUtils.isEmpty(str)) {
                                            cancelOrder(orders.get(position), str);
                                        } else {
                                            ToastUtils.show("请输入取消原因");
                                        }
                                    }
                                })
                                .show();
                        break;
                    case R.id.kd_code_copy_img:
                        // Copies the tracking number, not the order number, to the clipboard.
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(orders.get(position).getExpressNo());
                        ToastUtils.show("快递单号号已复制");
                        break;
                }
            }
        });

    }

    private void initViews(View rootView) {

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // The fragment itself receives onRefresh and onLoadMore, so this must be set before any
        // autoRefresh call.
        refreshLayout.setOnMultiPurposeListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle scroll state; any drag or fling clears atTop until scrolling
                // stops.
                atTop = newState == 0;
            }
        });
        // setupAdapter creates adapter, so it must run before setAdapter on the next lines.
        setupAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        if (firstSelected) {
            // autoRefresh animates the header and ends in onRefresh, which loads page 1.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Sends the signed page, uid and status filter; the callback closes the header when page is 1
     * and the footer otherwise, then replaces or extends orders and toggles the empty view.
     */
    private void loadOrders() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("uid", SignUtil.getUid());
        map.put("order_status", orderStatus);

        Rx.request(Rx.create().getExpressOrderList(SignUtil.signParams(map)), new Rx.Callback<Result<SearchResult>>() {
            @Override
            public void result(boolean error, Result<SearchResult> result) {
                if (page == 1) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                // On failure a first page clears the list and shows the empty view; a later page
                // steps page back, so with page 3 failing it returns to 2 and the next load-more
                // asks for 3 again.
                if (result == null || result.code != 200) {
                    if (page == 1) {
                        orders.clear();
                        adapter.setNewData(orders);
                        adapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        page--;
                    }
                    return;
                }

                if (page == 1) {
                    refreshLayout.finishRefresh();

                    // The new list replaces the old reference instead of being copied into it.
                    orders = result.data.items;
                } else {
                    refreshLayout.finishLoadMore();

                    // An empty later page is taken as the end: a toast appears and load-more stays
                    // disabled until onRefresh turns it back on.
                    if (result.data.items.size() == 0) {
                        ToastUtils.show(getActivity(), R.string.the_last_page);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        orders.addAll(result.data.items);
                    }
                }
                adapter.setNewData(orders);
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Sends the carrier code, order number, typed reason and uid in signed parameters to the
     * cancel endpoint.
     */
    private void cancelOrder(SearchResult.Item item, String reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("exp_code", item.getExpCode());
        map.put("order_no", item.getOrderNo());
        map.put("reason", reason);
        map.put("uid", SignUtil.getUid());
        Rx.request(Rx.create().cancelExpressOrder(SignUtil.signParams(map)), new Rx.Callback<Result<CancelResult>>() {
            @Override
            public void result(boolean error, Result<CancelResult> result) {
                // A failed request or a non-200 code shows the failure text. On success the list
                // reloads with the current page value, which is not reset to 1.
                if (result == null || result.code != 200) {
                    ToastUtils.show("取消订单失败");
                    return;
                }
                ToastUtils.show("取消订单成功");
                loadOrders();
            }
        });
    }


    /**
     * The header and footer callbacks here have empty bodies; the refresh and load-more work
     * happens in onRefresh and onLoadMore.
     */
    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    //选择支付
    void startPay(final SearchResult.Item item) {
        // Records that a payment is in progress, then opens the payment popup with the order price
        // and the cached balance; the payType string the popup returns is handed to payOrder.
        paying = true;
        payDialog = new OrderPayPopup(getActivity());
        // The stored balance defaults to 0.0 when none is saved and is shown as text only.
        float userBalance = (float) PreferenceHelper.get("userBalance", 0.0f);
        payDialog.showPopupWithMainAccount(getActivity().getWindow().getDecorView(), "" + item.getPrice(), "" + userBalance,
                getString(R.string.app_name), null, null, null, new Rx.Callback<String>() {

                    @Override
                    public void result(boolean error, String payType) {
                        payOrder(item.getOrderNo(), payType);
                    }
                });
    }

    public boolean isRefreshing() {
        // True whenever the layout exists and is in any state other than None, including while a
        // footer load is running.
        return refreshLayout != null && refreshLayout.getState() != RefreshState.None;
    }

    public void autoRefresh() {
        // refreshLayout is null until onCreateView has run, so early calls do nothing.
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    void addOrder(SearchResult.Item port) {
        // Posts event 57 with the whole order item, then closes every tracked activity other than
        // MainActivity so that screen can act on it.
        EventBus.getInstance().post(57, port);
        finishOtherActivities();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK to this fragment causes a fresh reload of page 1.
        if (resultCode == Activity.RESULT_OK) {
            autoRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here; the keys index, statusStr and isFirstSelected are
        // read before onCreateView needs firstSelected.
        index = getArguments().getInt("index");
        orderStatus = getArguments().getString("statusStr");
        firstSelected = getArguments().getBoolean("isFirstSelected");
        // Registered in onCreate and unregistered in onDestroy, so update can arrive while the
        // view does not exist.
        EventBus.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's own root layout parameters are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_express_orderlist, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    public void loadFirstPage() {
        // Skipped while the list is being scrolled, so a reload does not replace rows under the
        // user's finger.
        if (atTop) {
            page = 1;
            loadOrders();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The page is advanced before the request; loadOrders steps it back if the request fails.
        page++;
        loadOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resets to page 1, re-enables load-more after an earlier end-of-list, and empties the
        // list so stale rows vanish while the request runs.
        page = 1;
        refreshLayout.setEnableLoadMore(true);
        orders.clear();
        adapter.setNewData(orders);
        adapter.notifyDataSetChanged();
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the host to be an ExpressListActivity; the cast fails for any other host.
        if (getActivity() != null) {
            ((ExpressListActivity) getActivity()).helper.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes each time the tab becomes visible once views exist; before that, firstSelected
        // covers the first load.
        if (isVisibleToUser) {
            if (refreshLayout != null) {

                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public <T> void update(int code, T value) {

        // Every order tab is registered, so only the visible one reacts, and one event is not
        // handled by several tabs.
        if (!getUserVisibleHint()) {
            return;
        }
        // Code 29 closes the popup and reports success, 67 only closes it, and 122 shows a tip
        // about finishing payment later; the first two rely on payDialog having been created by
        // startPay.
        switch (code) {
            case 29:
                payDialog.dismissPopup();
                ToastUtils.show(SampleApplicationLike.application, "支付成功");
                break;
            case 67:
                payDialog.dismissPopup();
                break;
            case 122:
                TipPopup.with(getActivity())
                        .setText("订单未完成支付，用户可30分钟内前往我的订单中继续支付。")
                        .show(rootView);

                break;
        }
    }

    /**
     * Copies the shared activity list under its lock, then iterates over the copy so finishing and
     * removing activities does not disturb the loop.
     */
    protected void finishOtherActivities() {
        List<Activity> activityList;
        synchronized (SampleApplicationLike.mActivities) {
            activityList = new LinkedList<>(SampleApplicationLike.mActivities);
        }
        for (Activity activity : activityList) {
            if (!(activity instanceof MainActivity)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                // Each non-main activity is removed from the shared list even when it was already
                // finishing.
                SampleApplicationLike.mActivities.remove(activity);
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * Shows a loading dialog, maps payType to pay_way (1 ali_app, 2 wx_app, 3 kss_balance, 4
     * kss_balance plus payment_way 4; any other value sends no pay_way) and posts the signed order
     * payment.
     */
    void payOrder(String orderNo, String payType) {
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SignUtil.getUid());
        map.put("payment", 1);
        map.put("order_no", orderNo);
        if (payType.equals("1")) {//支付宝支付
            map.put("pay_way", "ali_app");
        } else if (payType.equals("2")) {//微信支付
            map.put("pay_way", "wx_app");

        } else if (payType.equals("3")) {//余额支付
            map.put("pay_way", "kss_balance");

        } else if (payType.equals("4")) {
            map.put("pay_way", "kss_balance");
            map.put("payment_way", "4");
        }
        map.put("is_express", 1);
        Rx.request(Rx.create().orderPay(SignUtil.signParams(map)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean failed, JsonObject response) {
                // The loading dialog closes on every outcome before the response is checked.
                dialog.dismiss();
                if (failed) {

                } else {

                    // A non-200 code shows the server's msg text and leaves the payment popup
                    // open.
                    if (response.get("code").getAsInt() != 200) {
                        ToastUtils.show(response.get("msg").getAsString());
                        return;
                    }
                    // Type 1 passes the data string to PayHandler with code 11 and type 2 passes
                    // data parsed as WechatDataBean with code 12; their results come back through
                    // update. Other types are complete at this point, so the popup closes and the
                    // list refreshes.
                    PayHandler pay = new PayHandler(getActivity());
                    if (payType.equals("1")) {//支付宝支付
                        pay.pay(11, response.get("data").getAsString());

                    } else if (payType.equals("2")) {//微信支付
                        pay.pay(12, JsonUtils.fromJson(response.get("data").toString(), WechatDataBean.class));

                    } else {
                        payDialog.dismissPopup();
                        ToastUtils.show("支付成功");
                        refreshLayout.autoRefresh();
                    }

                }
            }
        });
    }
}
