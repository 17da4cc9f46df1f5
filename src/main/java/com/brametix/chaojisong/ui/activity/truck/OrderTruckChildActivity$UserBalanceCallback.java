package com.brametix.chaojisong.ui.activity.truck;

import android.text.TextUtils;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;

import java.util.List;

import unnamed.PreferenceHelper;
import unnamed.ToastUtils;

/**
 * Callback for the balance request made before paying. On success it opens the pay dialog with the
 * balance and parent-pay fields; on error it only toasts a non-empty server message.
 */
class OrderTruckChildActivity$UserBalanceCallback
        implements Rx.Callback<Result<UserBalanceBean>> {
    final OrderTruckChildActivity owner;
    final OrderChildBean.OrderdetailBean orderDetail;
    final String orderNo;
    final OrderChildBean.OrderdetailBean detail;
    final List items;

    OrderTruckChildActivity$UserBalanceCallback(OrderTruckChildActivity orderActivity, OrderChildBean.OrderdetailBean orderDetail, String orderNo, OrderChildBean.OrderdetailBean detail, List list) {
        this.owner = orderActivity;
        this.orderDetail = orderDetail;
        this.orderNo = orderNo;
        this.detail = detail;
        this.items = list;
    }

    @Override
    public void result(boolean error, Result<UserBalanceBean> result) {
        String isParentPay;
        String parentPhone;
        String parentBalance;
        if (!error) {
            this.owner.userBalance = result.data;
            OrderBean orderBean = new OrderBean();
            // Null data falls back to the last stored "userBalance" preference (0.0 if never
            // stored) and sends empty parent-pay fields.
            if (this.owner.userBalance != null) {
                // balance is parsed as a float string, so a non-numeric value throws
                // NumberFormatException here.
                orderBean.user_balance = Float.valueOf(this.owner.userBalance.balance);
                isParentPay = this.owner.userBalance.is_parent_pay;
                parentPhone = this.owner.userBalance.parent_phone;
                parentBalance = this.owner.userBalance.parent_balance;
            } else {
                orderBean.user_balance = (Float) PreferenceHelper.get("userBalance", Float.valueOf(0.0f));
                isParentPay = "";
                parentPhone = isParentPay;
                parentBalance = "";
            }
            orderBean.total = this.orderDetail.getTotal_fee();
            orderBean.dis = this.orderDetail.getDistance();
            // Remaining seconds until the order expires: end 1700, now 1640 gives 60. The result
            // goes negative once expired.
            orderBean.time = Long.valueOf(this.owner.orderChildBean.getOrderdetail().getExpire_time_end()) - (System.currentTimeMillis() / 1000);
            orderBean.type_img = this.orderDetail.getType_img();
            this.owner.payDialogHelper.showPayDialog(this.owner.getWindow().getDecorView(), this.orderNo, String.valueOf(orderBean.user_balance), this.owner.getString(R.string.app_name), isParentPay, parentPhone, parentBalance, new OrderTruckChildActivity$UserBalanceCallback$PayCallback(this));
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
            ToastUtils.show(result.msg);
        }
    }
}
