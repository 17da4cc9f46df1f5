/*
 * Receives JPush callbacks and turns custom push messages into sounds and EventBus posts.
 * onMessage logs the message and chooses a handler code from the login state and the message
 * title. It then posts that code, 100 ms later, to a WeakHandler whose listener runs
 * handleMessage. handleMessage plays the dingdong sound, posts the message on EventBus, and for
 * order messages also plays a status voice through playOrderVoice. Opening a notification brings
 * MainActivity forward, a successful connection posts Config.JPUSH_CONNECT, and the other
 * callbacks only log.
 */
package com.brametix.chaojisong.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.brametix.R;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.OrderListBean;
import com.brametix.chaojisong.ui.activity.home.MainActivity;

import com.brametix.chaojisong.utils.WeakHandler;
import unnamed.EventBus;
import unnamed.JsonUtils;
import unnamed.PreferenceHelper;
import unnamed.VoicePlayer;

/**
 * 自定义JPush message 接收器
 */
public class JPushMessageService extends JPushMessageReceiver {

    private static final String TAG = "JPush";

    /**
     * 播放订单语音
     *
     * @param context 上下文
     * @param extra   订单数据JSON
     */
    private void playOrderVoice(Context context, String extra) {
        // The extra JSON is parsed into an order bean; a null result ends the method with no
        // sound, while the caller's EventBus posts still run.
        OrderListBean.OrderDataBean orderData = JsonUtils.fromJson(extra, OrderListBean.OrderDataBean.class);
        if (orderData == null) {
            return;
        }
        // Status drives the sound. A non-numeric order_status plays nothing.
        int orderStatus;
        try {
            orderStatus = Integer.valueOf(orderData.order_status);
        } catch (NumberFormatException e) {
            return;
        }
        // Statuses outside 2 to 6 keep the dingdong sound. Statuses 3, 4 and 6 leave voiceName
        // empty, so they play whatever the voice switches say. For example, status 3 always plays
        // voice_pick_up, while status 2 plays voice_receipt only when VOICE_ACEPTORDER is enabled.
        int soundId = R.raw.dingdong;
        String voiceName = "";
        switch (orderStatus) {
            case 2:
                soundId = R.raw.voice_receipt;
                voiceName = "VOICE_ACEPTORDER";
                break;
            case 3:
                soundId = R.raw.voice_pick_up;
                break;
            case 4:
                soundId = R.raw.voice_complete;
                break;
            case 5:
                soundId = R.raw.voice_cancel;
                voiceName = "VOICE_CANCELORDER";
                break;
            case 6:
                soundId = R.raw.voice_cancel;
                break;
        }
        // 对应的语音开关关闭时不播放
        if (!voiceName.isEmpty() && !VoicePlayer.isVoiceEnabled(voiceName)) {
            return;
        }
        // The raw resource is opened as a file descriptor and handed to the shared VoicePlayer
        // instance.
        AssetFileDescriptor file = context.getResources().openRawResourceFd(soundId);
        VoicePlayer.getInstance(context).play(file);
    }

    /**
     * Runs on the WeakHandler with the code chosen in onMessage. Every listed case ends by posting
     * the whole CustomMessage under Config.NOTIFICATION, and codes 0 to 2 play dingdong first. Any
     * other code does nothing.
     */
    @SuppressLint("HandlerLeak")
    private void handleMessage(Context context, CustomMessage customMessage, Message message) {
        switch (message.what) {
            case 0:
                // 提示音
                AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.dingdong);
                VoicePlayer.getInstance(context).play(file);
                EventBus.getInstance().post(Config.NOTIFICATION, customMessage);
                break;
            case 1:
                // 提示音
                AssetFileDescriptor file1 = context.getResources().openRawResourceFd(R.raw.dingdong);
                VoicePlayer.getInstance(context).play(file1);
                // Announcement subscribers receive only the extra string, and they get it before
                // the general notification post.
                EventBus.getInstance().post(Config.MAIN_ANNOUNCEMENT, customMessage.extra);
                EventBus.getInstance().post(Config.NOTIFICATION, customMessage);
                break;
            case 2:
                // 提示音
                AssetFileDescriptor file2 = context.getResources().openRawResourceFd(R.raw.dingdong);
                VoicePlayer.getInstance(context).play(file2);
                // 语音播报
                playOrderVoice(context, customMessage.extra);
                EventBus.getInstance().post(94);
                EventBus.getInstance().post(Config.NOTIFICATION, customMessage);
                break;
            case 3:
                EventBus.getInstance().post(Config.NOTIFICATION, customMessage);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        // A fresh handler is built for each message, and its listener captures this call's context
        // and message. The delayed handling therefore always works on the message that scheduled
        // it.
        WeakHandler handler = new WeakHandler(this);
        handler.setListener(message -> handleMessage(context, customMessage, message));
        // Called for every custom message, before the login check.
        SampleApplicationLike.startShock();
        Log.e(TAG, "自定义消息 " + customMessage.toString());
        // Login counts as a non-empty stored "user_user_login_data" value. A logged-out user
        // always gets code 0, whatever the title holds.
        boolean isLogin = !TextUtils.isEmpty((String) PreferenceHelper.get("user_user_login_data", ""));
        if (isLogin) {
            if (!TextUtils.isEmpty(customMessage.title)) {
                // The title carries a numeric type: 1003 maps to what 2, 1300 to what 1, and
                // anything else to 0. A non-numeric title is treated as anything else.
                int type;
                try {
                    type = Integer.parseInt(customMessage.title);
                } catch (NumberFormatException e) {
                    type = 0;
                }
                // Worked example: title "1003" gives type 1003 and code 2, so the order voice
                // plays. Title "1300" gives code 1, the announcement path. Title "abc" gives type
                // 0 and falls to default, code 0.
                switch (type) {
                    case 1003:
                        handler.sendEmptyMessageDelayed(2, 100);
                        break;
                    case 1300:
                        handler.sendEmptyMessageDelayed(1, 100);
                        break;
                    default:
                        handler.sendEmptyMessageDelayed(0, 100);
                        break;
                }
            } else {
                handler.sendEmptyMessageDelayed(0, 100);
            }
        } else {
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG, "通知 " + notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // A receiver context is not an Activity, so NEW_TASK is needed to start one. CLEAR_TOP
        // removes any activities stacked above an existing MainActivity.
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.e(TAG, "打开通知 " + notificationMessage.toString());
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
        Log.e(TAG, "通知清除 " + notificationMessage.toString());
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        Log.e(TAG, "注册成功 " + s);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Log.e(TAG, "连接状态 " + isConnected);
        // Only a successful connection is broadcast; a disconnect is logged and nothing more.
        if (isConnected) {
            EventBus.getInstance().post(Config.JPUSH_CONNECT);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        Log.e(TAG, "注册失败 " + cmdMessage.toString());
    }
}
