/*
 * Shows one tab of orders in a pull-to-refresh list that loads page by page, and lets the user
 * open an order's details or print or preview its receipt. The arguments read in onCreate set the
 * status filter and the uid, and say whether to refresh on creation. They also set isChild: child
 * accounts page through request 160 with signed parameters built here, and others use request 27
 * through the presenter with the host's search keyword. onRefresh resets page to 1 and onLoadMore
 * advances it, then requestSuccess uses page to choose between replacing and appending rows, and
 * requestError steps it back. An order is opened with request code 94, so a successful return
 * reloads the list.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.OrderPreivew;
import com.brametix.chaojisong.model.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.BaseAdapter2;
import unnamed.ColorUtils;
import unnamed.ConfirmDialog3;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.MvpContract;
import unnamed.OrderListAdapter;
import unnamed.SignUtil;
import unnamed.JsonUtils;
import com.brametix.chaojisong.ui.dialog.PrintPreviewDialog;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import androidx.annotation.Nullable;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import androidx.annotation.NonNull;

/**
 * Acts as the presenter's view, the refresh layout's listener and the adapter's click listener, so
 * every load and click comes back through methods of this class.
 */
public class OrderListFragmentBackup extends Fragment implements  MvpContract.LoadingContract, OnMultiPurposeListener, BaseAdapter2.OnItemClickListener {
    /**
     * Created in onCreate; each loading method checks it for null before sending anything.
     */
    ApiRequestPresenter presenter;
    View rootView;
    private SmartRefreshLayout refreshLayout;
    private OrderListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * One-based page number shared by onRefresh, onLoadMore, requestSuccess and requestError. It
     * is advanced before the request is sent, so a failed load has to step it back.
     */
    int page = 1;
    /**
     * Read from the arguments; when true, initView starts an automatic refresh as soon as the list
     * is set up.
     */
    boolean isFirstSelected;
    String orderStatus;
    private LinearLayout emptyLayout;
    /**
     * Set by the two print callbacks just before requestPrinterOrder, and read only in the case
     * 145 branch of requestSuccess.
     */
    private boolean showPreview;
    private String uid;
    private String token;
    /**
     * The list the adapter shows. A first-page result replaces it with the response's own list,
     * and later pages are appended to that replacement.
     */
    private List<OrderListBean.OrderDataBean> orderList;
    /**
     * Despite the name, this follows only the scroll state: it is true whenever the list is idle,
     * wherever it is scrolled to. loadFirstPage does nothing while the list is moving.
     */
    private boolean isAtTop = true;
    private boolean isChild =false;
    int index;
    /**
     * Needs isChild and isFirstSelected, so it must run after onCreate has read the arguments.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.llyt_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderList = new ArrayList<>();
        adapter = new OrderListAdapter(orderList);
        // Child accounts get order rows without action buttons.
        adapter.setHideButtons(isChild);
        adapter.setOrderActionListener(new OrderListAdapter.OrderActionListener() {
            @Override
            public void onPrint(OrderListBean.OrderDataBean item) {
                // isFastClick drops repeated taps so one print request is not sent twice.
                if (SignUtil.isFastClick()) return;

                // Type 1 asks the server to print; the server's message is then shown in a dialog
                // instead of a preview.
                showPreview = false;
                requestPrinterOrder(item.id, 1,item.bid);

            } @Override
            public void onAddRide(OrderListBean.OrderDataBean item) {

            } @Override
            public void onPrintPreview(OrderListBean.OrderDataBean item) {
                if (SignUtil.isFastClick()) return;

                showPreview = true;
                // Type 0 asks for the receipt data only, which showPrintPreview turns into text.
                requestPrinterOrder(item.id, 0,item.bid);

            } @Override
            public void onAddTip(OrderListBean.OrderDataBean item) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so dragging and settling both set isAtTop
                // to false.
                isAtTop = newState == 0;
            }
        });
        recyclerView.setAdapter(adapter);
        // This makes onRefresh and onLoadMore fire on pull gestures; the other listener callbacks
        // below are empty.
        refreshLayout.setOnMultiPurposeListener(this);

        adapter.setOnItemClickListener(this);

        // 在Fragment创建时加载数据
        if (isFirstSelected) {
            // autoRefresh runs onRefresh, which loads page 1.
            refreshLayout.autoRefresh();
        }

    }


    /**
     * This empty override and the ones after it are required by OnMultiPurposeListener.
     */
    @Override
    public void onHeaderFinish(RefreshHeader header, boolean isSuccess) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int headerTranslationViewOffset, int offset) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int offset, int headerHeight) {

    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int offset, int headerHeight) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int offset, int footerHeight) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean isSuccess ) {

    }
    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }
    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    /**
     * 重新加载第一页数据
     */
    public void loadFirstPage() {
            // If the list is scrolling, the reload is skipped entirely, not queued.
            if (presenter != null && isAtTop) {
                page = 1 ;
                if (isChild){
                    Map<String, Object> params = new HashMap<>();
                    params.put("appid", "YOUR_APP_ID");
                    params.put("timestamp", System.currentTimeMillis() / 1000);
                    params.put("version", SignUtil.getVersionName(getContext()));
                    params.put("uid", uid);
                    params.put("page", page);
                    params.put("order_status", orderStatus);
                    // The sign is computed from the map as it stands, so it has to be added after
                    // every other parameter.
                    params.put("sign", SignUtil.sign(params));
                    // The list is not cleared here; requestSuccess replaces it when the page-1
                    // response arrives. This map has fewer keys than the one in onRefresh: no
                    // apitoken, orderNo, orderId or keyword.
                    presenter.sendRequest(160, params);
                }else {
                    presenter.dispatchRequest(27, String.valueOf(1), orderStatus, getSearchKeyword());
                }
            }
    }

    @Override
    public void loading(int status) {
  }
    @Override
    public void dismissLoading() {
        // Only closes the host activity's dialog; see hideLoading.
        hideLoading();
    }
    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {

    }

    /**
     * Sends the print request straight through Rx rather than the presenter, so the reply comes
     * back to the callback below and not to requestSuccess. The uid here comes from SignUtil, not
     * the uid argument.
     */
    public void requestPrinterOrder(int id, int type,int bid) {

        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("id", id);
        map.put("uid", SignUtil.getUid());
        map.put("type", type);
        map.put("bid", bid);
        map.put("version", SignUtil.getVersionName(getActivity()));
        map.put("sign", SignUtil.sign(map));
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        Rx.request(Rx.create().printercomingNew(map), new Rx.Callback<Result<OrderPreivew>>() {

            @Override
            public void result(boolean isError, Result<OrderPreivew> result) {
                // Dismissed before the error check, so the dialog closes on failure too.
                loadingDialog.dismiss();
                if (isError) {
                    return;
                }
                // The type captured from the call decides the outcome: 0 shows the built preview,
                // and any other value shows the server's message.
                if (type == 0) {

                    OrderPreivew data = result.data;
                    showPrintPreview(data);
                } else {
                    new ConfirmDialog3(getActivity()).setMessage(result.msg).show();
                }
            }
        });
    }

    /**
     * Builds the receipt text line by line and shows it in a PrintPreviewDialog.
     */
    void showPrintPreview(OrderPreivew data) {
        // The order name line is optional. After it come the day serial, shop, delivery time,
        // order time and order id, one line each.
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(data.getOrder_name())) {
            sb.append(data.getOrder_name()).append("\n");
        }
        sb.append(String.format("#%s", data.getDaySn())).append("\n");
        sb.append(String.format("*%s*", data.getShopName())).append("\n");
        sb.append(String.format("期望送达时间：%s", data.getDeliverTime())).append("\n");
        sb.append(String.format("下单时间：%s", data.getCreatedAt())).append("\n");
        sb.append(String.format("订单编号：%s", data.getId())).append("\n");
        List<OrderPreivew.GroupsBean> groups = data.getGroups();
        if (groups != null) {
            sb.append("").append("\n");
            for (int i = 0; i < groups.size(); i++) {
                // Each group's header and items are built apart from the main text first, so a
                // group with nothing to show can be left out with its header.
                StringBuilder sbItem = new StringBuilder();
                OrderPreivew.GroupsBean groupsBean = groups.get(i);
                sbItem.append(String.format("--------- %s ---------", groupsBean.getName())).append("\n");
                boolean allDiscard = true;
                List<OrderPreivew.GroupsBean.ItemsBean> items = groupsBean.getItems();
                if (items != null) {
                    for (int j = 0; j < items.size(); j++) {
                        OrderPreivew.GroupsBean.ItemsBean itemsBean = items.get(j);
                        // Items named "弃掉" are skipped. A group whose items are all skipped, or
                        // which has no items, keeps allDiscard true and is not printed.
                        if (!itemsBean.getName().equals("弃掉")) {
                            sbItem.append(String.format("%s X%s ￥%s", itemsBean.getName(),
                                    itemsBean.getQuantity(), itemsBean.getPrice())).append("\n");
                            allDiscard = false;
                        }
                    }
                }
                if (!allDiscard) {
                    sb.append(sbItem.toString());
                }
            }
        }
        sb.append("").append("\n");
        sb.append("--------------------------").append("\n");
        // The box fee line is left out when the fee is empty or is the literal text "null".
        if (!TextUtils.isEmpty(data.getPackageFee()) && !"null".equals(data.getPackageFee())) {
            sb.append(String.format("餐盒费：%s", data.getPackageFee())).append("\n");
        }
        sb.append(String.format("配送费：%s", data.getDeliverFee())).append("\n");

        sb.append(String.format("原价：%s", data.getOriginalPrice())).append("\n");
        sb.append(String.format("实付：%s", data.getTotalPrice())).append("\n");
        sb.append("--------------------------").append("\n");

        //收件人
        sb.append("").append("\n");
        sb.append(String.format("客户地址：%s", data.getAddress())).append("\n");
        sb.append(String.format("姓名：%s", data.getConsignee())).append("\n");
        sb.append(String.format("备注：%s", data.getDescription())).append("\n");

        List<String> consigneePhones = data.getConsigneePhones();
        // Each number is appended after its label with no newline, so several numbers run together
        // on one line that ends after the loop.
        for (int i = 0, size = consigneePhones.size(); i < size; i++) {
            sb.append("手机号:").append(String.format("%s", consigneePhones.get(i)));
        }
        sb.append("").append("\n");

        List<String> phoneList = data.getPhoneList();
        // Numbers from this optional list are joined with no separator under one label.
        if (phoneList != null && phoneList.size() > 0) {
            sb.append("收件人手机号:");
            for (int j = 0; j < phoneList.size(); j++) {
                sb.append(String.format("%s", phoneList.get(j)));
            }
            sb.append("").append("\n");
        }

        // The closing line repeats the day serial and has no trailing newline.
        sb.append(String.format("**********#%s完**********", data.getDaySn()));

        new PrintPreviewDialog(getActivity())
                .setMessage(sb.toString()).show();

    }


    /**
     * Acts only when the host is OrderListActivity; any exception from reaching its dialog is
     * ignored.
     */
    public void hideLoading() {
        try {
            if (getActivity() instanceof OrderListActivity) {
                ((OrderListActivity) getActivity()).loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

 /**
  * Returns "" when the host is not OrderListActivity or has no search box. Only request 27 uses
  * the keyword.
  */
 String getSearchKeyword() {
        if (getActivity() instanceof OrderListActivity) {
            OrderListActivity activity = (OrderListActivity) getActivity();
            if (activity != null && activity.searchEditText != null) {
                return activity.searchEditText.getText().toString();
            }
        }
        return "";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 94 is the request code used in onItemClickListner, so returning RESULT_OK from the order
        // screen reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 94) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle, so the fragment has to be created with arguments.
        // Keys that are missing read as false, 0 or null.
        this.isChild = getArguments().getBoolean("isChild");
        this.index = getArguments().getInt("index");
        this.token = getArguments().getString("token");
        this.uid = getArguments().getString("uid");
        this.orderStatus = getArguments().getString("statusStr");
        this.isFirstSelected = getArguments().getBoolean("isFirstSelected");
        // Passing this as the view routes replies to requestSuccess and requestError.
        presenter = new ApiRequestPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(R.layout.fragment_orderlist, null);
        // initView runs here, after onCreate, so the argument fields are already set.
        initView(rootView);
        return rootView;
    }


    @Override
    public <T> void onItemClickListner(T model, int position) {
        if (SignUtil.isFastClick()) return;

        OrderListBean.OrderDataBean oneOrder = (OrderListBean.OrderDataBean) model ;

        // An unpaid order from "12+" only shows a notice; its details still open below.
        if (oneOrder.order_status.equals(ColorUtils.getString(R.string.no_pay))) {
            if ("12+".equals(oneOrder.from)) {
                ToastUtils.show(getActivity(), R.string.pay_notice);
            }
        }

        Intent intent = new Intent();
        // The whole order travels as JSON, with its number and the isChild flag beside it.
        intent.putExtra("orderData", JsonUtils.toJson(oneOrder));
        intent.putExtra("orderNo", oneOrder.order_no);
        intent.putExtra("isChild", isChild);
        intent.setClass(getActivity(), OrderChildActivity.class);
        startActivityForResult(intent, 94);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page moves forward first. If the request fails, requestError moves it back; for example,
        // a failed load of page 3 returns page to 2, so the next pull retries 3.
        page += 1;
        if (presenter != null) {
            if (isChild){
                // Child accounts page through request 160 with the child's uid. Keyword, order
                // number and id stay empty, so the search box is not applied here.
                Map<String, Object> map1 = new HashMap<>();
                map1.put("appid", "YOUR_APP_ID");
                map1.put("timestamp", System.currentTimeMillis() / 1000);
                map1.put("version", SignUtil.getVersionName(getContext()));
                map1.put("apitoken", SignUtil.getApiToken());
                map1.put("uid", uid);
                map1.put("orderNo","");
                map1.put("orderId", "");
                map1.put("keyword", "");
                map1.put("page", page);
                map1.put("order_status", orderStatus);
                map1.put("sign", SignUtil.sign(map1));
                presenter.sendRequest(160, map1);
            } else {
                presenter.dispatchRequest(27, String.valueOf(page), orderStatus, getSearchKeyword());
            }
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // The list is emptied and handed to the adapter before the request, so old rows disappear
        // while page 1 loads.
        orderList.clear();
        adapter.setData(orderList);
        if (presenter != null) {

            if (isChild){
                Map<String, Object> map1 = new HashMap<>();
                map1.put("appid", "YOUR_APP_ID");
                map1.put("timestamp", System.currentTimeMillis() / 1000);
                map1.put("version", SignUtil.getVersionName(getContext()));
                map1.put("apitoken", SignUtil.getApiToken());
                map1.put("uid", uid);
                map1.put("orderNo","");
                map1.put("orderId", "");
                map1.put("keyword", "");
                map1.put("page", page);
                map1.put("order_status", orderStatus);
                map1.put("sign", SignUtil.sign(map1));
                presenter.sendRequest(160, map1);
            }
            else {
                presenter.dispatchRequest(27, String.valueOf(page), orderStatus, getSearchKeyword());
            }
        }
   }
    /**
     * Starts an automatic refresh, which runs onRefresh; it does nothing before the view exists.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }
    @Override
    public void requestError(int message, Throwable e) {
        // On page 1 only the refresh is ended as failed. Otherwise the load-more is ended as
        // failed and page steps back.
        if (page==1)refreshLayout.finishRefresh(false);
        else { page-=1;refreshLayout.finishLoadMore(false); }
        dismissLoading();
    }

    @Override
    public <T> void requestSuccess(int type, T response) {
        Result< OrderPreivew> result;
        switch (type) {
            case 27:
            case 160:
                OrderListBean orderListBean = (OrderListBean ) response;
                // Load more is switched on only when a full page came back. With per_page 20, 20
                // rows enable it, while 15 rows leave it as it was.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    orderList = orderListBean.data;
                    if (orderListBean.per_page == orderListBean.data.size())
                        refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.finishLoadMore();
                    // An empty later page shows a toast and turns load more off. page is not
                    // stepped back here.
                    if (orderListBean.data.size() == 0) {
                        ToastUtils.show(getActivity(), R.string.the_last_page);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        orderList.addAll(orderListBean.data);
                    }
                }
                adapter.setData(orderList);
                // The empty view is shown exactly when no orders are listed.
                emptyLayout.setVisibility(orderList.size() != 0 ? View.GONE : View.VISIBLE);
                break;

            // Print replies sent through the presenter come here. showPreview picks between a
            // preview of result.data and the server's message.
            case 145:
                hideLoading();
                result = (Result) response;
                if (showPreview) {
                    showPrintPreview((OrderPreivew) result.data);
                } else {
                    new ConfirmDialog3(getActivity()).setMessage(result.msg).show();
                }
                break;
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当Fragment变为可见时，触发刷新
        if (isVisibleToUser && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }


}
