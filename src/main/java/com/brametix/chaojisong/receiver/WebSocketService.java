/*
 * Keeps a WebSocket open to a push server for the signed-in uid, and rebroadcasts each incoming
 * text as an intent limited to this app's package. onStartCommand drops any old socket, connects
 * when a uid exists, restarts a 20-second heartbeat on the main-thread handler, and takes a
 * partial wake lock. The heartbeat connects when there is no socket, reconnects a closed one,
 * pings an open one, and closes it once the uid is gone. The socket field is shared by the handler
 * thread and the background connect threads. Bound clients reach the service through
 * WebSocketBinder and write with sendMessage.
 */
package com.brametix.chaojisong.receiver;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.brametix.R;
import com.brametix.chaojisong.ui.activity.home.MainActivity;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.PreferenceHelper;
import unnamed.PushSocketClient;
import unnamed.SignUtil;
import androidx.core.app.NotificationCompat;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketService extends Service {
    /**
     * Acquired once by acquireWakeLock and released only in onDestroy.
     */
    PowerManager.WakeLock wakeLock;
    private static final String TAG = "WebSocketService";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Null while there is no client. connect replaces it and closeSocket clears it, so every user
     * checks it for null first.
     */
    public PushSocketClient socket;
    private WebSocketBinder binder = new WebSocketBinder();
    private Timer timer;
    /**
     * Created when the service is constructed, so the heartbeat runs on the main looper.
     */
    private Handler handler = new Handler();
    //心跳功能每20秒循环一次
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (socket == null) {
                socket = null;
                if (!TextUtils.isEmpty(SignUtil.getUid())) {
                    connect();
                }
            } else if (socket.isClosed()) {
                if (!TextUtils.isEmpty(SignUtil.getUid())) {
                    reconnect();
                }
            } else if (!TextUtils.isEmpty(SignUtil.getUid())) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "ping");
                    object.put("channel", "user");
                    object.put("uid", SignUtil.getUid());
                    socket.send(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                closeSocket();
            }
            handler.postDelayed(this, 20 * 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The heartbeat is stopped before closing, so a pending run cannot open a new socket after
        // shutdown.
        handler.removeCallbacks(heartbeatRunnable);
        closeSocket();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any existing socket is closed before connecting, so each start leaves at most one client
        // from this service. With no uid, the start only closes.
        if (!TextUtils.isEmpty(SignUtil.getUid())) {
            closeSocket();
            connect();
        } else {
            closeSocket();
        }
        //重启心跳功能
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, 20 * 1000);
        acquireWakeLock();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Overwrites the socket field without closing the old client, so callers close or null it
     * first. The blocking connect then runs on a new thread.
     */
    private void connect() {
        URI uri = null;
        String ip = (String) PreferenceHelper.get("IP", "");

        // With the "IP" setting the socket is that server's: same host, the HTTP port + 1, path
        // /socket. A serverType outside 0 to 3 leaves uri null.
        if (!TextUtils.isEmpty(ip)) {
            URI base = URI.create(ip);
            uri = URI.create(("https".equals(base.getScheme()) ? "wss://" : "ws://") + base.getHost() + ":" + (base.getPort() + 1) + "/socket?channel=user&uid=" + SignUtil.getUid());
        } else if (AppConfig.serverType == 0) {
            uri = URI.create("wss://push.service-a.example/socket?channel=user&uid=" + SignUtil.getUid());
        } else if (AppConfig.serverType == 1) {
            uri = URI.create("wss://push.service-b.example/socket?channel=user&uid=" + SignUtil.getUid());
        } else if (AppConfig.serverType == 2) {
            uri = URI.create("wss://push.service-c.example/socket?channel=user&uid=" + SignUtil.getUid());
        } else if (AppConfig.serverType == 3) {
            uri = URI.create("wss://push.service-d.example/socket?channel=user&uid=" + SignUtil.getUid());
        }


        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        // Sends a user agent in the form versionCode/versionName (Linux; Android release;
        // manufacturer Build/id).
        headers.put("user-agent", String.format("%s/%s (Linux; Android %s; %s Build/%s)", SignUtil.getVersionCode(), SignUtil.getVersionName(this),
                Build.VERSION.RELEASE, Build.MANUFACTURER, Build.ID));
        socket = new PushSocketClient(uri, headers) {
            @Override
            public void onMessage(String message) {
                //收到服务器的消息，转发为广播
                Log.e(TAG, "收到的消息：" + message);
                Intent intent = new Intent();
                intent.setAction("com.brametix.socket.content");
                // setPackage limits delivery of the broadcast to receivers inside this app.
                intent.setPackage(WebSocketService.this.getPackageName());
                intent.putExtra("message", message);
                sendBroadcast(intent);
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
            }
        };
        // connectBlocking waits for the handshake, so it runs off the main thread.
        openSocketThread();
    }

    //保证在手机屏幕关闭时，服务仍然进行
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The lock is created only while the field is null, so repeated starts do not acquire it
        // again. PARTIAL_WAKE_LOCK keeps the CPU running with the screen off.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock)
                wakeLock.acquire();
        }
    }

    /**
     * 关闭socket
     */
    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The field is cleared even when close throws. The next heartbeat then sees null and
            // builds a fresh client.
            socket = null;
        }
    }

    /**
     * 开启单独线程
     */
    private void openSocketThread() {
        new Thread() {
            @Override
            public void run() {
                try {
                    socket.connectBlocking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reuses the existing client through reconnectBlocking on a new thread, or builds one when the
     * field is null. Called from the heartbeat, this removes no pending run, because the heartbeat
     * reposts itself after this returns.
     */
    private void reconnect() {
        handler.removeCallbacks(heartbeatRunnable);
        new Thread() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        socket.reconnectBlocking();
                    } else {
                        connect();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * On a locked screen that is off, it briefly takes a screen-waking wake lock and releases it
     * straight away. Both branches then post the notification.
     */
    private void wakeScreenAndNotify(String message) {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean flag = keyguardManager.inKeyguardRestrictedInputMode();//判断是否处于锁屏
        if (flag) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                //获取唤醒锁
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                //点亮屏幕
                wl.acquire();
                //释放
                wl.release();
            }
            showNotification(message);
        } else {
            showNotification(message);
        }
    }

    /**
     * Tapping the notification opens MainActivity. The fixed id 1 makes each new notification
     * replace the one before it.
     */
    private void showNotification(String message) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);//点击通知栏跳转
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setDefaults(2)
                .setSmallIcon(R.drawable.pay_logo)
                .setContentTitle(getString(R.string.app_name) + "你收到一个新的消息")
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setColor(Color.WHITE)
                .setContentIntent(pi);
        Notification notification = builder.build();
        nm.notify(1, notification);
    }

    /**
     * Does nothing when there is no socket. Any exception thrown by send is printed and dropped.
     */
    public void sendMessage(String message) {
        if (socket != null) {
            Log.e(TAG, "发送的消息：" + message);
            try {
                socket.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands bound clients in the same process the running service instance itself.
     */
    public class WebSocketBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    /**
     * Enters the foreground with an empty Notification under NOTIFICATION_ID. It then immediately
     * leaves the foreground, removing that notification, and stops itself.
     */
    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(NOTIFICATION_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
