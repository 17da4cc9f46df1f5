package com.brametix.chaojisong.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametix.Harness;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.ui.activity.LoginActivity;
import com.brametix.chaojisong.ui.activity.MessageCenterActivity;
import com.brametix.chaojisong.ui.activity.OrderChildActivity;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import cn.jpush.android.api.NotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push: an opened notification starts its screen; a pushed message shows on the open screen; an order's status change on the server arrives over the socket. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Harness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anOpenedNotificationOpensTheLoginScreenWhenLoggedOut() {
        Application app = SampleApplicationLike.application;
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.putExtra("cn.jpush.android.EXTRA", "{\"order_no\":\"A1\"}");
        // The receiver is called directly, so the start it makes is recorded on the application.
        new JPushReceiver().onReceive(app, push);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The notification's extra JSON reaches the started screen unchanged.
        assertEquals("{\"order_no\":\"A1\"}", started.getStringExtra("cn.jpush.android.EXTRA"));
    }

    @Test
    public void anOpenedNotificationOpensTheHomeScreenWhenLoggedIn() throws InterruptedException {
        Harness.login(server, 0);
        Application app = SampleApplicationLike.application;
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.putExtra("cn.jpush.android.EXTRA", "{}");
        new JPushReceiver().onReceive(app, push);
        // Both entry points run; the check below that no second screen started shows that only one
        // of them opened a screen.
        new JPushMessageService().onNotifyMessageOpened(app, new NotificationMessage());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushSentAsTheSdkSendsItShowsOnTheOpenScreen() throws InterruptedException {
        Harness.login(server, 0);
        Application app = SampleApplicationLike.application;
        MessageCenterActivity screen = Harness.open(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class));

        push("", "您有一个新的外卖订单", "{\"order_no\":\"T8\"}");
        assertEquals("您有一个新的外卖订单", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString());
        // A repeat of -1 means the vibration plays once.
        assertEquals(-1, shadowOf(SampleApplicationLike.vibrator).getRepeat());

        push("1003", "骑手已接单", "{\"order_no\":\"P31\",\"order_status\":\"2\"}");
        TextView shown = (TextView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("骑手已接单", shown.getText().toString());
        // Tapping this banner opens OrderChildActivity with the extra's order_no, P31, as orderNo.
        shown.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderChildActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P31", opened.getStringExtra("orderNo"));
    }

    @Test
    public void aPushWithAWordTitleShowsOnTheOpenScreen() throws InterruptedException {
        Harness.login(server, 0);
        Application app = SampleApplicationLike.application;
        Harness.open(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class));

        push("系统公告", "今晚22点系统维护", "{}");
        assertEquals("今晚22点系统维护", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString());
    }

    /** A custom message as the push service broadcasts it to the manifest's receiver, then the looper run until a banner shows it (2 s at most). */
    private static void push(String title, String message, String extra) {
        Intent push = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        push.putExtra("message_type", "message");
        push.putExtra("cn.jpush.android.TITLE", title);
        push.putExtra("cn.jpush.android.MESSAGE", message);
        push.putExtra("cn.jpush.android.EXTRA", extra);
        // Broadcast through the application, so the receivers registered for this action get it.
        SampleApplicationLike.application.sendBroadcast(push);
        // Up to 20 steps of 100 ms of looper time. If the banner never appears, the caller's
        // assertion reports it.
        for (int i = 0; i < 20 && !shows(message); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean shows(String message) {
        PopupWindow latest = shadowOf(SampleApplicationLike.application).getLatestPopupWindow();
        // Compares the popup's text, so an older banner with other text does not count.
        return latest != null && message.equals(((TextView) latest.getContentView()).getText().toString());
    }

    @Test
    public void anOrderStatusChangeArrivesOverTheSocket() throws InterruptedException, JSONException {
        Store.User user = Harness.login(server, 0);
        List<String> received = new ArrayList<>();
        SampleApplicationLike.application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.brametix.socket.content"));
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1. The socket must be
        // open before the change below is made.
        ServiceController<WebSocketService> service = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        Harness.await(() -> service.get().socket != null && service.get().socket.isOpen());

        Map<String, Object> order = new HashMap<>();
        // The order is added under the logged-in user's id before its status moves from 1 to 2.
        order.put("id", 31);
        order.put("uid", user.id);
        order.put("order_no", "P31");
        order.put("status", 1);
        server.store.orders.add(order);
        Store.status(order, 2, "已接单", "骑手已接单");
        Harness.await(() -> !received.isEmpty());
        // The broadcast message is JSON whose data field is itself a JSON string; the status comes
        // as the string "2".
        JSONObject update = new JSONObject(received.get(0));
        assertEquals("order", update.getString("type"));
        JSONObject data = new JSONObject(update.getString("data"));
        assertEquals("P31", data.getString("order_no"));
        assertEquals("2", data.getString("status"));
        // The service is destroyed before tearDown stops the server.
        service.destroy();
    }
}
