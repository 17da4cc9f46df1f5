/*
 * Robolectric tests of the statistics and daily report screens, run against a local server started
 * for each test. Order and shop rows are written straight into server.store, and
 * StatisticsActivity is opened with a type extra that picks the view. Each test waits for the list
 * to fill and then reads its labels through Harness.laidOut. Date ranges are set with pick, which
 * clicks a date view, sets the DatePicker in the latest AlertDialog and confirms it. One test
 * wraps a server route to record which uid each report request carries.
 */
package com.brametix.chaojisong.ui.activity.user;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.ui.activity.FinancialReportActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The statistics of the takeaway orders stored for a date range, per platform. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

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

    /**
     * Row ids are 100 plus id; every row belongs to the signed-in user and shop "7", costs 30.00
     * and is created at 10:00 on the given day. from_type picks the platform: 1 lists as 美团 and 2
     * as 饿了么.
     */
    private void order(int id, int fromType, int status, LocalDate day) {
        server.store.orders.add(map("id", 100 + id, "order_id", "P" + id, "uid", user.id, "from_type", fromType, "shop_id", "7", "status", status,
                "total_fee", "30.00", "create_time", day + " 10:00:00"));
    }

    /** Picks a date in the date dialog that the view opens. */
    private static void pick(View dateView, LocalDate day) {
        dateView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String label(RecyclerView list, int row, int id) {
        // Only laid-out rows have view holders, so the list is laid out before a position is
        // looked up.
        return ((TextView) Harness.laidOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void countsTheOrdersStoredForTheRange() throws Exception {
        LocalDate today = LocalDate.now();
        order(1, 1, 4, today);
        order(2, 1, 1, today.minusDays(2));
        order(3, 1, 4, today.minusDays(5));   // before the range
        order(4, 1, 5, today);                // cancelled
        order(5, 2, 4, today);
        // The range is set to three days ago through today. For 美团, orders 1 and 2 count (2 rows,
        // 2 × 30.00 = 60.00). Order 3 falls before the range and order 4 has status 5, so both are
        // left out. 饿了么 has only order 5.
        StatisticsActivity a = Harness.open(StatisticsActivity.class, new Intent().putExtra("type", StatisticsActivity.TYPE_BUSINESS));
        RecyclerView list = a.findViewById(R.id.recyclerview);

        pick(a.findViewById(R.id.dateBtn), today.minusDays(3));
        pick(a.findViewById(R.id.tv_end_data), today);
        // The wait also checks the first row's count, because the item count alone could be met
        // before the picked range's figures arrive.
        Harness.await(() -> list.getAdapter().getItemCount() == 2 && "2".equals(label(list, 0, R.id.dayNumLabel)));
        assertEquals("美团", label(list, 0, R.id.nameLabel));
        assertEquals("60.00", label(list, 0, R.id.dayMoneyLabel));
        assertEquals("饿了么", label(list, 1, R.id.nameLabel));
        assertEquals("1", label(list, 1, R.id.dayNumLabel));
    }

    /** 配送统计 (type 0): each delivery order, one made for a takeaway order too, under each platform it was sent to, with no takeaway badge. */
    @Test
    public void countsEachDeliveryUnderEachPlatformItWasSentTo() throws Exception {
        String yesterday = LocalDate.now().minusDays(1) + " 10:00:00";
        // as the errand form stores them: type is the quote group's (1, or 3 for 专车), type_to the platforms ticked (a 专车 row CAR plus its platform), from "0"
        server.store.orders.add(map("id", 201, "uid", user.id, "from", "0", "type", 1, "type_to", "1,2", "from_type", 0, "bussiness_id", 0, "status", 1, "total_fee", "20.00", "create_time", yesterday));
        server.store.orders.add(map("id", 202, "uid", user.id, "from", "0", "type", 3, "type_to", "102", "from_type", 0, "bussiness_id", 0, "status", 1, "total_fee", "30.00", "create_time", yesterday));
        server.store.orders.add(map("id", 203, "uid", user.id, "from", "0", "type", 1, "type_to", "2", "from_type", 1, "bussiness_id", 101, "status", 1, "total_fee", "10.00", "create_time", yesterday));
        // a truck order (the truck tab sends type 3 and no type_to) and a help-buy one (neither sent) are not deliveries
        server.store.orders.add(map("id", 204, "uid", user.id, "from", "40", "type", 3, "type_to", "3", "from_type", 0, "bussiness_id", 0, "status", 1, "total_fee", "50.00", "create_time", yesterday));
        server.store.orders.add(map("id", 205, "uid", user.id, "from", "161", "type", 1, "type_to", "1", "from_type", 0, "bussiness_id", 0, "status", 1, "total_fee", "40.00", "create_time", yesterday));
        StatisticsActivity a = Harness.open(StatisticsActivity.class, new Intent().putExtra("type", StatisticsActivity.TYPE_EXPRESS));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // There is one row per stored platform, even one with no orders; row 2 shows 0.
        Harness.await(() -> list.getAdapter().getItemCount() == server.store.platforms.size());
        assertEquals("达达", label(list, 0, R.id.nameLabel));
        // 达达 counts only order 201, whose type_to holds 1. The fee is 20.00, and the excluded
        // order 205 is not added.
        assertEquals("1", label(list, 0, R.id.dayNumLabel));
        assertEquals("20.00", label(list, 0, R.id.expressFeeLabel));
        assertEquals("顺丰同城", label(list, 1, R.id.nameLabel));
        // 顺丰同城 counts orders 201, 202 and 203, so its total is 20 + 30 + 10 = 60.00 and its
        // per-order price is 60 / 3 = 20.00.
        assertEquals("3", label(list, 1, R.id.dayNumLabel));
        assertEquals("60.00", label(list, 1, R.id.totalLabel));
        assertEquals("20.00", label(list, 1, R.id.priceLabel));
        assertEquals("0", label(list, 2, R.id.dayNumLabel));
        for (int row = 0; row < 2; row++)
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.platformNameLabel).getVisibility());
    }

    /** 每日财报: the days' strip asks for the signed-in user's report, as each platform tab does. */
    @Test
    public void financialReportAsksForTheUsersOwnReport() throws Exception {
        // A CopyOnWriteArrayList lets the handler add uids while the test reads them.
        List<String> uids = new CopyOnWriteArrayList<>();
        StandInServer.Handler report = server.route("POST", "business/business/dayFinancialReport");
        server.post("business/business/dayFinancialReport", r -> {
            uids.add(r.p("uid"));
            return report.handle(r);
        });
        FinancialReportActivity a = Harness.open(FinancialReportActivity.class, new Intent());
        RecyclerView days = a.findViewById(R.id.recyclerView);
        Harness.await(() -> days.getAdapter().getItemCount() > 0);
        // Comparing as a set drops repeats, so each request, from the day strip and from every
        // tab, must carry the signed-in user's id and no other.
        assertEquals(Collections.singleton(String.valueOf(user.id)), new HashSet<>(uids));
    }

    /** 门店统计 (type 1): each shop's orders of the day before, the income with two decimals. */
    @Test
    public void showsEachShopsIncome() throws Exception {
        // The shop's bid 7 matches the shop_id "7" that order() writes on each row.
        server.store.shops.add(map("uid", user.id, "bid", 7, "shop_name", "一号店"));
        LocalDate yesterday = LocalDate.now().minusDays(1);
        order(1, 1, 4, yesterday);
        order(2, 1, 5, yesterday);   // cancelled
        StatisticsActivity a = Harness.open(StatisticsActivity.class, new Intent().putExtra("type", 1));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        Harness.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("一号店", label(list, 0, R.id.nameLabel));
        // The cancelled order counts as invalid (1), and only the other order's 30.00 goes into
        // the income.
        assertEquals("1", label(list, 0, R.id.invalidLabel));
        assertEquals("30.00", label(list, 0, R.id.moneyLabel));
    }
}
