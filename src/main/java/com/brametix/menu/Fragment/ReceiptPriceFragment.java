/*
 * Lists orders for which a receipt can be applied. onCreateView builds the list and adapter,
 * creates an OrderListCompl with this fragment as its view, and requests orders, showing the
 * loading view in place of the list. gerOrderListResult keeps only orders whose first item is not
 * receipted and has status 80. Tapping an item's button opens ApplyReceiptAct for a result with
 * request code 1. An OK result for that code clears the list and reloads it.
 */
package com.brametix.menu.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brametix.BaseFragment;
import com.brametix.R;
import com.brametix.adapter.ReceiptAdapter;
import com.brametix.menu.activity.ApplyReceiptAct;
import com.brametix.model.OrderDetailBean;
import com.brametix.order.presenter.OrderListCompl;
import com.brametix.order.view.IOrderListView;
import com.brametix.util.ToastUtils;
import com.brametix.widget.LoadingRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ReceiptPriceFragment extends BaseFragment implements IOrderListView {

    private View view;
    private ListView listView;
    private List<OrderDetailBean.ValueBean> orderList;
    private ReceiptAdapter receiptAdapter;
    private TextView emptyView;
    private LoadingRelativeLayout loadingView;
    private OrderListCompl orderListCompl;


    public static ReceiptPriceFragment newInstance() {
        ReceiptPriceFragment fragment = new ReceiptPriceFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_receipt_price, null);
        initView();

        // The presenter is created after initView because its reply reaches gerOrderListResult,
        // which uses the views and list that initView sets up.
        orderListCompl = new OrderListCompl(getContext(), this);

        getOrderList();

        return view;
    }

    private void getOrderList() {
        // The loading view stands in for the list until a successful reply swaps them back; an
        // error reply leaves the loading view showing.
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        orderListCompl.getOrderList();
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        loadingView = (LoadingRelativeLayout) view.findViewById(R.id.loading_view);

        orderList = new ArrayList<>();
        receiptAdapter = new ReceiptAdapter(orderList);
        receiptAdapter.setOnItemBtnClickListener(new ReceiptAdapter.ItemBtnClickListener() {
            @Override
            public void onClick(OrderDetailBean.ValueBean valueBean) {
                Intent intent = new Intent(getContext(), ApplyReceiptAct.class);
                // Only the first order item supplies the ID, account ID and total price passed on,
                // so each order is expected to have at least one item.
                intent.putExtra("orderItemId", valueBean.getOrderItems().get(0).getID());
                intent.putExtra("accountId", valueBean.getOrderItems().get(0).getAccountID());
                intent.putExtra("price", valueBean.getOrderItems().get(0).getToalPrice());
                // Launched through the host activity with request code 1, the code that
                // onActivityResult below checks.
                getActivity().startActivityForResult(intent, 1);
            }
        });
        listView.setAdapter(receiptAdapter);
    }

    @Override
    public void gerOrderListResult(OrderDetailBean orderDetailBean) {
        if (orderDetailBean != null) {
            if (orderDetailBean.getCode() == 0) {
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // keep only completed orders (status 80) that have no receipt yet
                for (int i = 0; i < orderDetailBean.getValue().size(); i ++) {
                    // Each order is judged by its first item only. Example: (receipted false,
                    // status 80) is kept, while (true, 80) or (false, 70) is skipped.
                    if (!orderDetailBean.getValue().get(i).getOrderItems().get(0).isReceipted() &&
                            orderDetailBean.getValue().get(i).getOrderItems().get(0).getStatus() == 80) {
                        orderList.add(orderDetailBean.getValue().get(i));
                    }
                }

                listView.setEmptyView(emptyView);
                receiptAdapter.notifyDataSetChanged();
            } else {
                // Non-zero code: the server message is toasted if it is non-empty, otherwise a
                // generic fallback is shown.
                if (!TextUtils.isEmpty(orderDetailBean.getMsg())) {
                    ToastUtils.showShortToast(getContext(), orderDetailBean.getMsg());
                } else {
                    ToastUtils.showShortToast(getContext(), "未知错误");
                }
            }
        } else {
            ToastUtils.showShortToast(getContext(), "网络连接失败");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 refreshes the list, and it clears the list first
        // because gerOrderListResult appends.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 1) {//申请发票
                orderList.clear();
                getOrderList();
            }
        }
    }
}
