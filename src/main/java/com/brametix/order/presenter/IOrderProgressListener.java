/*
 * Callbacks for order status and payment changes, and for updates to the courier's position and
 * contact details.
 */
package com.brametix.order.presenter;

public interface IOrderProgressListener {
    //订单状态变化监听器
    void onOrderStatusChangedListener(int status,boolean paystatus);

    //骑手位置变化监听
    void onDriverLocationChangedListener(double latitude,double longitude,String name, String tel,int orderID);
}
