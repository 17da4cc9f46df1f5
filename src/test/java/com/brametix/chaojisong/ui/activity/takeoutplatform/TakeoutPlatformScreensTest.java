/*
 * Tests the takeaway platform binding screen, which shows one tab per shop, each with a five-row
 * platform list whose rows switch between unbound and bound layouts. A bind goes out through an
 * authorisation URL passed to the next screen as message_url. The test requests that URL itself,
 * and the server records the bind in shopBinds. The test then cycles the activity through pause
 * and resume before reading the rows again. Row taps go through the RecyclerView's item touch
 * listener rather than performClick, so tap builds a down and up pair at the target's centre; row
 * and firstTab force layout so view holders exist.
 */
package com.brametix.chaojisong.ui.activity.takeoutplatform;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/** A shop's takeaway platforms: bound through the platform's authorisation page, then unbound. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutPlatformScreensTest {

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

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on a row's view (the row itself for id 0), as the adapter's item touch listener sees it. */
    private static void tap(RecyclerView list, int position, int id) {
        // id 0 means the row itself; any other id is looked up inside the row.
        View target = id == 0 ? row(list, position) : row(list, position).findViewById(id);
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        // getDrawingRect is in the target's own coordinates; offsetting it into the list's gives
        // the point the touch listener hit-tests.
        list.offsetDescendantRectToMyCoords(target, rect);
        // Both events at time 0 and the same point, so down and up form a tap with no movement
        // between them.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rect.centerX(), rect.centerY(), 0));
    }

    private Map<String, Object> shop(String name) {
        // Only the fields these screens read: owner, id, status, name and address.
        Map<String, Object> shop = map("uid", user.id, "bid", server.store.nextId(), "status", 1, "shop_name", name, "address", "科技园");
        server.store.shops.add(shop);
        return shop;
    }

    /** The screen with one tab a shop, and the first tab's platform list. */
    private static RecyclerView firstTab(BindTakeoutPlatformActivity screen, int shops) throws Exception {
        // The tabs appear once the shops load; after that the pager is laid out so the first
        // fragment's view and list exist.
        Harness.await(() -> screen.fragments.size() == shops);
        Harness.settle();
        View pager = screen.findViewById(R.id.viewPager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        Harness.settle();
        // Only the first tab's list is returned, so tests with two shops act on the first shop's
        // tab.
        return screen.fragments.get(0).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void bindAndUnbindMeituanForAShop() throws Exception {
        Map<String, Object> shop = shop("一号店");
        ActivityController<BindTakeoutPlatformActivity> controller = Robolectric.buildActivity(BindTakeoutPlatformActivity.class).setup();
        BindTakeoutPlatformActivity screen = controller.get();
        RecyclerView list = firstTab(screen, 1);
        // Five platform rows per shop, the first starting unbound.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.noBindContainer).getVisibility());

        // Meituan: the way to bind is chosen, then the platform's authorisation page binds the shop
        tap(list, 0, 0);
        // Tapping row 0 starts the choice screen with the shop's bid as an extra.
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(shop.get("bid"), choose.getIntExtra("bid", -1));
        BindChoosePlatformActivity ways = Harness.open(BindChoosePlatformActivity.class, choose);
        ListView options = ways.findViewById(R.id.m_list_view);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 6000);
        // The first option after the list's header views; getChildAt finds it because the list was
        // just laid out.
        options.getChildAt(options.getHeaderViewsCount()).findViewById(R.id.lin_content_container).performClick();
        Harness.settle();
        String url = shadowOf(ways).getNextStartedActivity().getStringExtra("message_url");
        // Requesting the authorisation URL is what makes the server record the bind; 200 shows it
        // was accepted.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        assertEquals(1, server.store.shopBinds.size());
        // The bind made through the first row is stored with type 1.
        assertEquals(1, server.store.shopBinds.get(0).get("type"));

        // Pause through resume, after which the row shows its bound layout.
        controller.pause().stop().restart().start().resume();
        Harness.settle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.bindContainer).getVisibility());
        // The bound row shows the shop's name after a label prefix.
        assertEquals("店铺信息：一号店", row(list, 0).<TextView>findViewById(R.id.shopinfoLabel).getText().toString());

        // Unbind is a view inside the row, tapped through the touch listener too.
        tap(list, 0, R.id.unbindBtn);
        Harness.await(() -> server.store.shopBinds.isEmpty());
        controller.pause().stop().restart().start().resume();
        Harness.settle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.noBindContainer).getVisibility());
    }

    @Test
    public void moveABoundPlatformShopToAnotherShop() throws Exception {
        Map<String, Object> first = shop("一号店");
        Map<String, Object> second = shop("二号店");
        // A type 2 bind seeded on the second shop.
        server.store.shopBinds.add(map("id", server.store.nextId(), "bid", second.get("bid"), "type", 2, "shop_id", "E1", "status", 1));
        BindTakeoutPlatformActivity screen = Robolectric.buildActivity(BindTakeoutPlatformActivity.class).setup().get();
        RecyclerView list = firstTab(screen, 2);
        assertEquals("饿了么", ((TextView) row(list, 1).findViewById(R.id.platformLabel)).getText().toString());

        tap(list, 1, R.id.change_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView shops = dialog.findViewById(R.id.recyclerView);
        // Position 1 in the dialog's shop list, then submit; the store then holds the bind under
        // the first shop's bid.
        tap(shops, 1, 0);
        dialog.findViewById(R.id.submitBtn).performClick();
        Harness.await(() -> server.store.shopBinds.get(0).get("bid").equals(first.get("bid")));
        Harness.settle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.noBindContainer).getVisibility());
    }

    @Test
    public void bindEleBaiWithItsShopId() throws Exception {
        Map<String, Object> shop = shop("一号店");
        BindTakeoutPlatformActivity screen = Robolectric.buildActivity(BindTakeoutPlatformActivity.class).setup().get();
        RecyclerView list = firstTab(screen, 1);
        assertEquals("饿百", ((TextView) row(list, 2).findViewById(R.id.platformLabel)).getText().toString());

        tap(list, 2, 0);
        // Row 2 opens a popup rather than a screen; its shop id field is found by walking the
        // popup's views.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> found = new ArrayList<>();
        // The first view carrying that text is clicked below to bind the first way.
        popup.findViewsWithText(found, "绑定方式一", View.FIND_VIEWS_WITH_TEXT);
        EditText id = editText(popup);
        id.setText("EB1001");
        found.get(0).performClick();
        // The click sends the typed id; the store records type 3 with that shop_id before the URL
        // is requested.
        Harness.settle();
        assertEquals(1, server.store.shopBinds.size());
        assertEquals(3, server.store.shopBinds.get(0).get("type"));
        assertEquals("EB1001", server.store.shopBinds.get(0).get("shop_id"));
        // After the URL is requested, the record still carries the typed id and this shop's bid.
        String url = shadowOf(screen).getNextStartedActivity().getStringExtra("message_url");
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        assertEquals("EB1001", server.store.shopBinds.get(0).get("shop_id"));
        assertEquals(shop.get("bid"), server.store.shopBinds.get(0).get("bid"));
    }

    /**
     * Depth-first search for the first EditText, null when there is none; for a matching subgroup
     * the recursive call runs twice, once to test and once to return.
     */
    private static EditText editText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup && editText((ViewGroup) child) != null) return editText((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void aRecreatedScreenStillListsTheShopsPlatforms() throws Exception {
        shop("一号店");
        ActivityController<BindTakeoutPlatformActivity> controller = Robolectric.buildActivity(BindTakeoutPlatformActivity.class).setup();
        firstTab(controller.get(), 1);
        controller.recreate();   // a rotation
        // firstTab again on the recreated activity from controller.get(): it must rebuild its
        // fragments and list.
        RecyclerView list = firstTab(controller.get(), 1);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.noBindContainer).getVisibility());
    }
}
