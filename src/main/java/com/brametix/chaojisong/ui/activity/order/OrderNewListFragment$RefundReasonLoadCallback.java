/*
 * Builds the refund reason dialog for one order from the loaded reason list. It takes the same
 * steps as the quick reply loader: close the progress dialog, refill the fragment's shared
 * refundTypes list from the response's key/value pairs, flag custom or other entries as hidden,
 * and show the dialog. RefundTypePickListener forwards the dialog's actions to addDisposeRefund2.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;
import com.brametix.chaojisong.model.bean.Result;

import java.util.Iterator;

import org.json.JSONObject;

import unnamed.JsonUtils;
import unnamed.RefundReasonDialog;

class OrderNewListFragment$RefundReasonLoadCallback implements Rx.Callback<Result<Object>> {
    final OrderDataBean orderBean;

    final OrderNewListFragment fragment;

    OrderNewListFragment$RefundReasonLoadCallback(OrderNewListFragment fragment, OrderDataBean orderBean) {
        this.fragment = fragment;
        this.orderBean = orderBean;
    }

    @Override
    public void result(boolean isFailure, Result<Object> result) {
        // Runs before the failure check, so the progress dialog closes on every outcome; a failure
        // shows nothing else.
        fragment.progressDialog.dismiss();
        if (isFailure) {
            return;
        }
        // Cleared before refilling because the quick reply loader writes into the same list.
        if (fragment.refundTypes != null) {
            fragment.refundTypes.clear();
        }
        try {
            if (result.data != null) {
                // Each key becomes the bean's key and its string value the name;
                // {"2":"x","5":"其他"} gives key "2" displayed and key "5" hidden.
                String dataStr = JsonUtils.toJson(result.data);
                JSONObject json = new JSONObject(dataStr);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = json.getString(key);
                    OrderReminderRefundTypeBean typeBean = new OrderReminderRefundTypeBean();
                    typeBean.key = key;
                    typeBean.name = value;

                    // The check uses substrings, so any reason whose name contains 自定义 or 其他
                    // anywhere is hidden, not only exact labels.
                    if (value != null && (value.contains("自定义回复") || value.contains("其他") || value.contains("自定义"))) {
                        typeBean.isDisplay = false;
                    } else {
                        typeBean.isDisplay = true;
                    }

                    fragment.refundTypes.add(typeBean);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop but keeps the beans added so far, and the dialog below
            // is still shown.
            e.printStackTrace();
        }

        // Reached even when data was null or parsing failed, so the dialog can open with an empty
        // list.
        if (fragment.refundTypes != null) {
            final RefundReasonDialog dialog = new RefundReasonDialog(fragment.getContext());
            dialog.setTitle("选择退款原因");
            dialog.setLeftLabel("拒绝退单");
            dialog.setRightLabel("同意退单");
            dialog.setReasons(fragment.refundTypes);
            dialog.show();
            dialog.setListener(new OrderNewListFragment$RefundReasonLoadCallback$RefundTypePickListener(this, dialog));
        }
    }

}
