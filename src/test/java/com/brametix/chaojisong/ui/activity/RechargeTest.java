/*
 * Checks RechargeActivity against a fresh server, with a user signed in at a balance of 20. An
 * online payment creates a pay order on the server and then fails in the app, leaving the order
 * unpaid and the balance unchanged. The test then calls server.store.markPaid itself and reads the
 * credit on the wallet screen and in the user's bills. customAmount finds the free-amount field,
 * so the minimum rule and the empty-input rule can both be tried.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Recharging: online payment ends unpaid here (the billing stand-in), the test's own markPaid pays. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = WalletTest.signIn(server, 20);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The free-amount EditText sits inside the last child of the last row of llyt_money, so adding
     * amount options after it would change what this returns.
     */
    private static EditText customAmount(RechargeActivity screen) {
        ViewGroup rows = screen.findViewById(R.id.llyt_money);
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        return last.getChildAt(last.getChildCount() - 1).findViewById(R.id.edit_money);
    }

    @Test
    public void rechargeThroughAlipayStaysUnpaidUntilTheTestMarksItPaid() throws Exception {
        RechargeActivity screen = Harness.open(RechargeActivity.class, new Intent());
        ((RadioButton) screen.findViewById(R.id.activity_pay_ali)).setChecked(true);
        // No amount is picked, and the pay order is created for 100, the amount selected by
        // default.
        screen.findViewById(R.id.activity_pay_btn).performClick();
        // The failure toast comes after the pay order has been created, so waiting for it also
        // waits for the order.
        Harness.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = server.store.payOrders.get(0);
        assertEquals(100.0, (Double) order.get("amount"), 0.001);
        assertFalse((Boolean) order.get("paid"));
        assertEquals(20.0, user.balance, 0.001);

        // markPaid credits 100 to the balance of 20, so the wallet shows 120.00 and the newest
        // bill carries this order number and amount.
        server.store.markPaid((String) order.get("order_no"));
        MyWalletActivity wallet = Harness.open(MyWalletActivity.class, new Intent());
        Harness.await(() -> ((TextView) wallet.findViewById(R.id.activity_my_wallet_balance)).getText().toString().equals("120.00"));
        Map<String, Object> bill = user.bills.get(user.bills.size() - 1);
        assertEquals(order.get("order_no"), bill.get("order_no"));
        assertEquals(100.0, (Double) bill.get("money"), 0.001);
    }

    @Test
    public void anAmountMustBePickedAndAtLeastFifty() throws Exception {
        RechargeActivity screen = Harness.open(RechargeActivity.class, new Intent());
        ((RadioButton) screen.findViewById(R.id.activity_pay_wechat)).setChecked(true);
        EditText custom = customAmount(screen);
        custom.setText("20");
        screen.findViewById(R.id.activity_pay_btn).performClick();
        // 20 is below the 50 minimum; clearing the field afterwards gives the pick-or-enter
        // message instead.
        assertEquals("充值金额不能低于50元", ShadowToast.getTextOfLatestToast());
        custom.setText("");
        screen.findViewById(R.id.activity_pay_btn).performClick();
        assertEquals("请选择或输入充值金额", ShadowToast.getTextOfLatestToast());
        Harness.settle();
        // Settling lets any request that was sent reach the server, and still no pay order exists.
        assertTrue(server.store.payOrders.isEmpty());
    }
}
