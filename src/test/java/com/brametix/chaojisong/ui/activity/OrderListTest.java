/*
 * Checks OrderListActivity's tabs and the add-tip flow against a fresh server, with a user logged
 * in holding 1000. order() places errand orders through the app's own Rx call, one paid and one
 * unpaid. list() finds the RecyclerView of the pager's current OrderListFragment and lays it out
 * so rows exist. Tabs are switched by setting the pager item and settling. The tip flow goes from
 * a row's tip button through AddTipDialog and the payment popup, and ends by reading the order's
 * bonus and the user's balance.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.CreateOrderResult;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.dialog.AddTipDialog;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import unnamed.SignUtil;

/** The delivery order list (OrderListActivity with its OrderListFragment tabs). */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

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


    /** An errand order placed through the app's own call, paid from the balance when paid is set. */
    private Map<String, Object> order(String receiver, boolean paid) throws InterruptedException {
        Map<String, Object> p = new HashMap<>();
        p.put("sender_address", "广州市天河区体育西路1号");
        p.put("sender_coordinate", "113.32,23.13");
        p.put("receiver_name", receiver);
        p.put("receiver_address", "广州市天河区天河路2号");
        p.put("receiver_coordinate", "113.33,23.14");
        // Sets appoint_time to the store's current time in its own format, so the order is due at
        // once.
        p.put("appoint_time", Store.time(Store.now()));
        if (paid) p.put("auto_pay", "1");
        Object[] answer = new Object[1];
        Rx.request(Rx.create().addorder(SignUtil.signParams(p)), (error, data) -> answer[0] = data);
        Harness.await(() -> answer[0] != null);
        @SuppressWarnings("unchecked") String no = ((Result<CreateOrderResult>) answer[0]).data.getOrder_no();
        // Returns the store's map for the new order, which the tip assertion reads after paying.
        return server.store.order(server.store.orders, user.id, no);
    }

    private static View layout(View v) {
        // A height of 20000 is far taller than any screen, so every row is laid out at once and
        // getChildAt reaches each of them.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
        return v;
    }

    /** The list of the shown tab, laid out as the screen would. */
    private static RecyclerView list(OrderListActivity a) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The cast and getView() need getItem to give back the tab fragment the pager is showing;
        // a fragment that was never attached would have no view.
        OrderListFragment tab = (OrderListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return (RecyclerView) layout(tab.getView().findViewById(R.id.recyclerview));
    }

    private static void tap(View v) throws InterruptedException {
        // Same as OrderDetailTest's tap: a second of main-looper time first, a settle after, and a
        // check that the click was handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
        Harness.settle();
    }

    @Test
    public void listsOrdersByStatusAndAddsATipFromTheBalance() throws Exception {
        Map<String, Object> waiting = order("张三", true);
        order("李四", false);
        OrderListActivity a = Harness.open(OrderListActivity.class, new Intent());
        RecyclerView rows = list(a);
        // The first tab holds only the paid order waiting for a courier; the unpaid order does not
        // appear in it.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("订单号：" + waiting.get("order_no"), ((TextView) rows.getChildAt(0).findViewById(R.id.item_order_list_order_no)).getText().toString());
        assertEquals("待接单", ((TextView) rows.getChildAt(0).findViewById(R.id.item_order_list_order_status)).getText().toString());
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(5);
        Harness.settle();
        // The tab at index 5 holds the unpaid order.
        assertEquals(1, list(a).getAdapter().getItemCount());
        // the unpaid row: its status, the 30 minutes left to pay (29 once a second has passed), and no tip
        View unpaid = list(a).getChildAt(0);
        assertEquals("待支付", ((TextView) unpaid.findViewById(R.id.item_order_list_order_status)).getText().toString());
        assertTrue(((TextView) unpaid.findViewById(R.id.item_order_list_date)).getText().toString().matches("支付剩余(29|30)分钟"));
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_add_tip).getVisibility());
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(0);
        Harness.settle();

        // Read after both orders are placed, so only the tip changes the balance from here on.
        double before = user.balance;
        View tip = list(a).getChildAt(0).findViewById(R.id.tv_add_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tap(tip);
        // The dialog is found under an empty tag, the tag it is shown with.
        AddTipDialog tips = (AddTipDialog) a.getSupportFragmentManager().findFragmentByTag("");
        GridView grid = (GridView) layout(tips.getView().findViewById(R.id.activity_item_type_grid));
        // Choosing grid item 2 selects a tip of 5, as the bonus check at the end shows.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        tap(tips.getView().findViewById(R.id.tv_info_one));
        // Confirming the tip opens the same payment popup as paying for an order; the local option
        // pays from the balance.
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CompoundButton) pay.findViewById(R.id.pop_order_pay_local)).setChecked(true);
        tap(pay.findViewById(R.id.pop_order_pay));
        // The order's bonus is 5, and exactly 5 left the balance.
        assertEquals(5, Store.num(waiting, "bonus"));
        assertEquals(before - 5, user.balance, 0.001);
    }
}
