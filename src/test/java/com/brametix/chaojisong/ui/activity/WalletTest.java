/*
 * Robolectric tests of the wallet's balance and the month's bills shown per tab in
 * TransactionActivity. The test writes bills to the user through Store.bill and adds one older
 * bill directly. It then opens the wallet and follows its link to the transaction screen, reading
 * each tab's rows by binding every adapter position itself. signIn is shared with VipInfoTest so
 * both start from a logged-in user with a chosen balance.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;




/** The wallet: its balance, and the bills of a month by tab (paid out, recharged, refunded). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = signIn(server, 100);
    }

    /**
     * Logs a user in with the given balance; VipInfoTest uses it too.
     */
    static Store.User signIn(StandInServer server, double balance) throws InterruptedException {
        return Harness.login(server, balance);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The texts of the bill rows the tab's fragment shows. */
    private static String rows(TransactionActivity screen, int tab) {
        RecyclerView list = screen.fragments.get(tab).getView().findViewById(R.id.recyclerview);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            text.append(((TextView) holder.itemView).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void walletShowsTheBalanceAndTheBillsOfTheMonthByType() throws Exception {
        // The balance becomes 100 − 11.5 + 50 + 4 = 142.50. The last-month bill is added straight
        // to the list, so it leaves the balance unchanged and falls outside this month's tabs.
        Store.bill(user, "pay", -11.5, "订单支付", "A1");
        Store.bill(user, "recharge", 50, "充值", "R1");
        Store.bill(user, "refund", 4, "取消订单退款", "A1");
        user.bills.add(StandInServer.map("type", "pay", "money", -7.0, "title", "上月订单", "time", "2020-01-05 10:00:00", "order_no", "A0"));

        MyWalletActivity wallet = Harness.open(MyWalletActivity.class, new Intent());
        assertEquals("142.50", ((TextView) wallet.findViewById(R.id.activity_my_wallet_balance)).getText().toString());

        wallet.findViewById(R.id.activity_my_wallet_transaction_details).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), next.getComponent().getClassName());
        TransactionActivity bills = Harness.open(TransactionActivity.class, next);
        Harness.await(() -> rows(bills, 0).contains("订单支付"));
        // A row's text starts with the bill's title line.
        assertEquals("订单支付", rows(bills, 0).split("\n")[0]);
        assertTrue(rows(bills, 0).endsWith("-11.50元|"));
        // The month's totals: 11.50 paid out, 50.00 recharged and 4.00 refunded.
        assertEquals("11.50", ((TextView) bills.findViewById(R.id.reduceLabel)).getText().toString());
        assertEquals("50.00", ((TextView) bills.findViewById(R.id.totalLabel)).getText().toString());
        assertEquals("4.00", ((TextView) bills.findViewById(R.id.backLabel)).getText().toString());

        ViewPager pager = bills.findViewById(R.id.viewPager);
        // Tab 1 holds recharges only, tab 3 refunds only, and tab 2 has no bill this month, so it
        // shows the empty view.
        pager.setCurrentItem(1);
        Harness.await(() -> rows(bills, 1).contains("充值"));
        assertTrue(rows(bills, 1), rows(bills, 1).endsWith("+50.00元|") && !rows(bills, 1).contains("退款"));
        pager.setCurrentItem(3);
        Harness.await(() -> rows(bills, 3).contains("取消订单退款"));
        assertTrue(rows(bills, 3), rows(bills, 3).endsWith("+4.00元|") && !rows(bills, 3).contains("充值|"));
        pager.setCurrentItem(2);
        Harness.settle();
        assertEquals(View.VISIBLE, bills.fragments.get(2).getView().findViewById(R.id.llyt_empty).getVisibility());
    }
}
