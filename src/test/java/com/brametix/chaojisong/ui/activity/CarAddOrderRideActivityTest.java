package com.brametix.chaojisong.ui.activity;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Adding capacity (another platform) to an order that is being dispatched, and paying the difference. */
@RunWith(RobolectricTestRunner.class)
public class CarAddOrderRideActivityTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        // The balance checked at the end is counted from this 100.
        user = Harness.login(server, 100);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anotherPlatformAddedAndItsDifferencePaid() throws Exception {
        // The order already goes to the platform of type 1; the platform of type 2 is the one the
        // screen adds.
        user.unions.add(map("type", 1, "name", "达达", "img", "", "rate", 1.0, "bind_status", 0));
        user.unions.add(map("type", 2, "name", "顺丰同城", "img", "", "rate", 1.5, "bind_status", 0));
        Map<String, Object> order = map("id", 1, "uid", user.id, "order_no", "KS1", "type_to", "1", "price", "10.00",
                "total_fee", "10.00", "paid", "10.00", "unpaid_price_fen", 0, "weight", "1", "appoint_time", "2030-01-01 12:00:00",
                "sender_coordinate", "116.40,39.90", "receiver_coordinate", "116.40,39.90", "status_name", "派单中");
        Store.status(order, 1, "派单中", "");
        server.store.orders.add(order);

        CarAddOrderRideActivity activity = Harness.open(CarAddOrderRideActivity.class, new Intent().putExtra("orderNo", "KS1"));
        activity.findViewById(R.id.activity_main_next).performClick();
        // type_to lists the platform types in use, so "1,2" shows that the second platform was
        // added. With it the price rises from 10.00 to 12.00.
        Harness.await(() -> "1,2".equals(order.get("type_to")));
        assertEquals("12.00", order.get("price"));
        Harness.settle();
        // The pay dialog's view is reached by reflection: first the activity's payDialog field,
        // then that dialog's popView.
        View pop = (View) CarOrderActivityTest.field(CarOrderActivityTest.field(activity, "payDialog"), "popView");
        ((RadioButton) pop.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        pop.findViewById(R.id.pop_order_pay).performClick();
        // Paying the difference clears unpaid_price_fen. With 10.00 paid and 12.00 owed, the
        // balance drops by 2, from 100 to 98, and paid becomes 12.00.
        Harness.await(() -> Store.num(order, "unpaid_price_fen") == 0);
        Harness.settle();
        assertEquals(98, user.balance, 0.001);
        assertEquals("12.00", order.get("paid"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KS1", next.getStringExtra("orderNo"));
    }
}
