package com.brametix.chaojisong.ui.activity.user;

import static com.brametix.chaojisong.ui.activity.CarOrderActivityTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.ui.order.activity.PushRuleSettingActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The dispatch settings: auto tip and price raise, distribution mode and push rule, kept on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DispatchSettingsTest {

    /**
     * Set anew in setUp and stopped in tearDown, so no settings carry over between tests.
     */
    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 100);
        user.unions.add(StandInServer.map("type", 2, "name", "顺丰同城", "img", "", "rate", 1.0, "bind_status", 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Answers the duration dialog just opened: a typed value, else the preset row picked. */
    private static void answer(String typed, int row) throws Exception {
        Harness.settle();
        // Takes the most recently shown dialog, so the caller must click the view that opens it
        // right before calling this.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A non-null typed value wins and row is then ignored, which is why the callers that type
        // a value pass 0.
        if (typed != null) ((EditText) dialog.findViewById(R.id.durationField)).setText(typed);
        else tapRow(dialog.findViewById(R.id.recyclerView), row);
        dialog.findViewById(R.id.saveBtn).performClick();
        Harness.settle();
    }

    @Test
    public void autoTipAndPriceRaiseKept() throws Exception {
        Map<String, Object> config = user.expressConfig;
        MiniSettingActivity activity = Harness.open(MiniSettingActivity.class, new Intent());
        activity.findViewById(R.id.autoAddBtn).performClick();
        // Turning auto-add on before both durations exist is refused with this toast.
        assertEquals("请先设置自动加小费和自动加价时长", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.feeBtn).performClick();
        // Preset row 3 is the one later stored as bonus 5 and shown as "5".
        answer(null, 3);
        activity.findViewById(R.id.addPriceDurationBtn).performClick();
        answer("10", 0);
        activity.findViewById(R.id.autoAddBtn).performClick();
        // Waits on the switch, the last of the three saves, before reading the two durations.
        Harness.await(() -> Store.num(config, "bonus_switch") == 1);
        assertEquals(5, Store.num(config, "bonus"));
        assertEquals(10, Store.num(config, "add_bonus"));

        // A fresh instance has to load both labels back from the server.
        MiniSettingActivity again = Harness.open(MiniSettingActivity.class, new Intent());
        assertEquals("5", ((TextView) again.findViewById(R.id.feeLabel)).getText().toString());
        assertEquals("10", ((TextView) again.findViewById(R.id.addPriceDurationLabel)).getText().toString());
    }

    @Test
    public void distributionModeKept() throws Exception {
        Map<String, Object> config = user.expressConfig;
        DistributionModeActivity activity = Harness.open(DistributionModeActivity.class, new Intent());
        activity.findViewById(R.id.ll_status_btn).performClick();
        // Waits for the status click to reach the server as add_switch 1.
        Harness.await(() -> Store.num(config, "add_switch") == 1);
        activity.findViewById(R.id.sl_duration_btn).performClick();
        answer("20", 0);
        activity.findViewById(R.id.sl_duration_per).performClick();
        // 5 is under the limit the toast names, so appointment_time stays 0 while add_time keeps
        // the 20 saved before.
        answer("5", 0);
        assertEquals("请输入大于10分钟的时长", ShadowToast.getTextOfLatestToast());
        assertEquals(20, Store.num(config, "add_time"));
        assertEquals(0, Store.num(config, "appointment_time"));

        DistributionModeActivity again = Harness.open(DistributionModeActivity.class, new Intent());
        assertEquals("20分钟", ((TextView) again.findViewById(R.id.tv_duration)).getText().toString());
    }

    @Test
    public void overlongDurationRefused() throws Exception {
        DistributionModeActivity activity = Harness.open(DistributionModeActivity.class, new Intent());
        activity.findViewById(R.id.sl_duration_btn).performClick();
        // Eleven digits exceed the int range, yet the screen still answers with the 60-minute
        // limit toast and add_time stays 0.
        answer("99999999999", 0);
        assertEquals("请输入60以内的时长", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Store.num(user.expressConfig, "add_time"));
    }

    @Test
    public void pushRuleKept() throws Exception {
        PushRuleSettingActivity activity = Harness.open(PushRuleSettingActivity.class, new Intent());
        // Picks the second rule, stored as the_rules 2.
        activity.findViewById(R.id.checkStatusImageView2).performClick();
        // Time row 2 is stored as the_rules_time 60 and comes back on reopening as
        // selectedTimeIndex 2.
        tapRow(activity.findViewById(R.id.recyclerView1), 2);
        // Type row 0 is stored as add_type, as the string "2" rather than a number.
        tapRow(activity.findViewById(R.id.tuidan_recyclerView), 0);
        Harness.settle();
        activity.findViewById(R.id.confirm_btn).performClick();
        Harness.await(() -> Store.num(user.aggregation, "the_rules") == 2);
        assertEquals(60, Store.num(user.aggregation, "the_rules_time"));
        assertEquals("2", user.aggregation.get("add_type"));

        PushRuleSettingActivity again = Harness.open(PushRuleSettingActivity.class, new Intent());
        // Reads the reopened screen's selectedTimeIndex field to check that the time row comes
        // back selected.
        assertEquals(2, (int) (Integer) com.brametix.chaojisong.ui.activity.CarOrderActivityTest.field(again, "selectedTimeIndex"));
        RecyclerView types = again.findViewById(R.id.tuidan_recyclerView);
        assertEquals(1, types.getAdapter().getItemCount());
    }
}
