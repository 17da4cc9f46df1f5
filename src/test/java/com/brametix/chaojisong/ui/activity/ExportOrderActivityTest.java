package com.brametix.chaojisong.ui.activity;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The takeaway order screen: its tabs list the stored takeaway orders; a row's actions change them on the server. */
@RunWith(RobolectricTestRunner.class)
public class ExportOrderActivityTest {

    private StandInServer server;
    private Store.User user;
    private Map<String, Object> first, second, cancelled;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 100);
        server.store.shops.add(map("uid", user.id, "bid", 7, "shop_name", "一号店", "address", "东街1号", "location", "116.40,39.90", "status", 1));
        first = takeaway(1, 0);
        second = takeaway(2, 0);
        cancelled = takeaway(3, 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, Object> takeaway(int id, int status) {
        Map<String, Object> o = map("id", 100 + id, "order_id", "MT" + id, "order_no", "W" + id, "uid", user.id, "from_type", 1, "shop_id", "7",
                "day_sn", id, "status", status, "order_status", status, "receiver_name", "客人" + id, "receiver_mobile", "1380000000" + id,
                "receiver_address", "北街" + id + "号", "receiver_coordinate", "116.41,39.91", "sender_address", "一号店", "total_fee", "30.00",
                "paid", "0.00", "create_time", Store.time(Store.now()));
        server.store.orders.add(o);
        return o;
    }

    private static RecyclerView list(ExportOrderActivity a, int tab) {
        return a.fragments.get(tab).getView().findViewById(R.id.recyclerview);
    }

    private static View row(ExportOrderActivity a, int tab, int position, int button) throws InterruptedException {
        RecyclerView l = list(a, tab);
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 5000);
        return l.findViewHolderForAdapterPosition(position).itemView.findViewById(button);
    }

    /** A tap a while after the last one (the app drops taps that come too fast). */
    private static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(v.performClick());
    }

    /** Presses the confirm button of the fragment's confirmation popup. */
    private static void confirm() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_dialog_right).performClick();
    }

    @Test
    public void listsTheOrdersByTabAndActsOnThem() throws Exception {
        ExportOrderActivity a = Harness.open(ExportOrderActivity.class, new Intent());
        Harness.await(() -> list(a, 0).getAdapter().getItemCount() == 2);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        Harness.await(() -> list(a, 2).getAdapter().getItemCount() == 1);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(0);

        // print the newest (second), then ignore it
        tap(row(a, 0, 0, R.id.printBtn));
        Harness.await(() -> server.store.records.stream().anyMatch(r -> "print".equals(r.get("kind")) && "W2".equals(r.get("order_no"))));
        tap(row(a, 0, 0, R.id.tv_delect));
        confirm();
        Harness.await(() -> Integer.valueOf(1).equals(second.get("ignored")));
        Harness.await(() -> list(a, 0).getAdapter().getItemCount() == 1);

        // meal ready on the first, then cancel it
        ExportOrderFragment tab = a.fragments.get(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tab.onConfirmOrder(tab.orderList.get(0), 0);
        confirm();
        Harness.await(() -> Integer.valueOf(1).equals(first.get("preparation_meal_complete")));
        tab.onCancelDelivery(tab.orderList.get(0), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
        Harness.await(() -> Integer.valueOf(5).equals(first.get("status")));
    }
}
