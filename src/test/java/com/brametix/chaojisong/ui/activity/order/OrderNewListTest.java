/*
 * Drives the order list screen under Robolectric against a StandInServer, with a user logged in at
 * a balance of 1000. It covers tabs, paging, refresh, search, cancel, tips, detail and pay, and
 * the business-side refund, reminder, address and meal actions. order() creates orders through the
 * app's own create calls and then pushes them to a later status directly in the server's store. A
 * test may then add more fields to the same map before opening the screen. The helpers reach the
 * shown tab through the pager's adapter, lay its list out tall so all rows exist as views, and
 * check server effects on the store's order fields, the user's balance and its records list.
 */
package com.brametix.chaojisong.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brametix.Harness;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.brametix.R;

import java.time.Duration;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;

import com.brametix.chaojisong.ui.activity.OrderChildActivity;
import com.brametix.chaojisong.ui.activity.OrderMapActivity;
import com.brametix.chaojisong.ui.activity.helpbuy.OrderHelpBuyChildActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import com.brametix.chaojisong.ui.dialog.AddTipDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import unnamed.SignUtil;

@RunWith(RobolectricTestRunner.class)
public class OrderNewListTest {

    /**
     * Status names indexed by status number, used when order() moves an order on in the store;
     * status must therefore be 0 to 5, since there are six entries.
     */
    private static final String[] NAMES = {"待支付", "派单中", "取件中", "配送中", "已完成", "已取消"};

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 1000);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }


    /** An order placed through the app's own call, then moved to the status. */
    private Map<String, Object> order(String receiver, int status) throws InterruptedException {
        // Places an errand order, the default kind.
        return order(receiver, status, "");
    }

    /** kind "" errand, "truck" or "helpbuy"; an order past unpaid is paid from the balance when placed. */
    private Map<String, Object> order(String receiver, int status, String kind) throws InterruptedException {
        Map<String, Object> p = new HashMap<>();
        p.put("sender_name", "店");
        p.put("sender_address", "广州市天河区体育西路1号");
        p.put("sender_mobile", "13900000001");
        p.put("sender_coordinate", "113.32,23.13");
        p.put("receiver_name", receiver);
        p.put("receiver_address", "广州市天河区天河路2号");
        p.put("receiver_mobile", "13800000002");
        p.put("receiver_coordinate", "113.33,23.14");
        p.put("item", "文件");
        p.put("weight", "1");
        // Any status above 0 asks for payment from the balance at creation, which gives status 1;
        // status 0 leaves the order unpaid.
        if (status > 0) p.put("auto_pay", "1");
        Object[] answer = new Object[1];
        // A kind other than "truck" or "helpbuy" falls through to the errand call.
        Rx.request(kind.equals("truck") ? Rx.create().addTruckOrder(SignUtil.signParams(p)) : kind.equals("helpbuy")
                ? Rx.create().getHelpBuyAddOrder(SignUtil.signParams(p)) : Rx.create().addorder(SignUtil.signParams(p)), (error, data) -> answer[0] = data);
        Harness.await(() -> answer[0] != null);
        // The reply carries the new order number, which is used to find the order the store holds
        // for this user.
        @SuppressWarnings("unchecked") String no = ((Result<CreateOrderResult>) answer[0]).data.getOrder_no();
        Map<String, Object> o = server.store.order(server.store.orders, user.id, no);
        // Status 1 is reached through the payment alone. Higher statuses are written straight into
        // the store with their matching name, for example 2 with 取件中.
        if (status > 1) Store.status(o, status, NAMES[status], "");
        return o;
    }

    /** The rows of the shown tab, laid out as the screen would. */
    private static java.util.List<View> rows(OrderNewListActivity a) {
        RecyclerView rv = tab(a).getView().findViewById(R.id.recyclerview);
        // A 1080 by 20000 box lets all 20 rows of a page get child views. The returned list holds
        // only views that were laid out, while count() reads the adapter.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        java.util.List<View> list = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) list.add(rv.getChildAt(i));
        return list;
    }

    /**
     * Applies the same exact 1080 by 20000 layout to any view; it is used on the tip dialog's grid
     * so its cells exist as children.
     */
    private static <V extends View> V layout(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
        return v;
    }

    private static int count(OrderNewListActivity a) {
        return ((RecyclerView) tab(a).getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private static ViewPager pager(OrderNewListActivity a) {
        return a.findViewById(R.id.vp_top_view_pager);
    }

    /**
     * Casts the pager's current page to the list fragment; the other helpers reach the list and
     * the refresher through it.
     */
    private static OrderNewListFragment tab(OrderNewListActivity a) {
        ViewPager pager = pager(a);
        return (OrderNewListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static SmartRefreshLayout refresher(OrderNewListActivity a) {
        return tab(a).getView().findViewById(R.id.refreshLayout);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A tap as a user makes it, a moment after the last (the app drops taps closer than its fast-click gap). */
    private static void tap(View v) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
        Harness.settle();
    }

    @Test
    public void listsByStatusPagesOnRefreshesAndSearches() throws Exception {
        // Places 21 paid orders at status 1 and one at status 2; the default tab holds the first
        // kind.
        for (int i = 0; i < 21; i++) order("顾客" + i, 1);
        order("张三", 2);
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent());
        java.util.List<View> rows = rows(a);
        // A page is 20 rows, so the 21st order waits for a load-more; 顾客20, placed last, heads the
        // list.
        assertEquals(20, count(a));
        assertEquals("顾客20 13800000002", text(rows.get(0), R.id.tv_receiver_title_des));
        assertEquals("派单中", text(rows.get(0), R.id.tv_order_status));
        // onLoadMore is called on the fragment directly rather than through a drag, and the app is
        // then given time to finish.
        tab(a).onLoadMore(refresher(a));
        Harness.settle();
        assertEquals(21, count(a));

        // A 22nd status 1 order is added before the refresh. The refresh reloads only the first
        // page, so the count falls back to 20 with 王五 on top.
        order("王五", 1);
        assertTrue(refresher(a).autoRefresh());
        Harness.settle();
        assertEquals(20, count(a));
        assertEquals("王五 13800000002", text(rows(a).get(0), R.id.tv_receiver_title_des));

        // The second tab lists only the status 2 order.
        pager(a).setCurrentItem(1);
        Harness.settle();
        rows = rows(a);
        assertEquals(1, count(a));
        assertEquals("张三 13800000002", text(rows.get(0), R.id.tv_receiver_title_des));

        pager(a).setCurrentItem(0);
        ((TextView) a.findViewById(R.id.et_search_text)).setText("顾客7");
        // The search runs in the first tab. 顾客7 matches only one order, because no other name from
        // 顾客0 to 顾客20 contains it.
        tap(a.findViewById(R.id.tv_search_btn));
        rows = rows(a);
        assertEquals(1, count(a));
        assertEquals("顾客7 13800000002", text(rows.get(0), R.id.tv_receiver_title_des));

        // the clear icon empties the field and lists them all again
        tap(a.findViewById(R.id.iv_list_head_clear));
        assertEquals("", ((TextView) a.findViewById(R.id.et_search_text)).getText().toString());
        assertEquals(20, count(a));
    }



    @Test
    public void cancelsAnOrderAndItsFeeGoesBackToTheBalance() throws Exception {
        Map<String, Object> o = order("张三", 1);
        // Placing the order with auto pay has already taken the fee from the 1000.
        assertTrue(user.balance < 1000);
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent());
        View row = rows(a).get(0);
        // On a status 1 row the first button is the cancel.
        assertEquals("取消订单", text(row, R.id.st_normal_one));
        tap(row.findViewById(R.id.st_normal_one));
        Dialog rules = ShadowDialog.getLatestDialog();
        // Confirming the rules dialog cancels the order: the store shows status 5, the fee returns
        // so the balance is exactly 1000, and the tab is empty.
        tap(rules.findViewById(R.id.submitBtn));
        assertEquals(5, Store.num(o, "status"));
        assertEquals(1000, user.balance, 0.001);
        assertEquals(0, count(a));
    }

    @Test
    public void addsATipFromTheBalanceButNotOverItsLimit() throws Exception {
        Map<String, Object> o = order("张三", 2);
        // The balance is read after the order's own payment, so only the tip's effect is measured.
        double before = user.balance;
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent());
        pager(a).setCurrentItem(1);
        Harness.settle();
        View row = rows(a).get(0);
        // The second button on a status 2 row opens the tip dialog, which is then found through
        // the fragment manager.
        tap(row.findViewById(R.id.st_normal_two));
        AddTipDialog tips = (AddTipDialog) a.getSupportFragmentManager().findFragmentByTag("");
        GridView grid = layout(tips.getView().findViewById(R.id.activity_item_type_grid));
        // The ninth grid cell carries an edit field for a typed amount. 150 is over the limit, so
        // the app must refuse with a toast and leave the balance unchanged.
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        ((EditText) layout(grid).getChildAt(8).findViewById(R.id.priceEditTxt)).setText("150");
        tap(tips.getView().findViewById(R.id.tv_info_one));
        assertEquals("加小费金额不能大于100.0元", ShadowToast.getTextOfLatestToast());
        assertEquals(before, user.balance, 0.001);

        // The dialog is reopened from the freshly laid out row and the third cell is picked. The
        // test expects that cell to be a 5 yuan tip paid from the balance: bonus 5 in the store
        // and the balance down by 5.
        tap(rows(a).get(0).findViewById(R.id.st_normal_two));
        tips = (AddTipDialog) a.getSupportFragmentManager().findFragmentByTag("");
        grid = layout(tips.getView().findViewById(R.id.activity_item_type_grid));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        tap(tips.getView().findViewById(R.id.tv_info_one));
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CompoundButton) pay.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        tap(pay.findViewById(R.id.pop_order_pay));
        assertEquals(5, Store.num(o, "bonus"));
        assertEquals(before - 5, user.balance, 0.001);
    }

    @Test
    public void opensTheDetailOfAnErrandATruckAndAHelpBuyOrderAndPaysTheErrand() throws Exception {
        Map<String, Object> errand = order("丙", 0);
        // Places three unpaid orders in the order errand, truck, help-buy, and keeps their numbers
        // in that same order.
        String[] numbers = {(String) errand.get("order_no"), (String) order("乙", 0, "truck").get("order_no"),
                (String) order("甲", 0, "helpbuy").get("order_no")};
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent());
        // The fifth tab holds the unpaid orders.
        pager(a).setCurrentItem(4);
        Harness.settle();
        Class<?>[] screens = {OrderChildActivity.class, OrderTruckChildActivity.class, OrderHelpBuyChildActivity.class};
        Intent[] started = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // The list is newest first, so order i lands at row 2 - i: the errand at row 2, the
            // truck at row 1 and the help-buy at row 0.
            View row = rows(a).get(2 - i);
            assertEquals("继续支付", text(row, R.id.st_export_submit_order));
            // Each continue-pay button starts the detail screen for its kind, with the order
            // number as the orderNo extra.
            tap(row.findViewById(R.id.st_export_submit_order));
            started[i] = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
            assertEquals(numbers[i], started[i].getStringExtra("orderNo"));
        }

        // Only the errand is paid, from the detail screen opened with the first recorded intent.
        OrderChildActivity detail = Harness.open(OrderChildActivity.class, started[0]);
        tap(detail.findViewById(R.id.btn_pay));
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CompoundButton) pay.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        tap(pay.findViewById(R.id.pop_order_pay));
        assertEquals(1, Store.num(errand, "status"));
        // The balance drops by the order's total_fee. The detail screen then updates in place to
        // show 派单中, with its pay button hidden.
        assertEquals(1000 - Double.parseDouble((String) errand.get("total_fee")), user.balance, 0.001);
        assertEquals("派单中", ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void refusesARefundWithAReasonButNotWithout() throws Exception {
        Map<String, Object> o = order("张三", 1);
        // Fields set on the store's map after creation are read by the list on its next load, so
        // they are set before the screen opens.
        o.put("from_type", 1);
        o.put("refund_status", 1);
        o.put("refund_cause", "不想要了");
        // The screen is opened on the business side at index 5, and the pager is also moved to 5
        // so that tab is the one shown.
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent().putExtra("is_business_type", 1).putExtra("index", 5));
        pager(a).setCurrentItem(5);
        Harness.settle();
        View row = rows(a).get(0);
        assertEquals("退款原因: 不想要了", text(row, R.id.tv_order_refund_tip));
        tap(row.findViewById(R.id.st_normal_two));
        Dialog refund = ShadowDialog.getLatestDialog();
        // Refusing with no reason must only show a toast; no record reaches the store.
        tap(refund.findViewById(R.id.st_left_lab));
        assertEquals("请输入或者选择原因", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.records.isEmpty());
        ((EditText) refund.findViewById(R.id.et_remark_text)).setText("已出餐");
        tap(refund.findViewById(R.id.st_left_lab));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = server.store.records.get(0);
        assertEquals("refund", sent.get("kind"));
        assertEquals("已出餐", sent.get("reason"));
        // The refusal is sent with refund_type "0", and the refused order no longer belongs to
        // this tab.
        assertEquals("0", sent.get("refund_type"));
        assertEquals(0, count(a));  // a refused refund leaves the tab
    }

    @Test
    public void answersACustomersReminder() throws Exception {
        Map<String, Object> o = order("张三", 2);
        o.put("from_type", 1);
        o.put("reminder_type", "");
        // The reminder is timed at the present moment, so the row shows it as a customer's
        // reminder awaiting a reply.
        o.put("reminder_time", Store.time(Store.now()));
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent().putExtra("is_business_type", 1).putExtra("index", 6));
        pager(a).setCurrentItem(6);
        Harness.settle();
        View row = rows(a).get(0);
        assertEquals("顾客催单", text(row, R.id.tv_order_reminder_name));
        tap(row.findViewById(R.id.tv_order_reminder_reply));
        Dialog reply = ShadowDialog.getLatestDialog();
        // A reply with an empty remark is refused before any call is made.
        tap(reply.findViewById(R.id.st_right_lab));
        assertEquals("请输入或者选择原因", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.records.isEmpty());
        ((EditText) reply.findViewById(R.id.et_remark_text)).setText("马上送到");
        tap(reply.findViewById(R.id.st_right_lab));
        assertEquals("马上送到", server.store.records.get(0).get("content"));
        // After the reply the store's reminder_type is "3", and the reloaded row reads 已催单.
        assertEquals("3", o.get("reminder_type"));
        assertEquals("已催单", text(rows(a).get(0), R.id.tv_order_reminder_name));
    }

    @Test
    public void editsAnOrdersAddressButNotToNothing() throws Exception {
        Map<String, Object> o = order("张三", 0);
        o.put("from_type", 1);
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent().putExtra("is_business_type", 1));
        View row = rows(a).get(0);
        tap(row.findViewById(R.id.tv_export_fix_address));
        Dialog fix = ShadowDialog.getLatestDialog();
        // Submitting with no address is refused with a toast and sends nothing.
        tap(fix.findViewById(R.id.tv_fix_submit));
        assertEquals("请输入收件地址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.records.isEmpty());
        ((EditText) fix.findViewById(R.id.et_fix_address)).setText("广州市天河区天河路9号");
        tap(fix.findViewById(R.id.tv_fix_submit));
        assertEquals("广州市天河区天河路9号", o.get("receiver_address"));
        // The row shows the new address followed by a space.
        assertEquals("广州市天河区天河路9号 ", text(rows(a).get(0), R.id.tv_receiver_title_name));
    }

    @Test
    public void reportsAMealReady() throws Exception {
        Map<String, Object> o = order("张三", 0);
        o.put("from_type", 1);
        // These fields put the meal-ready button on the row; the confirm time is set 600 before
        // Store.now().
        o.put("is_show_chucan_content", "1");
        o.put("orderConfirmTime", Store.time(Store.now() - 600));
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent().putExtra("is_business_type", 1));
        View meal = rows(a).get(0).findViewById(R.id.st_shop_food_title_right_btn);
        assertEquals("出餐完成", ((TextView) meal).getText().toString());
        tap(meal);
        // The tap opens a confirm popup. Its right button sends the report, which sets
        // preparation_meal_complete to 1 and adds a meal_complete record.
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(confirm.findViewById(R.id.tv_dialog_right));
        assertEquals(1, Store.num(o, "preparation_meal_complete"));
        assertEquals("meal_complete", server.store.records.get(0).get("kind"));
    }

    @Test
    public void callsTheCourierAndShowsTheOrderOnTheMap() throws Exception {
        Map<String, Object> o = order("张三", 2);
        // A courier is set on the order so the row offers the contact button.
        o.putAll(Map.of("courier_id", 9, "courier_name", "王师傅", "courier_tel", "13700000009"));  // a courier took it
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent());
        pager(a).setCurrentItem(1);
        Harness.settle();
        assertEquals("联系骑手", text(rows(a).get(0), R.id.st_normal_three));
        tap(rows(a).get(0).findViewById(R.id.st_normal_three));
        // Contact starts an intent whose data is a tel: URI with the courier's number.
        assertEquals("tel:13700000009", shadowOf(a).getNextStartedActivity().getData().toString());
        tap(rows(a).get(0).findViewById(R.id.iv_location_map));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderMapActivity.class.getName(), started.getComponent().getClassName());
        OrderMapActivity map = Harness.open(OrderMapActivity.class, started);
        com.amap.api.maps.model.LatLng at = ((com.amap.api.maps.MapView) map.findViewById(R.id.mapview)).getMap().getCameraPosition().target;
        // The receiver coordinate was given as "113.33,23.14" with longitude first, so the camera
        // sits at latitude 23.14 and longitude 113.33.
        assertEquals(23.14, at.latitude, 0.0001);
        assertEquals(113.33, at.longitude, 0.0001);
    }
}
