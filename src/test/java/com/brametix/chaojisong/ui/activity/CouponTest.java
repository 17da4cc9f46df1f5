/*
 * Robolectric tests of the wallet's coupon screens against a StandInServer whose signed-in user
 * gets two unused coupons in setUp: coupon 1 still valid and coupon 2 already ended. The first
 * test opens CouponActivity as from the wallet, expects only coupon 1, tries redeeming with no
 * code and with a code, then follows failCoupon to FailureCouponActivity, which lists coupon 2.
 * The second adds a used coupon 3 and checks that the invalid screen's two tabs list coupon 2 and
 * coupon 3.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.CouponDataBean;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The coupons of the wallet: the usable ones, redeeming a code (checked on the phone only), the expired ones. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = WalletTest.signIn(server, 0);
        // The coupons go straight into the signed-in user's stored list before any screen asks for
        // them; both have status 0, unused.
        user.coupons.add(StandInServer.map("id", 1, "name", "满20减5", "money", "5", "min_money", "20", "status", 0, "end_time", "2099-12-31"));
        user.coupons.add(StandInServer.map("id", 2, "name", "无门槛3元", "money", "3", "min_money", "0", "status", 0, "end_time", "2020-01-01"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the ids of every adapter item in order, so "1" means exactly coupon 1 is listed and
     * "12" would mean both.
     */
    private static String shown(ListView list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.append(((CouponDataBean) list.getAdapter().getItem(i)).id);
        return ids.toString();
    }

    @Test
    public void walletCouponsShowTheUsableOnesAndARedeemedCodeIsCheckedOnThePhone() throws Exception {
        Intent intent = new Intent().putExtra("intentType", "walletToCoupon");
        CouponActivity coupons = Harness.open(CouponActivity.class, intent);
        ListView list = coupons.findViewById(R.id.listview);
        Harness.await(() -> shown(list).equals("1"));

        // Tapped with the field still empty, which is answered with the toast asking for a code.
        coupons.findViewById(R.id.tv_coupon).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        ((EditText) coupons.findViewById(R.id.edittext)).setText("ABC123");
        coupons.findViewById(R.id.tv_coupon).performClick();
        // The screen sends no code: any code is answered on the phone as invalid.
        assertEquals("无效的兑换码", ShadowToast.getTextOfLatestToast());
        // Still 2: the rejected code added nothing to the stored coupons.
        assertEquals(2, user.coupons.size());

        coupons.findViewById(R.id.failCoupon).performClick();
        Intent next = shadowOf(coupons).getNextStartedActivity();
        assertEquals(FailureCouponActivity.class.getName(), next.getComponent().getClassName());
        FailureCouponActivity expired = Harness.open(FailureCouponActivity.class, next);
        ListView expiredList = expired.findViewById(R.id.listview);
        Harness.await(() -> shown(expiredList).equals("2"));
    }

    @Test
    public void theSecondTabOfTheInvalidCouponsListsTheUsedOnes() throws Exception {
        // Added before the screen opens so its first load includes this used (status 1) coupon.
        user.coupons.add(StandInServer.map("id", 3, "name", "立减4元", "money", "4", "min_money", "0", "status", 1, "end_time", "2099-12-31"));
        FailureCouponActivity invalid = Harness.open(FailureCouponActivity.class, new Intent());
        ListView list = invalid.findViewById(R.id.listview);
        Harness.await(() -> shown(list).equals("2"));
        // The second tab shows only the used coupon, and going back to the first tab lists the
        // ended one again.
        invalid.findViewById(R.id.tv_btn2).performClick();
        Harness.await(() -> shown(list).equals("3"));
        invalid.findViewById(R.id.tv_btn1).performClick();
        Harness.await(() -> shown(list).equals("2"));
    }
}
