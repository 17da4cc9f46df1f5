package com.brametix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import unnamed.JsonUtils;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;

/**
 * What the screen tests share: the stand-in server with the app pointed at it through its "IP"
 * setting, a logged-in user made through the app's own login call, and waiting for the server's
 * replies on the main looper. (Not a test class: its name doesn't match Surefire's patterns.)
 */
public final class Harness {

    /**
     * login() both stores these credentials on the server and sends them, so the two always match.
     */
    public static final String TEL = "13900000001";
    public static final String PASSWORD = "secret1";

    private Harness() {
    }

    /** Starts the stand-in server and points the app at it, logged out. */
    public static StandInServer start() {
        StandInServer server = StandInServer.start();
        PreferenceHelper.put("IP", server.url());
        PreferenceHelper.put("qiniu_host", server.url());
        PreferenceHelper.put("user_apitoken", "");
        PreferenceHelper.put("user_user_login_data", "");
        // Dropping the cached service and recomputing BaseUrl makes the next Rx.create() use the
        // new IP setting instead of a client built for an earlier server.
        Rx.apiService = null;
        Rx.BaseUrl = Rx.getBaseUrl();
        forgetImAccounts();
        forgetScreensOfEarlierTests();
        forgetLastTap();
        AMapLocationClient.updatePrivacyShow(SampleApplicationLike.application, true, true);
        // Records the location privacy notice as shown and agreed for the application before any
        // screen uses the location client.
        AMapLocationClient.updatePrivacyAgree(SampleApplicationLike.application, true);
        return server;
    }

    /** Screens of earlier tests are never destroyed: take their listeners off the app's event bus. */
    private static void forgetScreensOfEarlierTests() {
        try {
            // The listener list is private, so reflection reaches into the singleton and clears
            // it. A renamed field fails the setup with IllegalStateException.
            java.lang.reflect.Field field = unnamed.EventBus.class.getDeclaredField("listeners");
            field.setAccessible(true);
            ((java.util.List<?>) field.get(unnamed.EventBus.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric's clock starts again in each test, but the app's double-tap guard keeps its last tap in a static. */
    private static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = SignUtil.class.getDeclaredField("lastClick");
            last.setAccessible(true);
            // Setting 0 means a tap time left by an earlier test, later than the restarted clock,
            // does not count against the first tap of this test.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The IM stand-in keeps its accounts for the run: each server starts with none, as its users do. */
    private static void forgetImAccounts() {
        cn.jpush.im.android.api.JMessageClient.logout();
        for (String name : new String[] {"passwords", "users", "conversations"}) {
            try {
                java.lang.reflect.Field field = cn.jpush.im.android.api.JMessageClient.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A user with a balance, logged in through the app's login call and stored as LoginActivity stores
     * it, then with the user's info stored as the home screen stores it after its userInfo call.
     */
    public static Store.User login(StandInServer server, double balance) throws InterruptedException {
        // The store gets the user first, so the login call below finds these credentials.
        Store.User user = server.store.addUser(TEL, PASSWORD, balance);
        Map<String, Object> map = new HashMap<>();
        map.put("tel", TEL);
        map.put("password", PASSWORD);
        // A one-element array lets the callback lambda hand out its data. A failed call leaves it
        // null, and await then fails with "no answer in time".
        Object[] answer = new Object[1];
        Rx.request(Rx.create().login(SignUtil.signParams(map)), (error, data) -> answer[0] = data);
        await(() -> answer[0] != null);
        @SuppressWarnings("unchecked") Result<LoginBean> result = (Result<LoginBean>) answer[0];
        assertEquals(200, result.code);
        LoginBean bean = result.data;
        // The token, expiry, user key, whole bean and login token go under the preference keys the
        // app reads for a logged-in user.
        PreferenceHelper.put("user_apitoken", bean.getAuth().getToken());
        PreferenceHelper.put("user_exp_time", bean.getAuth().getExp_time());
        PreferenceHelper.put("user_user_key", bean.getAuth().getUser_key());
        PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(bean));
        PreferenceHelper.put("login_token", bean.login_token);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SignUtil.getUid());
        params.put("type", "1");
        Object[] info = new Object[1];
        Rx.request(Rx.create().userInfo(SignUtil.signParams(params)), (error, data) -> info[0] = data);
        await(() -> info[0] != null);
        // The userInfo reply's data overwrites the login bean stored above.
        PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(((Result<?>) info[0]).data));
        return user;
    }

    /** The user holds the coupon 立减3元 (no minimum) and has the platforms 达达 (rate 1.0) and 顺丰同城 (rate 1.2). */
    public static void couponAndTwoPlatforms(Store.User user) {
        user.coupons.add(StandInServer.map("id", 7, "name", "立减3元", "money", "3", "min_money", "0", "status", 0, "end_time", "2099-01-01"));
        user.unions.add(StandInServer.map("type", 1, "name", "达达", "img", "", "rate", 1.0, "bind_status", 0));
        user.unions.add(StandInServer.map("type", 2, "name", "顺丰同城", "img", "", "rate", 1.2, "bind_status", 0));
    }

    /** Runs the main looper until done holds (the server's replies arrive on background threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 s. Each round sleeps so background threads can
        // post their replies, then runs what is queued on the main looper.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Runs the main looper for a while, so that the replies a screen asked for are shown. */
    public static void settle() throws InterruptedException {
        // A fixed 12 × 50 ms, about 0.6 s, with no condition. Replies slower than that are not
        // waited for.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens a screen as the app does (created, started, resumed) and lets its first replies arrive. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The list measured and laid out on a tall screen, so its rows are bound. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Exact 1080 × 5000 specs give the list room for many rows. Without measure and layout, a
        // RecyclerView binds no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The order list on a pager's page (its recyclerview), laid out. */
    public static RecyclerView rows(ViewPager pager, int page) {
        // Relies on getItem returning a fragment whose view already exists. A fragment without a
        // view throws here.
        return laidOut(((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerview));
    }
}
