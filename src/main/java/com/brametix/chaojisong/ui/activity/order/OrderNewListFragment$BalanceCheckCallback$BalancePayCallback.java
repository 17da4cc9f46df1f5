/*
 * Forwards the choice made in the balance pay popup to the fragment's payOrder, reusing the order
 * bean and list position held by the balance-check callback that created it.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.Rx;

class OrderNewListFragment$BalanceCheckCallback$BalancePayCallback implements Rx.Callback<String> {
    final OrderNewListFragment$BalanceCheckCallback callback;

    OrderNewListFragment$BalanceCheckCallback$BalancePayCallback(OrderNewListFragment$BalanceCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void result(boolean isFailure, String result) {
        // The popup's result fills the argument slot that the fee-free path sets to "3"; the
        // failure flag is ignored, so payOrder runs on both outcomes.
        callback.fragment.payOrder(callback.orderBean, String.valueOf(callback.position), result, 0);
    }

}
