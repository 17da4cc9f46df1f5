package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.ui.activity.home.SenderReceiverActivity;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import unnamed.PreferenceHelper;

/** Used addresses (list, add, edit, delete) and picking an address by search. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The server and user are rebuilt in setUp for every test, so addresses stored by one test
     * never reach the next.
     */
    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws InterruptedException {
        server = Harness.start();
        // Only pickSenderFromAddressBook reads user, taking its id as the owner of the address it
        // stores.
        user = Harness.login(server, 0);
    }

    @After
    public void tearDown() {
        server.stop();
        PreferenceHelper.put("select_city", ""); // the app's preferences outlive a test: a picked city would narrow the search
    }

    /**
     * Builds a stored address row with uid and fixed both 0 and location as "lng,lat". Its address
     * field is a fixed district prefix followed by the title, and that whole string is what the
     * sender field later shows.
     */
    private static Map<String, Object> place(String title, String location) {
        return StandInServer.map("uid", 0, "fixed", 0, "title", title, "address", "北京市朝阳区" + title, "location", location,
                "province", "北京市", "city", "北京市", "dist", "朝阳区", "adcode", "110105");
    }

    @Test
    public void pickAddressBySearch() throws InterruptedException {
        server.store.addresses.add(place("望京SOHO", "116.48,39.99"));
        server.store.addresses.add(place("望京花园", "116.47,39.98"));
        // The screen is opened directly rather than from a caller, so its result is read from the
        // shadow instead of being delivered anywhere.
        SelectCityActivity screen = Harness.open(SelectCityActivity.class, new Intent().putExtra("type", 106));
        ((androidx.appcompat.widget.SearchView) screen.findViewById(R.id.searchview)).setQuery("望京", false);
        // The query is set without submitting, so matches arrive as tips while typing. They come
        // asynchronously, hence the wait for a non-empty adapter before the first tip is clicked.
        ListView tips = screen.findViewById(R.id.listview);
        Harness.await(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0);
        tips.performItemClick(null, 0, 0);
        // Choosing a tip finishes the screen at once and hands the place back as a string in the
        // mailingAddressData extra, the same extra the editor receives in the next test.
        assertTrue(screen.isFinishing());
        String picked = shadowOf(screen).getResultIntent().getStringExtra("mailingAddressData");
        assertTrue(picked, picked.contains("望京花园"));
    }

    @Test
    public void addEditDeleteUsedAddress() throws InterruptedException {
        // add: the address comes back from the search screen
        EditorActivity editor = Harness.open(EditorActivity.class, new Intent());
        // This is the search screen's reply in JSON. The editor must store it as location
        // "lng,lat", so lat 39.99 and lng 116.48 come back from the store as "116.48,39.99".
        Intent picked = new Intent().putExtra("mailingAddressData",
                "{\"title\":\"望京SOHO\",\"address\":\"望京SOHO\",\"lat\":39.99,\"lng\":116.48,\"province\":\"北京市\",\"city\":\"北京市\",\"dist\":\"朝阳区\",\"adcode\":\"110105\"}");
        // Tapping the address field must start SelectCityActivity for a result. The reply is then
        // delivered to the editor as if that screen had returned RESULT_OK.
        editor.findViewById(R.id.tv_address).performClick();
        Intent search = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(editor).receiveResult(search, Activity.RESULT_OK, picked);
        ((EditText) editor.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) editor.findViewById(R.id.edit_phone)).setText("13700000001");
        // The title bar's right-hand button saves. The save is asynchronous, so the test waits for
        // the editor to finish before reading the store.
        editor.findViewById(R.id.head_title_right_name).performClick();
        Harness.await(editor::isFinishing);
        assertEquals(1, server.store.addresses.size());
        assertEquals("116.48,39.99", server.store.addresses.get(0).get("location"));

        // list, then edit the row
        UsedAddressActivity list = Harness.open(UsedAddressActivity.class, new Intent());
        // The list loads from the server, so its single row is awaited before layout.
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        Harness.await(() -> rows.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no row views until it is measured and laid out; without this step
        // findViewHolderForAdapterPosition returns null. 720 by 1280 is a screen size large enough
        // to hold the row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, 1280);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // Edit starts the editor with an intent describing the existing row. Opening
        // EditorActivity with that intent makes the save update the row instead of adding one,
        // which the size check of 1 confirms.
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
        // The delete reuses the row view of the list screen, which is still open. Its confirmation
        // is a popup window whose right-hand button confirms. The deletion reaches the server
        // asynchronously, so the empty store is awaited.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        Harness.await(() -> server.store.addresses.isEmpty());
    }

    @Test
    public void emptyAddressIsRefused() throws InterruptedException {
        // No address is picked, so saving must be refused before anything reaches the server.
        EditorActivity editor = Harness.open(EditorActivity.class, new Intent());
        ((EditText) editor.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) editor.findViewById(R.id.edit_phone)).setText("13700000001");
        editor.findViewById(R.id.head_title_right_name).performClick();
        // settle runs the pending work, so the refusal's toast is the latest one when read.
        Harness.settle();
        assertEquals(SampleApplicationLike.application.getString(R.string.sender_select_address), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.addresses.isEmpty());
    }
    @Test
    public void pickCityFromHome() throws InterruptedException {
        MainActivity home = Harness.open(MainActivity.class, new Intent());
        // No started intent names Void, so startedFor drains the whole queue. The later search
        // then sees only what the city tap starts.
        startedFor(home, Void.class); // what the home opened by itself, unlocated
        home.findViewById(R.id.llyt_city).performClick();
        // The tap's start is awaited because it need not happen synchronously.
        Harness.await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult city = startedFor(home, CityActivity.class);
        assertEquals(103, city.requestCode);
        CityActivity picker = Harness.open(CityActivity.class, city.intent);
        ListView cities = picker.findViewById(R.id.listview);
        // The row is searched for by name rather than by a fixed position. Items that are not
        // ContactsListBean, such as header rows, are skipped by the instanceof check.
        int shanghai = -1;
        for (int i = 0; i < cities.getCount(); i++) {
            Object item = cities.getItemAtPosition(i);
            if (item instanceof ContactsListBean && "上海市".equals(((ContactsListBean) item).name)) {
                shanghai = i;
            }
        }
        // Every open city in the store must appear as one row, with the header views counted on
        // top of them.
        assertEquals(server.store.openCities.size() + cities.getHeaderViewsCount(), cities.getCount());
        cities.performItemClick(null, shanghai, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is delivered with null data, so the city shown on the home must come from
        // state the picker leaves outside the result intent.
        shadowOf(home).receiveResult(city.intent, Activity.RESULT_OK, null);
        assertEquals("上海市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void pickSenderFromAddressBook() throws InterruptedException {
        Map<String, Object> used = place("望京SOHO", "116.48,39.99");
        // The stored address gets this user's id, fixed 1 and a contact name, phone and door, so
        // it shows as the only row of the user's address book. The other fields stay as place()
        // built them.
        used.putAll(StandInServer.map("uid", user.id, "fixed", 1, "name", "王五", "tel", "13700000001", "door", "T1-8层"));
        server.store.addresses.add(used);
        // dataType 13 is passed in and must come back unchanged in the book's result, as checked
        // below.
        SenderReceiverActivity order = Harness.open(SenderReceiverActivity.class, new Intent().putExtra("dataType", 13));
        order.findViewById(R.id.sv_sender_user_address).performClick();
        ShadowActivity.IntentForResult started = startedFor(order, AddressBooksActivity.class);
        assertEquals(179, started.requestCode);
        AddressBooksActivity book = Harness.open(AddressBooksActivity.class, started.intent);
        ListView rows = book.findViewById(R.id.listview);
        // The book loads from the server asynchronously. Exactly one row is expected because one
        // address was stored.
        Harness.await(() -> rows.getCount() == 1);
        rows.performItemClick(null, 0, 0);
        assertTrue(book.isFinishing());
        Intent picked = shadowOf(book).getResultIntent();
        assertEquals(13, picked.getIntExtra("dataType", 0));
        // The book's result intent goes to the order screen, which fills the sender name, phone
        // and address text from it. The address text is the address field built by place().
        shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, picked);
        assertEquals("王五", ((EditText) order.findViewById(R.id.et_sender_address_name)).getText().toString());
        assertEquals("13700000001", ((EditText) order.findViewById(R.id.et_sender_address_phone)).getText().toString());
        assertEquals("北京市朝阳区望京SOHO", ((TextView) order.findViewById(R.id.tv_select_sender_address)).getText().toString());
    }

    @Test
    public void pickSenderPhoneFromContacts() throws InterruptedException {
        // Registers the Contacts provider below under the contacts authority, so the activity's
        // phone-book queries are answered by it. The permission is granted so that those queries
        // can run.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        SenderReceiverActivity order = Harness.open(SenderReceiverActivity.class, new Intent().putExtra("dataType", 13));
        order.findViewById(R.id.ll_sender_address_book).performClick();
        ShadowActivity.IntentForResult started = startedFor(order, ContactsActivity.class);
        assertEquals(19, started.requestCode);
        ContactsActivity contacts = Harness.open(ContactsActivity.class, started.intent);
        ListView people = contacts.findViewById(R.id.listView1);
        // Row 0 is the contact with id 1, the one that has two numbers.
        View dialog = phoneDialog(contacts, 0);
        ListView numbers = dialog.findViewById(R.id.listview);
        assertEquals(2, numbers.getCount());
        // The second number is chosen; the sender phone below shows it with its spaces removed.
        numbers.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.dialog_on_line_confirm).performClick();
        assertTrue(contacts.isFinishing());
        // The contact screen finishes on confirm, and its result intent is handed to the order
        // screen as a RESULT_OK reply.
        shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        assertEquals("张三", ((EditText) order.findViewById(R.id.et_sender_address_name)).getText().toString());
        assertEquals("13700000003", ((EditText) order.findViewById(R.id.et_sender_address_phone)).getText().toString());
    }

    @Test
    public void contactWithoutNumberIsRefused() throws InterruptedException {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Opened without a caller, because only the refusal inside the contact screen is checked.
        ContactsActivity contacts = Harness.open(ContactsActivity.class, new Intent());
        // Row 1 is the contact with id 2, for which the provider returns an empty number cursor.
        View dialog = phoneDialog(contacts, 1);
        assertEquals(0, ((ListView) dialog.findViewById(R.id.listview)).getCount());
        // Confirming with no number chosen must show the select_contact message and keep the
        // screen open.
        dialog.findViewById(R.id.dialog_on_line_confirm).performClick();
        assertEquals(contacts.getString(R.string.select_contact), ShadowToast.getTextOfLatestToast());
        assertFalse(contacts.isFinishing());
    }

    /** Taps the contact in the given row of the phone book once it has loaded, and returns the phone dialog's view. */
    private static View phoneDialog(ContactsActivity contacts, int row) throws InterruptedException {
        ListView people = contacts.findViewById(R.id.listView1);
        // Both contacts must be loaded before a row is built, because the provider always returns
        // two people.
        Harness.await(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        // The row view is built from the adapter and clicked directly. The test therefore depends
        // on a click listener set on the row view itself, which a ListView item click would not
        // run.
        people.getAdapter().getView(row, null, people).performClick();
        Harness.settle();
        // Assumes the phone dialog is the activity's only fragment, and so its first.
        return ((DialogFragment) contacts.getSupportFragmentManager().getFragments().get(0)).getView();
    }

    /** The phone book: a contact with two numbers and one with none. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Number queries are told apart from the contact list by URI. Only the exact selection
            // CONTACT_ID + "=1" gets numbers, so any other contact, or the same filter passed
            // through selection arguments, gets an empty cursor.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=1").equals(selection)) {
                    phones.addRow(new Object[]{"137 0000 0002"});
                    phones.addRow(new Object[]{"137 0000 0003"});
                }
                return phones;
            }
            // Every other URI, whatever its projection, selection or sort, returns the same two
            // people with ids 1 and 2.
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            people.addRow(new Object[]{"1", "张三"});
            people.addRow(new Object[]{"2", "李四"});
            return people;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it has nothing to set up.
            return true;
        }

        /**
         * The phone book is read-only here: its type is unknown, and inserts, deletes and updates
         * change nothing.
         */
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

    /** The screen of the given class that the activity started for a result, if any, taking the others off the queue. */
    private static ShadowActivity.IntentForResult startedFor(Activity activity, Class<?> screen) {
        ShadowActivity.IntentForResult started;
        // Each call to getNextStartedActivityForResult removes an entry, so starts that don't
        // match are discarded for good. Every queued intent must name a component, because its
        // class name is read without a null check.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (screen.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        // Reached when the queue runs dry; pickCityFromHome relies on this when it passes
        // Void.class to clear the queue.
        return null;
    }
}
