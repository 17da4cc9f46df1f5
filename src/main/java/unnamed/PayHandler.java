/*
 * Two pay entry points, one per payment app, and each ignores calls whose type does not match.
 * Both report through done, which posts the paid or unpaid event and shows a toast only on
 * failure. The Alipay path runs payV2 on a worker thread and posts back to the main looper before
 * calling done. The WeChat path runs on the caller's thread and reports only its own set-up
 * failures; a successful sendReq posts nothing here.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.brametix.chaojisong.model.bean.PayResult;
import com.brametix.chaojisong.model.bean.WechatDataBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands an order's payment to the payment app: 11 Alipay with the server's order string
 * (PayTask.payV2 on a background thread), 12 WeChat with the server's prepay data
 * (IWXAPI.sendReq). The outcome goes out on the EventBus: 29 paid (Alipay's "9000"), 67 not paid
 * (the pay popup closes); the screens listen for both.
 */
public class PayHandler {

    public static final int ALIPAY = 11;
    public static final int WECHAT = 12;
    public static final int EVENT_PAID = 29;
    public static final int EVENT_UNPAID = 67;

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    public PayHandler(Activity activity) {
        this.activity = activity;
    }

    public void pay(int payType, String orderInfo) {
        if (payType != ALIPAY) {
            return;
        }
        new Thread(() -> {
            Map<String, String> raw;
            try {
                // A RuntimeException leaves raw null, and it is passed to PayResult as it is.
                raw = new PayTask(activity).payV2(orderInfo, true);
            } catch (RuntimeException e) {
                raw = null;
            }
            PayResult result = new PayResult(raw);
            // done shows a toast, so it is posted to the main looper instead of being called on
            // the worker thread.
            main.post(() -> done("9000".equals(result.getResultStatus()), "支付失败"));
        }).start();
    }

    public void pay(int payType, WechatDataBean data) {
        if (payType != WECHAT || data == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, data.appid, true);
        // The app is registered under the server's appid before the install check and the request.
        api.registerApp(data.appid);
        if (!api.isWXAppInstalled()) {
            done(false, "请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.packageValue = data.packageValue;
        req.sign = data.sign;
        // false means the request could not be sent; true posts no event from this class.
        if (!api.sendReq(req)) {
            done(false, "微信支付失败");
        }
    }

    private void done(boolean paid, String message) {
        if (paid) {
            EventBus.getInstance().post(EVENT_PAID);
        } else {
            ToastUtils.show(activity, message);
            EventBus.getInstance().post(EVENT_UNPAID);
        }
    }
}
