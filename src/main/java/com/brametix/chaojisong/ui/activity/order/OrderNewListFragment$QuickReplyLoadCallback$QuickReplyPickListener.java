/*
 * Handles the quick reply dialog for a rush-order reminder. The left button only closes it; submit
 * closes it and sends the chosen reply type with the order to the fragment's addRemind.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;

import unnamed.RefundReplyDialog;

class OrderNewListFragment$QuickReplyLoadCallback$QuickReplyPickListener implements RefundReplyDialog.ReplyCallback {
    final OrderNewListFragment$QuickReplyLoadCallback loadCallback;

    final RefundReplyDialog dialog;

    OrderNewListFragment$QuickReplyLoadCallback$QuickReplyPickListener(OrderNewListFragment$QuickReplyLoadCallback loadCallback, RefundReplyDialog dialog) {
        this.loadCallback = loadCallback;
        this.dialog = dialog;
    }

    @Override
    public void onSubmit(OrderReminderRefundTypeBean orderReminderRefundTypeBean) {
        dialog.dismiss();
        // The dialog closes before addRemind runs, so it is already gone whatever that call does.
        loadCallback.fragment.addRemind(loadCallback.orderBean, orderReminderRefundTypeBean);
    }

    @Override
    public void onLeftClick(OrderReminderRefundTypeBean typeBean) {
        dialog.dismiss();
    }

}
