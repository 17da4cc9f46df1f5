/*
 * Shows one page of orders, filtered by the status code passed in the "OrderStatus" argument.
 * onCreateView reads the argument, builds the pull-to-refresh list around a shared orderList,
 * creates the OrderListCompl presenter and starts a load. The presenter reports back through
 * gerOrderListResult, which refills orderList in place and notifies the adapter. Tapping a row
 * opens the order's detail through the host activity, so the result reaches OrderListAct.
 */
package com.brametix.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brametix.BaseFragment;
import com.brametix.R;
import com.brametix.adapter.OrderListAdapter;
import com.brametix.model.OrderDetailBean;
import com.brametix.order.presenter.OrderListCompl;
import com.brametix.order.view.IOrderListView;
import com.brametix.util.ToastUtils;
import com.brametix.widget.LoadingRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements IOrderListView,
        OrderListAdapter.ItemClickListener {

    private PullToRefreshListView listView;
    private LoadingRelativeLayout loadingView;
    private OrderListCompl orderListCompl;
    /**
     * Backing list held by the adapter itself. It is always cleared and refilled rather than
     * replaced, so the adapter keeps seeing the current data.
     */
    private List<OrderDetailBean.ValueBean> orderList;
    private OrderListAdapter adapter;
    private int orderStatus;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_orderlist, null);

        init(view);
        orderListCompl = new OrderListCompl(getContext(), this);
        getOrderList();

        return view;
    }

    /**
     * Full reload, which hides the list behind the loading view until a successful result arrives.
     * Callers must invoke it only after onCreateView, because the views and the presenter are
     * created there.
     */
    public void getOrderList() {
        orderList.clear();
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        orderListCompl.getOrderList();
    }


    private void init(View view) {

        getIntent();
        initListView(view);

    }

    private void initListView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull refresh skips the clearing and loading view, so the old rows stay visible
                // until the result replaces them.
                orderListCompl.getOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_order_list, null);
        listView.setEmptyView(emptyView);
        loadingView = (LoadingRelativeLayout) view.findViewById(R.id.loading_view);
        orderList = new ArrayList<>();
        adapter = new OrderListAdapter(orderList);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    private void getIntent() {
        orderStatus = getArguments().getInt("OrderStatus");
    }


    @Override
    public void gerOrderListResult(OrderDetailBean bean) {
        // Ends the pull spinner whatever the outcome. On every failure path, the loading view and
        // the list keep whatever visibility they already had.
        if (listView.isRefreshing()) listView.onRefreshComplete();
        if (null != bean) {

            if (bean.getCode() == 0) {
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                orderList.clear();
                if (orderStatus == 100) {  // 全部订单
                    orderList.addAll(bean.getValue());
                } else if (orderStatus == 110) {  //待评价
                    for (int i = 0; i < bean.getValue().size(); i++) {
                        if (!bean.getValue().get(i).getOrderItems().get(0).isReviewed() && bean.getValue().get(i).getOrderItems().get(0).getStatus() == 80) {
                            orderList.add(bean.getValue().get(i));
                        }
                    }
                } else {
                    // Other pages compare only the first order item's status with this page's
                    // code. For example, page 30 keeps an order whose first item has status 30,
                    // whatever its later items say.
                    for (int i = 0; i < bean.getValue().size(); i++) {
                        if (bean.getValue().get(i).getOrderItems().get(0).getStatus() == orderStatus) {
                            orderList.add(bean.getValue().get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();

            } else if (!TextUtils.isEmpty(bean.getMsg())) {
                ToastUtils.showShortToast(getContext(), bean.getMsg());
            } else {
                ToastUtils.showShortToast(getContext(), "未知错误");
            }
        } else {
            ToastUtils.showShortToast(getContext(), "网络连接失败");
        }
    }

    @Override
    public void onItemClickListener(int position) {
        Intent intent=new Intent(getActivity(), OrderInfoAct.class);
        Bundle bundle=new Bundle();
        // position indexes the filtered orderList, matching the rows the adapter draws.
        bundle.putSerializable("value",orderList.get(position));
        intent.putExtras(bundle);
        // Started from the activity so the result is delivered to OrderListAct.onActivityResult
        // rather than to this fragment.
        getActivity().startActivityForResult(intent,OrderListAct.REQUEST_CODE_DETAIL);
    }



}
