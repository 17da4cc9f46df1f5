/*
 * Exercises the receiver half of SenderReceiverActivity under Robolectric, with a logged-in user
 * on a fresh StandInServer and READ_CONTACTS granted. Each test opens the screen with a prepared
 * sender, then fills the receiver from a contact and a map pick, from pasted text, or not at all.
 * A complete receiver is checked in the result intent the screen finishes with, and pasted text
 * must fill name and phone and then start SelectCityActivity with the street. A missing address or
 * phone must keep the screen open and show the matching toast.
 */
package com.brametix.chaojisong.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.AddressDataBean;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.ui.activity.ContactsActivity;
import com.brametix.chaojisong.ui.activity.SelectCityActivity;
import com.brametix.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.JsonUtils;

/** Filling the receiver in SenderReceiverActivity: contact and map pick, typed, or recognised from pasted text. */
@RunWith(RobolectricTestRunner.class)
public class SenderReceiverActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.start();
        Harness.login(server, 100);
        // Grants READ_CONTACTS on the application before any screen opens, which the contact pick
        // in the first test relies on.
        shadowOf(SampleApplicationLike.application).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SenderReceiverActivity open() throws Exception {
        AddressDataBean sender = new AddressDataBean();
        sender.name = "张三";
        sender.tel = "13800000001";
        sender.address = "北京市东城区";
        sender.lat = 39.90;
        sender.lng = 116.40;
        // dataType and submit_order_type are passed as they stand; the sender goes in under the
        // extra key as it stands and must come back unchanged in the result.
        return Harness.open(SenderReceiverActivity.class, new Intent().putExtra("dataType", 14).putExtra("submit_order_type", 0)
                .putExtra("mailinginformtionAddressData", JsonUtils.toJson(sender)));
    }

    /** Answers the screen the click started, as that screen answers. */
    private static void answer(SenderReceiverActivity activity, int view, Intent data) throws Exception {
        activity.findViewById(view).performClick();
        Harness.settle();
        ShadowActivity shadow = shadowOf(activity);
        // No settle follows the result, so callers read the screen right after receiveResult
        // returns.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void receiverFromContactsAndMapReturnedToTheOrder() throws Exception {
        SenderReceiverActivity activity = open();
        ContactsListBean contact = new ContactsListBean();
        contact.name = "李四";
        contact.phone = "13800000002";
        // The contact supplies the name and phone, and the map pick below supplies the street,
        // city and coordinates.
        answer(activity, R.id.ll_receiver_address_book, new Intent().putExtra("selectContact", JsonUtils.toJson(contact)));
        AddressDataBean place = new AddressDataBean();
        place.address = "北京市朝阳区建国路88号";
        place.city = "北京市";
        place.lat = 39.91;
        place.lng = 116.46;
        answer(activity, R.id.tv_select_receiver_address, new Intent().putExtra("mailingAddressData", JsonUtils.toJson(place)));
        ((EditText) activity.findViewById(R.id.et_receiver_address_floor)).setText("3单元");
        activity.findViewById(R.id.sp_receiver_submit_btn).performClick();
        Harness.settle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries receiver and sender as JSON under separate keys; both are decoded so
        // fields from each source can be checked.
        AddressDataBean receiver = JsonUtils.fromJson(result.getStringExtra("back_receiver_address_data"), AddressDataBean.class);
        assertEquals("李四", receiver.name);
        assertEquals("13800000002", receiver.tel);
        assertEquals("3单元", receiver.door);
        assertEquals(116.46, receiver.lng, 1e-9);
        assertEquals("张三", JsonUtils.fromJson(result.getStringExtra("back_sender_address_data"), AddressDataBean.class).name);
    }

    @Test
    public void pastedTextRecognisedIntoTheReceiver() throws Exception {
        SenderReceiverActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_receiver_copy_address)).setText("李四 13800000002 北京市朝阳区建国路88号");
        activity.findViewById(R.id.tv_receiver_ocr_text).performClick();
        Harness.settle();
        assertEquals("李四", ((EditText) activity.findViewById(R.id.et_receiver_address_name)).getText().toString());
        assertEquals("13800000002", ((EditText) activity.findViewById(R.id.et_receiver_address_phone)).getText().toString());
        // Recognition fills the name and phone fields and passes the address to SelectCityActivity
        // for result instead of filling it directly.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getStringExtra("address").contains("建国路88号"));
    }

    @Test
    public void receiverWithoutAddressOrPhoneIsNotReturned() throws Exception {
        SenderReceiverActivity activity = open();
        // With nothing filled the address is checked first, so the address toast is the one shown.
        activity.findViewById(R.id.sp_receiver_submit_btn).performClick();
        assertEquals("请填写\"收件地址\"", ShadowToast.getTextOfLatestToast());
        AddressDataBean place = new AddressDataBean();
        place.address = "北京市朝阳区建国路88号";
        place.lat = 39.91;
        place.lng = 116.46;
        // Now an address and a name are set but no phone, so the phone toast shows and the screen
        // stays open.
        answer(activity, R.id.tv_select_receiver_address, new Intent().putExtra("mailingAddressData", JsonUtils.toJson(place)));
        ((EditText) activity.findViewById(R.id.et_receiver_address_name)).setText("李四");
        activity.findViewById(R.id.sp_receiver_submit_btn).performClick();
        assertEquals("请填写\"收件人手机号\"", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
