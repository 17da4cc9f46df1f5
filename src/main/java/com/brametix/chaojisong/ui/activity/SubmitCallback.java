/*
 * After a submit request ends, the callback closes the loading dialog and, on success, shows a
 * toast and removes from the fragment's order list entries whose id matches the submitted order,
 * refreshing the adapter after each removal. Unlike the export callback, it checks the position
 * given to its constructor, not the fragment's selectedPosition. On error only the dialog is
 * closed.
 */
package com.brametix.chaojisong.ui.activity;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.Result;

import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.ToastUtils;

class SubmitCallback implements Rx.Callback<Result<Object>> {
    final ExportOrderFragment fragment;
    final LoadingDialog loadingDialog;
    final int position;
    final OrderDataBean order;

    SubmitCallback(ExportOrderFragment fragment, LoadingDialog loadingDialog, int i, OrderDataBean orderDataBean) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.position = i;
        this.order = orderDataBean;
    }

    @Override
    public void result(boolean error, Result<Object> result) {
        this.loadingDialog.dismiss();
        if (error) {
            return;
        }
        ToastUtils.show("提交成功");
        // A position of -1 or a null order skips removal, but the toast has already been shown.
        if (this.position != -1 && this.order != null && this.fragment.orderList.size() > 0) {
            for (int i = 0; i < this.fragment.orderList.size(); i++) {
                if (this.fragment.orderList.get(i).getId() == this.order.getId()) {
                    this.fragment.orderList.remove(i);
                    this.fragment.orderAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
