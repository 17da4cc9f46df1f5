/*
 * Covers the channel applications a shop row offers in the shop list: one channel is applied for
 * with a single tap, another through ShopVerifyActivity. That screen needs four uploaded pictures
 * and the agreement ticked. setUp seeds one shop with an empty channels map, which the server
 * fills as applications arrive, and grants the picture permissions. It also zeroes the picture
 * library's static last-click time through reflection. pick drives one picture slot through the
 * gallery callback and waits on the store's upload count, so slots must be picked in order with
 * counts 1 to 4.
 */
package com.brametix.chaojisong.ui.activity.shop;

import static com.brametix.server.StandInServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** A shop's applications from the shop list: Meituan applied at once, Fengniao through the verification screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopVerifyScreensTest {

    private StandInServer server;
    private Store.User user;
    /**
     * The seeded shop map itself, kept so tests read bid and channels as the server updates them.
     */
    private Map<String, Object> shop;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        user = Harness.login(server, 100);
        shop = map("uid", user.id, "bid", server.store.nextId(), "status", 1, "shop_name", "一号店", "name", "张三",
                "tel", "13800000000", "province", "广东省", "city", "深圳市", "dist", "南山区", "address", "科技园",
                "shop_picture", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg")), "channels", map());
        server.store.shops.add(shop);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the gallery's double-tap guard keeps the last opening's time, which an earlier test's clock set later
        java.lang.reflect.Field lastClick = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // setLong on null works because the field is static; 0 puts any earlier click far enough
        // in the past.
        lastClick.setLong(null, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View row(ShopListActivity list) {
        RecyclerView view = list.findViewById(R.id.recyclerview);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        // Only position 0: the one seeded shop.
        return view.findViewHolderForAdapterPosition(0).itemView;
    }

    /** A tap on a bound view; the binder's debounce lets the next tap through once the main looper has run. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return row.<TextView>findViewById(id).getText().toString();
    }

    /** Taps a picture slot a while after the last tap and picks a photo in the gallery; waits for its upload. */
    private void pick(ShopVerifyActivity verify, int slot, int uploads) throws Exception {
        // One second on the looper clock so the screen's own tap guard lets this tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(verify.findViewById(slot));
        // The listener is only set once the gallery opens; waiting for it avoids calling through
        // null.
        Harness.await(() -> SelectorProviders.getInstance().getSelectorConfig().onResultCallListener != null);
        File photo = File.createTempFile("card", ".jpg");
        // A one-byte file whose content is the expected upload count, so each picture's bytes
        // differ.
        Files.write(photo.toPath(), new byte[]{(byte) uploads});
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getAbsolutePath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));
        // uploads is the store's running total, so each call must pass the count after its own
        // upload.
        Harness.await(() -> server.store.uploads.size() == uploads);
        Harness.settle();
    }

    @Test
    public void applyForMeituanFromTheList() throws Exception {
        ShopListActivity list = Harness.open(ShopListActivity.class, null);
        // The first channel button reads as not yet applied for.
        assertEquals("去申请", text(row(list), R.id.tv_gs_shop_bind_btn));
        row(list).findViewById(R.id.tv_gs_shop_bind_btn).performClick();
        // The tap applies straight away; the server records it in the shop's channels map.
        Harness.await(() -> !((Map<?, ?>) shop.get("channels")).isEmpty());
        Harness.settle();
        // 光速达 is applied for as type 1 and shows as pending; 快速达 (type 2) is still to apply for
        assertEquals(map("mtg", 1), shop.get("channels"));
        assertEquals("待审核", text(row(list), R.id.tv_gs_shop_bind_btn));
        assertEquals("去申请", text(row(list), R.id.tv_ks_shop_bind_btn));
    }

    @Test
    public void submitVerificationThenSeeItPending() throws Exception {
        // what the ID card and licence reader reads from the pictures
        server.store.auths.put((Integer) shop.get("bid"), map("s_name", "张三", "s_no", "440300199001010000", "s_words", "91440300MA5"));
        ShopListActivity list = Harness.open(ShopListActivity.class, null);
        // The third channel's button opens the verification screen instead of applying.
        row(list).findViewById(R.id.tv_fn_shop_bind_btn).performClick();
        Intent toVerify = shadowOf(list).getNextStartedActivity();
        ShopVerifyActivity verify = Harness.open(ShopVerifyActivity.class, toVerify);

        pick(verify, R.id.iv_person_card, 1);
        // The front picture's upload brings back the read values, which fill the name and number
        // fields.
        assertEquals("张三", verify.mTvPersonName.getText().toString());
        assertEquals("440300199001010000", verify.mTvPersonIdNum.getText().toString());
        pick(verify, R.id.iv_person_card_back, 2);
        pick(verify, R.id.iv_shop_card_id, 3);
        assertEquals("91440300MA5", verify.mTvShopIdNum.getText().toString());
        pick(verify, R.id.iv_shop_door_img, 4);

        // The agreement screen is opened only to check its title; ticking agreement happens on the
        // verify screen.
        tap(verify.findViewById(R.id.tv_privacy_agreement_btn));
        AgreementShopBindActivity agreement = Harness.open(AgreementShopBindActivity.class, shadowOf(verify).getNextStartedActivity());
        assertEquals(agreement.getString(R.string.agreement_service), agreement.<TextView>findViewById(R.id.head_title_name).getText().toString());
        tap(verify.mTvCheckAgree);
        tap(verify.mTvShopSubmitBtn);
        Harness.await(verify::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> record = server.store.auths.get((Integer) shop.get("bid"));
        // card_status and license_status 1 show the submission reached the auth record; the card
        // back holds an http URL from its upload.
        assertEquals(1, record.get("card_status"));
        assertEquals(1, record.get("license_status"));
        assertTrue(String.valueOf(record.get("s_card_back")).startsWith("http"));
        assertEquals(map("fn", 1), shop.get("channels"));

        // Even with RESULT_CANCELED the row shows pending, matching the channels the server now
        // holds.
        shadowOf(list).receiveResult(toVerify, android.app.Activity.RESULT_CANCELED, null);
        Harness.settle();
        assertEquals("待审核", text(row(list), R.id.tv_fn_shop_bind_btn));
    }

    @Test
    public void submitChecksPicturesAndAgreementFirst() throws Exception {
        ShopListActivity list = Harness.open(ShopListActivity.class, null);
        row(list).findViewById(R.id.tv_fn_shop_bind_btn).performClick();
        ShopVerifyActivity verify = Harness.open(ShopVerifyActivity.class, shadowOf(list).getNextStartedActivity());
        // With nothing picked, the submit stops at the first missing picture.
        tap(verify.mTvShopSubmitBtn);
        assertEquals("请上传身份证照片（前）", ShadowToast.getTextOfLatestToast());
        // The back slot refuses until the front is uploaded.
        tap(verify.findViewById(R.id.iv_person_card_back));
        assertEquals("请先上传身份证正面照片", ShadowToast.getTextOfLatestToast());

        // The auth record is seeded before picking so the front read succeeds.
        server.store.auths.put((Integer) shop.get("bid"), map("s_name", "张三", "s_no", "440300199001010000", "s_words", "91440300MA5"));
        pick(verify, R.id.iv_person_card, 1);
        pick(verify, R.id.iv_person_card_back, 2);
        pick(verify, R.id.iv_shop_card_id, 3);
        pick(verify, R.id.iv_shop_door_img, 4);
        tap(verify.mTvShopSubmitBtn);
        // With all four pictures in, the remaining check is the agreement.
        assertEquals("请同意隐私协议", ShadowToast.getTextOfLatestToast());
        Harness.settle();
        assertTrue(((Map<?, ?>) shop.get("channels")).isEmpty());
        // The record exists, seeded above, but carries no card_status, so nothing was submitted.
        assertEquals(null, server.store.auths.get((Integer) shop.get("bid")).get("card_status"));
    }
}
