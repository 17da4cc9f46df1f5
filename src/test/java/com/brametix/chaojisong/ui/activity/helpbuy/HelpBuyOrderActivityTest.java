package com.brametix.chaojisong.ui.activity.helpbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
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
        user = Harness.login(server, 100);
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

    private HelpBuyOrderActivity open(String receiverTel) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("car_order_confirm_inpu_address", address("13800000001", "北京市东城区超市", 39.90, 116.40));
        intent.putExtra("car_order_confirm_out_address", address(receiverTel, "北京市朝阳区", 39.93, 116.45));
        intent.putExtra("help_order_remark_string", "两瓶水");
        intent.putExtra("help_order_predict_price_string", "10");
        return Harness.open(HelpBuyOrderActivity.class, intent);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void helpBuyOrderQuotedSubmittedAndPaid() throws Exception {
        HelpBuyOrderActivity activity = open("13800000002");
        String quote = ((TextView) activity.findViewById(R.id.st_total_price)).getText().toString();
        assertTrue(quote, quote.endsWith("元"));
        activity.findViewById(R.id.st_order_submit_btn).performClick();
        Harness.await(() -> !server.store.orders.isEmpty());
        Map<String, Object> order = server.store.orders.get(0);
        assertEquals("161", order.get("from"));
        assertEquals("两瓶水", order.get("remark"));
        Harness.settle();
        View pop = (View) field(field(activity, "payHelper"), "popView");
        ((RadioButton) pop.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        pop.findViewById(R.id.pop_order_pay).performClick();
        Harness.await(() -> Store.num(order, "status") == 1);
        Harness.settle();
        assertEquals(100 - Double.parseDouble((String) order.get("total_fee")), user.balance, 0.001);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderHelpBuyChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_no"), next.getStringExtra("orderNo"));
    }

    @Test
    public void receiverWithoutPhoneShowsItsMessageAndSendsNothing() throws Exception {
        HelpBuyOrderActivity activity = open("");
        activity.findViewById(R.id.st_order_submit_btn).performClick();
        Harness.settle();
        assertEquals("请完善收件人信息", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.orders.isEmpty());
    }
}
