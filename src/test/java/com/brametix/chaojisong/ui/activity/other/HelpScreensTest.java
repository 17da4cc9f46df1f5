/*
 * Checks the help screens under Robolectric against a StandInServer started before each test: the
 * FAQ home and its second level, feedback, the customer-service phone, and the agreement and price
 * pages. FAQ entries and the contact phone are written straight into the server's store before a
 * screen opens. Each test then reads the next started activity, the server's stored feedback or a
 * web view's last loaded URL. Links are compared against server.url(), so article addresses follow
 * the base the server was started on.
 */
package com.brametix.chaojisong.ui.activity.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.ui.activity.AgreementServiceActivity;
import com.brametix.chaojisong.ui.activity.FeedBackActivity;
import com.brametix.chaojisong.ui.activity.PriceDescriptionActivity;
import com.brametix.chaojisong.ui.activity.ServiceCenterActivity;
import com.brametix.chaojisong.ui.activity.X5WebActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Help: the FAQ and its second level, feedback, customer service's phone, the agreement and price pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * Only the feedback and customer-service tests log a user in; the rest run without a login.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Harness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a row of a list the way a finger does (the list's row listeners read touches). */
    private static void tap(RecyclerView list, int position) {
        // Lays the list out at 1080 by 1920 so the row exists as a child; findViewByPosition
        // returns null for a row that was not laid out, and the tap would then fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's left and top are relative to the list, which is the coordinate space the
        // dispatched events need.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // No settle follows, so callers read the started intent straight away.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Map<String, Object> faq(String tab, String group, String title, int article) {
        Map<String, Object> f = new HashMap<>();
        f.put("tab", tab);
        // A null group leaves the key out and makes a top-level entry; a group name files the
        // entry under that group.
        if (group != null) f.put("group", group);
        f.put("title", title);
        f.put("id", article);
        return f;
    }

    @Test
    public void readsTheFaqAndASecondLevelEntry() throws InterruptedException {
        server.store.faqs.add(faq("下单问题", null, "如何下单", 11));
        server.store.faqs.add(faq("下单问题", "费用", "配送费怎么算", 12));
        FaqHomeActivity home = Harness.open(FaqHomeActivity.class, new Intent(SampleApplicationLike.application, FaqHomeActivity.class));
        RecyclerView tabs = home.findViewById(R.id.topRecyclerView);
        // Both entries share one tab, so the tab list is awaited until it holds exactly one.
        Harness.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 1);
        RecyclerView entries = home.findViewById(R.id.recyclerView);
        // The two entries are the ungrouped article and the 费用 group.
        assertEquals(2, entries.getAdapter().getItemCount());

        tap(entries, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        // A top-level entry opens the web screen on the article URL under the server's base.
        assertEquals(server.url() + "article/id/11", page.getStringExtra("message_url"));

        // The grouped entry opens the second level instead, whose single row opens article 12 with
        // its title.
        tap(entries, 1);
        Intent second = shadowOf(home).getNextStartedActivity();
        assertEquals(FaqSecondActivity.class.getName(), second.getComponent().getClassName());
        FaqSecondActivity level2 = Harness.open(FaqSecondActivity.class, second);
        RecyclerView list = level2.findViewById(R.id.recyclerView);
        tap(list, 0);
        Intent entry = shadowOf(level2).getNextStartedActivity();
        assertEquals(server.url() + "article/id/12", entry.getStringExtra("message_url"));
        assertEquals("配送费怎么算", entry.getStringExtra("message_title"));
    }

    @Test
    public void sendsFeedbackAndEmptyFeedbackSendsNothing() throws InterruptedException {
        Store.User user = Harness.login(server, 0);
        int[] calls = new int[1];
        // The existing feedback handler is wrapped, so each request is counted and still handled
        // as before.
        StandInServer.Handler feedback = server.route("POST", "open/uv1/feedback");
        server.post("open/uv1/feedback", r -> {
            calls[0]++;
            return feedback.handle(r);
        });
        FeedBackActivity screen = Harness.open(FeedBackActivity.class, new Intent(SampleApplicationLike.application, FeedBackActivity.class));
        ((EditText) screen.findViewById(R.id.contentField)).setText("  ");
        screen.findViewById(R.id.submitBtn).performClick();
        Harness.settle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls[0]);

        // The first type button is sent as type "1".
        screen.findViewById(R.id.typeBtn1).performClick();
        ((EditText) screen.findViewById(R.id.contentField)).setText("骑手来得太慢");
        ((EditText) screen.findViewById(R.id.contactField)).setText("13900000009");
        screen.findViewById(R.id.submitBtn).performClick();
        // Waits for the screen to finish, which the test takes as the sign that the submit
        // succeeded.
        Harness.await(screen::isFinishing);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.store.feedbacks.get(0);
        assertEquals("骑手来得太慢", stored.get("text"));
        assertEquals(user.id, stored.get("uid"));
        assertEquals("1", stored.get("type"));
        assertEquals("13900000009", stored.get("tel"));
    }

    @Test
    public void callsCustomerServiceOnTheServersPhone() throws InterruptedException {
        Harness.login(server, 0);
        // The number the dial intent must carry comes from the store.
        server.store.contactPhone = "4008123456";
        ServiceCenterActivity screen = Harness.open(ServiceCenterActivity.class, new Intent(SampleApplicationLike.application, ServiceCenterActivity.class));
        screen.findViewById(R.id.activity_help_center_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // The intent opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008123456", dial.getDataString());
    }

    @Test
    public void opensTheAgreementAndThePricePagesFromTheBaseUrl() throws InterruptedException {
        AgreementServiceActivity agreement = Harness.open(AgreementServiceActivity.class, new Intent(SampleApplicationLike.application, AgreementServiceActivity.class));
        // The agreement page loads article 4 under the server's base URL.
        assertEquals(server.url() + "article/id/4", shadowOf((android.webkit.WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl());

        ServiceCenterActivity help = Harness.open(ServiceCenterActivity.class, new Intent(SampleApplicationLike.application, ServiceCenterActivity.class));
        help.findViewById(R.id.tv_help_recharge_agreement).performClick();
        // The recharge-agreement link in the help center opens the price page, which loads article
        // 130 and takes its title from the recharge_agreement string.
        PriceDescriptionActivity price = Harness.open(PriceDescriptionActivity.class, shadowOf(help).getNextStartedActivity());
        assertEquals(server.url() + "article/id/130", shadowOf((android.webkit.WebView) price.findViewById(R.id.activity_price_descriptions_web)).getLastLoadedUrl());
        assertEquals(price.getString(R.string.recharge_agreement), ((TextView) price.findViewById(R.id.head_title_name)).getText().toString());
    }
}
