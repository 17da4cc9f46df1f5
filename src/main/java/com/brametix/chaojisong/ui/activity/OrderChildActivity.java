/*
 * Loads one errand order from the server and shows its parties, item, fee, status and courier,
 * then offers the actions that fit its status. Paying, tipping and cancelling each post through
 * Rx, and every success reloads the order through loadOrder so the screen shows the new status.
 * The static signed, cancelOrder and pay are shared with the other order detail screens, which
 * pass themselves as the activity whose result and dialogs are used. orderChildBean is null until
 * the first load answers, and the click handler waits for it.
 */
package com.brametix.chaojisong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CancelOrderBean;
import com.brametix.chaojisong.model.bean.OrderChildBean;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserBalanceBean;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;
import unnamed.OrderPayPopup;
import unnamed.PayHandler;
import unnamed.SignUtil;
import unnamed.ToastUtils;

/**
 * Order detail of an errand order. Takes "orderNo" (or the list row as JSON under "orderData"),
 * shows the order from getOrder with its courier once one has it, and offers paying an unpaid order
 * (the balance or the online ways), a tip for an order in progress and cancelling it.
 * Anything changed sets RESULT_OK, so the list that started it (request 94) reloads.
 */
public class OrderChildActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public so subclasses and callbacks can read and set them. payDialog is the popup that pay
     * dismisses on success.
     */
    public UserBalanceBean userBalance;
    public OrderPayPopup<Activity> payDialog;
    public OrderChildBean orderChildBean;
    public String orderNo;
    private TextView statusText, orderNoText, senderText, receiverText, itemText, feeText, remarkText, courierText;
    private EditText tipField;
    private View tipBtn, cancelBtn, payBtn;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_order_child;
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
        tipField = findView(R.id.et_tip);
        tipBtn = findView(R.id.btn_tip);
        cancelBtn = findView(R.id.btn_cancel);
        payBtn = findView(R.id.btn_pay);
        courierText = findView(R.id.tv_courier);
    }

    @Override
    protected void initData() {
        mTitleName.setText("订单详情");
        initToolbar();
        // An explicit orderNo wins. The JSON row under orderData is parsed only when orderNo is
        // missing or empty.
        orderNo = getIntent().getStringExtra("orderNo");
        String orderData = getIntent().getStringExtra("orderData");
        if (TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(orderData)) {
            orderNo = JsonUtils.fromJson(orderData, OrderListBean.OrderDataBean.class).order_no;
        }
        loadOrder();
    }

    @Override
    protected void initListener() {
        tipBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first load answers are ignored, as are rapid repeats that
        // SignUtil.isFastClick reports.
        if (orderChildBean == null || SignUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btn_tip) {
            String tip = tipField.getText().toString().trim();
            int amount;
            // The tip must parse as a positive whole number. "5" gives 5, while "5.5", "abc" or
            // "0" end at 0 or below and only show the prompt.
            try {
                amount = Integer.parseInt(tip);
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (TextUtils.isEmpty(tip) || amount <= 0) {
                ToastUtils.show("请输入小费金额");
                return;
            }
            askTip(orderChildBean.getOrderdetail(), amount);
        } else if (v.getId() == R.id.btn_cancel) {
            // On success cancelOrder finishes this screen and opens the reason page.
            cancelOrder(this, orderNo);
        } else if (v.getId() == R.id.btn_pay) {
            startPay();
        }
    }

    /** Fetches the balance, then offers the order's fee in the pay popup. */
    void startPay() {
        Rx.request(Rx.create().getUserBalance(signed(new HashMap<>())), new Rx.Callback<Result<UserBalanceBean>>() {
            @Override
            public void result(boolean error, Result<UserBalanceBean> result) {
                if (error) {
                    if (result != null && !TextUtils.isEmpty(result.msg)) ToastUtils.show(result.msg);
                    return;
                }
                userBalance = result.data;
                // A new popup is built for each attempt and kept in payDialog so that pay can
                // dismiss it after a successful payment.
                payDialog = new OrderPayPopup<>(self);
                // The chosen payType is paid with no extra parameters. On success loadOrder
                // refreshes the status, for example away from 待支付, which hides the pay button.
                payDialog.showPopupWithMainAccount(getWindow().getDecorView(), orderChildBean.getOrderdetail().getTotal_fee(), userBalance.balance,
                        getString(R.string.app_name), userBalance.is_parent_pay, userBalance.parent_phone, userBalance.parent_balance,
                        (e, payType) -> pay(OrderChildActivity.this, orderNo, payType, new HashMap<>(), payDialog, "支付成功", OrderChildActivity.this::loadOrder));
            }
        });
    }

    /** Fetches the balance, then pays the tip at once or through the pay popup. */
    protected void askTip(OrderChildBean.OrderdetailBean detail, int tip) {
        Rx.request(Rx.create().getUserBalance(signed(new HashMap<>())), new PayAuthCallback(this, detail, tip));
    }

    /**
     * Adds the common request fields to the given map and returns that same map. The timestamp is
     * in seconds.
     */
    public static Map<String, Object> signed(Map<String, Object> params) {
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("uid", SignUtil.getUid());
        params.put("version", SignUtil.getVersionName(com.brametix.chaojisong.app.SampleApplicationLike.application));
        // sign is added last so it is computed over the caller's keys together with appid,
        // timestamp, uid and version.
        params.put("sign", SignUtil.sign(params));
        return params;
    }

    void loadOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        // getOrder goes through signed, while orderPay in pay uses SignUtil.signParams instead.
        Rx.request(Rx.create().getOrder(signed(params)), new Rx.Callback<Result<OrderChildBean>>() {
            @Override
            public void result(boolean error, Result<OrderChildBean> result) {
                if (error) {
                    if (result != null && !TextUtils.isEmpty(result.msg)) ToastUtils.show(result.msg);
                    return;
                }
                // On error the previous orderChildBean and screen stay as they were.
                orderChildBean = result.data;
                OrderChildBean.OrderdetailBean d = orderChildBean.getOrderdetail();
                statusText.setText(d.getOrder_status());
                orderNoText.setText(orderNo);
                senderText.setText(d.getSender_name() + " " + d.getSender_mobile() + "\n" + d.getSender_address() + d.getSender_address_door());
                receiverText.setText(d.getReceiver_name() + " " + d.getReceiver_mobile() + "\n" + d.getReceiver_address() + d.getReceiver_address_door());
                itemText.setText(d.getItem() + " " + d.getWeight() + "kg");
                feeText.setText("￥" + d.getTotal_fee());
                remarkText.setText(d.getRemark());
                courierText.setText("骑手：" + d.courier_name + " " + d.courier_tel);
                // The courier line stays hidden while courier_tel is empty.
                courierText.setVisibility(TextUtils.isEmpty(d.courier_tel) ? View.GONE : View.VISIBLE);
                // Only 待支付 shows pay, the three in-progress states show the tip field and button,
                // and cancel shows for all four. Example: 配送中 shows tip and cancel and hides pay.
                payBtn.setVisibility("待支付".equals(d.getOrder_status()) ? View.VISIBLE : View.GONE);
                boolean going = "派单中".equals(d.getOrder_status()) || "取件中".equals(d.getOrder_status()) || "配送中".equals(d.getOrder_status());
                tipField.setVisibility(going ? View.VISIBLE : View.GONE);
                tipBtn.setVisibility(going ? View.VISIBLE : View.GONE);
                cancelBtn.setVisibility(going || "待支付".equals(d.getOrder_status()) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Cancels the order, then asks for the reason on CancelOrderReasonActivity. */
    public static void cancelOrder(BaseActivity activity, String orderNo) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        Rx.request(Rx.create().orderCancel(signed(params)), new Rx.Callback<Result<CancelOrderBean>>() {
            @Override
            public void result(boolean error, Result<CancelOrderBean> result) {
                // The loading dialog is dismissed first, on error and on success alike.
                dialog.dismiss();
                if (error) {
                    ToastUtils.show(result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "提交失败");
                    return;
                }
                // RESULT_OK is set on the calling activity before it finishes, so the screen that
                // opened it reloads.
                activity.setResult(RESULT_OK);
                Intent intent = new Intent(activity, CancelOrderReasonActivity.class);
                intent.putExtra("order_no", orderNo);
                // The reasons from the cancel answer are copied into an ArrayList, the type
                // putStringArrayListExtra needs.
                intent.putStringArrayListExtra("reasons", new ArrayList<>(result.data.getCancel_reason()));
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /** Pays amount as a tip on the order, through pay. */
    public void payOrderByWay(OrderChildBean.OrderdetailBean bean, String amount, String payType, int direct) {
        Map<String, Object> tip = new HashMap<>();
        // pay_from "is_bonus" and amount ride along as extra parameters, which turns the same
        // payment call into a tip.
        tip.put("pay_from", "is_bonus");
        tip.put("amount", amount);
        // On success the tip field is cleared before the reload.
        pay(this, orderNo, payType, tip, payDialog, "追加小费成功", () -> {
            tipField.setText("");
            loadOrder();
        });
    }

    /**
     * Pays for the order (its fee, or what extra names, e.g. a tip): payType "1" is ali_app, "2" wx_app,
     * "3" the balance and "4" the balance with payment_way "4". On success the popup closes, an online
     * way goes to its SDK, the balance shows done, and RESULT_OK is set before paid runs.
     */
    public static void pay(BaseActivity activity, String orderNo, String payType, Map<String, Object> extra, OrderPayPopup<?> popup, String done, Runnable paid) {
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // Copying extra keeps the caller's map free of the keys added below.
        Map<String, Object> params = new HashMap<>(extra);
        params.put("uid", SignUtil.getUid());
        params.put("payment", 1);
        params.put("order_no", orderNo);
        // Any payType other than 1 to 4 sends no pay_way.
        if (payType.equals("1")) {
            params.put("pay_way", "ali_app");
        } else if (payType.equals("2")) {
            params.put("pay_way", "wx_app");
        } else if (payType.equals("3") || payType.equals("4")) {
            params.put("pay_way", "kss_balance");
            if (payType.equals("4")) params.put("payment_way", "4");
        }
        Rx.request(Rx.create().orderPay(SignUtil.signParams(params)), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject json) {
                loading.dismiss();
                // An error flag shows 提交失败, and a code other than 200 shows the server's msg.
                if (error) {
                    ToastUtils.show("提交失败");
                    return;
                }
                if (json.get("code").getAsInt() != 200) {
                    ToastUtils.show(json.get("msg").getAsString());
                    return;
                }
                // The popup closes only after the server has accepted the payment, so a refused
                // payment keeps it open.
                if (popup != null) popup.dismissPopup();
                if (payType.equals("1")) {
                    // ali_app gets data as a string (PayHandler code 11). wx_app gets data parsed
                    // into WechatDataBean (code 12).
                    new PayHandler(activity.self).pay(11, json.get("data").getAsString());
                } else if (payType.equals("2")) {
                    new PayHandler(activity.self).pay(12, JsonUtils.fromJson(json.get("data").toString(), WechatDataBean.class));
                } else {
                    ToastUtils.show(done);
                }
                // For the online ways this runs as soon as the SDK hand-off starts, not after the
                // SDK reports the outcome. paid then runs; every caller here passes a reload.
                activity.setResult(RESULT_OK);
                paid.run();
            }
        });
    }
}
