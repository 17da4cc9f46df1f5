/*
 * Exercises the shop screens against the server from Harness.start: the list with its search and
 * delete, the details screen, and the create and edit form with its type dialog, city result, time
 * pickers, photo upload and SMS code. Shops are seeded straight into the server's store, so the
 * screens read them through their normal requests. The assertions check both what the screens show
 * and what the store holds. The helpers hide the view plumbing: row forces a RecyclerView layout
 * so view holders exist, and later moves the main looper's clock past the screens' tap debounce.
 * The form helpers fill the fields the form requires before submit.
 */
package com.brametix.chaojisong.ui.activity.shop;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import unnamed.JsonUtils;
import unnamed.PreferenceHelper;

/** The shop screens: list and search, details, create (with the photo's upload) and edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 100);
        // the screens' tap debounce keeps the last tap's time, which an earlier test's clock set later
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeds a complete shop owned by the logged-in user, with a fresh id from nextId, every field
     * the details and form screens read, and a mutable one-entry picture list; the returned map is
     * the very object added to the store, so tests see the server's later changes through it.
     */
    private Map<String, Object> shop(String name) {
        Map<String, Object> shop = map("uid", user.id, "bid", server.store.nextId(), "status", 1, "shop_name", name, "name", "张三",
                "tel", "13800000000", "type", "餐饮", "province", "广东省", "city", "深圳市", "dist", "南山区", "adcode", "440305",
                "address", "科技园", "address_door", "1号", "location", "113.9,22.5", "beginTime", "08:00", "endTime", "22:00",
                "shop_picture", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg")));
        server.store.shops.add(shop);
        return shop;
    }

    /**
     * Counts adapter items rather than laid-out children, so it works without measuring the list.
     */
    private static int rows(ShopListActivity list) {
        return list.<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount();
    }

    /**
     * Measures and lays out the list at 1080x6000 so view holders get bound; a position that isn't
     * laid out has no holder, and itemView would then throw.
     */
    private static View row(ShopListActivity list, int position) {
        RecyclerView view = list.findViewById(R.id.recyclerview);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A second later: the screens ignore a second tap that comes too soon after the last. */
    private static void later() {
        // idleFor moves the main looper's clock one second ahead and runs whatever falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        screen.<EditText>findViewById(id).setText(text);
    }

    /** The SMS code button, and the code the server sent typed in. */
    private void smsCode(UpdateShopInfoActivity form, String tel) throws Exception {
        // later() comes first so the code button isn't swallowed by the debounce after the
        // previous tap.
        later();
        click(form, R.id.codeBtn);
        // The store keys the sent code by phone number, so this must be the number the form holds
        // when the button is tapped.
        Harness.await(() -> server.store.lastSmsCode(tel) != null);
        type(form, R.id.codeField, server.store.lastSmsCode(tel));
    }

    /** Picks the main business in its dialog, the address as the city screen answers it and both opening times. */
    private static void pickTypeAddressAndTimes(UpdateShopInfoActivity form) throws Exception {
        click(form, R.id.tv_major);
        Harness.settle();
        // The type dialog is taken as the first fragment on the form's support fragment manager.
        DialogFragment types = (DialogFragment) form.getSupportFragmentManager().getFragments().get(0);
        GridView grid = types.getView().findViewById(R.id.activity_item_type_grid);
        // The first grid entry is the type the create test later finds stored.
        grid.performItemClick(null, 0, 0);
        // tv_info_one confirms the choice in the dialog.
        types.getView().findViewById(R.id.tv_info_one).performClick();

        click(form, R.id.tv_city);
        // The city screen is only started, never run; its answer is delivered directly as a result
        // carrying the address as JSON under mailingAddressData.
        Intent city = shadowOf(form).getNextStartedActivity();
        AddressDataBean address = new AddressDataBean();
        address.province = "广东省";
        address.city = "深圳市";
        address.dist = "南山区";
        address.address = "科技园";
        address.adcode = "440305";
        // lat 22.5 and lng 113.9 come back in the store as the location "113.9,22.5", longitude
        // first.
        address.lat = 22.5;
        address.lng = 113.9;
        shadowOf(form).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("mailingAddressData", JsonUtils.toJson(address)));

        // Each time field opens a popup whose first content child accepts the pickers' current
        // values; the create test finds the start stored as 08:00.
        for (int id : new int[]{R.id.tv_time_start, R.id.tv_time_end}) {
            click(form, id);
            PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((ViewGroup) picker.getContentView()).getChildAt(0).performClick();
        }
    }

    @Test
    public void listSearchOpenAndDeleteShops() throws Exception {
        shop("一号店");
        shop("二号店");
        ShopListActivity list = Harness.open(ShopListActivity.class, null);
        assertEquals(2, rows(list));

        // Typing into the search field filters the list; settle lets the filtered load arrive,
        // leaving only the shop that matches the term.
        type(list, R.id.et_list_head_search, "二号");
        Harness.settle();
        assertEquals(1, rows(list));
        assertEquals("二号店", list.datas.get(0).getShop_name());

        // The row's detail container starts ShopInfoActivity; the started intent is opened through
        // Harness.open to get the screen itself.
        row(list, 0).findViewById(R.id.ll_shop_detail_container).performClick();
        ShopInfoActivity info = Harness.open(ShopInfoActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("二号店", info.<TextView>findViewById(R.id.tv_nickname).getText().toString());
        // The address line joins province, city, district, address and door number with no
        // separator, and the hours read beginTime-endTime.
        assertEquals("广东省深圳市南山区科技园1号", info.<TextView>findViewById(R.id.tv_address).getText().toString());
        assertEquals("08:00-22:00", info.<TextView>findViewById(R.id.tv_busine_time).getText().toString());

        // Clearing the search brings both shops back before the delete.
        click(list, R.id.iv_list_head_clear);
        Harness.settle();
        row(list, 0).findViewById(R.id.tv_del_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        // The store is checked first; the list only drops the row after the server has answered
        // and the list reloads.
        Harness.await(() -> server.store.shops.size() == 1);
        Harness.settle();
        assertEquals(1, rows(list));

        // the last shop can't be deleted
        row(list, 0).findViewById(R.id.tv_del_btn).performClick();
        // Confirmed the same way, yet the store still holds the shop.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        Harness.settle();
        assertEquals(1, server.store.shops.size());
    }

    @Test
    public void createShopWithUploadedPhotoThenListIt() throws Exception {
        // The photo upload goes to the host saved under qiniu_host, here the server's own URL, so
        // the bytes land in its uploads map.
        PreferenceHelper.put("qiniu_host", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateShopInfoActivity form = Harness.open(UpdateShopInfoActivity.class, null);
        type(form, R.id.edit_title, "新店");
        type(form, R.id.edit_name, "李四");
        type(form, R.id.edit_tel, "13700000000");
        pickTypeAddressAndTimes(form);

        // the photo: picked in the gallery, uploaded with the server's token to the upload host
        later();
        // The tap opens the picture selector; its result listener is then called directly with one
        // LocalMedia pointing at a four-byte temp file.
        click(form, R.id.iv_photo);
        File photo = File.createTempFile("shop", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getAbsolutePath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));
        // iv_delect turns visible once the picked photo is in place, which is what the test waits
        // on before reading uploads.
        Harness.await(() -> form.findViewById(R.id.iv_delect).getVisibility() == View.VISIBLE);
        assertEquals(1, server.store.uploads.size());
        // The key the upload was stored under; the shop's picture list must end with it.
        String key = server.store.uploads.keySet().iterator().next();
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.store.uploads.get(key));

        smsCode(form, "13700000000");
        click(form, R.id.head_title_right_name);
        Harness.await(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.store.shops.get(0);
        assertEquals("新店", stored.get("shop_name"));
        assertEquals("餐饮", stored.get("type"));
        assertEquals("113.9,22.5", stored.get("location"));
        assertEquals("08:00", stored.get("beginTime"));
        // String.valueOf of the stored list ends in "]", so the key must be the list's last entry.
        assertTrue(String.valueOf(stored.get("shop_picture")).endsWith(key + "]"));

        // A new list screen shows the created shop as its only row.
        ShopListActivity list = Harness.open(ShopListActivity.class, null);
        assertEquals(1, rows(list));
        assertEquals("新店", list.<TextView>findViewById(R.id.tv_shop_name).getText().toString());
    }

    @Test
    public void editShopFromItsDetails() throws Exception {
        // stored is the map held in the store, so the asserts after submit see the server's update
        // in place.
        Map<String, Object> stored = shop("一号店");
        ShopListActivity list = Harness.open(ShopListActivity.class, null);
        row(list, 0).findViewById(R.id.ll_shop_detail_container).performClick();
        ShopInfoActivity info = Harness.open(ShopInfoActivity.class, shadowOf(list).getNextStartedActivity());
        // The title bar's right button on the details screen starts the edit form.
        click(info, R.id.head_title_right_name);
        list.finish();
        Intent toForm = shadowOf(info).getNextStartedActivity();
        UpdateShopInfoActivity form = Harness.open(UpdateShopInfoActivity.class, toForm);
        // The form comes pre-filled from the shop it was given.
        assertEquals("一号店", form.<EditText>findViewById(R.id.edit_title).getText().toString());

        type(form, R.id.edit_title, "一号店(新)");
        // A new phone number needs a code sent to that number.
        type(form, R.id.edit_tel, "13600000000");
        smsCode(form, "13600000000");
        click(form, R.id.head_title_right_name);
        Harness.await(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("一号店(新)", stored.get("shop_name"));
        assertEquals("13600000000", stored.get("tel"));
        assertEquals(1, server.store.shops.size());

        // The form's result intent is handed back to the details screen, which redraws the name
        // from it.
        shadowOf(info).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals("一号店(新)", info.<TextView>findViewById(R.id.tv_nickname).getText().toString());
    }

    @Test
    public void theDetailsShowTheEditedHoursAndTheWholeAddress() throws Exception {
        Map<String, Object> stored = shop("一号店");
        ShopListActivity list = Harness.open(ShopListActivity.class, null);
        row(list, 0).findViewById(R.id.ll_shop_detail_container).performClick();
        ShopInfoActivity info = Harness.open(ShopInfoActivity.class, shadowOf(list).getNextStartedActivity());
        click(info, R.id.head_title_right_name);
        Intent toForm = shadowOf(info).getNextStartedActivity();
        UpdateShopInfoActivity form = Harness.open(UpdateShopInfoActivity.class, toForm);

        // opening at 09:00 instead of 08:00
        click(form, R.id.tv_time_start);
        // In the popup, child 1 holds the pickers and child 0 accepts them; the first NumberPicker
        // set to 9 gives 09:00.
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(9);
        picker.getChildAt(0).performClick();
        // The phone is unchanged, yet the submit still goes through the SMS code for the seeded
        // number.
        smsCode(form, "13800000000");
        click(form, R.id.head_title_right_name);
        Harness.await(form::isFinishing);
        assertEquals("09:00", stored.get("beginTime"));

        shadowOf(info).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // Only the start changes; the end keeps 22:00 and the whole address still shows.
        assertEquals("09:00-22:00", info.<TextView>findViewById(R.id.tv_busine_time).getText().toString());
        assertEquals("广东省深圳市南山区科技园1号", info.<TextView>findViewById(R.id.tv_address).getText().toString());
    }

    @Test
    public void emptyNameOrPhoneOrNoPhotoSavesNothing() throws Exception {
        // The form starts empty, and the title is left blank on purpose.
        UpdateShopInfoActivity form = Harness.open(UpdateShopInfoActivity.class, null);
        type(form, R.id.edit_name, "李四");
        type(form, R.id.edit_tel, "13700000000");
        pickTypeAddressAndTimes(form);
        smsCode(form, "13700000000");

        // Each submit stops at the first failing check; the toasts come in the order name, phone,
        // photo.
        click(form, R.id.head_title_right_name);
        assertEquals("请输入门店名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_title, "新店");
        type(form, R.id.edit_tel, "");
        click(form, R.id.head_title_right_name);
        assertEquals("请输入联系人电话", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_tel, "13700000000");
        click(form, R.id.head_title_right_name);
        assertEquals("请上传门店照片", ShadowToast.getTextOfLatestToast());
        // settle lets any request the form might have sent reach the store before the store is
        // checked.
        Harness.settle();
        assertTrue(server.store.shops.isEmpty());
        assertTrue(!form.isFinishing());
    }
}
