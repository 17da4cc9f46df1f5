/*
 * Forwards the pay method picked in a tip's pay popup to payOrder, with the amount held by a
 * BalanceCheckCallback.
 */
package com.brametix.chaojisong.ui.activity;

import com.brametix.chaojisong.model.Rx;

/**
 * Passes the method chosen in the tip's pay popup to payOrder for the held order and amount.
 */
class PayMethodSelectListener implements Rx.Callback<String> {
    final BalanceCheckCallback callback;

    PayMethodSelectListener(BalanceCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void result(boolean error, String payType) {
        // The int amount goes as a string, and direct is always 0.
        callback.fragment.payOrder(callback.bean, String.valueOf(callback.amount), payType, 0);
    }
}
