/*
 * Robolectric tests of ExportOrderActivity's takeaway order tabs, the row actions that change
 * orders on the server, the platform bind pages and the send-from-another-shop flow into
 * ConfirmOrderActivity. setUp logs a user in, adds shop bid 7, four takeaway orders and delivery
 * D3 straight into the StandInServer store, and keeps the order maps in fields so tests can read
 * what the server writes into them. Helpers find a tab's list and a row's button, read the latest
 * popup and tap with the clock moved forward.
 */
package com.brametix.chaojisong.ui.activity;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.ui.activity.order.ConfirmOrderActivity;
import com.brametix.chaojisong.ui.activity.order.OrderNewListActivity;
import com.brametix.chaojisong.widget.wheel.WheelView;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import java.util.Map;

import unnamed.ConfirmDialog3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The takeaway order screen: its tabs list the stored takeaway orders; a row's actions change them on the server. */
@RunWith(RobolectricTestRunner.class)
public class ExportOrderActivityTest {

    private StandInServer server;
    private Store.User user;
    private Map<String, Object> first, second, cancelled, abnormal, delivery;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 100);
        server.store.shops.add(map("uid", user.id, "bid", 7, "shop_name", "一号店", "address", "东街1号", "location", "116.40,39.90", "status", 1));
        // Statuses pick the tabs the tests read: the two status-0 orders fill tab 0, the status-10
        // one tab 1 and the status-5 one tab 2.
        first = takeaway(1, 0);
        second = takeaway(2, 0);
        cancelled = takeaway(3, 5);
        abnormal = takeaway(4, 10);
        abnormal.put("orderConfirmTime", Store.time(Store.now() - 600));
        // the cancelled one's delivery, dispatched and paid, still on its way
        delivery = map("id", 200, "order_no", "D3", "uid", user.id, "from", "0", "from_type", 0, "status", 2, "paid", "6.00", "create_time", Store.time(Store.now()),
                "appoint_time", Store.time(Store.now()));
        // D3 is a delivery order (from_type 0) in the same orders list; dispatch_no ties the
        // cancelled takeaway order to it, so cancelling that order is expected to cancel D3 and
        // return its paid 6.00.
        server.store.orders.add(delivery);
        cancelled.put("dispatch_no", "D3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a takeaway order (from_type 1) for shop 7 with both status fields set alike, adds it
     * to the store and returns the same map so tests can see the server's later writes. For
     * example takeaway(3, 5) gives id 103, order_no W3, day_sn 3 and receiver 客人3.
     */
    private Map<String, Object> takeaway(int id, int status) {
        Map<String, Object> o = map("id", 100 + id, "order_id", "MT" + id, "order_no", "W" + id, "uid", user.id, "from_type", 1, "shop_id", "7",
                "day_sn", id, "status", status, "order_status", status, "receiver_name", "客人" + id, "receiver_mobile", "1380000000" + id,
                "receiver_address", "北街" + id + "号", "receiver_coordinate", "116.41,39.91", "sender_address", "一号店", "weight", "1", "total_fee", "30.00",
                "paid", "0.00", "create_time", Store.time(Store.now()));
        server.store.orders.add(o);
        return o;
    }

    private static RecyclerView list(ExportOrderActivity a, int tab) {
        return a.fragments.get(tab).getView().findViewById(R.id.recyclerview);
    }

    private static View row(ExportOrderActivity a, int tab, int position, int button) throws InterruptedException {
        // Row position 0 is the newest order: the print step taps it and the server records W2.
        return Harness.laidOut(list(a, tab)).findViewHolderForAdapterPosition(position).itemView.findViewById(button);
    }

    /** A tap a while after the last one (the app drops taps that come too fast). */
    private static void tap(View v) {
        // The clock moves before every tap, including the first, so two quick calls still count as
        // separate taps; assertTrue fails if the view has no click listener, since performClick
        // then returns false.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(v.performClick());
    }

    private static View popup() {
        // The application's latest popup, so it must be read after the tap that opens the wanted
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses the confirm button of the fragment's confirmation popup. */
    private static void confirm() {
        popup().findViewById(R.id.tv_dialog_right).performClick();
    }

    /** Taps the newest row's 编辑, then an action of its popup (2 发货门店, 3 the time, 4 确认发单); the popup that opens. */
    private static View edit(ExportOrderActivity a, int action) throws InterruptedException {
        tap(row(a, 0, 0, R.id.tv_edit));
        ((ViewGroup) popup()).getChildAt(action).performClick();
        return popup();
    }

    @Test
    public void listsTheOrdersByTabAndActsOnThem() throws Exception {
        ExportOrderActivity a = Harness.open(ExportOrderActivity.class, new Intent());
        Harness.await(() -> list(a, 0).getAdapter().getItemCount() == 2);

        // searched by the receiver's name, then the search cleared
        a.searchField.setText("客人1");
        tap(a.findViewById(R.id.searchBtn));
        // One row, order W1, since only its receiver_name contains 客人1.
        Harness.await(() -> list(a, 0).getAdapter().getItemCount() == 1);
        a.searchField.setText("");
        tap(a.findViewById(R.id.searchBtn));
        Harness.await(() -> list(a, 0).getAdapter().getItemCount() == 2);

        // print the newest (second): refused while its shop has no printer, then printed with each printer's copies
        tap(row(a, 0, 0, R.id.printBtn));
        Harness.await(() -> "该店铺未添加打印机，请先添加打印机".equals(ShadowToast.getTextOfLatestToast()));
        // The printer belongs to bid 7, the shop of these orders; its demo1, demo2 and demo3 flags
        // are 1, 1 and 0, and the print that follows expects 2 copies on 1 printer.
        server.store.printers.add(map("id", 9, "bid", 7, "demo1", "1", "demo2", "1", "demo3", "0"));
        tap(row(a, 0, 0, R.id.printBtn));
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog3);
        assertEquals("已发送到1台打印机，共打印2联", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageLabel)).getText().toString());
        // The first record the server kept: a print of W2 to printer 9 with 2 copies.
        assertEquals(map("kind", "print", "uid", user.id, "order_no", "W2", "printer", 9, "copies", 2), server.store.records.get(0));
        tap(row(a, 0, 0, R.id.tv_delect));
        confirm();
        // Deleting does not remove the order from the store: the server sets ignored to 1 on its
        // map, and the tab then drops to one row.
        Harness.await(() -> Integer.valueOf(1).equals(second.get("ignored")));
        Harness.await(() -> list(a, 0).getAdapter().getItemCount() == 1);

        // the abnormal order (status 10) on its tab: its meal reported ready
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        Harness.await(() -> list(a, 1).getAdapter().getItemCount() == 1);
        View ready = row(a, 1, 0, R.id.st_unready_btn);
        assertEquals(View.VISIBLE, ready.getVisibility());
        tap(ready);
        confirm();
        // The confirmed action writes preparation_meal_complete = 1 into the order's stored map.
        Harness.await(() -> Integer.valueOf(1).equals(abnormal.get("preparation_meal_complete")));

        // the order the customer cancelled: its delivery cancelled, its fee back in the balance
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        Harness.await(() -> list(a, 2).getAdapter().getItemCount() == 1);
        tap(row(a, 2, 0, R.id.tv_delect));
        // This action is confirmed through a dialog's submitBtn, not the popup that confirm()
        // presses.
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
        // D3's status becoming 5 shows the delivery tied by dispatch_no was cancelled.
        Harness.await(() -> Integer.valueOf(5).equals(delivery.get("status")));
        // 106 equals the 100 passed to Harness.login plus D3's paid 6.00; the tolerance covers
        // double rounding.
        assertEquals(106, user.balance, 0.001);

        // a platform order cancelled before it was sent out: on the 取消 tab here, not among the cancelled delivery orders
        takeaway(5, 5);
        tap(a.findViewById(R.id.searchBtn));
        Harness.await(() -> list(a, 2).getAdapter().getItemCount() == 2);
        tap(a.findViewById(R.id.changeOrderTypeBtn));
        OrderListActivity orders = Harness.open(OrderListActivity.class, shadowOf(a).getNextStartedActivity());
        ViewPager tabs = orders.findViewById(R.id.viewPager);
        // Tab 4 of that screen holds the cancelled delivery orders: only D3, not the cancelled
        // takeaway order W5.
        tabs.setCurrentItem(4);
        Harness.settle();
        RecyclerView cancelledRows = Harness.rows(tabs, 4);
        assertEquals(1, cancelledRows.getAdapter().getItemCount());
        assertEquals("订单号：D3", ((TextView) cancelledRows.getChildAt(0).findViewById(R.id.item_order_list_order_no)).getText().toString());
        // The newer order list screen, opened with is_business_type 1, must likewise list only D3
        // on its tab 4.
        OrderNewListActivity news = Harness.open(OrderNewListActivity.class, new Intent().putExtra("is_business_type", 1));
        ViewPager pages = news.findViewById(R.id.vp_top_view_pager);
        pages.setCurrentItem(4);
        Harness.settle();
        cancelledRows = Harness.rows(pages, 4);
        assertEquals(1, cancelledRows.getAdapter().getItemCount());
        assertEquals("订单编号: D3", ((TextView) cancelledRows.getChildAt(0).findViewById(R.id.tv_order_no)).getText().toString());
    }

    @Test
    public void opensThePlatformBindPagesOfTheShop() throws Exception {
        ExportOrderActivity a = Harness.open(ExportOrderActivity.class, new Intent());
        // Waits for the shop status first; without it a bind tap only shows a please-retry toast,
        // as the order list test below shows.
        Harness.await(() -> a.businessStatus != null);
        View tab = a.fragments.get(0).getView();
        tap(tab.findViewById(R.id.tipBindMTBtn));
        Harness.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("美团", page.getStringExtra("message_title"));
        // bid 7 is the shop from setUp, type 1 the first platform, and shop_id is left empty.
        assertEquals(server.url() + "index/html/bind?bid=7&type=1&shop_id=", page.getStringExtra("message_url"));
        // The second platform's button reads 绑定 (bind) and opens the same page with type=2.
        assertEquals("绑定", ((TextView) tab.findViewById(R.id.tipBindELMBtn)).getText().toString());
        tap(tab.findViewById(R.id.tipBindELMBtn));
        Harness.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(server.url() + "index/html/bind?bid=7&type=2&shop_id=", shadowOf(a).getNextStartedActivity().getStringExtra("message_url"));
    }

    /** The takeaway tabs of the order list screen (whose host keeps no shop status): the tab asks for it, and a tap after opens the page. */
    @Test
    public void opensTheBindPageFromTheOrderListScreen() throws Exception {
        OrderListActivity orders = Harness.open(OrderListActivity.class, new Intent().putExtra("is_business_type", 1));
        ViewPager tabs = orders.findViewById(R.id.viewPager);
        View bind = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.tipBindMTBtn);
        tap(bind);
        // The tap comes before the shop status has arrived, so it only asks the user to retry.
        assertEquals("正在获取商户信息,请稍候重试..", ShadowToast.getTextOfLatestToast());
        // tapped again, as the toast asks, until the shop's status has come
        Harness.await(() -> bind.performClick() && shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(server.url() + "index/html/bind?bid=7&type=1&shop_id=", shadowOf(orders).getNextStartedActivity().getStringExtra("message_url"));
    }

    @Test
    public void quotesARowSentFromAnotherShopLater() throws Exception {
        // A second shop, bid 8, whose address 西街2号 the confirm screen is expected to show as the
        // sending address.
        server.store.shops.add(map("uid", user.id, "bid", 8, "shop_name", "二号店", "address", "西街2号", "location", "116.42,39.92", "status", 1));
        ExportOrderActivity a = Harness.open(ExportOrderActivity.class, new Intent());
        Harness.await(() -> list(a, 0).getAdapter().getItemCount() == 2);
        View shops = edit(a, 2);
        ((WheelView) shops.findViewById(R.id.id_wheel_shop)).setCurrentItem(0); // the newest shop first
        shops.findViewById(R.id.tv_info_one).performClick();
        // Action 3 opens the time popup; day index 1 and hour index 2 are expected to read 明天02:00
        // on the confirm screen.
        View time = edit(a, 3);
        ((WheelView) time.findViewById(R.id.id_wheel_province)).setCurrentItem(1);
        ((WheelView) time.findViewById(R.id.id_wheel_city)).setCurrentItem(2);
        time.findViewById(R.id.tv_info_one).performClick();
        edit(a, 4);
        ConfirmOrderActivity c = Harness.open(ConfirmOrderActivity.class, shadowOf(a).getNextStartedActivity());
        // Waits for the capacity count to load before the labels are checked.
        Harness.await(() -> "共1家有效运力".equals(((TextView) c.findViewById(R.id.yunli_num)).getText().toString()));
        assertTrue(((TextView) c.findViewById(R.id.sendLabel)).getText().toString().startsWith("西街2号"));
        assertEquals("预约单：明天02:00", ((TextView) c.findViewById(R.id.orderTypeLabel)).getText().toString());
        assertEquals("专车", ((TextView) c.findViewById(R.id.main_tv2)).getText().toString());
        assertEquals("自动派单", ((TextView) c.findViewById(R.id.main_tv3)).getText().toString());
    }
}
