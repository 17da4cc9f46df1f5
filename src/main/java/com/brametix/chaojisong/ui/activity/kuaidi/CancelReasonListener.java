/*
 * Carries the cancel reason typed into an InputDialog back to ExpressDetailActivity: a non-empty
 * reason is stored on the activity and the cancel request is sent, otherwise a toast asks the user
 * for a reason.
 */
package com.brametix.chaojisong.ui.activity.kuaidi;

import android.text.TextUtils;

import unnamed.InputDialog;
import unnamed.ToastUtils;

class CancelReasonListener implements InputDialog.OnConfirmListener {

    final ExpressDetailActivity activity;

    CancelReasonListener(ExpressDetailActivity context) {
        this.activity = context;
    }

    @Override
    public void onConfirm(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            activity.cancelReason = msg;
            activity.cancelOrder();
        } else {
            ToastUtils.show("请输入取消原因");
        }
    }
}
