/*
 * Runs the order payment screen: it shows the order passed in through the intent, loads the wallet
 * balance, lets the user pick one payment method, and sends the payment request through
 * OrderPayCompl. Results come back through the IOrderPayView callbacks. A server reply that
 * carries Alipay parameters starts PayTask on a worker thread, whose outcome returns through
 * mHandler; one that carries WeChat parameters builds a PayReq and sends it to the WeChat app; one
 * that carries neither is treated as already paid. The chosen method is kept in payTypeChecked,
 * and the row click and checkbox handlers both keep it in step with the four check boxes.
 */
package com.brametix.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brametix.BaseActivity;
import com.brametix.Constant;
import com.brametix.R;
import com.brametix.adapter.ReceiverInfoListAdapter;
import com.brametix.model.AccountWalletBean;
import com.brametix.model.OrderInfoBean;
import com.brametix.model.PayBean;
import com.brametix.model.PayResult;
import com.brametix.order.presenter.OrderPayCompl;
import com.brametix.order.view.IOrderPayView;
import com.brametix.util.AppUtils;
import com.brametix.util.LogUtils;
import com.brametix.util.ToastUtils;
import com.brametix.widget.DialogChoice;
import com.brametix.widget.NestListView;
import com.brametix.wxpay.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class OrderPayAct extends BaseActivity implements View.OnClickListener,
        IOrderPayView, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout pay_by_balance, pay_by_wechat,
            pay_by_zhifubao, pay_by_yinlian;

    /**
     * Holds the four method check boxes in the order balance, WeChat, Alipay, UnionPay, so that
     * payment type i maps to slot i - 1 in setPayCheckedBox and onCheckedChanged.
     */
    private List<CheckBox> checkedList;

    private CheckBox checkbox_balance, checkbox_wechat,
            checkbox_zhibubao, checkbox_yinlian;

    private TextView
            textAccountBalance,
            txtAddressPost,
            txtTime,
            txtOrderPrice,
            textOrderPriceLeft,
            txtPostTel,
            postName;

    private Button btnPay;

    /**
     * Starts at -1 until accountWalletResult stores the real balance, so pay() refuses a balance
     * payment of any price of 0 or more before the wallet has loaded.
     */
    private double balance = -1;

    private OrderPayCompl orderPayCompl;

    /**
     * 0 means no method is chosen; the pay button shows a prompt instead of calling pay() while it
     * is 0.
     */
    private int payTypeChecked = 0;

    private NestListView acceptInfoListView;

    private List<OrderInfoBean.ReceiverBean> receiverBeanList;

    private ReceiverInfoListAdapter adapter;

    private OrderInfoBean orderInfoBean;

    private DialogChoice dialogChoice;

    private LinearLayout pay_layout;

    /**
     * Exposes the running instance through a static field; it is set in loadLayout and cleared in
     * onDestroy.
     */
    public static Activity act;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Copied from orderId in wxpay just before the WeChat request is sent.
     */
    public static int ORDERID = 0;

    private IWXAPI api;

    private int orderId;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string that PayTask.pay returned; PayResult splits
                    // it into status, result and memo.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderPayAct.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the user goes to the order list and this screen closes, so
                        // back does not return to a paid order.
                        startActivity(new Intent(OrderPayAct.this, OrderListAct.class));
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderPayAct.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(OrderPayAct.this, payResult.getMemo() + "--" + payResult.getResultStatus(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_order_pay);
        // Set here rather than in onCreate so that the static reference exists as soon as the
        // layout is in place.
        act = this;

    }

    @Override
    protected void initViews() {
        pay_by_balance = (RelativeLayout) findViewById(R.id.pay_by_balance);
        pay_by_wechat = (RelativeLayout) findViewById(R.id.pay_by_wechat);
        pay_by_zhifubao = (RelativeLayout) findViewById(R.id.pay_by_zhifubao);
        pay_by_yinlian = (RelativeLayout) findViewById(R.id.pay_by_yinlian);

        checkbox_balance = (CheckBox) findViewById(R.id.checkbox_balance);
        checkbox_wechat = (CheckBox) findViewById(R.id.checkbox_wechat);
        checkbox_zhibubao = (CheckBox) findViewById(R.id.checkbox_zhibubao);
        checkbox_yinlian = (CheckBox) findViewById(R.id.checkbox_yinlian);

        ((TextView) findViewById(R.id.title)).setText("确认支付");

        textAccountBalance = (TextView) findViewById(R.id.text_account_balance);

        txtAddressPost = (TextView) findViewById(R.id.text_address_post);
        txtPostTel = (TextView) findViewById(R.id.txt_post_tel);

        txtTime = (TextView) findViewById(R.id.text_time);

        txtOrderPrice = (TextView) findViewById(R.id.text_order_price);

        textOrderPriceLeft = (TextView) findViewById(R.id.text_order_price_left);

        acceptInfoListView = (NestListView) findViewById(R.id.accept_info_list_view);

        btnPay = (Button) findViewById(R.id.btn_pay);

        postName = (TextView) findViewById(R.id.post_name);

        pay_layout = (LinearLayout) findViewById(R.id.pay_layout);

        // The add order below fixes the type-to-slot mapping used by setPayCheckedBox.
        checkedList = new ArrayList<>();

        checkedList.add(checkbox_balance);
        checkedList.add(checkbox_wechat);
        checkedList.add(checkbox_zhibubao);
        checkedList.add(checkbox_yinlian);
    }

    @Override
    protected void setAllClick() {
        pay_by_balance.setOnClickListener(this);
        pay_by_wechat.setOnClickListener(this);
        pay_by_zhifubao.setOnClickListener(this);
        pay_by_yinlian.setOnClickListener(this);
        // Both the row and its check box can change the selection; the row goes through onClick
        // and the box through onCheckedChanged.
        checkbox_balance.setOnCheckedChangeListener(this);
        checkbox_wechat.setOnCheckedChangeListener(this);
        checkbox_zhibubao.setOnCheckedChangeListener(this);
        checkbox_yinlian.setOnCheckedChangeListener(this);
        // Tapping the balance text fetches the wallet again, which is how the "点击重试" text set on
        // failure is acted on.
        textAccountBalance.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
    }

    @Override
    protected void logic() {
        // Needs the views from initViews, because the wallet callback writes to textAccountBalance
        // and the adapter is set on acceptInfoListView.
        orderPayCompl = new OrderPayCompl(this, this);
        orderPayCompl.getAccountWallet();

        // The dialog must exist before back is pressed, because onClick and onKeyDown call show()
        // on it without a null check.
        initChoiceDialog();

        receiverBeanList = new ArrayList<>();
        // The adapter wraps receiverBeanList itself, so setOrderInfo fills it by adding to the
        // list and then notifying.
        adapter = new ReceiverInfoListAdapter(receiverBeanList);
        acceptInfoListView.setAdapter(adapter);

        getOrderInfo();
    }

    private void initChoiceDialog() {
        dialogChoice = new DialogChoice(this);
        dialogChoice.setBtnOnclickListener(new DialogChoice.BtnOnclickListener() {
            @Override
            public void MakeSureListener() {
                // Confirming leaves the screen without paying.
                finish();
            }

            @Override
            public void CancelListener() {
                dialogChoice.cancel();
            }
        });
    }

    private void getOrderInfo() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            // Without extras orderInfoBean stays null and the order fields stay empty.
            orderInfoBean = (OrderInfoBean) bundle.getSerializable("orderInfo");
            setOrderInfo();
        }
    }

    private void setOrderInfo() {
        txtAddressPost.setText(orderInfoBean.getPostAddress());
        txtPostTel.setText(orderInfoBean.getPostTel());
        txtTime.setText(orderInfoBean.getTime());
        postName.setText(orderInfoBean.getPostName());
        txtOrderPrice.setText(orderInfoBean.getTotalPrice() + "元");
        textOrderPriceLeft.setText(orderInfoBean.getPayPrice() + "元");
        // Appends to the list the adapter already holds, so the notify on the next line is needed
        // for the receivers to show.
        receiverBeanList.addAll(orderInfoBean.getReceiverlist());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back in the title bar goes through the same confirm dialog as the hardware back
                // key.
                dialogChoice.show();
                break;

            case R.id.pay_by_balance:
                payTypeChecked = Constant.PAY_BY_BALANCE;
                setPayCheckedBox(Constant.PAY_BY_BALANCE);
                break;

            case R.id.text_account_balance:
                orderPayCompl.getAccountWallet();
                break;

            case R.id.pay_by_wechat:
                payTypeChecked = Constant.PAY_BY_WECHAT;
                setPayCheckedBox(Constant.PAY_BY_WECHAT);
                break;

            case R.id.pay_by_zhifubao:
                payTypeChecked = Constant.PAY_BY_ZHIFUBAO;
                setPayCheckedBox(Constant.PAY_BY_ZHIFUBAO);
                break;

            case R.id.pay_by_yinlian:
                payTypeChecked = Constant.PAY_BY_YINLIAN;
                setPayCheckedBox(Constant.PAY_BY_YINLIAN);
                break;

            case R.id.btn_pay:
                // Only a nonzero type is passed on to pay().
                if (payTypeChecked == 0)
                    ToastUtils.showShortToast(this, "请选择支付方式");
                else
                    pay(payTypeChecked);
                break;

            default:
                break;


        }
    }

    private void setPayCheckedBox(int type) {
        // Checks slot type - 1 and unchecks the other three; for example type 2 checks the WeChat
        // box and clears balance, Alipay and UnionPay. Any type outside 1..4 unchecks all four.
        // Each setChecked that changes a box fires onCheckedChanged again.
        for (int i = 1; i < 5; i++) {
            if (i == type) {
                checkedList.get(i - 1).setChecked(true);
            } else {
                checkedList.get(i - 1).setChecked(false);
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The repeat-count test shows the dialog once per press, not again for each repeat while
        // the key is held down.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            dialogChoice.show();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void accountWalletResult(AccountWalletBean accountWalletBean) {
        if (accountWalletBean != null) {
            if (accountWalletBean.getCode() == 0) {
                // Code 0 is success; only then is balance updated for the check in pay().
                balance = accountWalletBean.getValue().getTotalBalance();
                if (accountWalletBean.getValue().getTotalBalance() < 1) {
                    // For a balance below 1 a "0" is put in front of the formatted text.
                    textAccountBalance.setText("0" + AppUtils.convertFloatForTwo(balance) + "元");
                } else {
                    textAccountBalance.setText(AppUtils.
                            convertFloatForTwo(balance) + "元");
                }
            } else {
                if (accountWalletBean.getMsg() != null && accountWalletBean.getMsg().length() > 0) {
                    ToastUtils.showShortToast(this, accountWalletBean.getMsg());
                }
            }
        } else {
            // A null bean means the request itself failed; the text tells the user to tap it to
            // retry, which onClick handles.
            textAccountBalance.setText("获取余额失败，点击重试");
            ToastUtils.showShortToast(this, "网络连接错误");
        }
    }

    @Override
    public void orderPayResult(PayBean payBean) {
        if (payBean != null) {
            if (payBean.getCode() == 0) {
                // The kind of payment is chosen by which parameter block the reply carries: Alipay
                // first, then WeChat, and otherwise the order counts as paid with no third-party
                // step.
                if (payBean.getValue().getAlipayParam() != null) {
                    final String orderInfo = payBean.getValue().getAlipayParam().getAlipayUrlParameters();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(OrderPayAct.this);
                            //调用支付接口，获取支付结果
                            String result = alipay.pay(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else if(payBean.getValue().getAppWechatParam() != null){
                    // The loading dialog stays up while the WeChat app is opened; onStop cancels
                    // it once this screen is hidden.
                    dialogLoading.setLoadText("正在调起支付...");
                    dialogLoading.show();
                    wxpay(payBean);
                }else {
                    // Reached for a successful reply with neither Alipay nor WeChat parameters,
                    // such as a balance payment.
                    ToastUtils.showShortToast(this, "支付成功");
                    startActivity(new Intent(this, OrderListAct.class));
                    finish();
                }
            } else {
                if (payBean.getMsg() != null && payBean.getMsg().length() > 0) {
                    ToastUtils.showShortToast(this, payBean.getMsg());
                } else {
                    ToastUtils.showShortToast(this, "未知错误");
                }
            }
        } else {
            ToastUtils.showShortToast(this, "网络连接错误");
        }
    }

    private void pay(int payTypeChecked) {
        switch (payTypeChecked) {
            case 1://余额支付
                // Example: payPrice 30 with balance 25.5 shows the insufficient-balance toast and
                // sends nothing; 30 with 30 goes ahead, since only a price strictly above the
                // balance is refused.
                if (orderInfoBean.getPayPrice() > balance) {
                    ToastUtils.showShortToast(this, "余额不足请充值");
                } else {
                    orderPayCompl.payByBalance(orderInfoBean.getOrderCodeBean());
                }
                break;
            case 2://微信支付
                // The toast is shown at once; the server reply arrives later through
                // orderPayResult.
                orderPayCompl.payByWeChat(orderInfoBean.getOrderCodeBean());
                ToastUtils.showShortToast(this,"微信支付");
                break;
            case 3://支付宝支付
                orderPayCompl.payByZhiFuBao(orderInfoBean.getOrderCodeBean());
                ToastUtils.showShortToast(this,"支付宝支付");
                break;

        }
    }

    @Override
    public void setDialogLoadingVisible(boolean visible) {
        // The text is reset on every call, because orderPayResult sets different text before it
        // starts WeChat.
        dialogLoading.setLoadText("支付中...");
        if (visible)
            dialogLoading.show();
        else if (dialogLoading.isShowing())
            dialogLoading.cancel();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // an unchecked event while another box is still checked changes nothing
        if (!isChecked) {
            boolean allUnChecked = true;
            for (int i = 1; i < 5; i++) {
                if (checkedList.get(i - 1).isChecked()) {
                    allUnChecked = false;
                    break;
                }
            }

            if (!allUnChecked) {
                return;
            }
        }

        // Checking a box calls setPayCheckedBox, whose unchecks of the other boxes come back here
        // and return early because the new box is already checked. Checking the box that is
        // already checked fires no new event.
        switch (buttonView.getId()) {
            case R.id.checkbox_balance:
                if (isChecked) {
                    payTypeChecked = Constant.PAY_BY_BALANCE;
                    setPayCheckedBox(Constant.PAY_BY_BALANCE);
                } else {
                    // Reached when the user clears the only checked box, which leaves no method
                    // selected.
                    payTypeChecked = 0;
                }
                break;
            case R.id.checkbox_wechat:
                if (isChecked) {
                    payTypeChecked = Constant.PAY_BY_WECHAT;
                    setPayCheckedBox(Constant.PAY_BY_WECHAT);
                } else {
                    payTypeChecked = 0;
                }
                break;
            case R.id.checkbox_zhibubao:
                if (isChecked) {
                    payTypeChecked = Constant.PAY_BY_ZHIFUBAO;
                    setPayCheckedBox(Constant.PAY_BY_ZHIFUBAO);
                } else {
                    payTypeChecked = 0;
                }
                break;
            case R.id.checkbox_yinlian:
                payTypeChecked = Constant.PAY_BY_YINLIAN;
                setPayCheckedBox(Constant.PAY_BY_YINLIAN);
                break;
            default:
                break;
        }

        LogUtils.e("支付方式:" + payTypeChecked);

    }

    /**
     * These fields are filled by wxpay from the server's WeChat parameters and copied into the
     * PayReq.
     */
    private String sign = "";
    private String partnerid = "";
    private String prepayid = "";
    private String nonceStr = "";
    private String APP_ID = "";
    private String timestamp = "";
    private String Key;
    StringBuffer sb;

    private void wxpay(PayBean payWxBean) {
        if (payWxBean != null) {

            // Every field of the request, the sign included, comes from the server reply; the
            // client only passes them on.
            prepayid = payWxBean.getValue().getAppWechatParam().getPrepayID();
            nonceStr = payWxBean.getValue().getAppWechatParam().getNonceStr();
            APP_ID = payWxBean.getValue().getAppWechatParam().getAppID();
            partnerid = payWxBean.getValue().getAppWechatParam().getMchID();
            timestamp = payWxBean.getValue().getAppWechatParam().getTimestamp();
            Key = payWxBean.getValue().getAppWechatParam().getKey();
            sign = payWxBean.getValue().getAppWechatParam().getSign();
            api = WXAPIFactory.createWXAPI(OrderPayAct.this,
                    APP_ID);
            // The app id from the reply is registered before sendReq so that the WeChat app
            // accepts the request.
            api.registerApp(APP_ID);
            PayReq req = new PayReq();
            req.appId = APP_ID;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = nonceStr;
            req.timeStamp = timestamp;
            // A fixed package value that WeChat's app-pay request expects.
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            api.sendReq(req);
            ORDERID = orderId;
        }
    }

    private String genAppSign(List<NameValuePair> params) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(Key);

        //生成sign
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the loading dialog shown before WeChat is started, so it is gone when the user
        // comes back from the WeChat app.
        if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        act = null;
    }

}
