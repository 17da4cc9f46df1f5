/*
 * Handles the user balance response for a help-buy order and chooses how to pay. The balance is
 * stored on the activity, and then the order's comma-separated type_to decides the path. With no
 * value above 0 the order is paid at once; otherwise a pay popup opens, and its choice returns
 * through PayCallback.
 */
package com.brametix.chaojisong.ui.activity.helpbuy;

import android.text.TextUtils;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;

import unnamed.OrderPayPopup;

class BalanceCallback implements Rx.Callback<Result<UserBalanceBean>> {
    final OrderHelpBuyChildActivity orderActivity;
    final OrderChildBean.OrderdetailBean orderDetail;
    final int position;

    BalanceCallback(OrderHelpBuyChildActivity activity, OrderChildBean.OrderdetailBean order, int position) {
        this.orderActivity = activity;
        this.orderDetail = order;
        this.position = position;
    }

          @Override public void result(boolean hasError, Result<UserBalanceBean> balance) {

            if (hasError) {
                return;
            }

            orderActivity.userBalance = balance.data;

            //type_to 中没有大于0的类型时直接支付，否则弹出支付窗口
            boolean isAllOnline = true;
            // Example: "0,0" pays directly, "0,2" opens the popup, and empty entries such as the
            // first in ",0" are skipped; a non-numeric entry makes Integer.valueOf throw.
            String[] typesToStr = orderDetail.getType_to().split(",");

            for (String type : typesToStr) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                if (Integer.valueOf(type) > 0) {
                    isAllOnline = false;
                    break;
                }
            }

            if (isAllOnline) {
                // The direct path passes the type string "3" and a final argument of 1, while the
                // popup path passes 0 through PayCallback.
                orderActivity.payOrder(orderDetail, String.valueOf(position), "3", 1);
            } else {
                orderActivity.payPopup = new OrderPayPopup<>(orderActivity.self);
                orderActivity.payPopup.showPopupWithMainAccount(orderActivity.getWindow().getDecorView(), String.valueOf(position),
                    orderActivity.userBalance.balance, orderActivity.getString(R.string.app_name), orderActivity.userBalance.is_parent_pay,
                    orderActivity.userBalance.parent_phone, orderActivity.userBalance.parent_balance, new PayCallback(this));
            }
    }
}
