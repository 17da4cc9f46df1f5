package com.brametix.chaojisong.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

    private static final String[] NAMES = {"待支付", "派单中", "取件中", "配送中", "已完成", "已取消"};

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

    /** An order placed through the app's own call, then moved to the status. */
    private Map<String, Object> order(String receiver, int status) throws InterruptedException {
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
        Object[] answer = new Object[1];
        Rx.request(Rx.create().addorder(SignUtil.signParams(p)), (error, data) -> answer[0] = data);
        Harness.await(() -> answer[0] != null);
        @SuppressWarnings("unchecked") String no = ((Result<CreateOrderResult>) answer[0]).data.getOrder_no();
        Map<String, Object> o = server.store.order(server.store.orders, user.id, no);
        if (status != 0) Store.status(o, status, NAMES[status], "");
        return o;
    }

    /** The rows of the shown tab, laid out as the screen would. */
    private static java.util.List<View> rows(OrderNewListActivity a) {
        RecyclerView rv = tab(a).getView().findViewById(R.id.recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        java.util.List<View> list = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) list.add(rv.getChildAt(i));
        return list;
    }

    private static int count(OrderNewListActivity a) {
        return ((RecyclerView) tab(a).getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private static ViewPager pager(OrderNewListActivity a) {
        return a.findViewById(R.id.vp_top_view_pager);
    }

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
        for (int i = 0; i < 21; i++) order("顾客" + i, 1);
        order("张三", 2);
        OrderNewListActivity a = Harness.open(OrderNewListActivity.class, new Intent());
        java.util.List<View> rows = rows(a);
        assertEquals(20, count(a));
        assertEquals("顾客20 13800000002", text(rows.get(0), R.id.tv_receiver_title_des));
        assertEquals("派单中", text(rows.get(0), R.id.tv_order_status));
        tab(a).onLoadMore(refresher(a));
        Harness.settle();
        assertEquals(21, count(a));

        order("王五", 1);
        assertTrue(refresher(a).autoRefresh());
        Harness.settle();
        assertEquals(20, count(a));
        assertEquals("王五 13800000002", text(rows(a).get(0), R.id.tv_receiver_title_des));

        pager(a).setCurrentItem(1);
        Harness.settle();
        rows = rows(a);
        assertEquals(1, count(a));
        assertEquals("张三 13800000002", text(rows.get(0), R.id.tv_receiver_title_des));

        pager(a).setCurrentItem(0);
        ((TextView) a.findViewById(R.id.et_search_text)).setText("顾客7");
        tap(a.findViewById(R.id.tv_search_btn));
        rows = rows(a);
        assertEquals(1, count(a));
        assertEquals("顾客7 13800000002", text(rows.get(0), R.id.tv_receiver_title_des));
    }


}
