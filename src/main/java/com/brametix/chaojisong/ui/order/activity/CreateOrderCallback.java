/*
 * Receives the create-order response for CarOrderActivity2 and stores the new order number on the
 * activity. It then either pays at once or opens the pay popup with a computed price. The loading
 * dialog is dismissed and orderPending is set before the error check, so both happen on every
 * outcome.
 */
package com.brametix.chaojisong.ui.order.activity;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UnionPriceBean;

import unnamed.OrderPayPopup;
import com.brametix.chaojisong.utils.LoadingDialog;

class CreateOrderCallback implements Rx.Callback<Result<CreateOrderResult>> {
    final CarOrderActivity2 orderActivity;
    final LoadingDialog loadingDialog;
    final UnionPriceBean.UniondetailBean unionDetail;
    final boolean directPay;
    final int payMode;

    CreateOrderCallback(CarOrderActivity2 activity, LoadingDialog loadingDialog, UnionPriceBean.UniondetailBean bean, boolean directPay, int payMode) {
        this.orderActivity = activity;
        this.loadingDialog = loadingDialog;
        this.unionDetail = bean;
        this.directPay = directPay;
        this.payMode = payMode;
    }

    @Override
    public void result(boolean isError, Result<CreateOrderResult> data) {
        loadingDialog.dismiss();
        orderActivity.orderPending = true;
        if (isError) {
            return;
        }
        // The popup is created on every successful response, including the direct-pay path where
        // it is never shown.
        orderActivity.payWindow = new OrderPayPopup<>(orderActivity.self);
        String typeName = String.valueOf(unionDetail.getType());
        String orderId = data.data.getOrder_no();
        CreateOrderResult payinfo = data.data;
        orderActivity.orderNo = orderId;      // 记录订单号
        // With directPay, payOrder is called with the literal "3" and the stored payMode, and no
        // price is computed.
        if (directPay) {
            orderActivity.payOrder(orderId, "3", payMode);
            return;
        }

        String priceKey = orderActivity.getString(R.string.app_name);
        // getPrice must hold a parseable number, or parseFloat throws; the value is rounded to two
        // places, so "12.5" becomes "12.50".
        String priceValue = String.format("%.2f", Float.parseFloat(unionDetail.getPrice()));
        if (unionDetail.getType() == -1) {
            // Type -1 adds the activity's addPrice: a price of 12.5 with addPrice 3 gives "15.50".
            priceValue = String.format("%.2f", Float.parseFloat(unionDetail.getPrice()) + orderActivity.addPrice);
        }
        if (orderActivity.couponId != 0 && unionDetail.getType() == -1) {
            // Only with a non-zero couponId and type -1 is the coupon deduction taken off the
            // raised price, overwriting the value above: 12.5 + 3 - 2 gives "13.50".
            priceValue = String.format("%.2f", Float.parseFloat(unionDetail.getPrice()) + orderActivity.addPrice - orderActivity.selectedCoupon.getDecutionValue(unionDetail, orderActivity.addPrice));
        }
        orderActivity.payWindow.showPopupWithMainAccount(
                orderActivity.getWindow().getDecorView(),
                priceValue,
                typeName,
                priceKey,
                payinfo.getIs_parent_pay(),
                payinfo.getParent_phone(),
                payinfo.getParent_balance(),
                new CreateOrderPayCallback(this, orderId)
        );
    }
}
