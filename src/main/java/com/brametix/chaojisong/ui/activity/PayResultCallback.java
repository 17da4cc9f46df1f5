/*
 * Forwards the pay type chosen in the popup to payOrderByWay, together with the order and amount
 * held by the PayAuthCallback, using flag 0.
 */
package com.brametix.chaojisong.ui.activity;

import com.brametix.chaojisong.model.Rx;

 class PayResultCallback implements Rx.Callback<String> {
    final PayAuthCallback payAuthCallback;
    PayResultCallback(PayAuthCallback authCallback) {
        payAuthCallback = authCallback;
    }

    @Override
    public void result(boolean error, String payType) {
        payAuthCallback.activity.payOrderByWay(payAuthCallback.bean, String.valueOf(payAuthCallback.amount), payType, 0);
    }
}
