/*
 * Exercises the errand and truck order detail screens against a fresh server, with the user logged
 * in and holding a balance of 1000. Each test first places an order through the app's own Rx
 * request in order(). It then reads and changes the order map the store returns for it. Taps go
 * through tap(), which runs a second of main-looper time before the click and settles after it.
 * Screens started by a tap are opened by hand from the intent Robolectric recorded. The checks are
 * toasts, the order map and user.balance.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.activity.truck.OrderTruckChildActivity;
import com.brametix.chaojisong.ui.activity.truck.TruckBillAppealActivity;
import com.brametix.chaojisong.ui.activity.truck.TruckBillAppealListActivity;
import com.brametix.chaojisong.ui.activity.truck.TruckBillAppealSubmitActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SignUtil;

/** The order detail screens (errand, truck) and the cancel-reason and truck bill-appeal screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private StandInServer server;
    /**
     * Its balance field is read after each payment or refund to check how much money moved.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        // 1000 is the starting balance that the payment and refund assertions count from.
        user = Harness.login(server, 1000);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }


    /** An order placed through the app's own call ("truck" or errand), paid from the balance when paid is set. */
    private Map<String, Object> order(boolean truck, boolean paid) throws InterruptedException {
        // The sender and receiver fields the order call needs; the truck and errand calls take the
        // same map.
        Map<String, Object> p = new HashMap<>();
        p.put("sender_name", "店");
        p.put("sender_address", "广州市天河区体育西路1号");
        p.put("sender_mobile", "13900000001");
        p.put("sender_coordinate", "113.32,23.13");
        p.put("receiver_name", "张三");
        p.put("receiver_address", "广州市天河区天河路2号");
        p.put("receiver_mobile", "13800000002");
        p.put("receiver_coordinate", "113.33,23.14");
        p.put("item", "文件");
        p.put("weight", "1");
        // auto_pay is put only when paid is set, so an unpaid order is created without the key.
        if (paid) p.put("auto_pay", "1");
        // A one-slot array lets the lambda store the reply; a failed call leaves it null, so the
        // await below does not pass.
        Object[] answer = new Object[1];
        // truck chooses between addTruckOrder and addorder; both are signed with
        // SignUtil.signParams and sent through Rx.request, the path the screens use.
        Rx.request(truck ? Rx.create().addTruckOrder(SignUtil.signParams(p)) : Rx.create().addorder(SignUtil.signParams(p)),
                (error, data) -> answer[0] = data);
        Harness.await(() -> answer[0] != null);
        @SuppressWarnings("unchecked") String no = ((Result<CreateOrderResult>) answer[0]).data.getOrder_no();
        // Finds the new order in the store by user id and order number; the tests change this map
        // directly to add a courier or a state, and read it after each step.
        return server.store.order(server.store.orders, user.id, no);
    }

    private static void tap(View v) throws InterruptedException {
        // Runs a second of pending main-thread work before the click, so earlier delayed tasks
        // have finished when the click happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns false when the view has no click listener, so the assert fails on a
        // tap that nothing handles.
        assertTrue(v.performClick());
        Harness.settle();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelsAnErrandOrderWithAReasonAndRefundsIt() throws Exception {
        Map<String, Object> o = order(false, true);
        // With the courier fields on the stored order, the detail shows a courier line while the
        // status still reads as dispatching.
        o.putAll(Map.of("courier_id", 9, "courier_name", "王师傅", "courier_tel", "13700000009"));  // a courier took it
        Intent intent = new Intent().putExtra("orderNo", (String) o.get("order_no"));
        OrderChildActivity detail = Harness.open(OrderChildActivity.class, intent);
        assertEquals("派单中", text(detail, R.id.tv_order_status));
        assertEquals("骑手：王师傅 13700000009", text(detail, R.id.tv_courier));
        // Cancelling the paid order sets its stored status to 5 and puts the balance back at 1000,
        // so the payment is refunded in full.
        tap(detail.findViewById(R.id.btn_cancel));
        assertEquals(5, Store.num(o, "status"));
        assertEquals(1000, user.balance, 0.001);

        // After the cancel, the detail screen starts the cancel-reason screen.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CancelOrderReasonActivity.class.getName(), next.getComponent().getClassName());
        CancelOrderReasonActivity reason = Harness.open(CancelOrderReasonActivity.class, next);
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) reason.findViewById(R.id.recyclerView)).getAdapter().getItemCount());  // 其他原因 once
        // No reason is tapped, yet submitting stores one as cancel_reason, so a reason is selected
        // when the screen opens.
        tap(reason.findViewById(R.id.submitBtn));
        assertEquals("不需要配送了", o.get("cancel_reason"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isFinishing());
    }

    @Test
    public void refusesATipTooLargeForAnAmountInsteadOfClosing() throws Exception {
        Map<String, Object> o = order(false, true);
        OrderChildActivity detail = Harness.open(OrderChildActivity.class, new Intent().putExtra("orderNo", (String) o.get("order_no")));
        ((EditText) detail.findViewById(R.id.et_tip)).setText("13800000002");  // a phone number typed into the tip field
        // The tip field holds an eleven-digit phone number; the screen answers with its
        // enter-a-tip-amount toast, and the order status is unchanged.
        tap(detail.findViewById(R.id.btn_tip));
        assertEquals("请输入小费金额", ShadowToast.getTextOfLatestToast());
        assertEquals("派单中", text(detail, R.id.tv_order_status));
    }

    @Test
    public void paysAnUnpaidTruckOrderFromTheBalance() throws Exception {
        Map<String, Object> o = order(true, false);
        // total_fee comes back as a string; it is parsed to work out the expected balance after
        // paying.
        double fee = Double.parseDouble((String) o.get("total_fee"));
        // show_pay_pop_window makes the detail open the payment popup by itself, and the test then
        // takes it as Robolectric's latest popup.
        Intent intent = new Intent().putExtra("orderNo", (String) o.get("order_no")).putExtra("show_pay_pop_window", true);
        OrderTruckChildActivity detail = Harness.open(OrderTruckChildActivity.class, intent);
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CompoundButton) pay.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        // With the local option checked, paying sets status 1, takes exactly the fee from 1000 and
        // hides the pay button.
        tap(pay.findViewById(R.id.pop_order_pay));
        assertEquals(1, Store.num(o, "status"));
        assertEquals(1000 - fee, user.balance, 0.001);
        assertEquals("派单中", text(detail, R.id.tv_order_status));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void appealsAFinishedTruckOrdersBillAndListsTheAppeal() throws Exception {
        Map<String, Object> o = order(true, true);
        // Marks the order finished (status 4) before the detail opens, so the appeal buttons are
        // offered.
        Store.status(o, 4, "已完成", "");
        Intent intent = new Intent().putExtra("orderNo", (String) o.get("order_no"));
        OrderTruckChildActivity detail = Harness.open(OrderTruckChildActivity.class, intent);
        tap(detail.findViewById(R.id.btn_appeal));
        TruckBillAppealActivity entry = Harness.open(TruckBillAppealActivity.class, shadowOf(detail).getNextStartedActivity());
        tap(entry.findViewById(R.id.st_bill_appeal_btn));
        TruckBillAppealSubmitActivity submit = Harness.open(TruckBillAppealSubmitActivity.class, shadowOf(entry).getNextStartedActivity());
        // The bill id shown is the order number with HLL in front.
        assertEquals("HLL" + o.get("order_no"), text(submit, R.id.tv_appeal_bill_id));
        RecyclerView items = submit.findViewById(R.id.rv_money_item);
        // measure(0, 0) asks for UNSPECIFIED size in both directions; with the layout that
        // follows, it creates the item rows so getChildAt(0) returns the freight row.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1200);
        View freight = items.getChildAt(0);
        assertEquals("基础运费", ((TextView) freight.findViewById(R.id.tv_item_name)).getText().toString());
        ((EditText) freight.findViewById(R.id.tv_appeal_bill_money)).setText("20");
        // Tapping the row's check area selects the freight item with the expected amount of 20
        // typed above.
        tap(freight.findViewById(R.id.ll_check_content));

        // no remark: its message, nothing sent
        tap(submit.findViewById(R.id.st_bill_appeal_submit));
        // Submitting without a remark shows the remark prompt and sends nothing, so the order has
        // no bill_appeal entry.
        assertEquals("选择填写申诉备注", ShadowToast.getTextOfLatestToast());
        assertEquals(null, o.get("bill_appeal"));

        ((EditText) submit.findViewById(R.id.et_remark_text)).setText("运费多收了");
        tap(submit.findViewById(R.id.st_bill_appeal_submit));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isFinishing());

        // The detail screen is still open under the finished submit screen, and its appeal-list
        // button lists the one appeal.
        tap(detail.findViewById(R.id.btn_appeal_list));
        TruckBillAppealListActivity list = Harness.open(TruckBillAppealListActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView appeals = list.findViewById(R.id.rv_list);
        appeals.measure(0, 0);
        appeals.layout(0, 0, 1080, 1200);
        assertEquals(1, appeals.getAdapter().getItemCount());
        View row = appeals.getChildAt(0);
        assertEquals("账单申诉", ((TextView) row.findViewById(R.id.tv_appeal_type)).getText().toString());
        assertEquals("运费多收了", ((TextView) row.findViewById(R.id.tv_appeal_bill_desc)).getText().toString());
        assertEquals("申诉中", ((TextView) row.findViewById(R.id.tv_appeal_bill_status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rv_item).getVisibility());
        @SuppressWarnings("unchecked") Map<String, Object> sent = ((List<Map<String, Object>>) o.get("bill_appeal")).get(0);
        // desc is a JSON string; the 20 typed on the screen is sent as expect_fen 2000, that is 20
        // times 100.
        assertTrue(((String) sent.get("desc")).contains("\"expect_fen\":2000"));
    }
}
