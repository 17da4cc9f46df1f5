/*
 * Reacts to the meal report dialog's buttons: cancel only closes it, and submit hands the two
 * chosen types and the delivery time, with the order kept by the loading callback, to the
 * fragment's submitMealType2.
 */
package com.brametix.chaojisong.ui.activity.order;

import unnamed.OrderMealReplyDialog;

class OrderNewListFragment$MealReportLoadCallback$MealReportListener implements OrderMealReplyDialog.ReplyListener {
    final OrderNewListFragment$MealReportLoadCallback callback;

    final OrderMealReplyDialog dialog;

    OrderNewListFragment$MealReportLoadCallback$MealReportListener(OrderNewListFragment$MealReportLoadCallback callback, OrderMealReplyDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(String type1, String type2, String deliveryTime) {
        dialog.dismiss();
    }

    @Override
    public void onSubmit(String type1, String type2, String deliveryTime) {
        // The dialog is not dismissed here; it is passed to submitMealType2 instead.
        callback.fragment.submitMealType2(dialog, callback.orderBean, type1, type2, deliveryTime);
    }

}
