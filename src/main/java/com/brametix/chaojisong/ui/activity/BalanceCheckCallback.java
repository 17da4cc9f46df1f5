/*
 * Handles the user-balance reply to an add-tip request and chooses how the tip is paid. On error
 * it only toasts the server message. Otherwise it stores the balance on OrderListFragment, then
 * does one of three things: asks for confirmation for orders whose from is "40", pays straight
 * from balance, or opens OrderPayPopup, whose PayMethodSelectListener is given this callback.
 */
package com.brametix.chaojisong.ui.activity;

import android.text.TextUtils;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;

import unnamed.OrderPayPopup;
import unnamed.ToastUtils;

class BalanceCheckCallback implements Rx.Callback<Result<UserBalanceBean>> {
    final OrderListFragment fragment;
    final OrderListBean.OrderDataBean bean;
    final int amount;

    BalanceCheckCallback(OrderListFragment fragment, OrderListBean.OrderDataBean bean, int amount) {
        this.fragment = fragment;
        this.bean = bean;
        this.amount = amount;
    }

    @Override
    public void result(boolean error, Result<UserBalanceBean> result) {
        if (error) {
            if (result != null && !TextUtils.isEmpty(result.msg)) {
                ToastUtils.show(result.msg);
            }
            return;
        }

        // Stored before any branch because the popup below reads the balance and parent-pay fields
        // from fragment.userBalance.
        fragment.userBalance = result.data;

        if (bean.from.equals("40")) {
            fragment.confirmTipPayment(bean, amount);
            return;
        }

        // Empty entries are skipped, and one positive id is enough to open the popup. Example:
        // "0,,3" opens the popup, while "0,0" pays directly.
        String[] ids = bean.type_to.split(",");
        boolean allTypeToZeroOrLess = true;

        for (String id : ids) {
            if (TextUtils.isEmpty(id)) continue;
            int typeTo = Integer.valueOf(id);
            if (typeTo > 0) {
                allTypeToZeroOrLess = false;
                break;
            }
        }

        if (allTypeToZeroOrLess) {
            // Pay type "3" sends pay_way kss_balance, and source 1 makes payOrder show the
            // tip-success toast.
            fragment.payOrder(bean, String.valueOf(amount), "3", 1);
        } else {
            fragment.payDialog = new OrderPayPopup<>(fragment.getActivity());
            fragment.payDialog.showPopupWithMainAccount(fragment.getView(), 
                    String.valueOf(amount), 
                    fragment.userBalance.balance, 
                    fragment.getString(R.string.app_name), 
                    fragment.userBalance.is_parent_pay, 
                    fragment.userBalance.parent_phone, 
                    fragment.userBalance.parent_balance, 
                    new PayMethodSelectListener(this));
        }
    }
}
