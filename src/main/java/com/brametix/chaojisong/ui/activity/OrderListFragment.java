/*
 * Shows one tab of orders in a SmartRefreshLayout and runs the list's print, preview and add-tip
 * actions. Fragment arguments set the mode. Child mode sends signed maps through
 * presenter.sendRequest(160, …). Otherwise it calls dispatchRequest(27, …) with a search key read
 * from the host OrderListActivity. Replies come back through requestSuccess and requestError,
 * which use the shared pageNumber to decide whether to replace or append. Add-tip goes through
 * checkUserBalance, then BalanceCheckCallback, then confirmTipPayment or payOrder, and payOrder
 * reloads the list. The fields userBalance, payDialog and needRefresh are shared with
 * BalanceCheckCallback.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.OrderPreivew;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.SearchKeyBean;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.activity.helpbuy.OrderHelpBuyChildActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import com.brametix.chaojisong.ui.dialog.AddTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.BaseAdapter2;
import unnamed.ColorUtils;
import unnamed.CommonDialog;
import unnamed.ConfirmDialog3;
import unnamed.EventBus;
import unnamed.JsonUtils;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.OrderListAdapter;
import unnamed.OrderPayPopup;
import unnamed.PayHandler;
import com.brametix.chaojisong.ui.dialog.PrintPreviewDialog;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SignUtil;
import unnamed.ToastUtils;

public class OrderListFragment extends Fragment implements MvpContract.LoadingContract, OnMultiPurposeListener, BaseAdapter2.ItemClickListener, EventBus.EventListener   {

    // true while the list is not being scrolled
    private boolean isListAtTop = true;

    /**
     * A value of 1 means a refresh. onLoadMore raises it before requesting, requestError lowers it
     * again when a later page fails, and requestSuccess branches on it to replace or append.
     */
    int pageNumber  = 1;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private OrderListAdapter orderAdapter;
    private boolean isChild;
    private String token;
    private String userId;
    int tabIndex;
    boolean hasRequested = false;
    ApiRequestPresenter presenter;
    View rootView;
    String orderStatus;
    /**
     * Written by BalanceCheckCallback before the payment popup reads the balance and parent-pay
     * fields from it.
     */
    UserBalanceBean userBalance;
    /**
     * Starts from the "isFirstSelected" argument and is set again when payOrder closes the payment
     * popup. onResume clears it and runs one autoRefresh.
     */
    boolean needRefresh;
    /**
     * Created by BalanceCheckCallback. It is dismissed by payOrder after a successful payment and
     * by event 67 in update.
     */
    OrderPayPopup payDialog;

    /**
     * Runs from onCreateView, so isChild has already been read in onCreate. It also creates
     * orderList and orderAdapter, which onRefresh and requestSuccess use without null checks.
     */
    private void initViews(View v){
        refreshLayout = v.findViewById(R.id.refreshLayout);
        recyclerView = v.findViewById(R.id.recyclerview);
        emptyLayout = v.findViewById(R.id.llyt_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        orderList = new ArrayList<>();
        orderAdapter = new OrderListAdapter(orderList);
        orderAdapter.setHideButtons(isChild);
        orderAdapter.setListener(new OrderListAdapter.OrderActionListener() {
            @Override
            public void onPrint(OrderListBean.OrderDataBean bean) {
                // Drops a tap that isSignUtil.isFastClick reports as too soon after the last one,
                // so one tap cannot send two print requests.
                if (SignUtil.isFastClick()) {
                    return;
                }
                // requestSuccess reads payNowFlag for request code 145: false shows the server
                // message and true shows the preview. requestOrderPreview itself decides from its
                // print argument.
                payNowFlag = false;
                requestOrderPreview(bean.id, 1, bean.bid, bean.bussiness_id);
            }

            @Override
            public void onAddRide(OrderListBean.OrderDataBean bean) {
                openRideOrder(bean);
            }

            @Override
            public void onPrintPreview(OrderListBean.OrderDataBean bean) {
                if (SignUtil.isFastClick()) {
                    return;
                }
                payNowFlag = true;
                requestOrderPreview(bean.id, 0, bean.bid, bean.bussiness_id);
            }

            @Override
            public void onAddTip(OrderListBean.OrderDataBean dataBean) {
                AddTipDialog addTipDialog = new AddTipDialog();
                // The dialog is shown first and the listener attached afterwards, so the listener
                // only covers selections made after show returns.
                addTipDialog.show(getFragmentManager(), "");

                addTipDialog.setListener(new AddTipDialog.TipSelectedListener() {
                    @Override
                    public void onTipSelected(String selectedTip) {
                        // Empty or "-1" leaves the tip at 0. "15元" is cut before 元 and parsed to
                        // 15, and "8" parses to 8. Text that fails to parse throws, the exception
                        // is swallowed, and the tip stays 0.
                        int tipAmount = 0;
                        if (!TextUtils.isEmpty(selectedTip) && !selectedTip.equals("-1")) {
                            try {
                                if (selectedTip.contains("元")) {
                                    int index = selectedTip.indexOf("元");
                                    String amountString = selectedTip.subSequence(0, index).toString();
                                    tipAmount = Integer.parseInt(amountString);
                                } else {
                                    tipAmount = Integer.parseInt(selectedTip);
                                }
                            } catch (Exception e) {}
                        }

                        addTipDialog.dismiss();

                        // A tip of 0 only shows a toast and sends nothing. A tip above 100 is
                        // rejected. Only 1 to 100 reaches checkUserBalance, so 100 passes and 101
                        // does not.
                        if (tipAmount == 0) {
                            ToastUtils.show("加小费:" + tipAmount + ".00元");
                        } else if (tipAmount > 100) {
                            ToastUtils.show("加小费金额不能大于100.0元");
                        } else {
                            checkUserBalance(dataBean, tipAmount);
                        }
                    }
                });
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than idle (dragging or settling) clears the flag, and
                // loadOrderList then returns without requesting.
                isListAtTop = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });

        recyclerView.setAdapter(orderAdapter);

        // Pull-to-refresh and load-more reach onRefresh and onLoadMore through this listener.
        refreshLayout.setOnMultiPurposeListener(this);
        orderAdapter.setOnItemClickListener(this);
    }
    /**
     * Sends an order payment for order_no and amount. payType picks pay_way: "1" and "2" use the
     * app pay flows, while "3" and "4" both use kss_balance, and "4" adds payment_way. source 1
     * only changes the success toast to the tip wording. Any payType outside "1" to "4" sends no
     * pay_way.
     */
    final void payOrder(OrderListBean.OrderDataBean dataBean, String amount, String payType, int source) {
        LoadingDialog pd = new LoadingDialog(getActivity());
        pd.show();
        Map<String, Object> map = new HashMap<>();

        map.put("uid", SignUtil.getUid());
        map.put("payment", 1);
        map.put("order_no", dataBean.order_no);
        // 设置支付方式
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
        map.put("pay_from", "is_bonus");
        map.put("amount", amount);

        // signParams signs the map only after every field, pay_way included, has been put into it.
        Rx.request(Rx.create().orderPay(SignUtil.signParams(map)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject jsonObject) {
                // Closed before the error check so the loading dialog also goes away when the
                // request fails.
                pd.dismiss();
                if (error){
                    return;
                }

                // A reply that arrives but has a code other than 200 shows the server msg and
                // skips the payment handling and the list reload.
                if (jsonObject.get("code").getAsInt() != 200){
                    ToastUtils.show(jsonObject.get("msg").getAsString());
                    return;
                }

                // For "1", data is passed to PayHandler as a string. For "2", it is first parsed
                // into WechatDataBean. The other pay types are settled by the reply itself, so
                // they only toast.
                PayHandler  payHandler = new PayHandler(getActivity());

                if (payType.equals("1")){
                    payHandler.pay(11, jsonObject.get("data").getAsString());
                    // Setting needRefresh makes the next onResume run autoRefresh in addition to
                    // the loadOrderList call below.
                    if (payDialog != null ) {
                        needRefresh = true;
                        payDialog.dismissPopup();
                    }
                } else if (payType.equals("2")) {
                    payHandler.pay(12, JsonUtils.fromJson(jsonObject.get("data").toString(), WechatDataBean.class));
                    if (payDialog != null ) {
                        needRefresh = true;
                        payDialog.dismissPopup();
                    }
                } else {
                    if (source == 1) {
                        ToastUtils.show("追加小费成功");
                    } else {
                        ToastUtils.show("支付成功");
                    }
                    if (payDialog != null) {
                        payDialog.dismissPopup();
                        needRefresh = true;
                    }
                }
                // Runs after every successful pay type. loadOrderList still sends nothing while
                // the list is scrolling or when pageNumber is above 1.
                loadOrderList();
            }
        });
    }

    /**
     * Reloads the host's order counts only when the host is an OrderListActivity. Any exception is
     * printed and ignored.
     */
    private void refreshParentActivity(){
        try {
            if (getActivity() instanceof OrderListActivity){
                OrderListActivity activity = (OrderListActivity) getActivity();
                activity.loadOrderStats();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the print and preview buttons and read only for request code 145 in requestSuccess.
     */
    private boolean payNowFlag;

    private void openRideOrder(OrderListBean.OrderDataBean orderData) {
        Intent rideOrder = new Intent(getActivity(), CarAddOrderRideActivity.class);
        rideOrder.putExtra("orderNo", orderData.order_no);
        // Request code 188 is matched in onActivityResult, which refreshes on RESULT_OK.
        startActivityForResult(rideOrder, 188);
    }

    /**
     * BalanceCheckCallback reaches this only for orders whose from is "40". Confirm pays the tip
     * from balance with type "3" and source 1. Cancel and neutral only close the dialog, so
     * nothing is charged.
     */
    final void confirmTipPayment(OrderListBean.OrderDataBean orderData, int tipAmount) {
        CommonDialog dialog = new CommonDialog(getContext())
                .setTitleText("加小费提示")
                .setTitleSize(20)
                .setTitleBold(true)
                .setContentText("小费会在卸货完成后由您支付给司机，司机会选择线上向你发送账单收取。")
                .setContentSize(16)
                .setCancelText("取消")
                .setCancelBgColor(getResources().getColor(R.color.app_theme_gary_order))
                .setCancelStrokeColor(getResources().getColor(R.color.app_theme_gary_order))
                .setCancelTextColor(getResources().getColor(R.color.black))
                .setConfirmText("确定")
                .setConfirmBgColor(getResources().getColor(R.color.app_theme_btn_bg))
                .setConfirmStrokeColor(getResources().getColor(R.color.app_theme_btn_bg))
                .setConfirmTextColor(getResources().getColor(R.color.white));

        dialog.show();
        dialog.setOnButtonClickListener(new CommonDialog.DialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                payOrder(orderData, String.valueOf(tipAmount), "3", 1);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onNeutral() {
                dialog.dismiss();
            }
        });
    }

    private List<OrderListBean.OrderDataBean> orderList;

    /**
     * The balance request is signed by md5 over the joined params before "sign" is put, so the
     * signature covers appid, timestamp, uid and version. The reply goes to BalanceCheckCallback
     * along with the order and tip amount.
     */
    private void checkUserBalance(OrderListBean.OrderDataBean data, int amount) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("uid", SignUtil.getUid());
        map.put("version", SignUtil.getVersionName(getActivity()));
        map.put("sign", SignUtil.md5(SignUtil.joinParams(map)));

        Rx.request(Rx.create().getUserBalance(map), new BalanceCheckCallback(this, data, amount));
    }

    /**
     * Reads the search box of the host OrderListActivity. A non-empty selectedTagCode becomes the
     * key; otherwise the key is "keyword". With no host activity it returns a bean with null key
     * and value.
     */
    private SearchKeyBean getSearchKeyBean() {
        OrderListActivity parentActivity = (OrderListActivity) getActivity();
        SearchKeyBean searchKeyBean = new SearchKeyBean();
        if(parentActivity != null) {
            if (parentActivity.searchEditText != null && !TextUtils.isEmpty(parentActivity.selectedTagCode)){
                searchKeyBean.keyName = parentActivity.selectedTagCode;
                searchKeyBean.valueName = parentActivity.searchEditText.getText().toString();
                return searchKeyBean;
            }
            searchKeyBean.keyName = "keyword";
            searchKeyBean.valueName = parentActivity.searchEditText.getText().toString();
        }
        return searchKeyBean;
    }

    /**
     * These header and footer callbacks are required by OnMultiPurposeListener and do nothing.
     * Refresh and load-more arrive through onRefresh and onLoadMore.
     */
    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {
    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    /**
     * Part of LoadingContract. It forwards to dismissLoadingDialog, which closes the host's
     * loading dialog.
     */
    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void loading(int i) {
    
    }

    /**
     * Both the order detail (94) and the ride order (188) trigger a refresh when they return
     * RESULT_OK. Any other result leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 94) {
                refreshLayout.autoRefresh();
            } else if (requestCode == 188) {
                refreshLayout.autoRefresh();
            }
        }
    }

    // type 0 returns the order preview, otherwise the order is printed
    public void requestOrderPreview(int orderId, int print , int bid, int businessId) {
        // The server id is businessId when it is above 0, otherwise orderId. For example,
        // businessId 0 with orderId 57 sends id 57. bid is sent only when nonzero, and sign is
        // computed before "sign" is put.
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        if (businessId > 0) {
            map.put("id", businessId);
        } else {
            map.put("id", orderId);
        }

        map.put("uid", SignUtil.getUid());
        map.put("type", print);
        if (bid != 0) {
            map.put("bid", bid);
        }
        map.put("version", SignUtil.getVersionName(getActivity()));
        map.put("sign",  SignUtil.sign(map));
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        Rx.request(Rx.create().printercomingNew(map), new Rx.Callback<Result<OrderPreivew>>() {
            @Override
            public void result(boolean isError, Result<OrderPreivew> result) {
                // Closed before the error check so it also closes when the request fails.
                dialog.dismiss();
                if (isError){
                    return;
                }

                // A preview (print 0) shows the receipt built by showOrderPreview. A print request
                // shows the server msg in ConfirmDialog3.
                if (print == 0){
                    OrderPreivew orderPreivew = result.data;
                    showOrderPreview(orderPreivew);
                } else {
                    new ConfirmDialog3(getActivity()).setMessage(result.msg).show();
                }
            }
        });
    }

    /**
     * Builds the plain-text receipt shown in PrintPreviewDialog.
     */
    void showOrderPreview(OrderPreivew orderPreivew){
        StringBuilder stringBuilder = new StringBuilder();
        // The order name line is written only when the name is non-empty. The day number, shop,
        // times and id that follow are always written.
        if (!TextUtils.isEmpty(orderPreivew.getOrder_name())) {
            stringBuilder.append(orderPreivew.getOrder_name());
            stringBuilder.append("\n");
        }
        stringBuilder.append(String.format("#%s", orderPreivew.getDaySn()));
        stringBuilder.append("\n");
        stringBuilder.append(String.format("*%s*", orderPreivew.getShopName()));
        stringBuilder.append("\n");
        stringBuilder.append(String.format("期望送达时间：%s",orderPreivew.getDeliverTime()));
        stringBuilder.append("\n");
        stringBuilder.append(String.format("下单时间：%s", orderPreivew.getCreatedAt()));
        stringBuilder.append("\n");
        stringBuilder.append(String.format("订单编号：%s",orderPreivew.getId()));
        stringBuilder.append("\n");

        // Each group gets a dashed header and one line per item. Items named "弃掉" are skipped, and
        // a group is written only if it keeps at least one item. Example: items "弃掉" and "Rice"
        // print the header and Rice, while a group holding only "弃掉" is left out entirely.
        List<OrderPreivew.GroupsBean> groups = orderPreivew.getGroups();
        if (groups != null) {
            stringBuilder.append("\n");
            for (int i = 0; i < groups.size(); i++){
                StringBuilder builder = new StringBuilder();
                OrderPreivew.GroupsBean bean = groups.get(i);
                builder.append(String.format("--------- %s ---------",bean.getName()));
                builder.append("\n");
                List<OrderPreivew.GroupsBean.ItemsBean> items = bean.getItems();
                boolean isAllQuantityZero = true;
                if (items != null){
                    for (int j = 0; j < items.size(); j++) {
                        OrderPreivew.GroupsBean.ItemsBean itemsBean = items.get(j);
                        if (itemsBean.getName().equals("弃掉")) {
                            continue;
                        } else {
                            isAllQuantityZero = false;
                            // Each line shows the item name, X followed by the quantity, then the
                            // price.
                            builder.append(String.format("%s X%s \uffe5%s",itemsBean.getName(),itemsBean.getQuantity(),itemsBean.getPrice()));
                            builder.append("\n");
                        }
                    }
                }
                
                if (!isAllQuantityZero){
                    stringBuilder.append(builder.toString());
                }
            }
        }

        stringBuilder.append("\n");
        stringBuilder.append("--------------------------");
        stringBuilder.append("\n");
        // The package fee line is skipped when the value is empty or the literal text "null". The
        // delivery fee and prices are always printed.
        if (!TextUtils.isEmpty(orderPreivew.getPackageFee()) && !"null".equals(orderPreivew.getPackageFee())){
            stringBuilder.append(String.format("餐盒费：%s", orderPreivew.getPackageFee()));
            stringBuilder.append("\n");
        }
        stringBuilder.append(String.format("配送费：%s",orderPreivew.getDeliverFee()));
        stringBuilder.append("\n");
        stringBuilder.append(String.format("原价：%s",orderPreivew.getOriginalPrice()));
        stringBuilder.append("\n");
        stringBuilder.append(String.format("实付：%s",orderPreivew.getTotalPrice()));
        stringBuilder.append("\n");
        stringBuilder.append("--------------------------");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append(String.format("客户地址：%s",orderPreivew.getAddress()));
        stringBuilder.append("\n");
        stringBuilder.append(String.format("姓名：%s",orderPreivew.getConsignee()));
        stringBuilder.append("\n");
        stringBuilder.append(String.format("备注：%s",orderPreivew.getDescription()));
        stringBuilder.append("\n");

        // Each consignee phone gets its own label, with no separator between entries. One newline
        // follows the loop even when the list is empty.
        List consigneePhones = orderPreivew.getConsigneePhones();
        for (int i = 0; i < consigneePhones.size(); i++) {


            stringBuilder.append("手机号:");
            stringBuilder.append(String.format("%s", consigneePhones.get(i)));
        }
        stringBuilder.append("\n");

        // The label is written once and the numbers are joined with no separator. The whole line
        // is left out when the list is null or empty.
        List phoneList = orderPreivew.getPhoneList();
        if (phoneList != null && phoneList.size() > 0){
            stringBuilder.append("收件人手机号:");
            for (int i = 0; i < phoneList.size(); i++) {
                stringBuilder.append(String.format("%s", phoneList.get(i)));
            }
            stringBuilder.append("\n");
        }

        // Closes the receipt with the same day number used in the heading.
        stringBuilder.append(String.format("**********#%s完**********",orderPreivew.getDaySn()));

        PrintPreviewDialog dialog = new PrintPreviewDialog(getActivity());
        dialog.setMessage(stringBuilder.toString())
                .show();


    }

    /**
     * Assigned in initViews and null until onCreateView runs, which is why finishRefresh and
     * setUserVisibleHint check it.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Despite its name, this starts an automatic refresh, which ends in onRefresh. It does nothing
     * before the view exists.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Reloads only the first page. It does nothing before onCreate creates the presenter and does
     * nothing while the list is scrolling. Child mode sends page "1" with is_help_buy and needs a
     * non-empty userId. Otherwise a non-null uid is needed and dispatchRequest is called with page
     * "1".
     */
    public void loadOrderList() {
        if (presenter == null || !isListAtTop) return;
        hasRequested = true;
        if (isChild){
            Map<String, Object> map = new HashMap<>();
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", System.currentTimeMillis() / 1000L);
            map.put("version", SignUtil.getVersionName(getContext()));
            map.put("uid", userId);
            map.put("page","1");
            map.put("order_status",orderStatus);
            map.put("is_help_buy","1");
            map.put("sign", SignUtil.sign(map));

            if (TextUtils.isEmpty(userId))
                return;

            // Tabs 4 and 5 never send a request from here, in either mode.
            if (tabIndex == 4 || tabIndex == 5) return;

            // If pageNumber were above 1, requestSuccess would treat this page-1 reply as a later
            // page and append it, so nothing is sent then.
            if (pageNumber  == 1) {
                presenter.sendRequest(160, map);
            }
        }else {
            if (SignUtil.getUid() == null) return;

            if (tabIndex == 4 || tabIndex == 5) return;

            if (pageNumber  == 1) {
                SearchKeyBean searchKeyBean = getSearchKeyBean();
                if(searchKeyBean == null && TextUtils.isEmpty(searchKeyBean.keyName)) {
                    searchKeyBean.keyName = "keyword";
                    searchKeyBean.valueName = "";
                }
                presenter.dispatchRequest(27, "1", orderStatus, searchKeyBean.keyName, searchKeyBean.valueName);
            }
        }
    }


    @Override
    public void setPresenter(MvpContract.LoadingView loadingView) {

    }


    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * Closes the host OrderListActivity's loading dialog. Any exception is swallowed, so a missing
     * dialog is ignored.
     */
    public void dismissLoadingDialog() {
        try {
            if (getActivity() instanceof OrderListActivity){
                ((OrderListActivity) getActivity()).loadingDialog.dismiss();
            }
        } catch (Exception e) {}
    }

    /**
     * getArguments must be non-null because every field is read from it directly. Registering here
     * pairs with the unregister in onDestroy. The presenter is built here with this fragment as
     * its view, so replies return to requestSuccess and requestError.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        isChild = getArguments().getBoolean("isChild");
        tabIndex =getArguments().getInt("index");
        token = getArguments().getString("token");
        userId = getArguments().getString("uid");
        orderStatus = getArguments().getString("statusStr");
        // The first selected tab refreshes on its first onResume, because refreshLayout only
        // exists after onCreateView.
        needRefresh = getArguments().getBoolean("isFirstSelected");
        presenter = new ApiRequestPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and returned as the fragment's view, after initViews has
        // wired the list and refresh layout.
        rootView = getLayoutInflater().inflate(R.layout.fragment_orderlist, null);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * The pay notice toast is only informational: the detail screen still opens. The serialized
     * order, order_no and isChild go to the detail screen, and request code 94 brings a RESULT_OK
     * back to onActivityResult for a refresh.
     */
    @Override
    public <T> void onItemClickListner(T item, int position) {

        if (SignUtil.isFastClick()) {
            return;
        }

        OrderListBean.OrderDataBean order = (OrderListBean.OrderDataBean) item;

        if (order.order_status.equals(ColorUtils.getString(R.string.no_pay)) && "12+".equals(order.from)) {
            ToastUtils.show(getActivity(), R.string.pay_notice);
        }
        Intent orderDetail = new Intent();
        orderDetail.putExtra("orderData", JsonUtils.toJson(order));
        orderDetail.putExtra("orderNo", order.order_no);
        orderDetail.putExtra("isChild",isChild);

        // from "40" opens the truck detail with show_pay_pop_window, "161" opens the help-buy
        // detail, and every other value opens OrderChildActivity.
        if("40".equals(order.from)) {
            orderDetail.setClass(getActivity(), OrderTruckChildActivity.class);
            orderDetail.putExtra("show_pay_pop_window", true);
        } else if("161".equals(order.from)) {
            orderDetail.setClass(getActivity(), OrderHelpBuyChildActivity.class);
        } else {
            orderDetail.setClass(getActivity(), OrderChildActivity.class);
        }
        startActivityForResult(orderDetail, 94);
    }

    /**
     * The signed child-shop order request for pageNumber, as load-more and refresh send it.
     */
    private Map<String, Object> childPageParams() {
        // Unlike the child map in loadOrderList, this one carries apitoken and the current
        // pageNumber rather than a fixed "1". sign is put last, so it is computed over everything
        // else.
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("version", SignUtil.getVersionName(getContext()));
        map.put("apitoken", SignUtil.getApiToken());
        map.put("uid", userId);
        map.put("orderNo", "");
        map.put("orderId", "");
        map.put("keyword", "");
        map.put("page", pageNumber);
        map.put("is_help_buy","1");
        map.put("order_status",orderStatus);
        map.put("sign", SignUtil.sign(map));
        return map;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request so childPageParams and dispatchRequest ask for the next page,
        // for example page 2 after the first load. requestError lowers it back if that page fails.
        pageNumber++;
        if (presenter == null) return;
        if (isChild) {
            presenter.sendRequest(160, childPageParams());
        }else {
            SearchKeyBean searchKeyBean = getSearchKeyBean();
            if(searchKeyBean == null && TextUtils.isEmpty(searchKeyBean.keyName)) {
                searchKeyBean.keyName = "keyword";
                searchKeyBean.valueName = "";
            }
            presenter.dispatchRequest(27, String.valueOf(pageNumber), orderStatus,
                    searchKeyBean.keyName, searchKeyBean.valueName);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset and cleared before requesting so the adapter is empty at once and requestSuccess
        // takes the page-1 path that replaces the list.
        pageNumber = 1;
        orderList.clear();
        orderAdapter.setDatas(orderList);

        if (presenter == null) return;
        if (isChild) {
            presenter.sendRequest(160, childPageParams());
        }else {
            // Only non-child mode reloads the host's order counts before asking for page 1.
            refreshParentActivity();

            SearchKeyBean searchKeyBean = getSearchKeyBean();
            if(searchKeyBean == null && TextUtils.isEmpty(searchKeyBean.keyName)) {
                searchKeyBean.keyName = "keyword";
                searchKeyBean.valueName = "";
            }
            presenter.dispatchRequest(27, String.valueOf(pageNumber), orderStatus,
                    searchKeyBean.keyName, searchKeyBean.valueName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before refreshing so one payment or first selection causes exactly one
        // autoRefresh.
        if (needRefresh) {
            needRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void requestError(int i, Throwable throwable) {
        // A failed page 1 calls finishRefresh(false). A failed later page undoes the increment and calls
        // finishLoadMore(false).
        if(pageNumber == 1) {
            refreshLayout.finishRefresh(false);
        } else {
            pageNumber--;
            refreshLayout.finishLoadMore(false);
        }
        // Runs on both paths so the host's loading dialog closes whichever way the request failed.
        dismissLoading();
    }

    @Override
    public <T> void requestSuccess(int requestCode, T t) {
        // Apart from list replies (27 and 160), only 145 is handled. It shows the preview or the
        // server message depending on payNowFlag, and every other code is ignored.
        if (requestCode != 27 && requestCode != 160) {
            if (requestCode == 145) {
                dismissLoadingDialog();
                Result<OrderPreivew> orderPreivewResult = (Result<OrderPreivew>) t;

                if (payNowFlag) {
                    OrderPreivew data = orderPreivewResult.data;
                    showOrderPreview(data);
                } else {
                    new ConfirmDialog3(getActivity()).setMessage(orderPreivewResult.msg).show();
                }
            }

            return;
        }

        OrderListBean listBean = (OrderListBean) t;
        // Page 1 replaces orderList with the reply's list object, so later pages are appended into
        // that object. A short first page leaves the load-more setting as it was.
        if(pageNumber == 1) {
            refreshLayout.finishRefresh();
            orderList = listBean.data;
            // A full first page, e.g. per_page 20 with 20 orders, calls setEnableLoadMore(true).
            if (listBean.per_page == orderList.size()){
                refreshLayout.setEnableLoadMore(true);
            }
            orderAdapter.setDatas(orderList);
        } else {
            refreshLayout.finishLoadMore();
            // An empty later page shows the last-page toast and calls setEnableLoadMore(false).
            if(listBean.data.size() == 0) {
                ToastUtils.show(getActivity(), R.string.the_last_page);
                refreshLayout.setEnableLoadMore(false);
            } else {
                // Appends the new page to the current list and hands the same list back to the
                // adapter.
                orderList.addAll(listBean.data);
                orderAdapter.setDatas(orderList);
            }
        }
        // The empty layout is shown only when no orders are held after this reply, for either page
        // path.
        emptyLayout.setVisibility(orderList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes each time the tab becomes visible after its view exists. Before that,
     * refreshLayout is null and the first refresh comes from needRefresh in onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public <T> void update(int code, T t) {
        // Event 29 only toasts, 183 and 189 reload the first page through loadOrderList, and 67
        // closes the payment popup when one is open. Other codes are ignored.
        switch (code) {
            case 29:
                ToastUtils.show(getActivity(), R.string.pay_success);
                break;
            case 183:
            case 189:
                loadOrderList();
                break;
            case 67://关闭支付的弹窗
                if (payDialog != null ) {
                    payDialog.dismissPopup();
                }
                break;
        }

    }

}
