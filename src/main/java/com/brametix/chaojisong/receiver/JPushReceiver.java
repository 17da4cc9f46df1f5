/*
 * Handles JPush broadcast intents by comparing the intent action against fixed action strings. For
 * registration, custom messages, received notifications, rich-push callbacks and connection
 * changes, it reads fields from the extras bundle and logs them. A opened notification, when no
 * login data is stored, starts LoginActivity with the push bundle attached. Any exception thrown
 * while handling, such as from a missing extras bundle, is caught and ends the call with no
 * effect.
 */
package com.brametix.chaojisong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brametix.chaojisong.ui.activity.LoginActivity;
import com.brametix.chaojisong.ui.activity.NotificationActivity;

import unnamed.PreferenceHelper;

/**
 * 自定义JPush接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // equals is called on the constant, so a null action does not throw; it falls through
            // to the final else branch and is logged as unhandled.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // The payload fields are read separately so they can be logged together on one
                // line.
                String str = bundle.getString("cn.jpush.android.MESSAGE");
                String msgId = bundle.getString("cn.jpush.android.MSG_ID");
                String pushId = bundle.getString("cn.jpush.android.PUSH_ID");
                String title = bundle.getString("cn.jpush.android.TITLE");
                String alertType = bundle.getString("cn.jpush.android.ALERT_TYPE");
                String alert = bundle.getString("cn.jpush.android.ALERT");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                Log.e(TAG, "extra--->" + extra + "str--->" + str + "---msgId--->" + msgId + "   pushId--->" + pushId + "   title--->" + title + "   alertType--->" + alertType + "   alert--->" + alert);
                boolean isLogin = !TextUtils.isEmpty((String) PreferenceHelper.get("user_user_login_data", ""));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // getInt returns 0 when the notification id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                String client = bundle.getString("cn.jpush.android.EXTRA");
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知-->" + client);
                // Login counts as a non-empty stored "user_user_login_data" value. A logged-in
                // user gets nothing from this branch.
                boolean isLogin = !TextUtils.isEmpty((String) PreferenceHelper.get("user_user_login_data", ""));
                if (!isLogin) {
                    Intent i = new Intent(context, LoginActivity.class);
                    // The whole push bundle travels with the intent, so LoginActivity receives the
                    // same extras JPush delivered. NEW_TASK is needed because a receiver context
                    // is not an Activity.
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the connection-change extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Any other action, including a null one, is only logged.
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        }
    }

    // 打开自定义的Activity
    private void openNotification(Context context, String extra) {
        // Passes the push extra JSON to NotificationActivity, with 0 as the second argument.
        NotificationActivity.startNotification(context, 0, extra);
    }
}
