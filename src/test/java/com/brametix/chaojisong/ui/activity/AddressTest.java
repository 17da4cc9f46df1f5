package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.Rx;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;

/** Used addresses (list, add, edit, delete) and picking an address by search. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws InterruptedException {
        server = Harness.start();
        user = Harness.login(server, 0);
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SignUtil.getUid());
        param.put("type", "1");
        Object[] answer = new Object[1];
        Rx.request(Rx.create().userInfo(SignUtil.signParams(param)), (error, data) -> answer[0] = data);
        Harness.await(() -> answer[0] != null);
        PreferenceHelper.put("user_user_login_data", JsonUtils.toJson(((Result<?>) answer[0]).data));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map<String, Object> place(String title, String location) {
        return StandInServer.map("uid", 0, "fixed", 0, "title", title, "address", "北京市朝阳区" + title, "location", location,
                "province", "北京市", "city", "北京市", "dist", "朝阳区", "adcode", "110105");
    }

    @Test
    public void pickAddressBySearch() throws InterruptedException {
        server.store.addresses.add(place("望京SOHO", "116.48,39.99"));
        server.store.addresses.add(place("望京花园", "116.47,39.98"));
        SelectCityActivity screen = Harness.open(SelectCityActivity.class, new Intent().putExtra("type", 106));
        ((androidx.appcompat.widget.SearchView) screen.findViewById(R.id.searchview)).setQuery("望京", false);
        ListView tips = screen.findViewById(R.id.listview);
        Harness.await(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0);
        tips.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        String picked = shadowOf(screen).getResultIntent().getStringExtra("mailingAddressData");
        assertTrue(picked, picked.contains("望京花园"));
    }

    @Test
    public void addEditDeleteUsedAddress() throws InterruptedException {
        // add: the address comes back from the search screen
        EditorActivity editor = Harness.open(EditorActivity.class, new Intent());
        Intent picked = new Intent().putExtra("mailingAddressData",
                "{\"title\":\"望京SOHO\",\"address\":\"望京SOHO\",\"lat\":39.99,\"lng\":116.48,\"province\":\"北京市\",\"city\":\"北京市\",\"dist\":\"朝阳区\",\"adcode\":\"110105\"}");
        editor.findViewById(R.id.tv_address).performClick();
        Intent search = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(editor).receiveResult(search, Activity.RESULT_OK, picked);
        ((EditText) editor.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) editor.findViewById(R.id.edit_phone)).setText("13700000001");
        editor.findViewById(R.id.head_title_right_name).performClick();
        Harness.await(editor::isFinishing);
        assertEquals(1, server.store.addresses.size());
        assertEquals("116.48,39.99", server.store.addresses.get(0).get("location"));

        // list, then edit the row
        UsedAddressActivity list = Harness.open(UsedAddressActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        Harness.await(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, 1280);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        EditorActivity editing = Harness.open(EditorActivity.class, edit);
        ((EditText) editing.findViewById(R.id.edit_name)).setText("赵六");
        editing.findViewById(R.id.head_title_right_name).performClick();
        Harness.await(editing::isFinishing);
        assertEquals("赵六", server.store.addresses.get(0).get("name"));
        assertEquals(1, server.store.addresses.size());

        // delete, confirmed
        row.findViewById(R.id.tv_delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        Harness.await(() -> server.store.addresses.isEmpty());
    }

    @Test
    public void emptyAddressIsRefused() throws InterruptedException {
        EditorActivity editor = Harness.open(EditorActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) editor.findViewById(R.id.edit_phone)).setText("13700000001");
        editor.findViewById(R.id.head_title_right_name).performClick();
        Harness.settle();
        assertEquals(SampleApplicationLike.application.getString(R.string.sender_select_address), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.addresses.isEmpty());
    }
}
