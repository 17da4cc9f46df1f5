/*
 * Robolectric tests drive the express-order screens against a local server that setUp starts for
 * each test, with a user whose balance begins at 100. Orders are placed through the app's own Rx
 * request calls, not the UI, and then read back from server.store, where the tests check status
 * and balance after each UI action. The helpers tap, touch and pullUp each advance or settle the
 * main looper before the next step reads the screen. Each follow-on screen is opened with the
 * exact Intent the previous activity started, so extras pass between screens as they would in the
 * app.
 */
package com.brametix.chaojisong.ui.activity.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import unnamed.SignUtil;

/** Express orders: the list by status with its cancel, the detail with pay and the tracking screen. */
@RunWith(RobolectricTestRunner.class)
public class ExpressOrderTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        // The 100 is the starting balance the assertions measure against: paying must leave it
        // below 100, and cancelling or paying exact fees must land on 100 or 100 minus the fee.
        user = Harness.login(server, 100);
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own server in setUp, so each one is stopped here before the next
        // test begins.
        server.stop();
    }


    /** An express order placed through the app's call, paid from the balance through its pay call when paid is set. */
    private Map<String, Object> order(String receiver, boolean paid) throws InterruptedException {
        // The same sender, receiver address, carrier "SF" and weight go into every order; only the
        // receiver name varies, and the tests use it to tell rows apart.
        Map<String, Object> p = new HashMap<>();
        p.put("sender_name", "店");
        p.put("sender_address", "广东省广州市天河区体育西路1号");
        p.put("sender_mobile", "13900000001");
        p.put("sender_coordinate", "113.32,23.13");
        p.put("receiver_name", receiver);
        p.put("receiver_address", "广东省深圳市南山区科技园2号");
        p.put("receiver_mobile", "13800000002");
        p.put("receiver_coordinate", "113.95,22.54");
        p.put("exp_code", "SF");
        p.put("weight", "2");
        p.put("item", "文件");
        // A one-slot array lets the callback lambda hand back its data; the wait ends once data is
        // non-null.
        Object[] answer = new Object[1];
        Rx.request(Rx.create().putExpressOrder(SignUtil.signParams(p)), (error, data) -> answer[0] = data);
        Harness.await(() -> answer[0] != null);
        // Takes the last stored order as the one just placed; the tests later read its status from
        // this map after cancelling or paying.
        Map<String, Object> o = server.store.expressOrders.get(server.store.expressOrders.size() - 1);
        if (paid) {
            Map<String, Object> pay = new HashMap<>();
            pay.put("order_no", o.get("order_no"));
            pay.put("pay_way", "kss_balance");
            pay.put("payment", 1);
            pay.put("is_express", 1);
            Object[] paidAnswer = new Object[1];
            Rx.request(Rx.create().orderPay(SignUtil.signParams(pay)), (error, data) -> paidAnswer[0] = data);
            Harness.await(() -> paidAnswer[0] != null);
            // The pay call must answer code 200 here, so a failed payment fails at this point
            // rather than at a later balance check.
            assertEquals(200, ((JsonObject) paidAnswer[0]).get("code").getAsInt());
        }
        return o;
    }

    private static void tap(View v) throws InterruptedException {
        // Advances the main looper clock by one second and runs what is due before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test here.
        assertTrue(v.performClick());
        Harness.settle();
    }

    /** Taps a view inside a row of the list, as a finger does (the list's touch listener routes it). */
    private static void touch(RecyclerView list, View target) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.graphics.Rect r = new android.graphics.Rect();
        // The drawing rect is in the target's own coordinates; the offset call moves it into the
        // list's coordinates, so the centre lands on the target inside its row.
        target.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(target, r);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point reach the list's touch handling, which
        // performClick on the child would not go through.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        Harness.settle();
    }

    private static RecyclerView list(ExpressListActivity a) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The fragment of the current page is looked up again on every call, so after a reload or
        // page change the list read is the one on screen.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recyclerview);
        // An exact 1080 by 8000 measure and layout give the list room to create rows, so
        // getChildAt(0) and the item views exist without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** Pulls the current page's list up past its end, as a finger does, so it loads the next page. */
    private static void pullUp(ExpressListActivity a) throws InterruptedException {
        ViewPager pager = a.findViewById(R.id.viewPager);
        View layout = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y 300, a 30 px move, then a jump to y -100: a 400 px upward drag that pulls past
        // the end of the list before the up.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 270, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, -100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, -100, 0));
        Harness.settle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsByStatusAndCancelsWithAReasonButNotWithout() throws Exception {
        Map<String, Object> o = order("张三", true);
        order("李四", false);
        // Only the paid order takes money, so the balance has dropped below the starting 100.
        assertTrue(user.balance < 100);
        // Tab index 1 lists just one of the two orders, the paid one, with state 取件中.
        ExpressListActivity a = Harness.open(ExpressListActivity.class, new Intent().putExtra("index", 1));
        RecyclerView list = list(a);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("取件中", text(row, R.id.item_state));
        assertEquals("张三", text(row, R.id.item_shou_name));

        touch(list, row.findViewById(R.id.item_cancel_order));
        Dialog input = ShadowDialog.getLatestDialog();
        // Confirming with an empty field must only show the 请输入信息 toast and leave the stored
        // status at 1.
        tap(input.findViewById(R.id.confirmBtn));
        assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Store.num(o, "status"));

        ((TextView) input.findViewById(R.id.inputField)).setText("不寄了");
        tap(input.findViewById(R.id.confirmBtn));
        // With a reason the stored status becomes 6, the balance is back to exactly 100, and the
        // reloaded list is empty.
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(6, Store.num(o, "status"));
        assertEquals(100, user.balance, 0.001);
        assertEquals(0, list(a).getAdapter().getItemCount());
    }

    @Test
    public void loadingTheSecondPageAddsItsOrdersBelowTheFirst() throws Exception {
        for (int i = 0; i < 12; i++) order("收件人" + i, false);
        ExpressListActivity a = Harness.open(ExpressListActivity.class, new Intent().putExtra("index", 2));
        // Twelve unpaid orders on tab 2: the first load shows ten, and the pull-up adds the
        // remaining two for 12.
        assertEquals(10, list(a).getAdapter().getItemCount());
        pullUp(a);
        RecyclerView list = list(a);
        assertEquals(12, list.getAdapter().getItemCount());
        // The top row is the last order created, 收件人11, so the list runs newest first and the
        // second page lands below it.
        assertEquals("收件人11", text(list.getChildAt(0), R.id.item_shou_name));
    }

    @Test
    public void opensAnOrderPaysItFromTheBalanceAndShowsItsTracking() throws Exception {
        Map<String, Object> o = order("李四", false);
        // The server stores the fee as a string; it is parsed so the balance drop can be checked
        // to the cent.
        double fee = Double.parseDouble((String) o.get("price"));
        ExpressListActivity a = Harness.open(ExpressListActivity.class, new Intent().putExtra("index", 2));
        RecyclerView list = list(a);
        touch(list, list.getChildAt(0).findViewById(R.id.item_shou_name));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ExpressDetailActivity.class.getName(), open.getComponent().getClassName());

        ExpressDetailActivity detail = Harness.open(ExpressDetailActivity.class, open);
        assertEquals("订单编号:" + o.get("order_no"), text(detail.getWindow().getDecorView(), R.id.order_num));
        tap(detail.findViewById(R.id.pay_txt));
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CompoundButton) pay.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        tap(pay.findViewById(R.id.pop_order_pay));
        // After paying, the order is stored with status 1, the same status the paid order in the
        // list test showed.
        assertEquals(1, Store.num(o, "status"));
        assertEquals(100 - fee, user.balance, 0.001);

        // Paying starts a new detail screen; opening that Intent shows the paid order, whose pay
        // button is now hidden.
        detail = Harness.open(ExpressDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(View.GONE, detail.findViewById(R.id.pay_txt).getVisibility());
        tap(detail.findViewById(R.id.express_detail_look_jindu));
        ExpressJinduActivity tracking = Harness.open(ExpressJinduActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView steps = tracking.findViewById(R.id.jindu_recycleview);
        assertEquals(2, steps.getAdapter().getItemCount());
    }

    @Test
    public void trackingAsksForTheOrdersCarrierCode() throws Exception {
        Map<String, Object> o = order("王五", true);
        o.put("express_no", "SF1234567890");  // the carrier gave it a waybill number
        Map<String, String> sent = new HashMap<>();
        // The existing handler is kept and wrapped, so the recorded request still gets the
        // server's normal answer.
        StandInServer.Handler status = server.route("POST", "open/ev1/currentstatus");
        server.post("open/ev1/currentstatus", r -> {
            sent.putAll(r.params);
            return status.handle(r);
        });
        ExpressDetailActivity detail = Harness.open(ExpressDetailActivity.class, new Intent().putExtra("orderNo", (String) o.get("order_no")));
        // For this paid order with a waybill number, the test expects the tracking button to be
        // shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.express_detail_look_jindu).getVisibility());
        tap(detail.findViewById(R.id.express_detail_look_jindu));
        Harness.open(ExpressJinduActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(o.get("order_no"), sent.get("order_no"));
        // The tracking screen must send the order number and the carrier code "SF" that order()
        // stored with the order.
        assertEquals("SF", sent.get("exp_code"));
    }
}
