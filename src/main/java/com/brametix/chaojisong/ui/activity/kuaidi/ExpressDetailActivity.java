/*
 * Shows one express order fetched from the server by the orderNo intent extra, and lets the user
 * cancel it, pay for it, copy its waybill number or open its tracking screen. loadOrderDetail
 * stores each successful response in expressOrder, and bindOrderInfo redraws the views from it, so
 * the click handlers depend on a completed load. Cancelling goes through InputDialog and
 * CancelReasonListener, which sets cancelReason before calling cancelOrder; a successful cancel
 * reloads the detail. Paying runs from showPayDialog to payOrder, then either to a PayHandler app
 * payment or, for the other pay types, to a restart of this screen through reloadPage. The
 * activity listens on EventBus between initData and onDestroy and reacts there to payment events.
 */
package com.brametix.chaojisong.ui.activity.kuaidi;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.CancelResult;
import unnamed.EventBus;
import unnamed.ImageLoader2;
import unnamed.InputDialog;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.OrderPayPopup;
import unnamed.PayHandler;
import unnamed.PreferenceHelper;
import unnamed.SessionInfo;
import unnamed.SignUtil;
import unnamed.ToastUtils;

/**
 * 快递订单详情
 */
public class ExpressDetailActivity extends BaseActivity implements EventBus.EventListener {


    /**
     * Order number read from the intent extra and sent as order_no, together with the uid, on
     * every detail load.
     */
    private String orderNo;
    /**
     * Set true when the pay popup opens and back to false on the EventBus event of type 67.
     */
    private boolean paying = false;
    private ImageView stateImage;
    private TextView stateTitle;
    private TextView stateDesc;
    private SuperTextView lookProgressButton;
    private LinearLayout qujianmaLayout, driverLayout, kuaidiInfoLayout;
    private TextView pickupCode, driverName, driverTel;
    private ImageView driverHead, driverCallTel;
    private TextView kuaidiName, kuaidiNum;
    private ImageView kuaidiCopy;
    private TextView kuaidiTel;
    private ImageView kuaidiImage;
    private TextView inputAddress, inputPhone, outAddress, outPhone, orderNum, orderTime, orderType, orderWeight, orderPrice, orderMsg, orderRealPrice, orderRealMsg;
    private RelativeLayout bottomLayout;
    private SuperTextView payButton, cancelOrderButton;
    private TextView priceShipping, priceType;
    private boolean orderCancelled = false;
    private boolean dialogShown = false;

    /**
     * Kept as a field so that update() and the payOrder callback can close the popup after a
     * payment.
     */
    OrderPayPopup payDialog;
    /**
     * Null until the first successful detail load; the bind, cancel, pay, copy and progress paths
     * all read from it.
     */
    private SessionInfo expressOrder;//快递订单详情

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_kuaidi_order_detail_layout;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so update() receives events only while
        // this activity exists.
        EventBus.getInstance().register(this);
        orderNo = getIntent().getStringExtra("orderNo");
        this.loadOrderDetail();
    }

    @Override
    protected void initListener() {
        // Method references bind the click handlers once here; bindOrderInfo later sets the
        // progress and copy listeners again, to the same handlers.
        cancelOrderButton.setOnClickListener(this::showCancelDialog);
        payButton.setOnClickListener(this::onPayClick);
        lookProgressButton.setOnClickListener(this::onProgressClick);
        kuaidiCopy.setOnClickListener(this::onCopyNumberClick);
    }


    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mRightName = findView(R.id.head_title_right_name);
        mToolbar = findView(R.id.head_title_toolbar);
        initToolbar();
        mTitleName.setText("订单详情");
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        stateImage = findViewById(R.id.express_detail_state_img);
        stateTitle = findView(R.id.express_detail_state_txt);
        stateDesc = findView(R.id.express_detail_state_des);
        lookProgressButton = findView(R.id.express_detail_look_jindu);
        qujianmaLayout = findView(R.id.qujianma_layout);
        driverLayout = findView(R.id.driver_layout);
        kuaidiInfoLayout = findView(R.id.kuaidi_info_layout);
        pickupCode = findView(R.id.express_detail_qujianma);
        driverName = findView(R.id.driver_name);
        driverTel = findView(R.id.driver_tel);
        driverHead = findView(R.id.driver_head);
        driverCallTel = findView(R.id.driver_call_tel);
        kuaidiName = findView(R.id.kuaidi_info_name);
        kuaidiNum = findView(R.id.kuaidi_info_num);
        kuaidiCopy = findView(R.id.kuaidi_info_copy);
        kuaidiTel = findView(R.id.kuaidi_info_tel);
        kuaidiImage = findView(R.id.kuaidi_info_img);
        inputAddress = findView(R.id.tv_address_input);
        inputPhone = findView(R.id.tv_phone_input);
        outAddress = findView(R.id.tv_address_out);
        outPhone = findView(R.id.tv_phone_out);
        orderNum = findView(R.id.order_num);
        orderTime = findView(R.id.order_time);
        orderType = findView(R.id.order_type);
        orderWeight = findView(R.id.order_weight);
        orderPrice = findView(R.id.order_price);
        orderMsg = findView(R.id.order_msg);
        orderRealPrice = findView(R.id.order_real_price);
        orderRealMsg = findView(R.id.order_real_msg);
        bottomLayout = findView(R.id.bottom_layout);
        payButton = findView(R.id.pay_txt);
        cancelOrderButton = findView(R.id.cancel_order);
        priceShipping = findView(R.id.price_yunfei);
        priceType = findView(R.id.price_type);
    }


    /**
     * 取消订单请求
     */
    void cancelOrder() {
        // Request fields come from the loaded order: getEmail() is sent as exp_code and getName()
        // as order_no, together with the reason stored by CancelReasonListener.
        // SignUtil.signParams builds the map that is actually sent.
        Map<String, Object> params = new HashMap();
        params.put("exp_code", expressOrder.getEmail());
        params.put("order_no", expressOrder.getName());
        params.put("reason", cancelReason);
        params.put("uid", SignUtil.getUid());
        Map<String, Object> signStr = SignUtil.signParams(params);
        Rx.request(Rx.create().cancelExpressOrder(signStr), new Rx.Callback<Result<CancelResult>>() {
            @Override
            public void result(boolean error, Result<CancelResult> result) {
                // A transport error, a missing body or a non-200 code all count as failure and
                // leave the screen unchanged.
                if (error || result == null || result.code != 200) {
                    ToastUtils.show("取消订单失败");
                    return;
                }
                ToastUtils.show("取消订单成功");
                // Reloads instead of editing views locally, so the new state and the button
                // visibility come from the server's response.
                loadOrderDetail();
            }
        });

    }


    /**
     * Written by CancelReasonListener just before it calls cancelOrder; it is non-empty at that
     * point because the listener refuses empty input.
     */
    String cancelReason;


    private void onPayClick(View v) {
        this.showPayDialog();
    }

    private void onProgressClick(View v) {
        Intent intent = new Intent(this, ExpressJinduActivity.class);
        // Passes the whole order as a Serializable extra under "data". ExpressJinduActivity reads
        // it back with getSerializableExtra and uses its name, label and email as request fields.
        intent.putExtra("data", expressOrder);
        startActivity(intent);
    }

    private void onCopyNumberClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
        // Copies the trimmed waybill number (getLabel). bindOrderInfo shows the copy icon only
        // when that label is non-empty.
        clipboard.setText(expressOrder.getLabel().trim());
        ToastUtils.show("快递单号号已复制");
    }

    /**
     * 用于绑定订单信息
     */
    private void bindOrderInfo() {
        // Order state header: the status image URL comes from getVersion, the title from getOrigin
        // and the description from getTitle.
        ImageLoader2.loadImage(ExpressDetailActivity.this, expressOrder.getVersion(), stateImage, R.drawable.image_download_failed);
        stateTitle.setText(expressOrder.getOrigin());
        stateDesc.setText(expressOrder.getTitle());
        // The progress screen sends the label as logistic_code, so the progress button is shown
        // only when a label exists.
        if (TextUtils.isEmpty(expressOrder.getLabel())) lookProgressButton.setVisibility(View.GONE);
        else {
            lookProgressButton.setVisibility(View.VISIBLE);
            lookProgressButton.setOnClickListener((v) -> onProgressClick(v));
        }
        qujianmaLayout = findView(R.id.qujianma_layout);
        driverLayout = findView(R.id.driver_layout);
        kuaidiInfoLayout = findView(R.id.kuaidi_info_layout);
        // The account object supplies the pickup code and the driver details; when it is null,
        // both the pickup-code section and the driver section are hidden.
        if (expressOrder.getAccount() != null) {
            pickupCode.setText(expressOrder.getAccount().getPickupCode());
            driverName.setText(expressOrder.getAccount().getDriverName());
            driverTel.setText(expressOrder.getAccount().getDriverTel());
            ImageLoader2.loadImage(this, expressOrder.getVersion(), driverHead, R.drawable.image_download_failed);
        } else {
            qujianmaLayout.setVisibility(View.GONE);
            driverLayout.setVisibility(View.GONE);
        }

        driverCallTel = findView(R.id.driver_call_tel);
        kuaidiName.setText(expressOrder.getSecret());
        if (!TextUtils.isEmpty(expressOrder.getLabel())) {
            kuaidiNum.setText("运单号:" + expressOrder.getLabel());
            kuaidiCopy.setVisibility(View.VISIBLE);
            kuaidiCopy.setOnClickListener((v) -> onCopyNumberClick(v));
        } else {
            kuaidiNum.setText("");
            kuaidiCopy.setVisibility(View.GONE);
        }
        kuaidiTel.setText(expressOrder.getBrand());
        ImageLoader2.loadImage(this, expressOrder.getCode(), kuaidiImage, R.drawable.image_download_failed);
        // Address lines join province, city, district and detail with no separator. Contact lines
        // put three spaces between name and phone: name "A" and phone "123" give "A   123".
        inputAddress.setText(expressOrder.getInputAddress().getProvince() + expressOrder.getInputAddress().getCity() + expressOrder.getInputAddress().getDistrict() + expressOrder.getInputAddress().getDetail());
        inputPhone.setText(expressOrder.getInputAddress().getContactName() + "   " + expressOrder.getInputAddress().getContactPhone());
        outAddress.setText(expressOrder.getOutAddress().getProvince() + expressOrder.getOutAddress().getCity() + expressOrder.getOutAddress().getDistrict() + expressOrder.getOutAddress().getDetail());
        outPhone.setText(expressOrder.getOutAddress().getContactName() + "   " + expressOrder.getOutAddress().getContactPhone());
        orderNum.setText("订单编号:" + expressOrder.getName());
        orderTime.setText("预约取件时间:" + expressOrder.getRegion());
        orderType.setText("物品类型:" + expressOrder.getAddress());
        // getToken() holds the estimated weight, price and remark shown in these rows.
        orderWeight.setText("重量:" + expressOrder.getToken().getWeight());
        orderPrice.setText("预估价格:" + expressOrder.getToken().getPrice());
        orderMsg.setText(expressOrder.getToken().getRemark());

        // Level 2 with a non-null header shows the actual price and the freight, and hides the
        // cancel button. Any other case hides the price rows and the pay button and shows the
        // cancel button.
        if (expressOrder.getHeader() != null && expressOrder.getLevel() == 2) {
            orderRealPrice.setText("实际价格" + expressOrder.getHeader().getPrice());
            orderRealMsg.setText(expressOrder.getHeader().getRemark());
            cancelOrderButton.setVisibility(View.GONE);
            // Joins the item type and the weight: type "文件" with weight "1" gives "文件/1".
            priceType.setText(expressOrder.getAddress() + "/" + expressOrder.getToken().getWeight());
            priceShipping.setText("运费:" + expressOrder.getHeader().getPrice());
        } else {
            orderRealPrice.setVisibility(View.GONE);
            orderRealMsg.setVisibility(View.GONE);
            priceType.setVisibility(View.GONE);
            priceShipping.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            cancelOrderButton.setVisibility(View.VISIBLE);
        }
        // Level 6 hides the whole bottom bar, whatever the branch above set.
        if (expressOrder.getLevel() == 6) {
            bottomLayout.setVisibility(View.GONE);
        }
    }


    // 从服务器加载最新的订单信息
    private void loadOrderDetail() {
        // Needs orderNo from the intent. When the request fails or data is null, the views keep
        // what they last showed.
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("uid", SignUtil.getUid());

        Map<String, Object> signStr = SignUtil.signParams(params);
        Rx.request(Rx.create().getExpressOrderDetail(signStr), new Rx.Callback<Result<SessionInfo>>() {
            @Override
            public void result(boolean failed, Result<SessionInfo> result) {
                // Each successful response replaces the order and triggers a full rebind.
                if (failed || result == null || result.data == null) {
                    return;
                }
                expressOrder = result.data;
                bindOrderInfo();
            }
        });
    }


    // 显示取消订单Dialog
    private void showCancelDialog(View v) {
        // The dialog's confirm goes to CancelReasonListener, which checks the text and then calls
        // cancelOrder on this activity.
        new InputDialog(self).setMessage("请输入取消原因")
                .setConfirmListener(new CancelReasonListener(ExpressDetailActivity.this))
                .show();
    }


    // 显示支付窗口
    void showPayDialog() {
        paying = true;
        payDialog = new OrderPayPopup<>(self);
        // The stored balance is cast to Float with a default of 0.0F, so the preference must have
        // been saved as a float. It is then passed on as text: 12.5F becomes "12.5".
        float balance = (Float) PreferenceHelper.get("userBalance", 0.0F);

        // The amount is the actual price from getHeader(), so this needs a loaded order whose
        // header is present. The callback forwards the chosen pay type string to payOrder, with
        // the order name as the order number.
        payDialog.showPopupWithMainAccount(getWindow().getDecorView(), expressOrder.getHeader().getPrice(), "" + balance, getString(R.string.app_name), null, null, null, new Rx.Callback<String>() {
            @Override
            public void result(boolean error, String payType) {
                payOrder(expressOrder.getName(), payType);
            }
        });
    }

    // 提交订单支付
    void payOrder(String orderNo, String payType) {
        // The callback dismisses this loading dialog first, on error and on success alike.
        LoadingDialog loading = new LoadingDialog(this);
        loading.show();

        // payment and is_express are always 1. pay_way follows the popup's pay type: "1" gives
        // ali_app, "2" gives wx_app, "3" gives kss_balance, and "4" gives kss_balance plus
        // payment_way "4". Any other value sends no pay_way.
        Map<String, Object> params = new HashMap();
        params.put("uid", SignUtil.getUid());
        params.put("payment", 1);
        params.put("order_no", orderNo);
        if (payType.equals("1")) {
            params.put("pay_way", "ali_app");
        } else if (payType.equals("2")) {
            params.put("pay_way", "wx_app");
        } else if (payType.equals("3")) {
            params.put("pay_way", "kss_balance");
        } else if (payType.equals("4")) {
            params.put("pay_way", "kss_balance");
            params.put("payment_way", "4");
        }
        params.put("is_express", 1);

        Map<String, Object> signStr = SignUtil.signParams(params);
        Rx.request(Rx.create().orderPay(signStr), new Rx.Callback<JsonObject>() {
            @Override
            public void result(boolean error, JsonObject response) {
                loading.dismiss();
                if (error) {
                    return;
                }
                // A non-200 code shows the server's msg field and leaves the popup open.
                if (response.get("code").getAsInt() != 200) {
                    ToastUtils.show(response.get("msg").getAsString());
                    return;
                }
                PayHandler payHandler = new PayHandler(self);
                // For "1", the data field is a string handed to PayHandler with code 11. For "2",
                // it is a JSON object parsed into WechatDataBean and handed over with code 12. In
                // both branches the popup stays open until update() receives event 67.
                if (payType.equals("1")) {
                    payHandler.pay(11,
                            response.get("data").getAsString());
                } else if (payType.equals("2")) {
                    WechatDataBean dataBean = JsonUtils.fromJson(
                            response.get("data").toString(), WechatDataBean.class);
                    payHandler.pay(12,
                            dataBean);
                } else {
                    // Every other pay type, the two balance options included, has no app payment
                    // step here, so the popup is closed and the screen is restarted.
                    payDialog.dismissPopup();
                    reloadPage();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * EventBus callback: type 29 only shows a success toast, and type 67 resets paying and closes
     * the pay popup if one was opened.
     */
    @Override
    public <T> void update(int type, T data) {
        // 支付结果
        if (type == 29) {
            ToastUtils.show(this, R.string.pay_success);
        } else if (type == 67) {
            paying = false;
            if (payDialog != null) {
                payDialog.dismissPopup();
            }
        }
    }

    /**
     * Opens a new instance of this screen for the same order and finishes this one. The new
     * instance registers with EventBus and loads fresh detail in its own initData.
     */
    void reloadPage() {
        Intent intent = new Intent(this, ExpressDetailActivity.class);
        intent.putExtra("orderNo", expressOrder.getName());
        this.startActivity(intent);
        this.finish();
    }
}
