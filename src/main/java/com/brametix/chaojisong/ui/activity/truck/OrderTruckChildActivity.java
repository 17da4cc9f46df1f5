/*
 * Shows one truck order from getOrder and sets its buttons from the status string: pay when
 * unpaid, cancel unless finished or cancelled, and comment and appeal only when finished. Paying
 * first fetches the balance, and UserBalanceCallback opens the PayDialogHelper popup. The method
 * picked there flows through PayCallback into payOrder and the shared OrderChildActivity.pay,
 * which reloads on success. Comments go through the MVP presenter as request ORDERCOMMENT and come
 * back in requestSuccess. orderChildBean stays null until the first load answers, so clicks and
 * the popup wait for it.
 */
package com.brametix.chaojisong.ui.activity.truck;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.OrderBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.activity.OrderChildActivity;
import com.brametix.chaojisong.ui.dialog.EvaluateDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequestPresenter;
import unnamed.HttpHelper;
import unnamed.MvpContract;
import unnamed.OrderPayPopup;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;
import unnamed.ToastUtils;

/**
 * Order detail of a truck order. Takes "orderNo" and "show_pay_pop_window" (opens the pay popup
 * at once when the order is unpaid); shows the order from getOrder and offers paying it, cancelling
 * it, commenting a finished order (request 173), the bill appeal and its records. Changes set RESULT_OK.
 */
public class OrderTruckChildActivity extends BaseActivity implements View.OnClickListener, MvpContract.LoadingContract {
    /**
     * Package-private so the nested callbacks can read and set them directly.
     */
    UserBalanceBean userBalance;
    EvaluateDialog commentDialog;
    OrderChildBean orderChildBean;
    String orderNo;
    PayDialogHelper payDialogHelper;
    /**
     * One-shot: cleared the first time the popup is opened, so later reloads don't reopen it.
     */
    private boolean showPay;
    private TextView statusText, orderNoText, senderText, receiverText, itemText, feeText, remarkText;
    private View payBtn, cancelBtn, commentBtn, appealBtn, appealListBtn;

    /** The pay popup showing the order's total. */
    class PayDialogHelper extends OrderPayPopup<Activity> {
        PayDialogHelper() {
            super(OrderTruckChildActivity.this);
        }

        void showPayDialog(View view, String orderNo, String balance, String brand, String isParentPay, String parentPhone, String parentBalance, Rx.Callback<String> callback) {
            // The total is read from orderChildBean at call time, so the popup must only open
            // after loadOrder has filled it.
            showPopupWithMainAccount(view, orderChildBean.getOrderdetail().getTotal_fee(), balance, brand, isParentPay, parentPhone, parentBalance, callback);
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_truck_child;
    }

    @Override
    protected HttpHelper initHttp() {
        // The presenter answers into this activity's requestSuccess and requestError, which is how
        // comment results arrive.
        return new ApiRequestPresenter(this, this);
    }

    @Override
    protected void initView() {
        mToolbar = findView(R.id.head_title_toolbar);
        mTitleName = findView(R.id.head_title_name);
        statusText = findView(R.id.tv_order_status);
        orderNoText = findView(R.id.tv_order_no);
        senderText = findView(R.id.tv_sender);
        receiverText = findView(R.id.tv_receiver);
        itemText = findView(R.id.tv_item);
        feeText = findView(R.id.tv_fee);
        remarkText = findView(R.id.tv_remark);
        payBtn = findView(R.id.btn_pay);
        cancelBtn = findView(R.id.btn_cancel);
        commentBtn = findView(R.id.btn_comment);
        appealBtn = findView(R.id.btn_appeal);
        appealListBtn = findView(R.id.btn_appeal_list);
    }

    @Override
    protected void initData() {
        mTitleName.setText("订单详情");
        initToolbar();
        orderNo = getIntent().getStringExtra("orderNo");
        showPay = getIntent().getBooleanExtra("show_pay_pop_window", false);
        payDialogHelper = new PayDialogHelper();
        // This submit listener is in place only until the comment button is used.
        // CommentDialogClickListener installs its own each time it shows the dialog.
        commentDialog = new EvaluateDialog(this, "").setEvaluateClick(new CommentClickListener(this));
        loadOrder();
    }

    @Override
    protected void initListener() {
        payBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // The comment button has its own listener, so onClick below never sees it.
        commentBtn.setOnClickListener(new CommentDialogClickListener(this));
        appealBtn.setOnClickListener(this);
        appealListBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first load answers are ignored, as are rapid repeats.
        if (orderChildBean == null || SignUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btn_pay) {
            startPay();
        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel shares the errand detail's flow: on success it opens the reason page and
            // finishes this screen.
            OrderChildActivity.cancelOrder(this, orderNo);
        } else if (v.getId() == R.id.btn_appeal) {
            // mIntent is reused for both appeal screens. setClass replaces its target, and the
            // orderNo extra is overwritten each time.
            mIntent.setClass(this, TruckBillAppealActivity.class);
            mIntent.putExtra("orderNo", orderNo);
            startActivity(mIntent);
        } else if (v.getId() == R.id.btn_appeal_list) {
            mIntent.setClass(this, TruckBillAppealListActivity.class);
            mIntent.putExtra("orderNo", orderNo);
            startActivity(mIntent);
        }
    }

    private void startPay() {
        OrderChildBean.OrderdetailBean d = orderChildBean.getOrderdetail();
        // The detail is read now, but the popup reads the total again from orderChildBean when it
        // opens.
        Rx.request(Rx.create().getUserBalance(OrderChildActivity.signed(new HashMap<>())),
                new UserBalanceCallback(this, d, orderNo, d, null));
    }

    void loadOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        Rx.request(Rx.create().getOrder(OrderChildActivity.signed(params)), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> result) {
                if (error) {
                    if (result != null && !TextUtils.isEmpty(result.msg)) ToastUtils.show(result.msg);
                    return;
                }
                // On error the previous order and buttons stay as they were.
                orderChildBean = result.data;
                OrderChildBean.OrderdetailBean d = orderChildBean.getOrderdetail();
                String status = d.getOrder_status();
                statusText.setText(status);
                orderNoText.setText(orderNo);
                senderText.setText(d.getSender_name() + " " + d.getSender_mobile() + "\n" + d.getSender_address() + d.getSender_address_door());
                receiverText.setText(d.getReceiver_name() + " " + d.getReceiver_mobile() + "\n" + d.getReceiver_address() + d.getReceiver_address_door());
                itemText.setText(d.getItem() + " " + d.getWeight() + "kg");
                feeText.setText("￥" + d.getTotal_fee());
                remarkText.setText(d.getRemark());
                // Example: 已完成 shows comment, appeal and the appeal list and hides pay and cancel.
                // 待支付 shows only pay and cancel.
                boolean unpaid = "待支付".equals(status), done = "已完成".equals(status);
                payBtn.setVisibility(unpaid ? View.VISIBLE : View.GONE);
                cancelBtn.setVisibility(done || "已取消".equals(status) ? View.GONE : View.VISIBLE);
                commentBtn.setVisibility(done ? View.VISIBLE : View.GONE);
                appealBtn.setVisibility(done ? View.VISIBLE : View.GONE);
                appealListBtn.setVisibility(done ? View.VISIBLE : View.GONE);
                // Opens only when the extra asked for it and the order is still unpaid. An order
                // already paid just shows its status.
                if (showPay && unpaid) {
                    showPay = false;
                    startPay();
                }
            }
        });
    }

    /** Pays the order's fee the way chosen in the pay popup, as the errand detail does. */
    void payOrder(String orderNo, String payType) {
        // On success pay dismisses this popup and runs loadOrder, which hides the pay button once
        // the status leaves 待支付.
        OrderChildActivity.pay(this, orderNo, payType, new HashMap<>(), payDialogHelper, "支付成功", this::loadOrder);
    }

    @Override
    public void loading(int requestCode) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public <T> void requestSuccess(int requestCode, T response) {
        // Only the comment request is handled here; other request codes are ignored.
        if (requestCode == Config.ORDERCOMMENT) {
            ToastUtils.show("评价成功");
            // The button is hidden locally without a reload, and RESULT_OK tells the opening list
            // to refresh.
            commentBtn.setVisibility(View.GONE);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void requestError(int requestCode, Throwable throwable) {
        // Every failure shows the same network toast, whatever the request.
        ToastUtils.show(this, "网络失败，请稍后再试...");
    }

    @Override
    public void setPresenter(MvpContract.LoadingView presenter) {
    }

    /**
     * Submit listener set when the dialog is built. It sends the comment with the star count taken
     * from the submit view's tag.
     */
    static class CommentClickListener implements View.OnClickListener {
        final OrderTruckChildActivity activity;

        CommentClickListener(OrderTruckChildActivity orderActivity) {
            this.activity = orderActivity;
        }

        @Override
        public void onClick(View view) {
            // The tag must be "content;star" with at least one ';'. Otherwise split[1] throws. The
            // star part is sent under the key "start".
            String[] split = ((String) view.getTag()).split(";");
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("uid", SignUtil.getUid());
            hashMap.put("order_no", this.activity.orderNo);
            hashMap.put("content", split[0]);
            hashMap.put("start", split[1]);
            hashMap.put("is_anonymity", 1);
            // Signed by SignUtil.signParams and sent by request code, so the answer comes back in
            // requestSuccess.
            this.activity.presenter.sendRequest(Config.ORDERCOMMENT, SignUtil.signParams(hashMap));
        }
    }

    static class CommentDialogClickListener implements View.OnClickListener {
        final OrderTruckChildActivity activity;

        CommentDialogClickListener(OrderTruckChildActivity orderActivity) {
            this.activity = orderActivity;
        }

        /**
         * Each click installs a fresh submit listener, replacing the previous one, and then shows the
         * dialog.
         */
        @Override
        public void onClick(View view) {
            // The window gravity is set before each show, so the dialog sits at the bottom of the
            // screen.
            this.activity.commentDialog.getWindow().setGravity(Gravity.BOTTOM);
            this.activity.commentDialog.setEvaluateClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The submit view's tag uses the same "content;star" format as the direct comment
                    // listener and must contain a ';'. Comments are always sent anonymous
                    // (is_anonymity 1).
                    String[] split = ((String) view.getTag()).split(";");
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("uid", SignUtil.getUid());
                    hashMap.put("order_no", CommentDialogClickListener.this.activity.orderNo);
                    hashMap.put("content", split[0]);
                    hashMap.put("start", split[1]);
                    hashMap.put("is_anonymity", 1);
                    // The same request as CommentClickListener, so both paths end in
                    // requestSuccess with ORDERCOMMENT.
                    CommentDialogClickListener.this.activity.presenter.sendRequest(Config.ORDERCOMMENT, SignUtil.signParams(hashMap));
                }
            }).show();
        }
    }

    /**
     * Callback for the balance request made before paying. On success it opens the pay dialog with the
     * balance and parent-pay fields; on error it only toasts a non-empty server message.
     */
    static class UserBalanceCallback
            implements Rx.Callback<Result<UserBalanceBean>> {
        /**
         * The activity whose balance, popup and payOrder the callback uses. The order details
         * supply the fee fields.
         */
        final OrderTruckChildActivity owner;
        final OrderChildBean.OrderdetailBean orderDetail;
        final String orderNo;
        final OrderChildBean.OrderdetailBean detail;
        final List items;

        UserBalanceCallback(OrderTruckChildActivity orderActivity, OrderChildBean.OrderdetailBean orderDetail, String orderNo, OrderChildBean.OrderdetailBean detail, List list) {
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
                // Stored on the activity even when null, which selects the fallback below.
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
                // total, dis and type_img come from the detail passed at construction, while time
                // reads the activity's current order.
                orderBean.total = this.orderDetail.getTotal_fee();
                orderBean.dis = this.orderDetail.getDistance();
                // Remaining seconds until the order expires: end 1700, now 1640 gives 60. The result
                // goes negative once expired.
                orderBean.time = Long.valueOf(this.owner.orderChildBean.getOrderdetail().getExpire_time_end()) - (System.currentTimeMillis() / 1000);
                orderBean.type_img = this.orderDetail.getType_img();
                // The balance goes to the popup as String.valueOf of the float, so 12.5f becomes
                // "12.5". PayCallback carries the choice back to payOrder.
                this.owner.payDialogHelper.showPayDialog(this.owner.getWindow().getDecorView(), this.orderNo, String.valueOf(orderBean.user_balance), this.owner.getString(R.string.app_name), isParentPay, parentPhone, parentBalance, new PayCallback(this));
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                ToastUtils.show(result.msg);
            }
        }

        /**
         * Hands the method chosen in the pay popup to payOrder for the order of the balance callback.
         */
        static class PayCallback implements Rx.Callback<String> {
            final UserBalanceCallback balanceCallback;

            PayCallback(UserBalanceCallback callback) {
                balanceCallback = callback;
            }

            @Override
            public void result(boolean error, String payType) {
                // The order number comes from the balance callback, so it is the order that was
                // loaded when paying started.
                balanceCallback.owner.payOrder(balanceCallback.orderNo, payType);
            }
        }
    }
}
