/*
 * Robolectric tests of the membership screen: buying a membership from the wallet balance, a
 * payment that is not completed, redeeming a code, and the pager with four membership levels. A
 * test opens VipInfoActivity and drives its buttons. The pay popup is reached by reflection
 * through the screen's payHelper. The test then waits for the expiry label and checks the user's
 * balance, bills and vipExpire, plus the store's pay orders and codes, held by the server from
 * setUp.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.ui.dialog.PayVipSuccessDialog;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

/** Membership: bought from the balance (its expiry shown, a bill kept) or redeemed with a code. */
@RunWith(RobolectricTestRunner.class)
public class VipInfoTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        // The user starts with a balance of 50, which the buy, code and balance checks below count
        // from.
        user = WalletTest.signIn(server, 50);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An empty string stands for a hidden expiry label, so one equality check covers both "no
     * membership" and "expires on".
     */
    private static String expiry(VipInfoActivity screen) {
        TextView date = screen.findViewById(R.id.dateLabel);
        return date.getVisibility() == View.VISIBLE ? date.getText().toString() : "";
    }

    @Test
    public void buyingAMembershipFromTheBalanceShowsItsExpiryAndKeepsABill() throws Exception {
        VipInfoActivity vip = Harness.open(VipInfoActivity.class, new Intent());
        Harness.await(() -> vip.findViewById(R.id.openBtn) != null);
        assertEquals("", expiry(vip));
        // Asking to open before agreeing to the terms only shows a toast; order() ticks the
        // agreement first.
        vip.findViewById(R.id.openBtn).performClick();
        assertEquals("开通前请阅读《会员服务协议》", ShadowToast.getTextOfLatestToast());
        PopupWindow pay = order(vip);
        // Picking the balance option before paying makes the payment come out of the wallet.
        pay.getContentView().findViewById(R.id.pop_order_pay_local).performClick();
        pay.getContentView().findViewById(R.id.pop_order_pay).performClick();

        // The first type lasts 30 days and costs 30, so the expiry is 30 days from today, the
        // balance falls 50 − 30 = 20 and the newest bill is −30.
        String until = LocalDate.now().plusDays(30).toString();
        Harness.await(() -> expiry(vip).equals("有效期至" + until));
        assertEquals("当前: VIP", ((TextView) vip.findViewById(R.id.vipLabel)).getText().toString());
        assertEquals(20.0, user.balance, 0.001);
        Map<String, Object> bill = user.bills.get(user.bills.size() - 1);
        assertEquals(-30.0, (Double) bill.get("money"), 0.001);
        assertFalse(pay.isShowing());
        // The success dialog is an activity started from the application context, so it is found
        // on the application's shadow.
        Intent success = shadowOf(SampleApplicationLike.application).getNextStartedActivity();
        assertEquals(PayVipSuccessDialog.class.getName(), success.getComponent().getClassName());
    }

    /** Agrees to the membership terms, asks to open the first type and returns the pay popup shown. */
    private static PopupWindow order(VipInfoActivity vip) throws Exception {
        vip.findViewById(R.id.st_vip_info).performClick();
        vip.findViewById(R.id.openBtn).performClick();
        Harness.await(() -> vip.payHelper != null);
        Field window = vip.payHelper.getClass().getDeclaredField("popupWindow");
        window.setAccessible(true);
        PopupWindow pay = (PopupWindow) window.get(vip.payHelper);
        assertTrue(pay.isShowing());
        return pay;
    }

    @Test
    public void withTooLittleBalanceTheOnlinePaymentStaysUnpaid() throws Exception {
        // A balance of 10 is below the fee of 30 taken in the first test.
        user.balance = 10;
        VipInfoActivity vip = Harness.open(VipInfoActivity.class, new Intent());
        Harness.await(() -> vip.findViewById(R.id.openBtn) != null);
        PopupWindow pay = order(vip);
        pay.getContentView().findViewById(R.id.pop_order_pay).performClick();   // WeChat, chosen for it
        Harness.await(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isShowing());
        // The pay order was created in the store but stays unpaid, so neither the balance nor the
        // membership changes.
        Map<String, Object> order = server.store.payOrders.get(0);
        assertFalse((Boolean) order.get("paid"));
        assertEquals(10.0, user.balance, 0.001);
        assertEquals("", user.vipExpire);
    }

    @Test
    public void aMembershipCodeIsRedeemedAndAnEmptyOneIsAskedFor() throws Exception {
        // Code VIP888 grants 7 days of member_id 1.
        server.store.memberCodes.put("VIP888", StandInServer.map("member_id", 1, "days", 7));
        VipInfoActivity vip = Harness.open(VipInfoActivity.class, new Intent());
        // With an empty code field the exchange only shows a toast and sends nothing.
        vip.findViewById(R.id.exchangeBtn).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        ((EditText) vip.findViewById(R.id.codeField)).setText("VIP888");
        vip.findViewById(R.id.exchangeBtn).performClick();
        Harness.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        Harness.await(() -> expiry(vip).equals("有效期至" + LocalDate.now().plusDays(7)));
        // A redeemed code is removed from the store, and redeeming costs nothing from the balance.
        assertTrue(server.store.memberCodes.isEmpty());
        assertEquals(50.0, user.balance, 0.001);
    }

    @Test
    public void aFourthMembershipLevelGetsItsOwnPage() throws Exception {
        // Three more types on top of the existing one make four levels, so the pager has four
        // pages.
        server.store.memberTypes.add(StandInServer.map("id", 3, "level", 2, "member_level_name", "SVIP", "type_text", "月卡", "fee", "60.00", "days", 30));
        server.store.memberTypes.add(StandInServer.map("id", 4, "level", 3, "member_level_name", "金卡", "type_text", "月卡", "fee", "90.00", "days", 30));
        server.store.memberTypes.add(StandInServer.map("id", 5, "level", 4, "member_level_name", "钻石", "type_text", "月卡", "fee", "120.00", "days", 30));
        VipInfoActivity vip = Harness.open(VipInfoActivity.class, new Intent());
        ViewPager pager = vip.findViewById(R.id.view_pager);
        Harness.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(3);
        // Exact measure and layout make the pager create its current page's views as children.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 2000);
        View page = null;
        // Pager children need not be in page order, so the page is found by its level name.
        for (int i = 0; i < pager.getChildCount(); i++)
            if ("钻石".equals(pager.getChildAt(i).<TextView>findViewById(R.id.nameLabel).getText().toString())) page = pager.getChildAt(i);
        // the page's type cell is drawn on one of the three backgrounds
        RecyclerView types = Harness.laidOut(page.findViewById(R.id.recyclerView));
        assertEquals("月卡", types.findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.titleLabel).getText().toString());
    }
}
