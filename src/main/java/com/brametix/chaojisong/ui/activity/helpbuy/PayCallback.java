/*
 * Forwards the pay popup's result string to payOrder, together with the order and position held by
 * the BalanceCallback that created it, and a final argument of 0; hasError is ignored.
 */
package com.brametix.chaojisong.ui.activity.helpbuy;

import com.brametix.chaojisong.model.Rx;

class PayCallback implements Rx.Callback<String> {

        final BalanceCallback balanceCallback;

        PayCallback(BalanceCallback callback) {
            balanceCallback = callback;
        }

        @Override public void result(boolean hasError, String data) {
            balanceCallback.orderActivity.payOrder(balanceCallback.orderDetail, String.valueOf(balanceCallback.position), data, 0);
        }
    }
