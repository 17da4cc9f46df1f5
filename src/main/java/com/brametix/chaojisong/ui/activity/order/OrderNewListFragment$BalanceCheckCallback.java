/*
 * Handles the user-balance lookup that comes before paying an order. On failure it shows the
 * server message; otherwise it stores the balance on the fragment and takes one of three paths.
 * Form "40" orders open the add-shipping-fee dialog, orders whose type_to marks them fee-free are
 * paid at once, and all others open the pay popup, whose choice returns through
 * BalancePayCallback.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.text.TextUtils;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderNewListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;

import unnamed.OrderPayPopup;
import unnamed.ToastUtils;

class OrderNewListFragment$BalanceCheckCallback implements Rx.Callback<Result<UserBalanceBean>> {
    final OrderNewListBean orderBean;

    final int position;

    final OrderNewListFragment fragment;

    OrderNewListFragment$BalanceCheckCallback(OrderNewListFragment fragment, OrderNewListBean orderBean, int position) {
        this.fragment = fragment;
        this.orderBean = orderBean;
        this.position = position;
    }

    @Override
    public void result(boolean isFailure, Result<UserBalanceBean> result) {
        // A null result or an empty msg gives no feedback at all; the method just returns.
        if (isFailure) {
            if (result != null && !TextUtils.isEmpty(result.msg)) {
                ToastUtils.show(result.msg);
            }
            return;
        }
        // Stored before branching because the popup below reads the balance and parent-account
        // fields from this field, not from result.
        fragment.userBalance = result.data;
        if (orderBean.getForm().equals("40")) {
            fragment.showAddShippingFeeDialog(orderBean, position);
            return;
        }

        // Free when every non-empty entry of type_to is <= 0
        boolean freeFeeOrder = false;
        // Example: "0,,-1" stays free because the empty entry is skipped and neither 0 nor -1 is
        // above zero; "0,5" is not free; a null or empty type_to is never free.
        if (!TextUtils.isEmpty(orderBean.type_to)) {
            freeFeeOrder = true;

            String[] split = orderBean.type_to.split(",");

            for (String str : split) {
                if (!TextUtils.isEmpty(str)) {
                    int is_delivery = Integer.valueOf(str);

                    if (is_delivery > 0) {
                        freeFeeOrder = false;
                        break;
                    }
                }
            }
        }

        if (freeFeeOrder) {
            // Fee-free orders skip the popup: "3" takes the slot that BalancePayCallback fills
            // with the popup's result, and the last argument is 1 instead of 0.
            fragment.payOrder(orderBean, String.valueOf(position), "3", 1);
        } else {
            // Each call builds a new popup and replaces fragment.payPopup, so the fragment holds
            // only the latest one.
            fragment.payPopup = new OrderPayPopup<>(fragment.getActivity());
            fragment.payPopup.showPopupWithMainAccount(fragment.getView(), String.valueOf(position), fragment.userBalance.balance, fragment.getString(R.string.app_name),
                    fragment.userBalance.is_parent_pay, fragment.userBalance.parent_phone, fragment.userBalance.parent_balance, new OrderNewListFragment$BalanceCheckCallback$BalancePayCallback(this));
        }
    }

}
