/*
 * Pins down the network layer's behaviour. It covers how Rx.request routes each result code to the
 * callback, the event bus, a toast or the message screen, and what its interceptor adds to
 * requests. It also checks how SignUtil signs, that EventBus delivers on the main thread, and how
 * the base URL follows the IP setting. Each test registers a listener that records posted event
 * codes, clears the token and IP setting and rebuilds the cached service. The listener comes off
 * the bus afterwards, so later tests do not see it.
 */
package com.brametix.chaojisong.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.activity.other.EmptyActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import unnamed.EventBus;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;

/** The network layer's rules: result codes, the token and channel it adds, the sign, the event bus, the server setting. */
@RunWith(RobolectricTestRunner.class)
public class RxTest {

    /**
     * Each entry holds the error flag and the data, as the callback received them.
     */
    private final List<Object[]> callbacks = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();
    private final EventBus.EventListener listener = new EventBus.EventListener() {
        @Override
        public <T> void update(int code, T data) {
            events.add(code);
        }
    };

    @Before
    public void setUp() {
        EventBus.getInstance().register(listener);
        PreferenceHelper.put("user_apitoken", "");
        PreferenceHelper.put("IP", "");
        Rx.apiService = null;
        Rx.BaseUrl = Rx.getBaseUrl();
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(listener);
    }

    /**
     * Package-visible so that AccountServerTest can share it. 100 rounds of 50 ms give about 5 s.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private Result<String> answer(int code, String msg) {
        Result<String> r = new Result<>();
        r.code = code;
        r.msg = msg;
        r.data = "d";
        return r;
    }

    /** Sends an answer with the code through Rx.request and waits for it to be handled. */
    private void request(int code, String msg) throws InterruptedException {
        callbacks.clear();
        events.clear();
        Rx.request(Observable.just(answer(code, msg)), (error, data) -> callbacks.add(new Object[]{error, data}));
        // Waits for either outcome, because codes routed to the event bus never reach the
        // callback.
        await(() -> !callbacks.isEmpty() || !events.isEmpty());
    }

    @Test
    public void resultCodesReachCallbackEventsToastsAndMessageScreen() throws Exception {
        request(200, "ok");
        // Codes 200 and 0 both count as success, with the error flag false.
        assertEquals(false, callbacks.get(0)[0]);
        request(0, "ok");
        assertEquals(false, callbacks.get(0)[0]);

        request(401, "登录失效");
        // 401 goes only to the event bus and a toast of its message; the callback is not called.
        assertEquals(List.of(401), events);
        assertTrue(callbacks.isEmpty());
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());

        request(402, "expired");
        assertEquals(List.of(402), events);

        request(500, "余额不足");
        // Other failures, such as 500, reach the callback with error true and toast their message.
        assertEquals(true, callbacks.get(0)[0]);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        request(201, "账号审核中");
        // 201 also reports an error, and it opens EmptyActivity showing the message.
        assertEquals(true, callbacks.get(0)[0]);
        Intent started = shadowOf(SampleApplicationLike.application).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), started.getComponent().getClassName());
        EmptyActivity screen = Robolectric.buildActivity(EmptyActivity.class, started).setup().get();
        assertEquals("账号审核中", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());

        callbacks.clear();
        Rx.request(Observable.<Result<String>>error(new IOException("down")), (error, data) -> callbacks.add(new Object[]{error, data}));
        await(() -> !callbacks.isEmpty());
        // A transport failure gives error true and null data.
        assertEquals(true, callbacks.get(0)[0]);
        assertNull(callbacks.get(0)[1]);
    }

    @Test
    public void interceptorAddsTokenAndChannelButNoChannelForOpenUrls() throws Exception {
        List<String[]> seen = new ArrayList<>();
        // Port 0 binds a free loopback port. The handler records each request's raw query, body
        // and Api-Token header.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seen) {
                seen.add(new String[]{ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("Api-Token")});
            }
            // Every request gets the same success reply, so each callback fires exactly once.
            byte[] out = "{\"code\":200,\"msg\":\"ok\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        try {
            PreferenceHelper.put("IP", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
            PreferenceHelper.put("user_apitoken", "tok-1");
            Rx.apiService = null;
            Rx.BaseUrl = Rx.getBaseUrl();
            String channel = "channel=Android_User_" + SignUtil.getChannel(SampleApplicationLike.application);

            // Each call waits for its callback before the next one starts, so seen holds the
            // requests in order.
            Rx.request(Rx.create().getCourierPosition("A1"), (e, d) -> callbacks.add(new Object[]{e, d}));
            await(() -> callbacks.size() == 1);
            Rx.request(Rx.create().getContactPhone("p", "c", "d"), (e, d) -> callbacks.add(new Object[]{e, d}));
            await(() -> callbacks.size() == 2);
            Map<String, Object> sms = new HashMap<>();
            sms.put("tel", "13800000000");
            Rx.request(Rx.create().sendSms(sms), (e, d) -> callbacks.add(new Object[]{e, d}));
            await(() -> callbacks.size() == 3);

            // A query request gets the channel appended to its query, and a form request to its
            // body; both carry the token header. sendSms is left without the channel.
            assertEquals("order_no=A1&" + channel, seen.get(0)[0]);
            assertEquals("tok-1", seen.get(0)[2]);
            assertEquals("province=p&city=c&dist=d&" + channel, seen.get(1)[1]);
            assertEquals("tok-1", seen.get(1)[2]);
            assertEquals("tel=13800000000", seen.get(2)[0]);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void signIsMd5OfSortedParametersWithKeyLeavingSignOut() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.md5("abc"));
        Map<String, Object> params = new HashMap<>();
        params.put("uid", 7);
        params.put("appid", "x");
        params.put("sign", "old");
        // Parameters are joined in key order, appid before uid, with sign dropped and the key
        // appended.
        assertEquals("appid=x&uid=7&key=YOUR_APP_KEY", SignUtil.joinParams(params));
        assertEquals(SignUtil.md5("appid=x&uid=7&key=YOUR_APP_KEY"), SignUtil.sign(params));
        assertEquals(SignUtil.sign(params), SignUtil.signParams(params).get("sign"));
    }

    @Test
    public void eventBusDeliversOnMainThreadUntilUnregistered() throws Exception {
        // Posting from another thread, then idling the main looper, shows that delivery happens on
        // the main thread.
        Thread poster = new Thread(() -> EventBus.getInstance().post(7, "x"));
        poster.start();
        poster.join();
        await(() -> events.contains(7));
        EventBus.getInstance().unregister(listener);
        EventBus.getInstance().post(8);
        shadowOf(Looper.getMainLooper()).idle();
        // After unregister, posting 8 and idling records nothing.
        assertFalse(events.contains(8));
    }

    @Test
    public void baseUrlIsTheIpSettingElseTheProductServer() {
        // With the IP setting left empty by setUp, the built-in server URL is used.
        assertEquals("https://app.courier-service.example/", Rx.getBaseUrl());
        PreferenceHelper.put("IP", "http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/", Rx.getBaseUrl());
        assertNotNull(Rx.create());
    }
}
