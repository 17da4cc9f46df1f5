/*
 * Robolectric tests of the shop's platform bindings screen, the per-platform financial report and
 * the order list's shop filter. Each test seeds the store of the server from Harness.start with
 * shops, binds or orders. It then opens an activity, waits through Harness until an adapter count
 * or a text reflects that data, and checks both the screen and the store. setUp logs a user in and
 * adds the shop with bid 7 that every test builds on, and tearDown stops the server so the next
 * test starts from an empty store.
 */
package com.brametix.chaojisong.ui.activity;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.chaojisong.ui.activity.order.FilterShopActivity;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** The import settings (platform bindings of the shop) and the day's financial report per platform. */
@RunWith(RobolectricTestRunner.class)
public class TakeawaySettingsReportTest {

    /**
     * Recreated for every test by setUp, so no store contents carry over between tests.
     */
    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 100);
        // Shop bid 7 is the one the bind rows show and the one the orders' shop_id "7" points at;
        // orders hold the shop id as a string while the shop holds it as a number.
        server.store.shops.add(map("uid", user.id, "bid", 7, "shop_name", "一号店", "address", "东街1号", "location", "116.40,39.90", "status", 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A finger's tap on a view inside a list row, through the list's touch listeners. */
    private static void touch(RecyclerView list, View target) {
        // Finds the target's window position minus the list's and adds half its size, giving the
        // centre in the list's own coordinates; e.g. a 200×80 target at (100,400) in a list at
        // (0,300) is tapped at (200,140).
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        // Moves the clock ahead before each tap, so every tap's event time is at least two seconds
        // after the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at one point 50 ms apart reads as a short tap to the list's touch listeners,
        // well under the long-press timeout.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The page the app opened, loaded as its web view would, then back to the screen (which refreshes on resume). */
    private void visitOpenedPage(ActivityController<ExportOrderSetingActivity> c) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call checks the newest
        // page opened since the last call.
        Intent page = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("message_url");
        // The page must be served by the test server, because only fetching it there changes the
        // store.
        assertTrue(url, url.startsWith(server.url()));
        // Reading the whole response makes the server finish handling the request, which is what
        // binds or unbinds the shop in the store.
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
        // The screen reloads its rows on resume, and settle lets that reload reach the adapter
        // before the rows are read.
        c.pause().resume();
        Harness.settle();
    }

    @Test
    public void bindsAndUnbindsTheShopOnAPlatform() throws Exception {
        ActivityController<ExportOrderSetingActivity> c = Robolectric.buildActivity(ExportOrderSetingActivity.class).setup();
        Harness.settle();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        // One row per platform; the wait covers the asynchronous load after setup.
        Harness.await(() -> list.getAdapter().getItemCount() == 4);

        // the unbound Meituan row opens its authorisation page; authorised, the row shows the shop
        touch(list, list.findViewHolderForAdapterPosition(0).itemView);
        Harness.settle();
        visitOpenedPage(c);
        // Visiting the authorisation page added exactly one bind for the shop.
        assertEquals(1, server.store.shopBinds.size());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.bindContainer).getVisibility());
        assertEquals("店铺信息：一号店", ((TextView) row.findViewById(R.id.shopinfoLabel)).getText().toString());

        // its unbind button opens the unbinding page: the row is unbound again
        touch(list, row.findViewById(R.id.unbindBtn));
        Harness.settle();
        visitOpenedPage(c);
        assertEquals(0, server.store.shopBinds.size());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.noBindContainer).getVisibility());

        // the unbound Ele.me row opens its own authorisation page
        list.scrollToPosition(1);
        Harness.settle();
        touch(list, list.findViewHolderForAdapterPosition(1).itemView);
        Harness.settle();
        visitOpenedPage(c);
        // The unbind left the list empty, so the Ele.me bind is entry 0, and its type 2 ties row 1
        // to that platform.
        assertEquals(2, server.store.shopBinds.get(0).get("type"));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bindContainer).getVisibility());
    }

    /**
     * Adds a finished order of the given platform (fromType) for shop 7 on the given day. Its row
     * id is 100+id and its order_id is "P"+id, with 30.00 total and 6.00 delivery, created at
     * 10:00.
     */
    private void order(int id, int fromType, LocalDate day) {
        server.store.orders.add(map("id", 100 + id, "order_id", "P" + id, "uid", user.id, "from_type", fromType, "shop_id", "7", "status", 4,
                "total_fee", "30.00", "delivery_fee", "6.00", "create_time", day + " 10:00:00"));
    }

    @Test
    public void showsTheDaysReportPerPlatform() throws Exception {
        // Two platform-1 orders today and one platform-2 order yesterday; the totals below follow
        // from these three orders only.
        LocalDate today = LocalDate.now();
        order(1, 1, today);
        order(2, 1, today);
        order(3, 2, today.minusDays(1));
        FinancialReportActivity a = Harness.open(FinancialReportActivity.class, new Intent());
        View all = a.fragments.get(0).getView();
        // Today's count on the all-platforms tab is 2, yesterday's is 1, and today's total is 2 ×
        // 30.00 = ￥60.00.
        Harness.await(() -> "2".equals(((TextView) all.findViewById(R.id.tv_order_num1)).getText().toString()));
        assertEquals("1", ((TextView) all.findViewById(R.id.tv_order_num2)).getText().toString());
        assertEquals("￥60.00", ((TextView) all.findViewById(R.id.tv_today_total)).getText().toString());
        // the days' strip at the top: the week's days but the one the screen drops
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // the Meituan tab: yesterday's order was another platform's
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        View meituan = a.fragments.get(1).getView();
        // Waiting on this tab's own counter makes sure its fragment has loaded before its
        // yesterday total is read; that total is ￥0.00 because yesterday's only order has
        // from_type 2.
        Harness.await(() -> "2".equals(((TextView) meituan.findViewById(R.id.tv_order_num2)).getText().toString()));
        assertEquals("￥0.00", ((TextView) meituan.findViewById(R.id.tv_yesterday_total)).getText().toString());
    }

    @Test
    public void filtersTheOrdersByShop() throws Exception {
        // A second shop, bid 8, and a type-1 bind for each shop, so the filter has two shops to
        // offer in its first group.
        server.store.shops.add(map("uid", user.id, "bid", 8, "shop_name", "二号店", "address", "西街2号", "location", "116.42,39.92", "status", 1));
        server.store.shopBinds.add(map("id", 1, "bid", 7, "type", 1, "shop_id", "MT-A", "status", 1));
        server.store.shopBinds.add(map("id", 2, "bid", 8, "type", 1, "shop_id", "MT-B", "status", 1));
        // Orders MT1 and MT2 belong to shop "7" and shop "8" (6 + id), both created now, so the
        // unfiltered list holds both.
        for (int id = 1; id <= 2; id++)
            server.store.orders.add(map("id", 100 + id, "order_id", "MT" + id, "uid", user.id, "from_type", 1, "shop_id", String.valueOf(6 + id),
                    "day_sn", id, "status", 0, "order_status", 0, "receiver_name", "客人" + id, "receiver_mobile", "1380000000" + id,
                    "receiver_address", "北街" + id + "号", "receiver_coordinate", "116.41,39.91", "total_fee", "30.00", "create_time", Store.time(Store.now())));
        ExportOrderActivity a = Harness.open(ExportOrderActivity.class, new Intent());
        RecyclerView orders = a.fragments.get(0).getView().findViewById(R.id.recyclerview);
        Harness.await(() -> orders.getAdapter().getItemCount() == 2);

        // the filter lists the Meituan shops; the second shop picked and confirmed
        a.findViewById(R.id.allBtn).performClick();
        // The filter screen is opened by hand from the intent the click started, because
        // Robolectric does not launch it on its own.
        Intent filter = shadowOf(a).getNextStartedActivity();
        FilterShopActivity f = Harness.open(FilterShopActivity.class, filter);
        RecyclerView groups = f.findViewById(R.id.recyclerView);
        // Four groups of shops; group 0 holds the bound shops, with bid 8 at position 1 of its
        // inner list.
        Harness.await(() -> groups.getAdapter().getItemCount() == 4);
        RecyclerView meituan = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        touch(meituan, meituan.findViewHolderForAdapterPosition(1).itemView);
        f.findViewById(R.id.submitBtn).performClick();
        // Robolectric does not return a finished activity's result by itself, so the filter's
        // result code and intent are handed back to the order screen here.
        shadowOf(a).receiveResult(filter, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());

        // chosen in the shop bar, the list holds that shop's order only
        RecyclerView bar = a.findViewById(R.id.bottomRecyclerView);
        Harness.settle();
        // Position 0 of the bar is the shop just chosen; tapping it narrows the list to that
        // shop's orders.
        touch(bar, bar.findViewHolderForAdapterPosition(0).itemView);
        Harness.await(() -> orders.getAdapter().getItemCount() == 1);
        // Only MT2 remains, the order of shop "8".
        assertEquals("MT2", a.fragments.get(0).orderList.get(0).getOrder_id());
    }
}
