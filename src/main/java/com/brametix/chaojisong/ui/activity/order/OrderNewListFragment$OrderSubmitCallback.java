/*
 * Finishes an order submission whose response carries an Object payload. The loading dialog always
 * closes first. A failure shows the server's message, or a generic failure text when there is
 * none. A success shows a success toast, posts event 192 on the shared EventBus and starts a list
 * refresh.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.text.TextUtils;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;

import unnamed.EventBus;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ToastUtils;

class OrderNewListFragment$OrderSubmitCallback implements Rx.Callback<Result<Object>> {
    final LoadingDialog loadingDialog;

    final OrderNewListFragment fragment;

    OrderNewListFragment$OrderSubmitCallback(OrderNewListFragment fragment, LoadingDialog loadingDialog) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void result(boolean isFailure, Result<Object> result) {
        loadingDialog.dismiss();
        if (isFailure) {
            if (result != null && !TextUtils.isEmpty(result.msg)) {
                ToastUtils.show(result.msg);
            } else {
                ToastUtils.show("提交失败");
            }
            return;
        }

        ToastUtils.show("提交成功");
        // Other subscribers to code 192 are notified before this fragment's own list reloads.
        EventBus.getInstance().post(192);
        fragment.refreshLayout.autoRefresh();
    }
}
