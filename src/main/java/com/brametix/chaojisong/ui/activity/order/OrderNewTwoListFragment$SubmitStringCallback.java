/*
 * Finishes an order submission whose reply carries a String payload, behaving exactly like the
 * Object variant. It dismisses the loading dialog, then toasts either the server message or "提交失败"
 * on error. On success it toasts, posts event 192 and refreshes the fragment's list.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.text.TextUtils;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;

import unnamed.EventBus;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ToastUtils;

class OrderNewTwoListFragment$SubmitStringCallback implements Rx.Callback<Result<String>> {
    final OrderNewTwoListFragment fragment;
    final LoadingDialog loadingDialog;

    OrderNewTwoListFragment$SubmitStringCallback(OrderNewTwoListFragment fragment,
                                                 LoadingDialog loadingDialog) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void result(boolean isError, Result<String> result) {
        loadingDialog.dismiss(); // 关闭加载对话框
        if (isError) {
            // An empty or missing msg, or a null result, falls through to the generic failure
            // text.
            if (result != null && !TextUtils.isEmpty(result.msg))
                ToastUtils.show(result.msg);
            else
                ToastUtils.show("提交失败");
        } else {
            ToastUtils.show("提交成功");
            EventBus.getInstance().post(192);
            // Refreshing after the event keeps this list in step with whatever the event's
            // subscribers update.
            fragment.refreshLayout.refresh();
        }
    }
}
