/*
 * Drives the home screen and the user centre under Robolectric, starting from SplashActivity as a
 * user does, against a StandInServer that each test starts and stops. setUp clears the stored
 * preferences and gives AMapLocationClient a fixed test location, which tearDown removes, so the
 * home screen resolves the same street every time. Each test seeds the server's store with a user,
 * tags, messages, addresses or orders before the screens load, then checks what they show and
 * which activity each entry starts. RecyclerView menus are tapped with real touch events after a
 * forced layout. The login test pauses the home screen's ActivityController around LoginActivity
 * and restarts it to follow the result back.
 */
package com.brametix.chaojisong.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import cn.jpush.im.android.api.JMessageClient;
import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.ui.activity.LoginActivity;
import com.brametix.chaojisong.ui.activity.SettingActivity;
import com.brametix.chaojisong.ui.activity.SoundSettingActivity;
import com.brametix.chaojisong.ui.activity.SplashActivity;
import com.brametix.chaojisong.ui.activity.UserActivity;
import com.brametix.chaojisong.ui.activity.user.StatisticsActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.JsonUtils;
import unnamed.PreferenceHelper;

/** The home screen and the user centre, reached from the start screen as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        PreferenceHelper.clear2();  // the helper keeps the preferences across this class's tests
        server = Harness.start();
        // The located street is the one awaitDefaultAddress waits for, and the coordinates match
        // the address book entries the tests seed.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(39.90);
        here.setLongitude(116.40);
        here.setProvince("北京市");
        here.setCity("北京市");
        here.setDistrict("朝阳区");
        here.setAdCode("110105");
        here.setAddress("朝阳路1号");
        AMapLocationClient.setTestLocation(here);
    }

    @After
    public void tearDown() {
        // Clearing the test location keeps it out of other test classes.
        AMapLocationClient.setTestLocation(null);
        server.stop();
    }

    /** Starts the app from SplashActivity (consent given before) and opens the home screen it starts. */
    private MainActivity startApp() throws InterruptedException {
        // Both flags are set before the splash opens so it goes on to MainActivity; the assertion
        // below checks that it did.
        PreferenceHelper.put("showProTocoled", true);
        PreferenceHelper.put("is_splash", true);
        SplashActivity splash = Harness.open(SplashActivity.class, null);
        // Advances the main looper by 3 seconds so the splash's delayed start runs before its
        // started intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Built through a controller kept in the field home, so the login test can pause, stop and
        // restart this same instance.
        home = Robolectric.buildActivity(MainActivity.class, intent);
        MainActivity main = home.setup().get();
        // Five more seconds of looper time and a settle let the home screen's delayed work and
        // server replies land before views are read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Harness.settle();
        return main;
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call consumes the next recorded start and returns null when there is none, which
        // the callers' assertions then report.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the default address 朝阳路1号, which the screen fills in after its delayed messages. */
    private static void awaitDefaultAddress(MainActivity main) throws InterruptedException {
        // At most 40 rounds, each sleeping 50 ms of real time and advancing the looper 500 ms:
        // about 2 s real and 20 s of looper time. On timeout it returns quietly and leaves the
        // failure to the caller's next assertion.
        for (int i = 0; i < 40 && !text(main, R.id.tv_input_address).contains("朝阳路1号"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void homeShowsTheServersDataAndLeadsToEveryEntry() throws Exception {
        Store.User user = Harness.login(server, 88);
        // Replaces the first home tag so the tag row shows a known text.
        server.store.homeTags.set(0, "两小时必达");
        // One message whose title must appear as the notice flipper's first child.
        server.store.messages.add(StandInServer.map("id", 1, "uid", 0, "msg_type", 6, "title", "新人立减五元", "link", "", "link_type", 0, "banner", ""));
        // An address book entry for this user at the located street, which the home screen's
        // address must come to show.
        server.store.addresses.add(StandInServer.map("uid", user.id, "fixed", 2, "name", "王五", "tel", "13900000009",
                "address", "朝阳路1号", "door", "2单元", "location", "116.40,39.90", "province", "北京市", "city", "北京市", "dist", "朝阳区", "adcode", "110105"));
        // A single order for this user, which the home screen must count as one order in progress.
        server.store.orders.add(StandInServer.map("uid", user.id, "order_no", "A1", "status", 2, "from", "1"));
        MainActivity main = startApp();

        assertEquals("两小时必达", text(main, R.id.tv_ad_text_one));
        ViewGroup notices = main.findViewById(R.id.vf);
        // The flipper fills after a server reply, so the test waits for its first child before
        // reading it.
        Harness.await(() -> notices.getChildCount() > 0);
        assertEquals("新人立减五元", ((TextView) notices.getChildAt(0).findViewById(R.id.tv_ViewFlipper)).getText().toString());
        awaitDefaultAddress(main);
        assertTrue(text(main, R.id.tv_input_address).contains("朝阳路1号"));
        assertEquals("1个订单正在进行", text(main, R.id.tv_order_num));

        main.findViewById(R.id.iv_message).performClick();
        assertEquals(com.brametix.chaojisong.ui.activity.MessageCenterActivity.class.getName(), next(main));
        main.findViewById(R.id.rlyt_out).performClick();
        assertTrue(next(main).endsWith("SenderReceiverActivity"));
        main.findViewById(R.id.exportBtn).performClick();
        assertTrue(next(main).endsWith("ListActivity"));
        // The truck tab only changes the home screen, so the check is its underline's visibility,
        // not a started activity.
        main.findViewById(R.id.ll_local_city_truck_content).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_local_city_truck_line).getVisibility());
        // The toolbar's navigation button leads to the user centre.
        clickNavigation(main);
        assertEquals(UserActivity.class.getName(), next(main));
    }

    @Test
    public void aReceiverPickedFromTheAddressBookShowsItsStreetAndDoor() throws Exception {
        Store.User user = Harness.login(server, 0);
        server.store.addresses.add(StandInServer.map("uid", user.id, "fixed", 2, "name", "王五", "tel", "13900000009",
                "address", "朝阳路1号", "door", "2单元", "location", "116.40,39.90", "province", "北京市", "city", "北京市", "dist", "朝阳区", "adcode", "110105"));
        MainActivity main = startApp();
        awaitDefaultAddress(main);
        // The receiver button starts the address book for result; its answer is a JSON address
        // under the key as it stands.
        main.findViewById(R.id.sv_address_receive_btn).performClick();
        Intent book = shadowOf(main).getNextStartedActivityForResult().intent;
        AddressDataBean receiver = new AddressDataBean();
        receiver.name = "李四";
        receiver.tel = "13800000002";
        receiver.city = "北京市";
        receiver.address = "建国路88号";
        receiver.door = "3单元";
        receiver.lat = 39.91;
        receiver.lng = 116.46;
        shadowOf(main).receiveResult(book, Activity.RESULT_OK, new Intent().putExtra("mailinginformtionAddressData", JsonUtils.toJson(receiver)));
        // The shown receiver joins the street and the door with one space.
        assertEquals("建国路88号 3单元", text(main, R.id.tv_out_address));
    }

    @Test
    public void loggedOutTheOrderEntryLeadsToLoginAndBackHome() throws Exception {
        // The user exists on the server, but the app was never logged in and the IM client is
        // logged out, so the order entry must lead to login.
        Store.User user = server.store.addUser(Harness.TEL, Harness.PASSWORD, 0);
        JMessageClient.logout();
        MainActivity main = startApp();
        main.findViewById(R.id.iv_trip_car).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // The home screen is paused and stopped while LoginActivity runs, as it would be under it,
        // and restarted once the result is back.
        home.pause().stop();
        LoginActivity login = Harness.open(LoginActivity.class, toLogin);
        login.findViewById(R.id.tv_register_tip_text).performClick();
        ((TextView) login.findViewById(R.id.activity_login_username)).setText(Harness.TEL);
        ((TextView) login.findViewById(R.id.activity_login_pass)).setText(Harness.PASSWORD);
        login.findViewById(R.id.activity_login_btn).performClick();
        // Login is asynchronous; the test waits for the screen to finish, and then it must report
        // RESULT_OK.
        Harness.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The login result goes to the home screen under its original request before the
        // controller restarts and resumes it.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        home.restart().start().resume();
        // the user-info reply, which lets the home screen in and logs the IM in, has arrived
        Harness.await(() -> JMessageClient.getMyInfo() != null);
        // After login the home screen stays open and the same entry now opens TripActivity instead
        // of login.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.iv_trip_car).performClick();
        String opened = next(main);
        assertTrue(opened, opened.endsWith("TripActivity"));
        // the IM follows the app's login
        assertTrue(JMessageClient.getMyInfo().getUserName().endsWith("user_" + user.id));
    }

    @Test
    public void userCentreShowsTheBalanceAndOpensEachArea() throws Exception {
        Harness.login(server, 66.5);
        UserActivity user = Harness.open(UserActivity.class, null);
        // The balance label fills after the user-info reply, so the test waits until it is not
        // empty; a balance of 66.5 shows as "66.50".
        Harness.await(() -> !text(user, R.id.balanceLabel).isEmpty());
        assertEquals("66.50", text(user, R.id.balanceLabel));

        user.findViewById(R.id.balanceBtn).performClick();
        assertTrue(next(user).endsWith("MyWalletActivity"));
        // Each row holds a menu's view id name, a position in that menu and the simple class name
        // it must start. Ids are resolved by name at run time, so renaming a view id fails here
        // rather than at compile time.
        String[][] areas = {
                {"shopManagerMenu", "0", "ShopListActivity"}, {"shopManagerMenu", "1", "BindTakeoutPlatformActivity"},
                {"shopManagerMenu", "3", "PrinterHomeActivity"},
                {"orderMenu", "0", "ExpressListActivity"}, {"recyclerView", "3", "FaqHomeActivity"},
                {"recyclerView", "4", "FeedBackActivity"}, {"recyclerView", "5", "VipInfoActivity"},
                {"recyclerView", "8", "SettingActivity"}};
        for (String[] area : areas) {
            RecyclerView menu = user.findViewById(user.getResources().getIdentifier(area[0], "id", user.getPackageName()));
            tap(menu, Integer.parseInt(area[1]));
            String opened = next(user);
            assertNotNull(area[2], opened);
            // Matching the dot-prefixed simple name keeps, for example, ".ListActivity" from
            // matching a class ending in ".ShopListActivity".
            assertTrue(area[2] + " != " + opened, opened.endsWith("." + area[2]));
        }
    }

    /** The user centre of a user of this type (1 merchant, 2 enterprise), once it shows the identity. */
    private UserActivity userCentre(String type, String identity) throws Exception {
        // The type is set on the server's user record after login and before the centre loads, so
        // the reply carries it; the await holds until the identity label shows the expected text.
        Harness.login(server, 0).type = type;
        UserActivity user = Harness.open(UserActivity.class, null);
        Harness.await(() -> identity.equals(text(user, R.id.identityLabel)));
        return user;
    }

    @Test
    public void eachStatisticsTileOpensTheStatisticsItNames() throws Exception {
        UserActivity user = userCentre("1", "商家");
        RecyclerView tiles = user.findViewById(R.id.tjMenu);
        // Each of the first three tiles must open StatisticsActivity titled with that tile's own
        // label, which is read from the laid-out row after the tap.
        for (int i = 0; i < 3; i++) {
            tap(tiles, i);
            String label = ((TextView) tiles.getLayoutManager().findViewByPosition(i).findViewById(R.id.nameLabel)).getText().toString();
            StatisticsActivity statistics = Harness.open(StatisticsActivity.class, shadowOf(user).getNextStartedActivity());
            assertEquals(label, text(statistics, R.id.head_title_name));
        }
    }

    @Test
    public void enterpriseSettingTilesOpenTheirScreens() throws Exception {
        UserActivity user = userCentre("2", "企业");
        RecyclerView menu = user.findViewById(R.id.recyclerView);
        tap(menu, 5);
        assertEquals(SoundSettingActivity.class.getName(), next(user));
        tap(menu, 6);
        // The settings tile must start its screen for result, and its request code is asserted as
        // it stands.
        ShadowActivity.IntentForResult settings = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(40002, settings.requestCode);
    }

    private static void clickNavigation(MainActivity main) {
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        // Clicks every ImageButton child of the toolbar, which is how its navigation icon appears
        // among the toolbar's children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton) child.performClick();
        }
    }

    /** Taps the row at position as a finger does (down and up on its centre). */
    private static void tap(RecyclerView menu, int position) {
        // Measures at 720 px wide with unbounded height and lays out so the rows exist; without
        // this, findViewByPosition returns null.
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        menu.layout(0, 0, 720, menu.getMeasuredHeight());
        View row = menu.getLayoutManager().findViewByPosition(position);
        // The centre of the row in the RecyclerView's coordinates, since a row's left and top are
        // relative to its parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 10 ms later at the same point, dispatched through the RecyclerView
        // so its own touch handling sees them.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
