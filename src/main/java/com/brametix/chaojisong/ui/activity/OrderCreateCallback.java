/*
 * Handles the response to an order-creation request. It closes the loading dialog, marks the
 * activity as having an order and, on success, stores the new order number and a fresh pay popup
 * on the activity. It then either pays at once or shows the popup with a computed amount. All
 * fields are fixed at construction, and the pay listener made at the end gets this callback and
 * the order number.
 */
package com.brametix.chaojisong.ui.activity;

import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UnionPriceBean;

import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.OrderPayPopup;

class OrderCreateCallback implements Rx.Callback<Result<CreateOrderResult>> {
    final CarOrderActivity1 activity;
    final LoadingDialog loadingDialog;
    final UnionPriceBean.UniondetailBean priceBean;
    final boolean directPay;
    final int payType;

    OrderCreateCallback(CarOrderActivity1 activity, LoadingDialog loadingDialog, UnionPriceBean.UniondetailBean priceBean, boolean directPay, int payType) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.priceBean = priceBean;
        this.directPay = directPay;
        this.payType = payType;
    }

    @Override
    public void result(boolean error, Result<CreateOrderResult> result) {
        loadingDialog.dismiss();
        // This is set before the error check, so the activity is marked as having an order even
        // when the request failed.
        activity.orderCreated = true;
        if (error) {
            return;
        }
        activity.payHelper = new OrderPayPopup<>(activity.self);
        priceBean.getType();
        String orderNo = result.data.getOrder_no();
        CreateOrderResult createOrderResult = result.data;
        activity.orderNo = orderNo;
        // With directPay the popup is skipped and payment starts right away with the given payType
        // and a fixed "3" argument.
        if (directPay) {
            activity.payOrder(orderNo, "3", payType);
            return;
        }
        String appName = activity.getString(R.string.app_name);
        // Without extras the amount is the parsed price to two decimals. Type -1 adds the
        // activity's addPrice, and a chosen coupon then subtracts its deduction, so price "20",
        // addPrice 5 and a deduction of 3 give "22.00", while any other type gives "20.00".
        String priceValue = String.format("%.2f", new Object[]{Float.valueOf(Float.parseFloat(priceBean.getPrice()))});
        if (priceBean.getType() == -1) {
            priceValue = String.format("%.2f", new Object[]{Float.valueOf(Float.parseFloat(priceBean.getPrice()) + activity.addPrice)});
        }
        if (activity.couponId != 0 && priceBean.getType() == -1) {
            priceValue = String.format("%.2f", new Object[]{(Float.parseFloat(priceBean.getPrice()) + activity.addPrice) - activity.selectedCoupon.getDecutionValue(priceBean, activity.addPrice)});
        }
        // The popup also gets the user's balance and the parent-payment fields from the response,
        // so it can offer those payment options.
        activity.payHelper.showPayment(activity.getWindow().getDecorView(), priceValue, result.data.getUser_balance(), appName, createOrderResult.getIs_parent_pay(), createOrderResult.getParent_phone(), createOrderResult.getParent_balance(), new OrderCreateCallback$PayListener(this, orderNo));
    }
}
