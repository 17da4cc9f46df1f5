/*
 * Reacts to push-service callbacks, mainly by playing sounds and posting EventBus events. A custom
 * message first calls SampleApplicationLike.startShock, then schedules one of four branches on a
 * WeakHandler after 100 ms. The branch is chosen from the stored login data and the message title.
 * Order-status messages also go through playVoice. That method parses the extra JSON and picks a
 * voice by order_status, with a VoicePlayer enable check for two statuses. A successful connection
 * posts JPUSH_CONNECT, and tapping a notification brings MainActivity to the front.
 */
package com.brametix.chaojisong.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.BaseBundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.ui.activity.home.MainActivity;

import unnamed.EventBus;
import unnamed.JsonUtils;
import unnamed.PreferenceHelper;
import unnamed.VoicePlayer;
import com.brametix.chaojisong.utils.WeakHandler;

/**
 * 极光推送
 */
public class JPushMsgService extends JPushMessageService {
    private static final String TAG = "JPush";

    /**
     * 根据订单状态播放提示音
     *
     * @param context
     * @param customMessageJson 订单数据 json
     */
    private void playVoice(Context context, String customMessageJson) {
        // A null bean or non-numeric status plays nothing.
        OrderListBean.OrderDataBean bean = JsonUtils.fromJson(customMessageJson, OrderListBean.OrderDataBean.class);
        if (bean == null) {
            return;
        }
        int order_status;
        try {
            // A null order_status also lands in the catch, because Integer.valueOf on a null
            // string throws NumberFormatException.
            order_status = Integer.valueOf(bean.order_status);
        } catch (NumberFormatException e) {
            return;
        }


        // An empty key means no user setting applies. Only statuses 2 and 5 set a key, so 3, 4, 6
        // and every other status always play. Statuses 2 and 5 play only when VoicePlayer reports
        // their key as enabled. For example, status 5 with VOICE_CANCELORDER turned off plays
        // nothing, while status 6 plays the same voice_cancel sound without any check.
        String key = "";
        int voice = -1;

        switch (order_status) {
            case 2:
                key = "VOICE_ACEPTORDER";
                voice = R.raw.voice_receipt;
                break;
            case 3:
                voice = R.raw.voice_pick_up;
                break;
            case 4:
                voice = R.raw.voice_complete;
                break;
            case 5:
                key = "VOICE_CANCELORDER";
                voice = R.raw.voice_cancel;
                break;
            case 6:
                voice = R.raw.voice_cancel;
                break;
            // Any status outside 2 to 6, such as 1 or 7, falls back to the generic dingdong sound.
            default:
                voice = R.raw.dingdong;
        }


        boolean play = true;
        if (!key.isEmpty() && !VoicePlayer.isVoiceEnabled(key))
            play = false; // 音频没开
        if (!play)
            return;

        // The chosen raw resource id is opened as an AssetFileDescriptor and handed to the shared
        // VoicePlayer instance.
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(voice);
        VoicePlayer.getInstance(context).play(afd);
    }

    /**
     * 命令回调, 获取厂商通道的 token
     *
     * @param context   上下文
     * @param cmdString 命令消息
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdString) {
        super.onCommandResult(context, cmdString);
        new StringBuilder().append("[JPush onCommandResult] ").append(cmdString);

        // Returns early for a null message or any other command id, so only that command id
        // reaches the bundle reads below.
        if (cmdString == null || cmdString.cmd != 10000)
            return;

        BaseBundle bundle = cmdString.extra;
        if (bundle == null)
            return;
        String token = bundle.getString("token");
        // Bundle.getInt yields 0 when "platform" is absent, and no case matches 0, so the label
        // keeps its default.
        int platform = cmdString.extra.getInt("platform");
        String pfname = "unkown";
        switch (platform) {
            case 1:
                pfname = "小米";
                break;
            case 2:
                pfname = "华为";
                break;
            case 3:
                pfname = "魅族";
                break;
            case 4:
                pfname = "OPPO";
                break;
            case 5:
                pfname = "VIVO";
                break;
            case 6:
                pfname = "ASUS";
                break;
            case 8:
                pfname = "FCM";
                break;
        }
        new StringBuilder().append("JPush 获取到 ").append(pfname).append(" 的token:").append(token);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        new StringBuilder().append("JPush 连接状态 ").append(isConnected);
        // A disconnect posts nothing; only a successful connection notifies JPUSH_CONNECT
        // subscribers.
        if (isConnected)
            EventBus.getInstance().post(Config.JPUSH_CONNECT);
    }

    /**
     * 自定义消息(不是通知)
     *
     * @param context        上下文
     * @param customMessage  自定义消息实体类
     */
    @Override
    public void onMessage(Context context, final CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        final WeakHandler<JPushMsgService> handler = new WeakHandler<>(this);
        // The listener runs when the delayed message sent below arrives and picks a branch by
        // msg.what. Every branch posts the CustomMessage under NOTIFICATION last, and branches 0
        // to 2 play dingdong first.
        handler.setListener(msg -> {
            switch (msg.what) {
                case 0:
                    VoicePlayer.getInstance(context).play(context.getResources().openRawResourceFd(
                            R.raw.dingdong));
                    EventBus.getInstance().post(Config.NOTIFICATION, customMessage);
                    break;
                case 1:
                    VoicePlayer.getInstance(context).play(context.getResources().openRawResourceFd(
                            R.raw.dingdong));
                    // Branch 1 also forwards the raw extra payload to MAIN_ANNOUNCEMENT
                    // subscribers before the notification event.
                    EventBus.getInstance().post(Config.MAIN_ANNOUNCEMENT, customMessage.extra);
                    EventBus.getInstance().post(Config.NOTIFICATION, customMessage);
                    break;
                case 2:
                    VoicePlayer.getInstance(context).play(context.getResources().openRawResourceFd(
                            R.raw.dingdong));
                    // Branch 2 treats extra as order JSON. After dingdong it plays the
                    // status-specific voice through playVoice, then posts event 94 and the
                    // notification.
                    playVoice(context, customMessage.extra);
                    EventBus.getInstance().post(94);
                    EventBus.getInstance().post(Config.NOTIFICATION, customMessage);
                    break;
                case 3:
                    EventBus.getInstance().post(Config.NOTIFICATION, customMessage);
                    break;
            }
        });

        // 震动手机
        SampleApplicationLike.startShock();
        new StringBuilder().append("JPush 自定义消息 ").append(customMessage.toString());
        // 未登录时按普通消息处理
        if (TextUtils.isEmpty((String) PreferenceHelper.get("user_user_login_data", "")))
            handler.sendEmptyMessageDelayed(0, 100);
        else
            if (!TextUtils.isEmpty(customMessage.title)) {
                // A non-numeric title maps to branch 0. 1300 maps to branch
                // 1, 1003 to branch 2, and anything else to branch 0.
                try {
                    switch (Integer.parseInt(customMessage.title)) {
                        case 1300:
                            handler.sendEmptyMessageDelayed(1, 100);
                            break;
                        case 1003:
                            handler.sendEmptyMessageDelayed(2, 100);
                            break;
                        default:
                            handler.sendEmptyMessageDelayed(0, 100);
                    }
                } catch (NumberFormatException e) {
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            } else {
                // With login data present, a null or empty title also takes branch 0. So every
                // path through this method schedules exactly one message, 100 ms after startShock
                // is called.
                handler.sendEmptyMessageDelayed(0, 100);
            }
    }

    /**
     * 接收消息，(通知)
     *
     * @param context            上下文
     * @param notificationMessage 通知消息实体类
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        new StringBuilder().append("通知 ").append(notificationMessage.toString());
    }

    /**
     * 通知被清除
     *
     * @param context            上下文
     * @param notificationMessage 通知消息实体类
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
        new StringBuilder().append("通知清除 ").append(notificationMessage.toString());
    }

    /**
     * 接收通知点击事件
     *
     * @param context            上下文
     * @param notificationMessage 通知消息实体类
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        new StringBuilder().append("打开通知 ").append(notificationMessage.toString());
        Intent i = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be an
        // Activity. CLEAR_TOP removes any activities stacked above an existing MainActivity so it
        // comes to the front.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * 获取注册者的ID
     *
     * @param context        上下文
     * @param registrationId 识别码
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        new StringBuilder().append("注册成功 ").append(registrationId);
    }
}
