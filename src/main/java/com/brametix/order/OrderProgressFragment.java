/*
 * Shows the delivery progress of one order as a pull-to-refresh list and passes each update to the
 * host activity. It reads an OrderDetailBean.ValueBean from its arguments, asks OrderHttp for the
 * progress of that order's first item, and gets the reply as an Observer callback in update(). A
 * successful reply replaces the list contents and passes the order status, the review flag and the
 * courier's position and profile to the host through IOrderProgressListener. The host activity
 * must implement that interface, and the arguments must hold "value" before the view is created.
 */
package com.brametix.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.brametix.adapter.OrderProgressAdapter;
import com.brametix.http.OrderHttp;
import com.brametix.model.OrderDetailBean;
import com.brametix.model.OrderProBean;
import com.brametix.order.presenter.IOrderProgressListener;
import com.brametix.util.ToastUtils;
import com.brametix.widget.DialogChoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OrderProgressFragment extends BaseFragment implements OrderProgressAdapter.ListBtnClickListener,
        Observer {

    private View view;
    private PullToRefreshListView progressListVie;
    private OrderProgressAdapter adapter;
    private List<OrderProBean.ValueBean.ProgressesBean> list;
    private OrderProBean.ValueBean orderProBean;
    private OrderHttp orderHttp;
    private DialogChoice dialogChoice;
    private String dialTel;
    private IOrderProgressListener orderProgressListener;
    private OrderDetailBean.ValueBean value;

    public static OrderProgressFragment newInstance() {
        OrderProgressFragment fragment = new OrderProgressFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host activity does not implement
        // IOrderProgressListener.
        orderProgressListener = (IOrderProgressListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getData runs before initView because initView uses value to make the first request.
        view = inflater.inflate(R.layout.fragment_order_progress, null);
        getData();
        initView();
        return view;
    }

    private void getData() {
        // newInstance sets no arguments, so the caller has to supply a bundle with "value";
        // otherwise getArguments() returns null here.
        value = (OrderDetailBean.ValueBean) getArguments().getSerializable("value");
    }

    private void initView() {
        orderHttp = new OrderHttp(getActivity());
        // Registering before the first request makes sure its reply reaches update().
        orderHttp.addObserver(this);
        // Progress is fetched for the first order item only, so the order needs at least one item.
        orderHttp.orderProgress(value.getOrderItems().get(0).getID());

        progressListVie = (PullToRefreshListView) view.findViewById(R.id.list_view_progress);
        progressListVie.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        progressListVie.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-down repeats the same request; the spinner is stopped in update() when
                // the reply arrives.
                if (value != null) {
                    orderHttp.orderProgress(value.getOrderItems().get(0).getID());
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });

        list = new ArrayList<>();

        orderProBean = new OrderProBean.ValueBean();

        adapter = new OrderProgressAdapter(list);
        adapter.setOnListBtnClickListener(this);

        progressListVie.setAdapter(adapter);
    }


    @Override
    public void TelBtnClickListener(View view, String tel) {
        // Kept in a field because the dialog is built only once, and its confirm handler must dial
        // the number from the latest tap.
        dialTel = tel;
        if (dialogChoice == null) {
            dialogChoice = new DialogChoice(getContext());
            dialogChoice.setContent("是否拨打快递员电话？");
            dialogChoice.setBtnOnclickListener(new DialogChoice.BtnOnclickListener() {
                @Override
                public void MakeSureListener() {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialTel));
                    // Starts the dialer as a new task from the fragment's context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialogChoice.cancel();
                }

                @Override
                public void CancelListener() {
                    dialogChoice.cancel();
                }
            });
        }

        dialogChoice.show();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (orderHttp != null) {
            // Removing the observer stops later replies from calling update() once the views are
            // gone.
            orderHttp.deleteObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The refresh spinner is stopped for any reply, before its type is checked.
        if (progressListVie.isRefreshing())
            progressListVie.onRefreshComplete();
        Bundle bundle = (Bundle) data;
        String type = bundle.getString("type");
        // OrderHttp sends every reply through the same observer, so only replies of type
        // "order_progress" are handled here.
        if (!TextUtils.isEmpty(type) && type.equals("order_progress")) {
            OrderProBean orderProBean = (OrderProBean) bundle.getSerializable("result");
            if (orderProBean != null) {
                if (orderProBean.getCode() == 0) {
                    // Clearing first means each reply replaces the list instead of adding to it.
                    list.clear();
                    list.addAll(orderProBean.getValue().getProgresses());
                    adapter.setProBean(orderProBean.getValue());
                    adapter.notifyDataSetChanged();
                    // The host gets the status and review flag, then the courier's position, name,
                    // avatar and rank, on each successful reply, including each refresh.
                    orderProgressListener.onOrderStatusChangedListener(
                            orderProBean.getValue().getStatus(),orderProBean.getValue().isReviewed());
                    orderProgressListener.onDriverLocationChangedListener(
                            orderProBean.getValue().getLat(),
                            orderProBean.getValue().getLng(),
                            orderProBean.getValue().getRealName(),
                            orderProBean.getValue().getAvatar(),
                            orderProBean.getValue().getRank());
                } else {
                    if (!TextUtils.isEmpty(orderProBean.getMsg())) {
                        ToastUtils.showShortToast(getActivity(), orderProBean.getMsg());
                    } else {
                        ToastUtils.showShortToast(getActivity(), "未知错误");
                    }
                }
            } else {
                // A null result means the request failed, not that the server sent an error code.
                ToastUtils.showShortToast(getActivity(), "网络连接失败");
            }

        }
    }

}
