/* Stand-in for JPush's JPushMessageReceiver (base of the app's push receiver) (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * The push service's RECEIVE_MESSAGE broadcast names its callback in "message_type" (message, notification_arrived,
     * notification_opened, notification_dismissed, register, connection, command) and carries the message in the
     * SDK's extras (cn.jpush.android.MSG_ID, TITLE, MESSAGE, CONTENT_TYPE, EXTRA, ...).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage notification = new NotificationMessage();
        notification.msgId = intent.getStringExtra("cn.jpush.android.MSG_ID");
        notification.notificationId = intent.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0);
        notification.notificationTitle = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        notification.notificationContent = intent.getStringExtra("cn.jpush.android.ALERT");
        notification.notificationExtras = intent.getStringExtra("cn.jpush.android.EXTRA");
        // A missing message_type becomes "null" here and, like any type not listed, matches no
        // case, so no callback runs; the SDK's receiver also reports results such as tag and alias
        // operations, which this stub never delivers.
        switch (String.valueOf(intent.getStringExtra("message_type"))) {
            case "message":
                CustomMessage message = new CustomMessage();
                message.messageId = notification.msgId;
                message.title = intent.getStringExtra("cn.jpush.android.TITLE");
                message.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
                message.contentType = intent.getStringExtra("cn.jpush.android.CONTENT_TYPE");
                message.extra = notification.notificationExtras;
                onMessage(context, message);
                break;
            case "notification_arrived":
                onNotifyMessageArrived(context, notification);
                break;
            case "notification_opened":
                onNotifyMessageOpened(context, notification);
                break;
            case "notification_dismissed":
                onNotifyMessageDismiss(context, notification);
                break;
            case "register":
                onRegister(context, intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
                break;
            case "connection":
                onConnected(context, intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false));
                break;
            case "command":
                CmdMessage command = new CmdMessage();
                command.cmd = intent.getIntExtra("cmd", 0);
                command.errorCode = intent.getIntExtra("errorCode", 0);
                command.msg = intent.getStringExtra("msg");
                if (intent.getBundleExtra("extra") != null) command.extra = intent.getBundleExtra("extra");
                onCommandResult(context, command);
                break;
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
