/*
 * Robolectric tests of the promotion screens for a user signed in by WalletTest.signIn.
 * PromoteActivity, reached from MyWalletActivity, shows the user's reward and total and lists
 * rewards, and its withdrawal link opens WithdrawalActivity with the stored withdrawals;
 * PromoteActivity also lists rewards when the stored login data is blank and the intent carries it
 * as JSON. InvitationActivity lists the rules with the user's invite code and shares through
 * UMShareAPI.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Promotion: the rewards earned, the withdrawals, and the invitation page with its share. */
@RunWith(RobolectricTestRunner.class)
public class PromoteTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = WalletTest.signIn(server, 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardsAndWithdrawalsAreListed() throws Exception {
        // Set on the stored user before the screen opens; 12 and 30 are expected back with two
        // decimals, as 12.00元 and 30.00元.
        user.reward = 12;
        user.sum = 30;
        // One reward and one withdrawal, so each list is expected to end at one row.
        user.rewards.add(StandInServer.map("fee", "18.00", "remark", "邀请奖励", "tel", "13900000002", "create_time", "2024-03-01 10:00:00"));
        user.withdrawals.add(StandInServer.map("fee", "6.00", "remark", "提现到微信", "tel", Harness.TEL, "create_time", "2024-03-02 10:00:00"));

        MyWalletActivity wallet = Harness.open(MyWalletActivity.class, new Intent());
        wallet.findViewById(R.id.tv_promotion).performClick();
        PromoteActivity promote = Harness.open(PromoteActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("账户余额：12.00元", ((TextView) promote.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("累计收益：30.00元", ((TextView) promote.findViewById(R.id.tv_earnings)).getText().toString());
        RecyclerView rewards = promote.findViewById(R.id.recyclerView);
        Harness.await(() -> rewards.getAdapter().getItemCount() == 1);

        promote.findViewById(R.id.tv_withdrawal).performClick();
        WithdrawalActivity withdrawals = Harness.open(WithdrawalActivity.class, shadowOf(promote).getNextStartedActivity());
        RecyclerView list = withdrawals.findViewById(R.id.recyclerView);
        Harness.await(() -> list.getAdapter().getItemCount() == 1);
        // Row 0 is created and bound by hand rather than through layout; its itemView is itself
        // the TextView checked.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(((TextView) row.itemView).getText().toString().startsWith("提现到微信"));
    }

    @Test
    public void rewardsOpenWithoutStoredLoginData() throws Exception {
        // Blanks the stored login data so the screen has only the intent's data extra to go on.
        unnamed.PreferenceHelper.put("user_user_login_data", "");
        // The JSON carries the user's tel with reward and sum as strings.
        Intent intent = new Intent().putExtra("data", "{\"tel\":\"" + Harness.TEL + "\",\"reward\":\"12.00\",\"sum\":\"30.00\"}");
        user.rewards.add(StandInServer.map("fee", "18.00", "remark", "邀请奖励", "tel", "13900000002", "create_time", "2024-03-01 10:00:00"));
        PromoteActivity promote = Harness.open(PromoteActivity.class, intent);
        RecyclerView rewards = promote.findViewById(R.id.recyclerView);
        Harness.await(() -> rewards.getAdapter().getItemCount() == 1);
    }

    @Test
    public void invitationShowsTheRulesAndShares() throws Exception {
        InvitationActivity invite = Harness.open(InvitationActivity.class, new Intent());
        LinearLayout rules = invite.findViewById(R.id.ll_rule_des);
        // Two rule lines are expected; the first names the user's invite code.
        Harness.await(() -> rules.getChildCount() == 2);
        assertEquals("• 好友使用邀请码" + user.inviteCode + "注册", ((TextView) rules.getChildAt(0)).getText().toString());

        invite.findViewById(R.id.tv_invitation).performClick();
        // The shared title carries the invite code; the toast that follows is 分享已取消 (share
        // cancelled).
        assertEquals("邀请码 " + user.inviteCode, UMShareAPI.get(invite).getLastShared().getTitle());
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }
}
