/*
 * Drives the contact picker end to end against a content provider registered under the contacts
 * authority that holds one contact with one phone number. The provider is registered and
 * READ_CONTACTS granted before the screen opens, because the screen reads contacts as it starts.
 * The test then waits for the single row, taps it, confirms in the number dialog and checks the
 * JSON result the activity hands back.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.JsonUtils;

/** Picking a receiver from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The phone's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The contacts list query is recognised by its URI alone; projection, selection and
            // order are ignored, so the screen always sees the one contact with id 7.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"7", "李四"});
                return c;
            }
            // Any other URI is answered as the phone-number lookup, and the number row is added
            // only when the selection ends in =7, so another contact id gets an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The number keeps its spaces so the test can check it comes back as 13800000002 with
            // them removed.
            if (selection.endsWith("=7")) c.addRow(new Object[]{"138 0000 0002"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactAndNumberPickedAndReturned() throws Exception {
        // Registering under ContactsContract.AUTHORITY routes the app's contacts queries to this
        // provider; it must happen before the activity opens.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsActivity activity = Harness.open(ContactsActivity.class, new Intent());
        // The list fills asynchronously, so the test polls until exactly one row is laid out
        // before clicking it.
        Harness.await(() -> ((ListView) activity.findViewById(R.id.listView1)).getChildCount() == 1);
        ListView list = activity.findViewById(R.id.listView1);
        list.getChildAt(0).performClick();
        Harness.settle();
        // Assumes the number dialog is the first and only fragment in the support fragment
        // manager.
        DialogFragment phones = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        phones.getDialog().findViewById(R.id.dialog_on_line_confirm).performClick();
        Harness.settle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The selectContact extra carries the picked contact as JSON, read back into a
        // ContactsListBean.
        ContactsListBean picked = JsonUtils.fromJson(shadowOf(activity).getResultIntent().getStringExtra("selectContact"), ContactsListBean.class);
        assertEquals("李四", picked.name);
        assertEquals("13800000002", picked.phone);
    }
}
