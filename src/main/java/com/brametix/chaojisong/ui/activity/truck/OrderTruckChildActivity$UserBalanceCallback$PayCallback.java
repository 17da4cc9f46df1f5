package com.brametix.chaojisong.ui.activity.truck;

import com.brametix.chaojisong.model.Rx;

/**
 * Hands the method chosen in the pay popup to payOrder for the order of the balance callback.
 */
class OrderTruckChildActivity$UserBalanceCallback$PayCallback implements Rx.Callback<String> {
    final OrderTruckChildActivity$UserBalanceCallback balanceCallback;

    OrderTruckChildActivity$UserBalanceCallback$PayCallback(OrderTruckChildActivity$UserBalanceCallback callback) {
        balanceCallback = callback;
    }

    @Override
    public void result(boolean error, String payType) {
        balanceCallback.owner.payOrder(balanceCallback.orderNo, payType);
    }
}
