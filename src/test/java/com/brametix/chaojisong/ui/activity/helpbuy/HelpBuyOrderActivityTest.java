/*
 * Drives HelpBuyOrderActivity under Robolectric against the StandInServer that Harness.start()
 * brings up before each test and that tearDown stops. One test walks the whole flow from the home
 * tab. The sender comes from the address book, the receiver is filled in a real
 * SenderReceiverActivity and handed back, and a tip and a goods price are entered. It then checks
 * that the shown total agrees with the fee detail, the pay popup, the stored order and the fall in
 * the user's balance. The other test opens the screen straight from prepared extras and checks
 * that a receiver without a phone is refused before anything reaches the server.
 */
package com.brametix.chaojisong.ui.activity.helpbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.ui.activity.home.SenderReceiverActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import unnamed.JsonUtils;

/** A help-buy order: quoted, submitted and paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class HelpBuyOrderActivityTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        // The second argument is the starting balance, 100, which the first test subtracts the
        // paid total from.
        user = Harness.login(server, 100);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an address as the JSON the screens pass in intent extras; callers vary only the
     * phone, street and coordinates, so an empty tel gives a receiver without a phone.
     */
    private static String address(String tel, String address, double lat, double lng) {
        AddressDataBean a = new AddressDataBean();
        a.name = "王五";
        a.tel = tel;
        a.address = address;
        a.door = "2号";
        a.lat = lat;
        a.lng = lng;
        return JsonUtils.toJson(a);
    }

    /**
     * Opens the order screen from extras alone, skipping the home tab: sender and receiver
     * addresses, a remark and a predicted price string, under the keys as they stand. Only the
     * second test uses it.
     */
    private HelpBuyOrderActivity open(String receiverTel) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("car_order_confirm_inpu_address", address("13800000001", "北京市东城区超市", 39.90, 116.40));
        intent.putExtra("car_order_confirm_out_address", address(receiverTel, "北京市朝阳区", 39.93, 116.45));
        intent.putExtra("help_order_remark_string", "两瓶水");
        intent.putExtra("help_order_predict_price_string", "10");
        return Harness.open(HelpBuyOrderActivity.class, intent);
    }

    /**
     * Looks the field up on the object's own class with getDeclaredField, so a field declared in a
     * superclass is not found and throws NoSuchFieldException. Callers chain two reads to reach a
     * helper's view, so renaming either field breaks the test.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The amount that a fee row shows, as "+2.00元". */
    private static double yuan(TextView row) {
        // Removes the plus sign and the currency suffix and parses the rest; "+2.00元" gives 2.0,
        // and any other text left in the row makes parseDouble throw.
        return Double.parseDouble(row.getText().toString().replace("+", "").replace("元", ""));
    }

    /** Answers the screen that the click on view started, as that screen answers. */
    private static void answer(Activity activity, int view, Intent data) throws Exception {
        // The click must start an activity for result; otherwise getNextStartedActivityForResult
        // returns null and reading .intent throws. The first settle lets the start be recorded,
        // and the second lets the activity finish handling the result.
        activity.findViewById(view).performClick();
        Harness.settle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        Harness.settle();
    }

    @Test
    public void helpBuyOrderFromTheHomeTabChargedAsShown() throws Exception {
        MainActivity home = Harness.open(MainActivity.class, null);
        home.findViewById(R.id.ll_local_city_help_content).performClick();
        // The intent the home tab started is reused as it is, so the order screen begins with
        // exactly the extras the home tab put there.
        HelpBuyOrderActivity activity = Harness.open(HelpBuyOrderActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.et_remark_text)).setText("两瓶水");
        // the shop from the address book, then the receiver typed in SenderReceiverActivity, which gets that sender
        answer(activity, R.id.st_address_send_book_btn, new Intent().putExtra("mailinginformtionAddressData", address("13800000001", "北京市东城区超市", 39.90, 116.40)));
        assertEquals("北京市东城区超市", ((TextView) activity.findViewById(R.id.tv_sender_address)).getText().toString());
        // The receiver screen is opened for real rather than answered, so its own checks and the
        // sender it was given are part of the flow.
        activity.findViewById(R.id.ll_consignee_content).performClick();
        Intent toReceiver = shadowOf(activity).getNextStartedActivityForResult().intent;
        SenderReceiverActivity receiver = Harness.open(SenderReceiverActivity.class, toReceiver);
        // The map pick carries an empty tel, so the receiver's phone can come only from the field
        // typed below.
        answer(receiver, R.id.tv_select_receiver_address, new Intent().putExtra("mailingAddressData", address("", "北京市朝阳区", 39.93, 116.45)));
        ((EditText) receiver.findViewById(R.id.et_receiver_address_name)).setText("李四");
        ((EditText) receiver.findViewById(R.id.et_receiver_address_phone)).setText("13800000002");
        receiver.findViewById(R.id.sp_receiver_submit_btn).performClick();
        Harness.settle();
        // Finishing shows the receiver passed that screen's checks; its result intent is then
        // delivered to the order screen under the request it was started with.
        assertTrue(receiver.isFinishing());
        shadowOf(activity).receiveResult(toReceiver, Activity.RESULT_OK, shadowOf(receiver).getResultIntent());
        Harness.settle();
        // a 2元 tip and a goods price of 30
        activity.findViewById(R.id.tv_tip_btn).performClick();
        Harness.settle();
        View fee = ((DialogFragment) field(activity, "feeDialog")).getView();
        GridView grid = fee.findViewById(R.id.activity_item_type_grid);
        // Grid position 1 is the tip chosen here; the later assertion that the order's bonus is 2
        // depends on this choice.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        fee.findViewById(R.id.tv_info_one).performClick();
        activity.findViewById(R.id.tv_goods_price).performClick();
        View goods = ((PopupWindow) field(activity, "priceInputHelper")).getContentView();
        ((EditText) goods.findViewById(R.id.ed_goods_price)).setText("30");
        goods.findViewById(R.id.tv_submit).performClick();
        Harness.settle();
        String shown = ((TextView) activity.findViewById(R.id.st_total_price)).getText().toString();
        // the fee detail shows the same total
        activity.findViewById(R.id.st_total_price_detail).performClick();
        // priceDetailHelper is reached by reflection and its contentView is read by a second
        // reflective lookup.
        View detail = (View) field(field(activity, "priceDetailHelper"), "contentView");
        assertEquals(shown, ((TextView) detail.findViewById(R.id.tv_pay_price)).getText().toString());
        // and the quote's route fee in its 路程费 row: with the service charge and the tip it makes that total
        ViewGroup ride = detail.findViewById(R.id.ll_order_ride_content);
        assertEquals("路程费", ((TextView) ride.getChildAt(0)).getText().toString());
        // Sums the route fee, service charge and tip rows; for example 8.00 + 3.00 + 2.00 gives
        // 13.0, formatted as "13.00元" to compare with the shown total.
        double quote = yuan((TextView) ride.getChildAt(1)) + yuan(detail.findViewById(R.id.tv_order_help_price)) + yuan(detail.findViewById(R.id.tv_order_tip));
        assertEquals(shown, String.format("%.2f元", quote));

        activity.findViewById(R.id.st_order_submit_btn).performClick();
        // Submission is asynchronous, so this polls until the server holds an order; the first
        // stored order is then taken as the one this submit made.
        Harness.await(() -> !server.store.orders.isEmpty());
        Map<String, Object> order = server.store.orders.get(0);
        Harness.settle();
        View pop = (View) field(field(activity, "payHelper"), "popView");
        // The popup shows the amount without the currency suffix, so the suffix is appended before
        // comparing.
        assertEquals(shown, ((TextView) pop.findViewById(R.id.tv_pop_money)).getText() + "元");
        ((RadioButton) pop.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        pop.findViewById(R.id.pop_order_pay).performClick();
        // The wait is on the stored order's status becoming 1, not on anything the screen shows.
        Harness.await(() -> Store.num(order, "status") == 1);
        Harness.settle();
        assertEquals(shown, order.get("total_fee") + "元");
        // total_fee is stored as a string; the balance must have fallen from 100 by exactly that
        // amount, within 0.001.
        assertEquals(100 - Double.parseDouble((String) order.get("total_fee")), user.balance, 0.001);
        assertEquals("161", order.get("from"));
        assertEquals("两瓶水", order.get("remark"));
        assertEquals("李四", order.get("receiver_name"));
        assertEquals(2, order.get("bonus"));
        // The appointed time must be a full date with hours and minutes and seconds fixed at 00;
        // on failure the message is the actual value.
        assertTrue((String) order.get("appoint_time"), ((String) order.get("appoint_time")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderHelpBuyChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_no"), next.getStringExtra("orderNo"));
    }

    @Test
    public void receiverWithoutPhoneShowsItsMessageAndSendsNothing() throws Exception {
        // An empty receiver phone, so submit must be refused on the device.
        HelpBuyOrderActivity activity = open("");
        activity.findViewById(R.id.st_order_submit_btn).performClick();
        Harness.settle();
        assertEquals("请完善收件人信息", ShadowToast.getTextOfLatestToast());
        // The order list is still empty, so no request created an order.
        assertTrue(server.store.orders.isEmpty());
    }
}
