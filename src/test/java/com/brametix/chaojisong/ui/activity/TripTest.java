/*
 * Robolectric tests of the trip list and a trip's detail screen. The detail tests feed the trip
 * JSON to TripDetailsActivity after placing orders through the app's own addorder call and moving
 * them to a status in the store, and after logging into the JMessage client so an invitation
 * message can be sent. They then check the route markers, the phone button, the invitation flow
 * and the invited flag kept in PreferenceHelper. The list test seeds trips into the store and
 * swaps the application's static location, restoring it afterwards.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.api.BasicCallback;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;

/** The trip list (TripActivity) and a trip's detail (TripDetailsActivity): its route on the map, the courier's phone, inviting the courier to an order. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

    /**
     * Trip 31 of courier 25: the detail tests read its start and end addresses from the markers,
     * and the list test copies it twice into the store. Its id appears again in the preference key
     * suffix "-31", and its courier id in the conversation name "work_25".
     */
    private static final String TRIP = "{\"id\":31,\"courier_id\":25,\"courier\":{\"name\":\"李师傅\",\"tel\":\"13700000025\",\"avatar\":\"\"},"
            + "\"start_date\":\"2030-01-02 08:30:00\",\"province\":\"广东省\",\"city\":\"广州市\",\"dist\":\"天河区\",\"adcode\":\"440106\","
            + "\"start_address\":\"体育西路1号\",\"start_coordinate\":\"113.32,23.13\",\"rprovince\":\"广东省\",\"rcity\":\"深圳市\","
            + "\"rdist\":\"福田区\",\"radcode\":\"440304\",\"end_address\":\"深南大道2号\",\"end_coordinate\":\"114.06,22.54\","
            + "\"prices\":\"80\",\"tips\":\"可带大件\",\"vehicle_info\":\"面包车\",\"x_no\":\"粤A12345\",\"car_color\":\"白色\"}";

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An order placed through the app's own call, then moved to the given status. */
    private Map<String, Object> order(int status, int courier) throws InterruptedException {
        Map<String, Object> p = new HashMap<>();
        p.put("sender_address", "广州市天河区体育西路1号");
        p.put("sender_coordinate", "113.32,23.13");
        p.put("receiver_address", "深圳市福田区深南大道2号");
        p.put("receiver_coordinate", "114.06,22.54");
        // A one-slot array lets the callback lambda hand back its result; an error that leaves
        // data null keeps the wait below going.
        Object[] answer = new Object[1];
        Rx.request(Rx.create().addorder(SignUtil.signParams(p)), (error, data) -> answer[0] = data);
        Harness.await(() -> answer[0] != null);
        @SuppressWarnings("unchecked") String no = ((Result<CreateOrderResult>) answer[0]).data.getOrder_no();
        Map<String, Object> o = server.store.order(server.store.orders, user.id, no);
        Store.status(o, status, "", "");
        o.put("courier_id", courier);
        return o;
    }

    private static void tap(View v) throws InterruptedException {
        // Running a second of main-looper work first lets anything still posted from the previous
        // step finish before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns true only when a click listener is attached, so this also fails
        // when the view has no listener.
        assertTrue(v.performClick());
        Harness.settle();
    }

    @Test
    public void showsTheTripsRouteAndInvitesItsCourierToAnOrder() throws Exception {
        // The status-4 order without a courier is the one offered for the invitation; the status-2
        // order carried by courier 25 makes the phone button show.
        Map<String, Object> o = order(4, 0);
        order(2, 25);
        // The invitation goes out as a JMessage message, so the client must be registered and
        // logged in first; NONE ignores both results.
        JMessageClient.register("user_1", "pw1234", null, NONE);
        JMessageClient.login("user_1", "pw1234", NONE);
        TripDetailsActivity detail = Harness.open(TripDetailsActivity.class, new Intent().putExtra("input_data", TRIP));
        // The map view needs a size before its markers have screen positions to report.
        detail.findViewById(R.id.mapview).layout(0, 0, 1080, 1200);
        Harness.settle();

        // Markers come in route order: the first is the start address and the last is the end
        // address.
        List<Marker> markers = ((MapView) detail.findViewById(R.id.mapview)).getMap().getMapScreenMarkers();
        assertEquals("体育西路1号", markers.get(0).getTitle());
        assertEquals("深南大道2号", markers.get(markers.size() - 1).getTitle());
        assertEquals("李" + detail.getString(R.string.horseman_name_summary), text(detail, R.id.tv_name));
        // the courier carries one of the user's orders: his phone is offered
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_tel).getVisibility());

        TextView button = detail.findViewById(R.id.tv_click);
        assertEquals("邀请接单", button.getText().toString());
        tap(button);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_order).getVisibility());
        RecyclerView orders = detail.findViewById(R.id.recyclerview_order);
        // Measuring and laying out the list creates its child rows so row 0 can be tapped.
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1200);
        assertEquals(1, orders.getAdapter().getItemCount());
        // Picks the one listed order, then tv_info_one confirms the invitation.
        tap(orders.getChildAt(0).findViewById(R.id.rlyt_order_trip));
        tap(detail.findViewById(R.id.tv_info_one));

        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已邀请", button.getText().toString());
        assertFalse(button.isEnabled());
        // After a successful invitation the trip id is stored under the user's phone plus "-31",
        // which marks the trip as invited for later visits.
        assertEquals("31", PreferenceHelper.get(Harness.TEL + "-31", ""));
        assertEquals(View.GONE, detail.findViewById(R.id.llyt_order).getVisibility());
        // The message is sent to the conversation "work_" + courier id, and its tripbean value
        // carries the invited order's number.
        CustomContent sent = (CustomContent) JMessageClient.getSingleConversation("work_25", "YOUR_JMESSAGE_APP_KEY").getLatestMessage().getContent();
        assertTrue(sent.getStringValue("tripbean").contains((String) o.get("order_no")));
    }

    @Test
    public void inviteWithNoOrderPickedAsksForOneAndLeavesTheTripUninvited() throws Exception {
        order(4, 0);
        PreferenceHelper.put(Harness.TEL + "-31", ""); // the app's preferences outlive a test: not invited yet
        JMessageClient.register("user_1", "pw1234", null, NONE);
        JMessageClient.login("user_1", "pw1234", NONE);
        TripDetailsActivity detail = Harness.open(TripDetailsActivity.class, new Intent().putExtra("input_data", TRIP));
        TextView button = detail.findViewById(R.id.tv_click);
        tap(button);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_order).getVisibility());
        // Confirming with no row picked must not send anything or mark the trip.
        tap(detail.findViewById(R.id.tv_info_one));

        assertEquals("请先选择订单", ShadowToast.getTextOfLatestToast());
        assertEquals("邀请接单", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals("", PreferenceHelper.get(Harness.TEL + "-31", ""));
    }

    @Test
    public void listsTheCouriersTripsNearWhereTheUserIs() throws Exception {
        // Two copies of the trip with ids 31 and 32 (31 plus the store's size). Each is parsed
        // afresh from TRIP so the maps are separate and only their start differs.
        for (String start : new String[]{"113.32,23.13", "114.06,22.54"}) {  // the second starts in Shenzhen
            Map<String, Object> trip = new com.google.gson.Gson().fromJson(TRIP, new com.google.gson.reflect.TypeToken<Map<String, Object>>() {}.getType());
            trip.put("id", 31 + server.store.trips.size());
            trip.put("start_coordinate", start);
            server.store.trips.add(trip);
        }
        // A location a few metres from the first trip's start, in the same city.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(23.131);
        here.setLongitude(113.321);
        here.setCity("广州市");
        here.setPoiName("体育西路");
        // The application keeps the location in a static field; the old value is restored in
        // finally so later tests are not affected.
        AMapLocation before = SampleApplicationLike.aMapLocation;
        SampleApplicationLike.aMapLocation = here;
        try {
            TripActivity trips = Harness.open(TripActivity.class, new Intent());
            RecyclerView list = trips.findViewById(R.id.recyclerview);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1200);
            // Only the trip starting near the user is listed, so the Shenzhen start is filtered
            // out.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("广州市 - 体育西路1号", ((TextView) list.getChildAt(0).findViewById(R.id.tv_in)).getText().toString());
            assertEquals(View.GONE, trips.findViewById(R.id.llyt_empty).getVisibility());
        } finally {
            SampleApplicationLike.aMapLocation = before;
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A callback that ignores every result, for calls whose outcome the tests do not check.
     */
    private static final BasicCallback NONE = new BasicCallback() {
        @Override
        public void gotResult(int code, String message) {
        }
    };
}
