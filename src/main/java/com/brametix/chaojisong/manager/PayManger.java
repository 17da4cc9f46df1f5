/*
 * Starts an Alipay or WeChat Pay payment from an Activity. startPay picks the channel by payType
 * and by the data's runtime type. The Alipay call runs on the shared short thread pool because
 * payV2 blocks, and its result map comes back through MyHandler, which shows a toast and posts a
 * success or error event on EventBus. The WeChat path builds a PayReq from the bean and hands it
 * to the WeChat app, and nothing from it comes back through this class.
 */
package com.brametix.chaojisong.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.model.bean.PayResult;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.brametix.chaojisong.utils.LogHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import unnamed.EventBus;
import unnamed.JsonUtils;
import unnamed.ToastUtils;

/**
 * Describe:支付管理类
 */
public class PayManger {

    private static final String TAG = PayManger.class.getSimpleName() + "~~";
    private Activity activity;
    private PayListener payListener;
    /**
     * Created with the no-argument Handler constructor while PayManger is being constructed, so it
     * binds to the Looper of the thread that builds PayManger. That thread must have a Looper,
     * normally the main thread, for the toasts in handleMessage.
     */
    private MyHandler myHandler = new MyHandler();

    public PayManger(Activity activity) {
        this.activity = activity;
        this.payListener = payListener;
    }

    /**
     * An unknown payType, or data of the wrong type for it, does nothing and reports nothing.
     * Examples are ALIPAY with a WechatDataBean, or null data.
     */
    public <T> void startPay(int payType, T data) {
        if (payType == Config.ALIPAY) {
            if (data instanceof String) {
                aliPay((String) data);
            }
        } else if (payType == Config.WECHATPAY) {
            if (data instanceof WechatDataBean) {
                weChatPay((WechatDataBean) data);
            }
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay(final String orderInfo) {

        ThreadManger.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks until the Alipay flow ends, which is why this runs on a pool thread and
                // not on the handler's thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = Config.ALIPAY;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
        });

    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Config.ALIPAY) {

                // The unchecked cast holds because only aliPay sends ALIPAY messages, and it
                // always sends the payV2 result map.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                LogHelper.i(TAG, "resultInfo:" + resultInfo + "      resultStatus:" + resultStatus);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToast(activity, "支付成功");
                    // The outcome is broadcast through EventBus: 29 when the status is 9000,
                    // and 122 for every other status.
                    EventBus.getInstance().post(Config.PAY_SUCCESS);
                } else {
                    ToastUtils.showToast(activity, "支付失败，请重试");
                    EventBus.getInstance().post(Config.PAY_ERROR);
                }
            }
        }
    }

    /**
     * 微信支付
     */
    private void weChatPay(WechatDataBean weChatData) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, weChatData.appid);
        LogHelper.e(TAG, wxapi.isWXAppInstalled() + "~~~~支付:-->" + JsonUtils.toJson(weChatData));
        // When WeChat is not installed, only a toast is shown and no EventBus event is posted,
        // unlike the Alipay failure path.
        if (wxapi.isWXAppInstalled()) {
            wxapi.registerApp(weChatData.appid);
            PayReq request = new PayReq();

            request.appId = weChatData.appid;
            LogHelper.i(TAG, "appId:" + weChatData.appid + "----WECHAT_APP_ID");
            request.partnerId = weChatData.partnerid;
            LogHelper.i(TAG, "partnerId:" + weChatData.partnerid);
            request.prepayId = weChatData.prepayid;
            LogHelper.i(TAG, "prepayId:" + weChatData.prepayid);
            request.nonceStr = weChatData.noncestr;
            LogHelper.i(TAG, "nonceStr:" + weChatData.noncestr);
            request.timeStamp = weChatData.timestamp;
            LogHelper.i(TAG, "timeStamp:" + weChatData.timestamp);
            request.sign = weChatData.sign;
            LogHelper.i(TAG, "sign:" + weChatData.sign);
            request.packageValue = weChatData.packageValue;
            LogHelper.i(TAG, "sign:" + weChatData.sign);

            // sendReq only hands the request to the WeChat app, and the payment outcome does not
            // pass through MyHandler.
            wxapi.sendReq(request);
        } else {
            ToastUtils.showToast(activity, "该手机未安装微信应用");
        }

    }


    interface PayListener {
        void paySuccess(String msg);

        void payfailed(String msg);
    }
}
