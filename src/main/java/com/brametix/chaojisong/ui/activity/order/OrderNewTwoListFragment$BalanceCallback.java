/*
 * Handles the balance-query reply before paying for one order in OrderNewTwoListFragment. On
 * failure it toasts the server message if there is one. On success it stores the balance on the
 * fragment and then takes one of three paths. Form "40" opens the add-tip dialog. An order whose
 * item counts are all empty or not above 0 is paid directly. Any other order opens a PayDialog
 * built from the stored balance and the parent-payer fields, with a PayListener wrapping this
 * callback.
 */
package com.brametix.chaojisong.ui.activity.order;

import android.text.TextUtils;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderNewListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;

import unnamed.PayDialog;
import unnamed.ToastUtils;

class OrderNewTwoListFragment$BalanceCallback implements Rx.Callback<Result<UserBalanceBean>> {
    final OrderNewTwoListFragment fragment;
    final OrderNewListBean bean;
    final int position;

    OrderNewTwoListFragment$BalanceCallback(OrderNewTwoListFragment fragment,
                                            OrderNewListBean bean, int position) {
        this.fragment = fragment;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void result(boolean isError, Result<UserBalanceBean> result) {
        if (isError) {
            // Unlike the submit callbacks, an error with no message shows nothing.
            if (result != null && !TextUtils.isEmpty(result.msg))
                ToastUtils.show(result.msg);
        } else {
            // The assignment must come before the dialog below, because showPayOptions reads
            // balance and parent fields back from fragment.userBalance.
            fragment.userBalance = result.data; // 获取剩余金额成功
            if (bean.getForm().equals("40")) {
                fragment.showAddTipDialog(bean, position);
            }else {
                // 物品数量都为空或不大于0时直接提交, 否则显示支付选项框
                boolean itemCountCanEmpty = false;
                // A null or empty type_to leaves the flag false, so such orders get the pay
                // dialog. For example, "0,,0" splits to "0", "" and "0"; none is above 0, so
                // payOrder runs directly. "0,2" finds 2 > 0 and shows the dialog.
                if (!TextUtils.isEmpty(bean.type_to)) {
                    String itemData[] = bean.type_to.split(",");
                    int len = itemData.length;
                    itemCountCanEmpty = true;
                    for (int i = 0; i < len; i++) {
                        String s = itemData[i];
                        if (!TextUtils.isEmpty(s) && Integer.valueOf(s) > 0) {
                            itemCountCanEmpty = false;
                            break;
                        }
                    }
                }
                if (itemCountCanEmpty) {
                    fragment.payOrder(bean, String.valueOf(position), "3", 1);
                } else {
                    // 显示支付选项框
                    fragment.payDialog = new PayDialog<>(fragment.getActivity());
                    fragment.payDialog.showPayOptions(fragment.getView(), String.valueOf(position),
                            fragment.userBalance.balance, fragment.getString(R.string.app_name),
                            fragment.userBalance.is_parent_pay,
                            fragment.userBalance.parent_phone,
                            fragment.userBalance.parent_balance,
                            new OrderNewTwoListFragment$BalanceCallback$PayListener(this));
                }
            }
        }
    }
}
