package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.RadioButton;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.widget.wheel.WheelView;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimeZone;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.chaojisong.ui.activity.kuaidi.ExpressDetailActivity;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;

import unnamed.JsonUtils;

/** Creating an errand, truck or express order in CarOrderActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CarOrderActivityTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 100);
    }

    @After
    public void tearDown() {
        // The express test changes the default time zone. Passing null restores the JVM's own
        // default, so later tests are not shifted.
        TimeZone.setDefault(null);
        server.stop();
    }

    /**
     * Serialises an AddressDataBean in the form the screen reads from its address extras. door and
     * city are fixed, so an address shows as its address text, a space, then "1号".
     */
    private static String address(String name, String tel, String address, double lat, double lng) {
        AddressDataBean a = new AddressDataBean();
        a.name = name;
        a.tel = tel;
        a.address = address;
        a.door = "1号";
        a.lat = lat;
        a.lng = lng;
        a.city = "北京市";
        return JsonUtils.toJson(a);
    }

    /**
     * type goes into submit_order_type: the truck test passes 2 and the others pass 0. receiverTel
     * is the only other thing that varies, and the missing-phone test leaves it empty. The weight
     * "6" reappears in the fare's mileage line.
     */
    private CarOrderActivity open(int type, String receiverTel) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("car_order_confirm_inpu_address", address("张三", "13800000001", "北京市东城区", 39.90, 116.40));
        intent.putExtra("car_order_confirm_out_address", address("李四", receiverTel, "北京市朝阳区", 39.93, 116.45));
        intent.putExtra("car_order_item_string", "文件");
        intent.putExtra("car_order_weight_string", "6");
        intent.putExtra("submit_order_type", type);
        return Harness.open(CarOrderActivity.class, intent);
    }

    /**
     * Reads a field by name, private ones included, searching the object's class first and then
     * each superclass, so the nearest declaration wins when a name is shadowed. If even Object
     * lacks the field, the last NoSuchFieldException is rethrown.
     */
    public static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) throw e;
            }
        }
    }

    @Test
    public void errandOrderQuotedSubmittedAndPaidFromTheBalance() throws Exception {
        // Gives the user a coupon and two platforms. The assertions below expect a 3.00 discount
        // and one quote from each platform.
        Harness.couponAndTwoPlatforms(user);
        CarOrderActivity activity = open(0, "13800000002");
        // a pickup tomorrow, picked on the day wheel
        activity.findViewById(R.id.llyt_time).performClick();
        // The time picker is the PopupWindow held in timePickerPopup. Item 1 of its day wheel is
        // tomorrow, as the appoint_time check at the end confirms, and tv_info_one confirms the
        // pick.
        View picker = ((PopupWindow) field(activity, "timePickerPopup")).getContentView();
        ((WheelView) picker.findViewById(R.id.id_wheel_province)).setCurrentItem(1);
        picker.findViewById(R.id.tv_info_one).performClick();
        // tv_next requests the quotes; settle lets them arrive before the quote count and the
        // coupon are read.
        activity.findViewById(R.id.tv_next).performClick();
        Harness.settle();
        // one quote per platform, the coupon picked for them
        assertTrue(((TextView) activity.findViewById(R.id.yunli_num)).getText().toString().contains("共2家"));
        assertEquals("已抵扣3.00元", ((TextView) activity.findViewById(R.id.couponBtn)).getText().toString());
        activity.findViewById(R.id.ll_add_tips_content).performClick();
        Harness.settle();
        Dialog tip = ShadowDialog.getLatestDialog();
        GridView grid = tip.findViewById(R.id.activity_item_type_grid);
        // Item 1 of the tip grid is a tip of 2元, as the add-price line of the fare popup shows.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        tip.findViewById(R.id.tv_info_one).performClick();
        ((EditText) activity.findViewById(R.id.et_remark_text)).setText("轻拿轻放");
        // only 顺丰同城 ticked: 达达 unticked
        RecyclerView list = activity.findViewById(R.id.recyclerView2);
        tapRow(list, 1);
        // The total with the 2元 tip is kept for comparison with the final fee, which ends up 1
        // higher.
        String tipped = ((TextView) activity.findViewById(R.id.price_yugu)).getText().toString();
        // 费用明细 shows the ticked quote's price and distance, the tip, the coupon and the total shown, then closes
        activity.findViewById(R.id.activity_main_dis_and_price).performClick();
        View fare = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("加价（2元）", ((TextView) fare.findViewById(R.id.pop_fare_details_one_add_price_fee)).getText().toString());
        assertEquals("-3.00元", ((TextView) fare.findViewById(R.id.pop_fare_details_one_coupon)).getText().toString());
        assertEquals(tipped, ((TextView) fare.findViewById(R.id.pop_fare_details_one_actual_price)).getText().toString());
        // The mileage line as shown, title and fee together. It is compared at the end with the
        // distance and price the server stored.
        String mileage = ((TextView) fare.findViewById(R.id.tv_price_title)).getText() + " " + ((TextView) fare.findViewById(R.id.pop_fare_details_one_mileage_fee)).getText();
        fare.findViewById(R.id.pop_fare_details_close).performClick();
        // the price bar's + three times: the bar's 3元 takes the place of the tip's 2
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.activity_main_add_price).performClick();
        String shown = ((TextView) activity.findViewById(R.id.price_yugu)).getText().toString();
        // Submitting creates the order on the server. The pay popup opens afterwards, hence the
        // wait and the settle.
        activity.findViewById(R.id.activity_main_next).performClick();
        Harness.await(() -> !server.store.orders.isEmpty());
        Harness.settle();
        View pop = (View) field(field(activity, "orderPayPopup"), "popView");
        ((RadioButton) pop.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        pop.findViewById(R.id.pop_order_pay).performClick();
        Map<String, Object> order = server.store.orders.get(0);
        // Payment is asynchronous. Status 1 is the state every test in this class waits for after
        // paying; the underfunded test shows 0 instead.
        Harness.await(() -> Store.num(order, "status") == 1);
        Harness.settle();
        // "2" matches the type of the one platform left ticked.
        assertEquals("2", order.get("type_to"));
        assertEquals(shown, order.get("total_fee") + "元");
        assertEquals("轻拿轻放", order.get("remark"));
        assertTrue(((String) order.get("appoint_time")).startsWith(java.time.LocalDate.now().plusDays(1).toString()));
        assertEquals(2, order.get("is_send_now"));
        assertEquals(3, order.get("bonus"));
        assertEquals("3.00", order.get("discount"));
        double fee = Double.parseDouble((String) order.get("total_fee"));
        // The stored total is the quoted price plus the bar's 3 minus the 3.00 coupon. For a price
        // of 20.00 that gives 20.00, while the 2元 tip gave 19.00, which is why the tipped total is
        // 1 less.
        assertEquals(Double.parseDouble((String) order.get("price")) + 3 - 3, fee, 0.001);
        assertEquals(fee - 1, Double.parseDouble(tipped.replace("元", "")), 0.001);
        // The mileage line uses the stored distance to one decimal place and the 6 from open's
        // weight extra.
        assertEquals(String.format("里程费(%.1f公里/6公斤) %s元", Double.parseDouble((String) order.get("distance")), order.get("price")), mileage);
        // The whole fee comes off the starting balance of 100.
        assertEquals(100 - fee, user.balance, 0.001);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OrderChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_no"), next.getStringExtra("orderNo"));
    }

    /** Pays the order in the pay popup from the balance. */
    private static void payFromBalance(CarOrderActivity activity) throws Exception {
        // orderPayPopup's popView holds the payment choices; checking the local radio button picks
        // the balance.
        View pop = (View) field(field(activity, "orderPayPopup"), "popView");
        ((RadioButton) pop.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        pop.findViewById(R.id.pop_order_pay).performClick();
    }

    /** Taps a row of a list as a finger does (the adapter's row listeners read touches), scrolled into view. */
    public static void tapRow(RecyclerView list, int position) {
        // Scrolling only requests the position. The measure and layout at the list's current size
        // then place the row, so findViewByPosition can return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch lands at the row's centre in the list's coordinates. The down and up events
        // share one down time and come 50 ms apart, so together they read as a single tap.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void specialCarOrderChargedAsItsRowShows() throws Exception {
        Harness.couponAndTwoPlatforms(user);
        CarOrderActivity activity = open(0, "13800000002");
        activity.findViewById(R.id.tv_next).performClick();
        Harness.settle();
        // the 专车 tab: its group's header and a row per platform, the first ticked; 顺丰同城 ticked instead
        activity.findViewById(R.id.main_tv2).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView2);
        // Three items: the group header at 0 and one row per platform at 1 and 2. Tapping 1
        // unticks the first platform, and tapping 2 ticks the second.
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(list, 1);
        tapRow(list, 2);
        String row = ((TextView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.priceLabel)).getText().toString();
        // the held coupon comes off the row and the total alike
        assertEquals(row, "预估" + ((TextView) activity.findViewById(R.id.price_yugu)).getText());
        activity.findViewById(R.id.activity_main_next).performClick();
        TextView due = ((View) field(field(activity, "orderPayPopup"), "popView")).findViewById(R.id.tv_pop_money);
        // The amount due fills in only after the order is created, so it is awaited before being
        // compared.
        Harness.await(() -> due.getText().length() > 0);
        assertEquals(row, "预估" + due.getText() + "元");
        payFromBalance(activity);
        Harness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Map<String, Object> order = server.store.orders.get(0);
        assertEquals(1, Store.num(order, "status"));
        assertEquals("102", order.get("type_to"));
        assertEquals(due.getText(), order.get("total_fee"));
        assertEquals("3.00", order.get("discount"));
        // Using the coupon on a paid order sets its status to 1.
        assertEquals(1, Store.num(user.coupons.get(0), "status"));
        assertEquals(100 - Double.parseDouble((String) order.get("total_fee")), user.balance, 0.001);
    }

    @Test
    public void truckOrderQuotedSubmittedAndPaid() throws Exception {
        // A coupon is held, yet the truck fare shows no coupon line, as asserted further down.
        user.coupons.add(StandInServer.map("id", 7, "name", "立减3元", "money", "3", "min_money", "0", "status", 0, "end_time", "2099-01-01"));
        user.unions.add(StandInServer.map("type", 1, "name", "达达", "img", "", "rate", 1.0, "bind_status", 0));
        CarOrderActivity activity = open(2, "13800000002");
        activity.findViewById(R.id.tv_next).performClick();
        Harness.settle();
        // Four options come back even though only one platform is bound.
        assertTrue(((TextView) activity.findViewById(R.id.yunli_num)).getText().toString().contains("共4家"));
        // the second truck size ticked: 费用明细 shows its price, no coupon (errand quotes have one) and the total shown
        RecyclerView list = activity.findViewById(R.id.recyclerView2);
        // Row 1 is the second truck size; its label and the price bar must agree.
        tapRow(list, 1);
        String quoted = ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.priceLabel)).getText().toString();
        String shown = ((TextView) activity.findViewById(R.id.price_yugu)).getText().toString();
        assertEquals(quoted, "预估" + shown);
        activity.findViewById(R.id.activity_main_dis_and_price).performClick();
        View fare = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The truck fare puts the whole shown price on the mileage line and hides the coupon row.
        assertEquals(shown, ((TextView) fare.findViewById(R.id.pop_fare_details_one_mileage_fee)).getText().toString());
        assertEquals(View.GONE, fare.findViewById(R.id.pop_fare_details_one_coupon_linear).getVisibility());
        assertEquals(shown, ((TextView) fare.findViewById(R.id.pop_fare_details_one_actual_price)).getText().toString());
        fare.findViewById(R.id.pop_fare_details_close).performClick();
        activity.findViewById(R.id.activity_main_next).performClick();
        Harness.await(() -> !server.store.orders.isEmpty());
        Map<String, Object> order = server.store.orders.get(0);
        assertEquals("40", order.get("from"));
        Harness.settle();
        payFromBalance(activity);
        Harness.await(() -> Store.num(order, "status") == 1);
        Harness.settle();
        assertEquals(100 - Double.parseDouble((String) order.get("total_fee")), user.balance, 0.001);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A truck order leads to OrderTruckChildActivity, not OrderChildActivity.
        assertEquals(OrderTruckChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_no"), next.getStringExtra("orderNo"));
    }

    @Test
    public void expressOrderPickedFromTheCarriersQuotes() throws Exception {
        // express pickups are taken 09:00-19:00: the test runs at noon in some time zone
        int hour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour(), offset = Math.floorMod(12 - hour + 11, 24) - 11;
        // %+03d gives a sign and two digits, as in GMT+09:00 or GMT-08:00; tearDown restores the
        // default zone.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        CarOrderActivity activity = open(0, "13800000002");
        // The express tab lists 3 carrier quotes. Row 0 is ticked, and the stored express order
        // keeps its carrier's code.
        activity.findViewById(R.id.ct_kd_title_layout).performClick();
        Harness.settle();
        RecyclerView list = activity.findViewById(R.id.recyclerView2);
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(list, 0);
        activity.findViewById(R.id.activity_main_next).performClick();
        // Express orders go to a store list of their own, not to orders.
        Harness.await(() -> !server.store.expressOrders.isEmpty());
        Harness.settle();
        Map<String, Object> order = server.store.expressOrders.get(0);
        assertEquals("SF", order.get("exp_code"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_no"), next.getStringExtra("orderNo"));
    }

    @Test
    public void swapAfterAddressesChosenAgainSwapsTheNewPair() throws Exception {
        CarOrderActivity activity = open(0, "13800000002");
        TextView sender = activity.findViewById(R.id.activity_main_departure);
        // Swapping exchanges the two addresses, so the sender field shows the receiver's address
        // and door.
        activity.findViewById(R.id.iv_exchange).performClick();
        Harness.settle();
        assertEquals("北京市朝阳区 1号", sender.getText().toString());
        // both addresses chosen again on the address screen
        activity.findViewById(R.id.activity_main_departure_linear).performClick();
        // Tapping the sender row starts the address screen. Its reply carries a new pair under
        // back_sender_address_data and back_receiver_address_data.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("back_sender_address_data", address("王五", "13800000003", "北京市海淀区", 39.96, 116.30))
                .putExtra("back_receiver_address_data", address("赵六", "13800000004", "北京市丰台区", 39.86, 116.29)));
        Harness.settle();
        assertEquals("北京市海淀区 1号", sender.getText().toString());
        // The second swap acts on the newly chosen pair, not on the pair the screen opened with.
        activity.findViewById(R.id.iv_exchange).performClick();
        Harness.settle();
        assertEquals("北京市丰台区 1号", sender.getText().toString());
        assertEquals("北京市海淀区 1号", ((TextView) activity.findViewById(R.id.activity_main_destination)).getText().toString());
    }

    @Test
    public void noReceiverPhoneShowsItsMessageAndSendsNothing() throws Exception {
        // An empty receiver phone must stop submission before any request is sent, leaving the
        // store empty.
        CarOrderActivity activity = open(0, "");
        activity.findViewById(R.id.activity_main_next).performClick();
        Harness.settle();
        assertEquals(activity.getString(R.string.receiver_address_des_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.orders.isEmpty());
    }

    @Test
    public void balanceTooLowLeavesTheOrderUnpaid() throws Exception {
        // The balance is set below the fee, so paying from it must fail.
        user.balance = 1;
        CarOrderActivity activity = open(0, "13800000002");
        activity.findViewById(R.id.tv_next).performClick();
        Harness.settle();
        activity.findViewById(R.id.activity_main_next).performClick();
        Harness.await(() -> !server.store.orders.isEmpty());
        Harness.settle();
        payFromBalance(activity);
        Harness.settle();
        assertEquals("余额不足，请充值或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // The order stays at status 0 and the balance at 1, and no detail screen is started.
        assertEquals(0, Store.num(server.store.orders.get(0), "status"));
        assertEquals(1, user.balance, 0.001);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
