/*
 * Handles the refund reason dialog's two actions. Each closes the dialog and calls the fragment's
 * addDisposeRefund2 for the loaded order.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;

import unnamed.RefundReasonDialog;

class OrderNewListFragment$RefundReasonLoadCallback$RefundTypePickListener implements RefundReasonDialog.OnRefundReasonListener {
    final OrderNewListFragment$RefundReasonLoadCallback callback;

    final RefundReasonDialog dialog;

    OrderNewListFragment$RefundReasonLoadCallback$RefundTypePickListener(OrderNewListFragment$RefundReasonLoadCallback callback, RefundReasonDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onRefundReasonSelected(OrderReminderRefundTypeBean orderReminderRefundTypeBean) {
        dialog.dismiss();
        // This path sends no dialog and no reason, with flag 1; the bean passed in is not used.
        callback.fragment.addDisposeRefund2(null, callback.orderBean, null, 1);
    }

    @Override
    public void onRefundReasonConfirmed(OrderReminderRefundTypeBean typeBean) {
        dialog.dismiss();
        // Sends the dialog and the chosen reason with flag 0; the dialog is dismissed before it is
        // passed on, so addDisposeRefund2 receives it already closed.
        callback.fragment.addDisposeRefund2(dialog, callback.orderBean, typeBean, 0);
    }

}
