/*
 * Robolectric tests of the delivery-platform accounts screen (AccountBindActiivty) and the
 * per-shop errand switch screen (ErrandPlatformActivity). Bindings are made by fetching the
 * authorisation URL the screen opens, with a mobile parameter added, and the activity is cycled so
 * it reloads. Default, unbind and switch changes go through the screen's dialogs or popup, and the
 * tests wait until the user's union maps or the shop maps in the store change. tap and row lay the
 * list out at a fixed size every time, so holders exist and reflect the latest data before they
 * are touched.
 */
package com.brametix.chaojisong.ui.activity.errandplatform;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Delivery-platform accounts (bind, default, unbind) and the Meituan errand switch per shop. */
@RunWith(RobolectricTestRunner.class)
public class ErrandPlatformScreensTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 100);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A tap on a row's view (the row itself for id 0), as the adapter's item touch listener sees it. */
    private static void tap(RecyclerView list, int position, int id) {
        // Converts the target's drawing rect into list coordinates and sends DOWN then UP at its
        // centre, which the adapter's item touch listener takes as a tap on that view.
        View row = row(list, position);
        View target = id == 0 ? row : row.findViewById(id);
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(target, rect);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rect.centerX(), rect.centerY(), 0));
    }

    private static View row(RecyclerView list, int position) {
        // An exact 1080×6000 size lays every row out at once, so a holder exists for any position
        // used here; each call lays out again, so rows show current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        // Presses the right-hand button of the most recent dialog, the confirming one in these
        // screens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
    }

    private Map<String, Object> union(int type) {
        // Returns the user's union entry of that platform type, or null when the user has none.
        for (Map<String, Object> b : user.unions) if (((Number) b.get("type")).intValue() == type) return b;
        return null;
    }

    @Test
    public void bindSetDefaultAndUnbindADeliveryAccount() throws Exception {
        ActivityController<AccountBindActiivty> controller = Robolectric.buildActivity(AccountBindActiivty.class).setup();
        AccountBindActiivty screen = controller.get();
        Harness.settle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Five platform rows by default.
        assertEquals(5, list.getAdapter().getItemCount());

        // binding opens the platform's authorisation page; the page, once passed with the account's phone, binds the account
        tap(list, 1, 0);
        Harness.settle();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        // Adding a mobile number to the authorisation URL and reading the response code makes the
        // server bind the account with that phone.
        HttpURLConnection c = (HttpURLConnection) new URL(page.getStringExtra("message_url") + "&mobile=13900000002").openConnection();
        assertEquals(200, c.getResponseCode());
        // The full stop and restart cycle makes the screen reload its rows from the store.
        controller.pause().stop().restart().start().resume();
        Harness.settle();
        // Row 1 is the type-2 platform, now bound.
        assertEquals(1, union(2).get("bind_status"));
        // The list is looked up again after the restart cycle.
        list = screen.findViewById(R.id.recyclerView);
        tap(list, 0, 0);
        Harness.settle();
        HttpURLConnection c2 = (HttpURLConnection) new URL(shadowOf(screen).getNextStartedActivity().getStringExtra("message_url") + "&mobile=13900000001").openConnection();
        assertEquals(200, c2.getResponseCode());
        controller.pause().stop().restart().start().resume();
        Harness.settle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.bindContainer).getVisibility());
        assertEquals("账号: 13900000002", row(list, 1).<TextView>findViewById(R.id.phoneLabel).getText().toString());

        // the first platform becomes the default in place of the second
        tap(list, 0, R.id.stateImageView);
        confirm();
        Harness.await(() -> ((Number) union(1).get("status")).intValue() == 1 && ((Number) union(2).get("status")).intValue() == 0);
        Harness.settle();
        assertEquals("已默认", row(list, 0).<TextView>findViewById(R.id.stateLabel).getText().toString());
        assertEquals("默认", row(list, 1).<TextView>findViewById(R.id.stateLabel).getText().toString());

        // Unbinding row 1 sets type 2's bind_status to 0 after confirmation.
        tap(list, 1, R.id.unbindBtn);
        confirm();
        Harness.await(() -> ((Number) union(2).get("bind_status")).intValue() == 0);
        Harness.settle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.noBindContainer).getVisibility());
    }

    @Test
    public void unbindAUuAccountWithItsPhone() throws Exception {
        // A sixth platform, type 8, already bound with a phone, so it appears at position 5.
        server.store.platforms.add(map("type", 8, "name", "UU跑腿"));
        user.unions.add(map("type", 8, "bind_status", 1, "status", 1, "account", "13911112222"));
        AccountBindActiivty screen = Harness.open(AccountBindActiivty.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The wrong phone only gives an error toast and leaves the account bound; the loop's
        // second pass with the bound phone unbinds it.
        for (String phone : new String[]{"13900000000", "13911112222"}) {
            tap(list, 5, R.id.unbindBtn);
            ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.inputField).setText(phone);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
            Harness.settle();
            if (phone.equals("13900000000")) assertEquals("UU配送手机号不正确", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, union(8).get("bind_status"));
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.noBindContainer).getVisibility());
    }

    @Test
    public void switchTheMeituanErrandOnTheSecondShopFromTheAccounts() throws Exception {
        // Two shops with fresh ids from the store, both with the errand switch off.
        Map<String, Object> first = map("uid", user.id, "bid", server.store.nextId(), "status", 1, "shop_name", "一号店", "address", "科技园", "is_meituan_pt", 0);
        Map<String, Object> second = map("uid", user.id, "bid", server.store.nextId(), "status", 1, "shop_name", "二号店", "address", "科技园", "is_meituan_pt", 0);
        server.store.shops.addAll(java.util.List.of(first, second));
        AccountBindActiivty accounts = Harness.open(AccountBindActiivty.class, null);
        RecyclerView platforms = accounts.findViewById(R.id.recyclerView);
        // Row 4 opens a web page under the server's general_h5 path.
        tap(platforms, 4, 0);
        assertTrue(shadowOf(accounts).getNextStartedActivity().getStringExtra("message_url").startsWith(server.url() + "general_h5/"));
        // Row 3 opens the errand screen, which is then started from that same intent.
        tap(platforms, 3, 0);
        ErrandPlatformActivity screen = Harness.open(ErrandPlatformActivity.class, shadowOf(accounts).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.m_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        View row = list.getChildAt(list.getHeaderViewsCount() + 1);  // newest first: the second row is the first shop
        assertEquals("一号店", row.<TextView>findViewById(R.id.tv_platform_label).getText().toString());
        row.findViewById(R.id.stv_bind_btn).performClick();
        Harness.settle();
        // The popup's tv_info_one confirms switching the errand on for that shop only.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_info_one).performClick();
        Harness.await(() -> ((Number) first.get("is_meituan_pt")).intValue() == 1);
        // The other shop keeps 0.
        assertEquals(0, second.get("is_meituan_pt"));
    }

    @Test
    public void switchTheMeituanErrandPerShop() throws Exception {
        Map<String, Object> shop = map("uid", user.id, "bid", server.store.nextId(), "status", 1, "shop_name", "一号店", "address", "科技园", "is_meituan_pt", 0);
        server.store.shops.add(shop);
        ErrandPlatformActivity screen = Harness.open(ErrandPlatformActivity.class, null);
        ListView list = screen.findViewById(R.id.m_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("一号店", row.<TextView>findViewById(R.id.tv_platform_label).getText().toString());

        row.findViewById(R.id.stv_bind_btn).performClick();
        Harness.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_info_one).performClick();
        Harness.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((Number) shop.get("is_meituan_pt")).intValue());

        // The list is laid out again so its first row shows the switched-on state before the
        // second click.
        Harness.settle();
        list.layout(0, 0, 1080, 6000);
        // Switching off asks through a dialog, not the popup, so confirm() presses its right
        // button.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.stv_bind_btn).performClick();
        Harness.settle();
        confirm();
        Harness.await(() -> ((Number) shop.get("is_meituan_pt")).intValue() == 0);
    }
}
