/*
 * Turns the quick reply options loaded for one order into a dialog. The response data is turned
 * back into JSON, and each key/value pair becomes a reply type bean in the fragment's shared
 * refundTypes list. Options whose text contains the custom-reply or other markers are flagged as
 * not displayed. The dialog then lists them, and QuickReplyPickListener sends the chosen one to
 * addRemind.
 */
package com.brametix.chaojisong.ui.activity.order;

import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderDataBean;
import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;
import com.brametix.chaojisong.model.bean.Result;

import java.util.Iterator;

import org.json.JSONObject;

import unnamed.JsonUtils;
import unnamed.RefundReplyDialog;

class OrderNewListFragment$QuickReplyLoadCallback implements Rx.Callback<Result<Object>> {
    final OrderDataBean orderBean;

    final OrderNewListFragment fragment;

    OrderNewListFragment$QuickReplyLoadCallback(OrderNewListFragment fragment, OrderDataBean orderBean) {
        this.fragment = fragment;
        this.orderBean = orderBean;
    }

    @Override
    public void result(boolean isFailure, Result<Object> result) {
        fragment.progressDialog.dismiss();
        if (isFailure) {
            return;
        }
        // RefundReasonLoadCallback fills the same list, so it is cleared first; without this,
        // options from an earlier load would pile up.
        if (fragment.refundTypes != null) {
            fragment.refundTypes.clear();
        }
        try {
            if (result.data != null) {
                // data arrives as a generic object, so it is written back to a JSON string to walk
                // its keys; {"a":"x","b":"其他"} gives two beans, "a" displayed and "b" hidden.
                String dataStr = JsonUtils.toJson(result.data);
                JSONObject json = new JSONObject(dataStr);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = json.getString(key);
                    OrderReminderRefundTypeBean typeBean = new OrderReminderRefundTypeBean();
                    typeBean.key = key;
                    typeBean.name = value;
                    // Containing 自定义 is enough, since 自定义回复 contains it too; matching entries stay
                    // in the list, only with isDisplay false.
                    if (value != null && (value.contains("自定义回复") || value.contains("其他") || value.contains("自定义"))) {
                        typeBean.isDisplay = false;
                    } else {
                        typeBean.isDisplay = true;
                    }

                    fragment.refundTypes.add(typeBean);
                }
            }
        } catch (Exception e) {
            // A parse error only logs: beans added before it stay in the list, and the dialog
            // below still opens.
            e.printStackTrace();
        }

        // An empty list still opens the dialog; only a null list skips it.
        if (fragment.refundTypes != null) {
            final RefundReplyDialog dialog = new RefundReplyDialog(fragment.getContext());
            dialog.setTitleText("催单快捷回复");
            dialog.setLeftButtonText("暂不回复");
            dialog.setSubmitButtonText("确认回复");
            dialog.setReasons(fragment.refundTypes);
            dialog.show();
            dialog.setCallback(new OrderNewListFragment$QuickReplyLoadCallback$QuickReplyPickListener(this, dialog));
        }
    }

}
