/*
 * Receives the meal report types loaded for one order, closes the fragment's progress dialog and,
 * if data came back, shows a report dialog filled with them. The dialog's buttons are handled by
 * MealReportListener, which sends the user's choices back to the fragment.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.MealReportTypeBean;
import com.brametix.chaojisong.model.bean.OrderNewListBean;
import com.brametix.chaojisong.model.bean.Result;

import unnamed.OrderMealReplyDialog;

class OrderNewListFragment$MealReportLoadCallback implements Rx.Callback<Result<MealReportTypeBean>> {
    final OrderNewListBean orderBean;

    final OrderNewListFragment fragment;

    OrderNewListFragment$MealReportLoadCallback(OrderNewListFragment fragment, OrderNewListBean orderBean) {
        this.fragment = fragment;
        this.orderBean = orderBean;
    }

    @Override
    public void result(boolean isFailure, Result<MealReportTypeBean> result) {
        // Dismissed before the failure check so the progress dialog closes on both outcomes.
        fragment.progressDialog.dismiss();
        if (isFailure) {
            return;
        }
        // Null data opens no dialog and shows no message.
        if (result.data != null) {
            final OrderMealReplyDialog dialog = new OrderMealReplyDialog(fragment.getContext());
            dialog.setTitleText("卡餐上报");
            dialog.setLeftText("取消");
            dialog.setRightText("确认");
            dialog.setReportData(result.data);
            dialog.show();
            // The listener is attached after show(), and it keeps the dialog so it can dismiss it
            // or pass it on.
            dialog.setListener(new OrderNewListFragment$MealReportLoadCallback$MealReportListener(this, dialog));
        }
    }

}
