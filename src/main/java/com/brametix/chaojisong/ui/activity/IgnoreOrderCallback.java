/*
 * Handles the ignore-order response: closes the loading dialog, then removes the rows whose id
 * matches the ignored order.
 */
package com.brametix.chaojisong.ui.activity;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.Result;

import com.brametix.chaojisong.utils.LoadingDialog;

class IgnoreOrderCallback implements Rx.Callback<Result<String>> {
    final ExportOrderFragmentBackup fragment;
    final LoadingDialog dialog;
    final OrderDataBean bean;

    IgnoreOrderCallback(ExportOrderFragmentBackup fragment, LoadingDialog dialog, OrderDataBean bean) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.bean = bean;
    }

    @Override
    public void result(boolean hasError, Result<String> result) {
        dialog.dismiss();
        if (hasError) {
            return;
        }
        // Stops when the fragment has no selected row (-1) or when no order was given.
        if (fragment.selectedPosition == -1 || bean == null) {
            return;
        }
        for (int i = 0; i < fragment.orderList.size(); i++) {

            // Matches by id, so a list reloaded since the click still loses the right row.
            if (fragment.orderList.get(i).getId() == bean.getId()) {
                fragment.orderList.remove(i);
                fragment.orderAdapter.notifyDataSetChanged();
            }


        }
    }
}
