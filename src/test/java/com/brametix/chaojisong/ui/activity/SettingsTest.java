/*
 * Robolectric tests of the settings screens for a user logged in by Harness.login:
 * SettingActivity's send and auto-order switches, logout, printer row and version check,
 * SoundSettingActivity's prefix sound per order event and custom low-balance amount,
 * NotificationSettingActivity's voice switch, and removal from CouriersBlackActivity. Switches and
 * choices are checked on the StandInServer user's fields and notify map, or in PreferenceHelper,
 * after the screen has sent them. The tap helper feeds raw touch events to a RecyclerView, and
 * cell lays a GridView out to reach one of its cells.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.ui.activity.other.NotificationSettingActivity;
import com.brametix.chaojisong.ui.activity.printer.PrinterHomeActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;


import unnamed.PreferenceHelper;

/** The settings screens: user switches and logout, sound per order event, notifications, the courier blacklist. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws InterruptedException {
        server = Harness.start();
        user = Harness.login(server, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /** A tap on the list's row, as the adapter's item touch listener sees it. */
    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list must be laid out first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Row left and top are relative to the list, so x is 5 pixels inside the row's left edge
        // and y its vertical middle, both in the list's own coordinates.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        // DOWN then UP at the same point, with down and event time 0, make up one tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void changeSettingAndLogOut() throws InterruptedException {
        SettingActivity screen = Harness.open(SettingActivity.class, new Intent());
        // The send switch goes to the server: the stored user's isSendPass becomes 1.
        screen.findViewById(R.id.rlyt_send).performClick();
        Harness.await(() -> user.isSendPass == 1);

        screen.findViewById(R.id.activity_set_sign_out_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        Harness.await(screen::isFinishing);
        // Logout empties the stored token, closes every session on the server and starts
        // MainActivity.
        assertEquals("", PreferenceHelper.get("user_apitoken", "x"));
        assertTrue(server.store.sessions.isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printerRowAndVersionCheck() throws InterruptedException {
        SettingActivity screen = Harness.open(SettingActivity.class, new Intent());
        assertEquals("当前版本 1.0.0", ((TextView) screen.findViewById(R.id.activity_set_current_version)).getText().toString());
        screen.findViewById(R.id.bindPrinter).performClick();
        assertEquals(PrinterHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        server.store.versionCode = 1;   // the app's own
        // With the same versionCode, the check only toasts that the app is up to date and the
        // update mark stays GONE.
        screen.findViewById(R.id.rlyt_update).performClick();
        Harness.await(() -> "当前已是最新版本...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_update).getVisibility());
        // A higher versionCode shows the update mark and a dialog with the server's versionName.
        server.store.versionCode = 2;
        server.store.versionName = "1.0.1";
        screen.findViewById(R.id.rlyt_update).performClick();
        Harness.await(() -> screen.findViewById(R.id.iv_update).getVisibility() == View.VISIBLE);
        assertEquals("1.0.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void autoOrderSwitchSendsTheNewState() throws InterruptedException {
        SettingActivity screen = Harness.open(SettingActivity.class, new Intent());
        screen.findViewById(R.id.autoContainer).performClick();
        Harness.await(() -> user.isSendAuto == 1);
    }

    @Test
    public void failedVersionCheckClosesTheLoadingDialog() throws InterruptedException {
        SettingActivity screen = Harness.open(SettingActivity.class, new Intent());
        // Stopped before the tap so the version request fails; the loading dialog shown by the tap
        // must then close.
        server.stop();
        screen.findViewById(R.id.rlyt_update).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Harness.await(() -> !loading.isShowing());
    }

    @Test
    public void soundPrefixPerOrderEventIsKept() throws InterruptedException {
        SoundSettingActivity screen = Harness.open(SoundSettingActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.m_list_view);
        // The list has header views, so rows are read from the wrapped adapter, whose positions
        // skip the headers.
        ListAdapter rowsAdapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int rows = rowsAdapter.getCount();
        assertTrue(rows > 0);
        for (int i = 0; i < rows; i++) {
            rowsAdapter.getView(i, null, list).findViewById(R.id.ll_add_prefix_sound).performClick();
            // Idles the main looper so the popup the row opened is showing before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The popup content is measured 720 wide and laid out so its list rows exist for tap.
            content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            content.layout(0, 0, 720, content.getMeasuredHeight());
            int saved = user.notify.size();
            // Item 2 of the popup list is chosen for every row; the wait is for the user's notify
            // map to grow.
            tap(content.findViewById(R.id.rv_list_item), 2);
            Harness.await(() -> user.notify.size() > saved);
        }
        // Counts the _prefix keys set to 2: with N rows each given item 2, N such keys are
        // expected, one per row.
        long kept = user.notify.entrySet().stream().filter(e -> e.getKey().endsWith("_prefix") && e.getValue().equals(2)).count();
        assertEquals(rows, kept);
        // A fresh screen loads what was saved: its first row and the 取消退款 row both show 平台名称, the
        // label of the chosen prefix.
        SoundSettingActivity again = Harness.open(SoundSettingActivity.class, new Intent());
        ListView againList = again.findViewById(R.id.m_list_view);
        View first = ((HeaderViewListAdapter) againList.getAdapter()).getWrappedAdapter().getView(0, null, againList);
        assertEquals("平台名称", ((android.widget.TextView) first.findViewById(R.id.tv_add_prefix_sound)).getText().toString());
        View cancel = null;
        // The loop has no bound of its own: it stops only when a row titled 取消退款 is found.
        for (int i = 0; cancel == null; i++) {
            View row = ((HeaderViewListAdapter) againList.getAdapter()).getWrappedAdapter().getView(i, null, againList);
            if ("取消退款".equals(((TextView) row.findViewById(R.id.tv_title_text)).getText().toString())) cancel = row;
        }
        assertEquals("平台名称", ((TextView) cancel.findViewById(R.id.tv_add_prefix_sound)).getText().toString());
    }

    /** The grid's cell at position, once the grid is laid out. */
    private static View cell(GridView grid, int position) {
        // Lays the grid out 720 wide, then turns the adapter position into a child index, since
        // children start at the first visible position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, grid.getMeasuredHeight());
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void aCustomLowBalanceAmountIsSaved() throws InterruptedException {
        SoundSettingActivity screen = Harness.open(SoundSettingActivity.class, new Intent());
        // The low-balance row is on the second list, m_list_view_more, found by its title 账号余额不足.
        ListView list = screen.findViewById(R.id.m_list_view_more);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View balance = null;
        for (int i = 0; balance == null; i++) {
            View row = rows.getView(i, null, list);
            if ("账号余额不足".equals(((TextView) row.findViewById(R.id.tv_title_text)).getText().toString())) balance = row;
        }
        balance.findViewById(R.id.tv_title_des_setting_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The amount dialog is a DialogFragment and the first fragment of the activity's manager.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        GridView amounts = dialog.getView().findViewById(R.id.activity_item_type_grid);
        // The other-amount cell is last; selecting it with no text and pressing OK gives the toast
        // asking to choose or enter an amount.
        int other = amounts.getAdapter().getCount() - 1;   // 其它金额
        amounts.performItemClick(cell(amounts, other), other, other);
        dialog.getView().findViewById(R.id.tv_right_ok).performClick();
        assertEquals("请选择或者输入金额", ShadowToast.getTextOfLatestToast());

        ((EditText) cell(amounts, other)).setText("35");
        dialog.getView().findViewById(R.id.tv_right_ok).performClick();
        Harness.await(() -> Integer.valueOf(35).equals(user.notify.get("balance")));
    }

    @Test
    public void notificationSettingsOpenAndToggle() throws InterruptedException {
        NotificationSettingActivity screen = Harness.open(NotificationSettingActivity.class, new Intent());
        // The voice switch is kept locally: VOICE_ALL becomes true in PreferenceHelper.
        screen.findViewById(R.id.voiceBtn).performClick();
        assertEquals(true, PreferenceHelper.get("VOICE_ALL", false));
    }

    @Test
    public void removeCourierFromBlacklist() throws InterruptedException {
        // Two blacklisted couriers, 7 and 8, in stored order.
        user.blacklist.add(StandInServer.map("couriers_id", 7, "name", "张三", "ctel", "13800000007", "avatar", "", "create_time", "2024-01-01 10:00:00"));
        user.blacklist.add(StandInServer.map("couriers_id", 8, "name", "李四", "ctel", "13800000008", "avatar", "", "create_time", "2024-01-01 10:00:00"));
        CouriersBlackActivity screen = Harness.open(CouriersBlackActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is courier 7; its cancel button asks first, and the dialog's right button
        // confirms.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.st_cancel_black_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        Harness.await(() -> user.blacklist.size() == 1);
        Harness.await(() -> list.getAdapter().getItemCount() == 1);
        // Courier 8 remains, in the store and as the one row, and the screen stays open after the
        // removal.
        assertEquals(8, user.blacklist.get(0).get("couriers_id"));
        assertFalse(screen.isFinishing());
    }
}
