/*
 * Finishes an order submission whose response payload is typed as String, and behaves like
 * OrderSubmitCallback. The payload is never read. The loading dialog closes first, failures show
 * the server message or a generic one, and success toasts, posts event 192 and refreshes the list.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.text.TextUtils;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;

import unnamed.EventBus;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ToastUtils;

class OrderNewListFragment$OrderSubmitStringCallback implements Rx.Callback<Result<String>> {
    final LoadingDialog loadingDialog;

    final OrderNewListFragment fragment;

    OrderNewListFragment$OrderSubmitStringCallback(OrderNewListFragment fragment, LoadingDialog loadingDialog) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void result(boolean isFailure, Result<String> result) {
        loadingDialog.dismiss();
        // A null result falls through to the generic "submit failed" text instead of throwing.
        if (isFailure) {
            if (result != null && !TextUtils.isEmpty(result.msg)) {
                ToastUtils.show(result.msg);
            } else {
                ToastUtils.show("提交失败");
            }
            return;
        }
        ToastUtils.show("提交成功");
        EventBus.getInstance().post(192);
        fragment.refreshLayout.autoRefresh();
    }

}
