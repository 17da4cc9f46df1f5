/*
 * After an export request ends, the callback closes the loading dialog and, on success, removes
 * from the fragment's order list every entry with the exported order's id, then refreshes the
 * adapter. It reads the fragment's selectedPosition, orderList and orderAdapter directly. On error
 * it does nothing further.
 */
package com.brametix.chaojisong.ui.activity;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.Result;

import com.brametix.chaojisong.utils.LoadingDialog;

class ExportCallback implements Rx.Callback<Result<String>> {
    final ExportOrderFragment fragment;
    final LoadingDialog loadingDialog;
    final OrderDataBean order;

    ExportCallback(ExportOrderFragment fragment, LoadingDialog loadingDialog, OrderDataBean orderDataBean) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.order = orderDataBean;
    }

    @Override
    public void result(boolean error, Result<String> result) {
        this.loadingDialog.dismiss();
        if (error) {
            return;
        }
        // Removal needs a selected row, a known order and a non-empty list.
        if (this.fragment.selectedPosition != -1 && this.order != null && this.fragment.orderList.size() > 0) {
            for (int i = 0; i < this.fragment.orderList.size(); i++) {
                if (this.fragment.orderList.get(i).getId() == this.order.getId()) {
                    this.fragment.orderList.remove(i);
                    this.fragment.orderAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
