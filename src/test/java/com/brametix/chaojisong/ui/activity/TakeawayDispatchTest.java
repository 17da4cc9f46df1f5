/*
 * Tests sending takeaway orders as delivery orders, from the takeaway list (ExportOrderActivity)
 * through the confirm screens and the pay popup to the order lists that show the result. Helpers
 * build orders in the server store, open the list, pick rows and quotes, and advance the clock two
 * seconds before each tap. A submitted quote adds one delivery order to the store and opens the
 * pay popup. Paying from the balance finishes the confirm screen and links the takeaway orders to
 * the new order through dispatch_no. The tests then open the list screens again and compare their
 * rows with the store.
 */
package com.brametix.chaojisong.ui.activity;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.ui.activity.order.ConfirmOrderActivity;
import com.brametix.chaojisong.ui.activity.order.ConfirmOrderMoreActivity;
import com.brametix.chaojisong.ui.activity.order.OrderNewListActivity;
import com.brametix.chaojisong.widget.wheel.WheelView;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Dispatching takeaway orders from their list as delivery orders: one (ConfirmOrderActivity) or several at once (ConfirmOrderMoreActivity). */
@RunWith(RobolectricTestRunner.class)
public class TakeawayDispatchTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        // The 100 is the balance that the payment checks below subtract the fee from.
        user = Harness.login(server, 100);
        // the app's double-tap guard keeps its last tap time across the tests of this class
        server.store.shops.add(map("uid", user.id, "bid", 7, "shop_name", "一号店", "address", "东街1号", "location", "116.40,39.90", "status", 1));
        server.store.initConfig.put("is_fetch", 1); // the takeaway list offers 多单
    }

    @After
    public void tearDown() {
        server.stop();
        // A test may change the default time zone; null brings back the system default.
        TimeZone.setDefault(null);
    }

    private Map<String, Object> takeaway(int id) {
        // Each order gets id 100 + n, order_id MT n, status 0 and receiver 客人n with a mobile
        // ending in n; e.g. takeaway(2) has id 102 and mobile 13800000002.
        Map<String, Object> o = map("id", 100 + id, "order_id", "MT" + id, "order_no", "", "uid", user.id, "from_type", 1, "shop_id", "7", "bid", 7,
                "day_sn", id, "status", 0, "order_status", 0, "receiver_name", "客人" + id, "receiver_mobile", "1380000000" + id,
                "receiver_address", "北街" + id + "号", "receiver_coordinate", "116.41,39.91", "sender_name", "一号店", "sender_mobile", "13900000001",
                "sender_address", "东街1号", "sender_coordinate", "116.40,39.90", "sender_address_door", "", "receiver_address_door", "", "weight", 1, "item", 1, "total_fee", "30.00", "paid", "0.00", "create_time", Store.time(Store.now()));
        // The returned map is the store's own entry, so later server changes to it (status,
        // dispatch_no) can be read from the caller's variable.
        server.store.orders.add(o);
        return o;
    }

    private static RecyclerView orders(ExportOrderActivity a) {
        // The first fragment's list, laid out so its rows have view holders.
        return Harness.laidOut(a.fragments.get(0).getView().findViewById(R.id.recyclerview));
    }

    /** The order list opened from the takeaway screen's changeOrderTypeBtn: its first tab's rows, laid out. */
    private static RecyclerView deliveryOrders(ExportOrderActivity l) throws InterruptedException {
        // changeOrderTypeBtn starts OrderListActivity; the started Intent is then opened by hand.
        tap(l.findViewById(R.id.changeOrderTypeBtn));
        OrderListActivity orders = Harness.open(OrderListActivity.class, shadowOf(l).getNextStartedActivity());
        Harness.settle();
        ViewPager pager = orders.findViewById(R.id.viewPager);
        // The first page's rows, read once the pager has settled.
        return Harness.rows(pager, 0);
    }

    /** Taps a takeaway order's row in the list's first tab (the newest first). */
    private static void tapOrder(ExportOrderActivity a, int position) {
        // Rows are tapped through llyt_guide: in 多单 mode this picks the order, otherwise it opens
        // the confirm screen.
        tap(orders(a).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llyt_guide));
    }

    /** The takeaway list, its orders shown. */
    private ExportOrderActivity list(int count) throws InterruptedException {
        ExportOrderActivity a = Harness.open(ExportOrderActivity.class, new Intent());
        // Waits for the fragment's view and for exactly count rows, so callers can read rows at
        // once.
        Harness.await(() -> a.fragments.get(0).getView() != null && orders(a).getAdapter().getItemCount() == count);
        return a;
    }

    /** A finger's tap in the middle of a list row (scrolled into view), through the list's touch listeners; the row tapped. */
    private static View touch(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at the list's own size, gives the row a view
        // holder with real bounds before it is touched.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre, e.g. a 720 by 120 row at top 240 is touched at 360, 300.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one point, on the uptime clock, read as a single tap to the
        // list's item touch listeners.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return row;
    }

    private static View popup() {
        // Read right after a tap, this is the content of the popup that tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Whether the pay popup, shown once the reply to 确认发单 arrives, is showing. */
    private static boolean paying() {
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Other popups, such as the edit menu and time picker, also show; only one holding
        // pop_order_pay counts.
        return shown != null && shown.isShowing() && shown.getContentView().findViewById(R.id.pop_order_pay) != null;
    }

    /**
     * Sends the takeaway list's newest order from 编辑: 取件时间 picked on the day and hour wheels (today's hour 0 is 立即取件),
     * then 确认发单, paid from the balance; the time it was picked.
     */
    private LocalDateTime sendEdited(ExportOrderActivity l, int day, int hour) throws InterruptedException {
        // tv_edit opens the edit menu; its fourth child, index 3, opens the time picker.
        tap(orders(l).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit));
        ((ViewGroup) popup()).getChildAt(3).performClick();
        View time = popup();
        ((WheelView) time.findViewById(R.id.id_wheel_province)).setCurrentItem(day);
        ((WheelView) time.findViewById(R.id.id_wheel_city)).setCurrentItem(hour);
        // The wheels are set first, then tv_info_one confirms the time.
        time.findViewById(R.id.tv_info_one).performClick();
        // Taken right after confirming, to be compared with the time the popup worked out from
        // about the same moment.
        LocalDateTime picked = LocalDateTime.now();
        tap(orders(l).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit));
        ((ViewGroup) popup()).getChildAt(4).performClick();
        // The menu's fifth child, index 4, started ConfirmOrderActivity.
        ConfirmOrderActivity b = Harness.open(ConfirmOrderActivity.class, shadowOf(l).getNextStartedActivity());
        // Two quote rows mean the quotes have loaded.
        Harness.await(() -> ((RecyclerView) b.findViewById(R.id.platformRecyclerView)).getAdapter().getItemCount() == 2);
        Harness.settle();
        // One more than now: the delivery order the submit creates.
        int sent = server.store.orders.size() + 1;
        tap(b.findViewById(R.id.submitBtn));
        // Both the new order and the pay popup must be there before paying.
        Harness.await(() -> server.store.orders.size() == sent && paying());
        ((CompoundButton) popup().findViewById(R.id.pop_order_pay_local)).setChecked(true);
        // The balance option is checked first, so the tap pays from the balance.
        tap(popup().findViewById(R.id.pop_order_pay));
        // The confirm screen finishes once payment succeeds.
        Harness.await(b::isFinishing);
        return picked;
    }

    /** The first two takeaway orders picked (after 多单) and sent together: ConfirmOrderMoreActivity, its quotes shown. */
    private static ConfirmOrderMoreActivity together(ExportOrderActivity l) throws InterruptedException {
        // Picks rows 0 and 1, then submits them together; callers switch the list to 多单 first, or
        // the first tap would open the single-order screen.
        tapOrder(l, 0);
        tapOrder(l, 1);
        tap(l.fragments.get(0).getView().findViewById(R.id.tv_one_pickup_more_submit));
        ConfirmOrderMoreActivity a = Harness.open(ConfirmOrderMoreActivity.class, shadowOf(l).getNextStartedActivity());
        // More than one quote row means the platforms have loaded.
        Harness.await(() -> ((RecyclerView) a.findViewById(R.id.platformRecyclerView)).getAdapter().getItemCount() > 1);
        Harness.settle();
        return a;
    }

    /** A tap a while after the last one (the app drops taps that come too fast). */
    private static void tap(View v) {
        // Two seconds of clock between taps keeps each one clear of the app's double-tap guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // performClick is false when the view has no click listener, which fails the test.
        assertTrue(v.performClick());
    }

    @Test
    public void dispatchesOneOrderPaidFromTheBalance() throws Exception {
        // the device's time zone one where it is 5 o'clock now, a one-digit hour for 立即取件 below (tearDown resets it)
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(5 - LocalTime.now(ZoneOffset.UTC).getHour())));
        // o is dispatched first; later is sent afterwards through 编辑.
        Map<String, Object> o = takeaway(1), later = takeaway(2);
        ExportOrderActivity l = list(2);
        // Row 1 is o, since takeaway(2) was added after it.
        tapOrder(l, 1);
        ConfirmOrderActivity a = Harness.open(ConfirmOrderActivity.class, shadowOf(l).getNextStartedActivity());
        RecyclerView list = a.findViewById(R.id.platformRecyclerView);
        Harness.await(() -> list.getAdapter().getItemCount() == 2);
        Harness.settle();

        // the common-capacity quote comes checked: unchecked, submitting asks for a platform and sends nothing
        touch(list, 1);
        tap(a.findViewById(R.id.submitBtn));
        assertEquals("请选择配送平台", ShadowToast.getTextOfLatestToast());
        // Still only the two takeaway orders: no delivery order was made.
        assertEquals(2, server.store.orders.size());

        // checked again and submitted
        touch(list, 1);
        tap(a.findViewById(R.id.submitBtn));
        Harness.await(() -> server.store.orders.size() == 3 && paying());
        View pay = popup();
        // The delivery order is the third store entry, after the two takeaway orders.
        Map<String, Object> d = server.store.orders.get(2);

        // not paid yet: no longer a new takeaway order, but the delivery order under 待支付 / 未支付 in the order lists
        tap(l.findViewById(R.id.searchBtn));
        Harness.await(() -> orders(l).getAdapter().getItemCount() == 1);
        Harness.settle();
        assertEquals(1, orders(l).getAdapter().getItemCount());
        OrderListActivity unpaid = Harness.open(OrderListActivity.class, new Intent());
        ViewPager tabs = unpaid.findViewById(R.id.viewPager);
        // The tab is chosen before settling, so its page is made and loaded before rows reads it.
        tabs.setCurrentItem(5);
        Harness.settle();
        RecyclerView due = Harness.rows(tabs, 5);
        assertEquals(1, due.getAdapter().getItemCount());
        assertEquals("订单号：" + d.get("order_no"), ((TextView) due.getChildAt(0).findViewById(R.id.item_order_list_order_no)).getText().toString());
        OrderNewListActivity news = Harness.open(OrderNewListActivity.class, new Intent().putExtra("is_business_type", 1));
        GridView kinds = news.findViewById(R.id.gv_item_type_grid);
        // The grid is laid out at 1080 by 500 so its cells exist; cell 0 counts new orders and
        // cell 2 unpaid ones.
        kinds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        kinds.layout(0, 0, 1080, 500);
        assertEquals("新订单1", ((TextView) kinds.getChildAt(0).findViewById(R.id.item_item_type_data)).getText().toString());
        assertEquals("未支付1", ((TextView) kinds.getChildAt(2).findViewById(R.id.item_item_type_data)).getText().toString());
        // Clicking the unpaid cell shows its orders in the pager's first page, whose row shows o's
        // receiver and mobile.
        kinds.performItemClick(kinds.getChildAt(2), 2, 2);
        Harness.settle();
        ViewPager pages = news.findViewById(R.id.vp_top_view_pager);
        due = Harness.rows(pages, 0);
        assertEquals(1, due.getAdapter().getItemCount());
        assertEquals("客人1 13800000001", ((TextView) due.getChildAt(0).findViewById(R.id.tv_receiver_title_des)).getText().toString());

        // paid from the balance
        ((CompoundButton) pay.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        tap(pay.findViewById(R.id.pop_order_pay));
        Harness.await(a::isFinishing);
        // Paying links o to the delivery order through dispatch_no and sets o's status to 1.
        assertEquals(o.get("dispatch_no"), d.get("order_no"));
        assertEquals(1, o.get("status"));
        assertTrue((int) d.get("status") > 0);
        // The fee comes off the starting 100, e.g. a fee of 12.50 leaves 87.50.
        assertEquals(100 - Double.parseDouble((String) d.get("total_fee")), user.balance, 0.001);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // the other one sent for a time chosen under 编辑 → 取件时间 (明天 02:00), then 确认发单
        sendEdited(l, 1, 2);

        // a third sent 立即取件 (today's first hour), the hour having one digit: the popup sends now, to the nearest ten
        // minutes, plus half an hour as "yyyy/MM/dd H:mm"; it is stored as the lists read it
        takeaway(3);
        // Only takeaway 3 is still new; day 0, hour 0 is 立即取件.
        LocalDateTime picked = sendEdited(list(1), 0, 0);
        // The hour plus the minutes rounded to tens plus 30: e.g. 05:14 gives 05:00 + 10 + 30 =
        // 05:40, and 05:56 gives 05:00 + 60 + 30 = 06:30.
        LocalDateTime at = picked.truncatedTo(ChronoUnit.HOURS).plusMinutes(Math.round(picked.getMinute() / 10.0) * 10 + 30);
        // Store order is two takeaway, o's delivery, later's delivery, takeaway 3 and its
        // delivery, so this one is index 5.
        assertEquals(at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00")), server.store.orders.get(5).get("appoint_time"));

        // the order list shows all three: the 立即取件 one at its time, the one for 明天 02:00 and the one sent at once (the app sends appoint_time "null")
        RecyclerView rows = deliveryOrders(l);
        assertEquals("预约取件 今天 " + at.format(DateTimeFormatter.ofPattern("HH:mm")) + " ", ((TextView) rows.getChildAt(0).findViewById(R.id.item_order_list_pickup_time)).getText().toString());
        // later's delivery order is the second row.
        assertEquals("订单号：" + later.get("dispatch_no"), ((TextView) rows.getChildAt(1).findViewById(R.id.item_order_list_order_no)).getText().toString());
        assertEquals("预约取件 明天 02:00 ", ((TextView) rows.getChildAt(1).findViewById(R.id.item_order_list_pickup_time)).getText().toString());
        assertEquals("订单号：" + d.get("order_no"), ((TextView) rows.getChildAt(2).findViewById(R.id.item_order_list_order_no)).getText().toString());
    }

    @Test
    public void dispatchesSeveralOrdersAtOncePaidFromTheBalance() throws Exception {
        // o1 and o2 are checked after payment to confirm both were linked to the one delivery
        // order.
        Map<String, Object> o1 = takeaway(1), o2 = takeaway(2);
        // The coupon and the two platforms give the confirm screen the three quote rows checked
        // below.
        Harness.couponAndTwoPlatforms(user);
        ExportOrderActivity l = list(2);
        View fragment = l.fragments.get(0).getView();

        // picking several: none picked is refused with its message, then two picked
        tap(fragment.findViewById(R.id.iv_one_pickup_more_btn));
        tap(fragment.findViewById(R.id.tv_one_pickup_more_submit));
        assertEquals("请至少选择2个订单", ShadowToast.getTextOfLatestToast());
        // A refused submit starts no activity.
        assertNull(shadowOf(l).getNextStartedActivity());
        ConfirmOrderMoreActivity a = together(l);
        RecyclerView list = a.findViewById(R.id.platformRecyclerView);

        // no platform picked yet: its message, nothing sent
        tap(a.findViewById(R.id.submitBtn));
        assertEquals("请选择配送平台", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store.orders.size());

        // each platform the user has, priced by its rate less the coupon: 顺丰同城 picked, the popup asks what its row shows
        assertEquals(3, list.getAdapter().getItemCount());
        // touch returns the row, so its labels can be read before submitting.
        View row = touch(list, 2);
        String shown = ((TextView) row.findViewById(R.id.priceLabel)).getText().toString();
        assertEquals("已优惠3.00元", ((TextView) row.findViewById(R.id.yeLAbel)).getText().toString());
        tap(a.findViewById(R.id.submitBtn));
        Harness.await(() -> server.store.orders.size() == 3 && paying());
        View pay = popup();
        // The popup's amount, wrapped as the row shows it, must equal the row's label.
        assertEquals(shown, "预估" + ((TextView) pay.findViewById(R.id.tv_pop_money)).getText() + "元");
        ((CompoundButton) pay.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        tap(pay.findViewById(R.id.pop_order_pay));
        Harness.await(a::isFinishing);
        Map<String, Object> d = server.store.orders.get(2);
        assertEquals(d.get("order_no"), o1.get("dispatch_no"));
        // Both takeaway orders point at the one delivery order.
        assertEquals(d.get("order_no"), o2.get("dispatch_no"));
        assertEquals(1, o2.get("status"));
        assertEquals("预估" + d.get("total_fee") + "元", shown);
        // The amount shown, stored as the order's total_fee, is what came off the balance.
        assertEquals(100 - Double.parseDouble((String) d.get("total_fee")), user.balance, 0.001);
        // Status 1 shows the coupon was used by this payment.
        assertEquals(1, user.coupons.get(0).get("status"));

        // the delivery order made for both is listed in the order list
        RecyclerView rows = deliveryOrders(l);
        // The combined order heads the list's first tab.
        assertEquals("订单号：" + d.get("order_no"), ((TextView) rows.getChildAt(0).findViewById(R.id.item_order_list_order_no)).getText().toString());
    }

    @Test
    public void listsSeveralOrdersSentTogetherUnpaid() throws Exception {
        takeaway(1);
        takeaway(2);
        ExportOrderActivity l = list(2);
        // 多单 must be on before together picks rows.
        tap(l.fragments.get(0).getView().findViewById(R.id.iv_one_pickup_more_btn));
        ConfirmOrderMoreActivity a = together(l);
        // Row 1 is checked by touch so the submit has a platform.
        touch(a.findViewById(R.id.platformRecyclerView), 1);
        tap(a.findViewById(R.id.submitBtn));
        Harness.await(() -> server.store.orders.size() == 3 && paying());

        // the pay popup closed (×, then 暂不支付): the order is listed under the order list's 待支付 (tab 5) and OrderNewListActivity's 未支付 (tab 4)
        tap(popup().findViewById(R.id.tv_close));
        // Acts on the newer popup that the × tap opened.
        tap(popup().findViewById(R.id.tv_dialog_left));
        Harness.await(a::isFinishing);
        // The index extra opens the list straight on tab 5, so no setCurrentItem is needed.
        RecyclerView due = Harness.rows(Harness.open(OrderListActivity.class, new Intent().putExtra("index", 5)).findViewById(R.id.viewPager), 5);
        assertEquals("订单号：" + server.store.orders.get(2).get("order_no"), ((TextView) due.getChildAt(0).findViewById(R.id.item_order_list_order_no)).getText().toString());
        ViewPager pages = Harness.open(OrderNewListActivity.class, new Intent()).findViewById(R.id.vp_top_view_pager);
        // Opened without is_business_type, the pager's tab 4 is 未支付.
        pages.setCurrentItem(4);
        Harness.settle();
        due = Harness.rows(pages, 4);
        // The unpaid row shows takeaway 2's receiver and mobile.
        assertEquals("客人2 13800000002", ((TextView) due.getChildAt(0).findViewById(R.id.tv_receiver_title_des)).getText().toString());
    }
}
