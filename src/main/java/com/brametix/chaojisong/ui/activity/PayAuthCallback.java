/*
 * Handles the result of the balance lookup made before an order is paid. It stores the returned
 * balance on the activity, then either pays at once or opens the payment-method popup. Payment
 * goes straight through with way "3" and flag 1 when no comma-separated entry of the bean's
 * type_to is above zero. Otherwise the popup shows the account and parent balances and passes the
 * chosen pay type to PayResultCallback.
 */
package com.brametix.chaojisong.ui.activity;

import android.text.TextUtils;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;

import unnamed.OrderPayPopup;

class PayAuthCallback implements Rx.Callback<Result<UserBalanceBean>> {
    final OrderChildActivity activity;
    final OrderChildBean.OrderdetailBean bean;
    /**
     * Passed on to payOrderByWay and the popup as a decimal string, so 1500 becomes "1500".
     */
    final int amount;
    PayAuthCallback(OrderChildActivity activity, OrderChildBean.OrderdetailBean bean, int amount) {
        this.activity = activity;
        this.bean = bean;
        this.amount = amount;
    }
    @Override
    public void result(boolean error, Result<UserBalanceBean> result) {
        // On error nothing is stored, and neither a payment nor the popup follows.
        if (error) return;
        activity.userBalance = result.data;
        boolean auto = true;//type_to 中没有大于0的值时直接支付
        String[] typeTo = bean.getType_to().split(",");
        // Empty entries are skipped: "0,0" and "" keep auto true, while "0,2" finds 2 and leads to
        // the popup.
        for (String to : typeTo) {
            if (!TextUtils.isEmpty(to) && Integer.valueOf(to) > 0) {
                auto = false;
                break;
            }
        }
        if (auto) {
            activity.payOrderByWay(bean, String.valueOf(amount), "3", 1);
            return;
        }
        //添加订单支付选择方式
        activity.payDialog = new OrderPayPopup<>(activity.self);
        activity.payDialog.showPopupWithMainAccount(activity.getWindow().getDecorView(),
                String.valueOf(amount), activity.userBalance.balance,
                activity.getString(R.string.app_name),
                activity.userBalance.is_parent_pay,
                activity.userBalance.parent_phone,
                activity.userBalance.parent_balance, new PayResultCallback(this));
    }
}
