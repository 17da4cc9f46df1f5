/*
 * Requests the order list through its own OrderHttp and hands the reply to the list view. Because
 * the constructor registers this object as an observer, getOrderList only starts the request. The
 * result comes back in update, which drops any notification whose http_type is not order_list.
 */
package com.brametix.order.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brametix.http.OrderHttp;
import com.brametix.model.OrderDetailBean;
import com.brametix.order.view.IOrderListView;

import java.util.Observable;
import java.util.Observer;

public class OrderListCompl implements IOrderListPresenter,Observer {

    private Context context;
    private OrderHttp orderHttp;
    private int page = 1;
    private IOrderListView iOrderListView;

    public OrderListCompl(Context context,IOrderListView iOrderListView){
        this.context = context;
        this.iOrderListView = iOrderListView;

        orderHttp = new OrderHttp(context);
        orderHttp.addObserver(this);
    }
    @Override
    public void getOrderList() {
        orderHttp.getOrderList();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every notification must carry a Bundle; any other argument type would throw
        // ClassCastException here.
        Bundle bundle = (Bundle) arg;
        String type = bundle.getString("http_type");
        if(!TextUtils.isEmpty(type) && type.equals("order_list")){
            OrderDetailBean  orderDetailBean = (OrderDetailBean)bundle.getSerializable("response");
            iOrderListView.gerOrderListResult(orderDetailBean);

        }
    }
}
