/*
 * Drives the printer screens against the server from Harness.start, with one shop (bid 50) seeded
 * for the logged-in user so the home screen has exactly one tab. The main test runs the whole life
 * of a printer in order: the placeholder row opens the add screen, a brand is chosen, a test page
 * is printed and the form is submitted. The result then goes back to home, and the printer is
 * edited and finally deleted. Each later step reuses the Printer the list received, so the steps
 * can't be reordered. The add helper opens the add screen directly to exercise its input checks
 * without going through the list.
 */
package com.brametix.chaojisong.ui.activity.printer;

import static com.brametix.chaojisong.ui.activity.CarOrderActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.Printer;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Printers per shop: listed per shop tab, added, edited and deleted through PrinterAUActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    /**
     * A new server from Harness.start for every test; tearDown stops it.
     */
    private StandInServer server;
    private Store.User user;

    @Before
    public void setUp() throws InterruptedException {
        server = Harness.start();
        user = Harness.login(server, 0);
        // bid 50 must match the extra that the add helper and the edit intents pass, or the
        // screens would address a shop the store doesn't hold.
        server.store.shops.add(StandInServer.map("uid", user.id, "bid", 50, "shop_name", "一号店", "status", 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the add screen for shop 50 with printerType 1 already set, fills the serial and key,
     * and submits; settle lets the screen react, so the caller can read the toast it left.
     */
    private PrinterAUActivity add(String sn, String key) throws InterruptedException {
        Intent intent = new Intent(SampleApplicationLike.application, PrinterAUActivity.class).putExtra("bid", 50).putExtra("printerType", 1);
        PrinterAUActivity screen = Harness.open(PrinterAUActivity.class, intent);
        ((EditText) screen.findViewById(R.id.numberField)).setText(sn);
        ((EditText) screen.findViewById(R.id.secrectField)).setText(key);
        screen.findViewById(R.id.submitBtn).performClick();
        Harness.settle();
        return screen;
    }

    @Test
    public void addEditDeleteAndList() throws InterruptedException {
        // The home screen builds one tab per shop the server lists, hence one title for the one
        // seeded shop.
        PrinterHomeActivity home = Harness.open(PrinterHomeActivity.class, new Intent());
        assertEquals(1, home.titles.size());
        assertEquals("一号店", home.titles.get(0));
        PrinterChildFragment list = (PrinterChildFragment) home.fragments.get(0);
        // A shop without printers still shows one row, an empty Printer that serves as the add
        // placeholder; the tap below needs it to be there.
        Harness.await(() -> list.printers.size() == 1 && list.printers.get(0).isEmpty());

        // add: the placeholder row opens the add screen, where the 飞鹅 tile is tapped
        tapRow(list.getView().findViewById(R.id.recyclerview), 0);
        // The placeholder starts the add screen for a result; this IntentForResult is kept so the
        // result can be handed back to home later.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        PrinterAUActivity added = Harness.open(PrinterAUActivity.class, started.intent);
        RecyclerView brands = added.findViewById(R.id.printerBrandRecyclerView);
        // Without an explicit measure and layout the grid has no child views, and
        // findViewByPosition would return null.
        brands.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        brands.layout(0, 0, 1080, 2000);   // the grid gets what the form leaves of the test's small screen
        // The label check makes sure the tap below lands on the brand the test means to pick.
        assertEquals("飞鹅打印机", ((TextView) brands.getLayoutManager().findViewByPosition(1).findViewById(R.id.namelabel)).getText().toString());
        tapRow(brands, 1);
        ((EditText) added.findViewById(R.id.numberField)).setText("SN001");
        ((EditText) added.findViewById(R.id.secrectField)).setText("KEY1");
        // The test-print button asks the server to print and reports the outcome in a dialog,
        // whose message label is checked.
        added.findViewById(R.id.guestPreview).performClick();
        Harness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("打印机可用，已打印1联测试页", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageLabel)).getText().toString());
        added.findViewById(R.id.submitBtn).performClick();
        Harness.await(added::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // One record, with print_type 1 matching the tile chosen.
        assertEquals(1, server.store.printers.size());
        assertEquals(1, server.store.printers.get(0).get("print_type"));
        // Hands home the add screen's own result code, which makes the list reload; it then holds
        // the new printer plus the placeholder, two rows.
        shadowOf(home).receiveResult(started.intent, shadowOf(added).getResultCode(), null);
        Harness.await(() -> list.printers.size() == 2);
        // The new printer comes first, ahead of the placeholder.
        Printer printer = list.printers.get(0);
        assertEquals("SN001", printer.getFeie_sn());
        assertEquals("飞鹅打印机", printer.getName());
        assertEquals(1, printer.getPrint_type());

        // edit: the guest copy on (pre-filled 1)
        Intent edit = new Intent(SampleApplicationLike.application, PrinterAUActivity.class)
                .putExtra("bid", 50).putExtra("printer", printer).putExtra("isUpdate", true);
        // Editing passes the Printer from the list as an extra with isUpdate true; guestBtn turns
        // the guest copy on, which the server stores as demo1 "1".
        PrinterAUActivity editor = Harness.open(PrinterAUActivity.class, edit);
        editor.findViewById(R.id.guestBtn).performClick();
        editor.findViewById(R.id.submitBtn).performClick();
        Harness.await(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Still one record: an update changes the existing printer rather than adding one.
        Map<String, Object> stored = server.store.printers.get(0);
        assertEquals("1", stored.get("demo1"));
        assertEquals(1, server.store.printers.size());

        // delete, confirmed
        PrinterAUActivity deleter = Harness.open(PrinterAUActivity.class, edit);
        // The same edit intent opens a fresh screen; delete asks first, and the dialog's right
        // button confirms.
        deleter.findViewById(R.id.delBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_right).performClick();
        Harness.await(deleter::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.printers.isEmpty());
    }

    @Test
    public void emptyNumberOrKeyIsRefused() throws InterruptedException {
        // A blank serial is refused with its own toast; the key is checked after the serial, so
        // the key's toast shows only once a serial is filled.
        add("", "KEY1");
        assertEquals("请输入打印机编号", ShadowToast.getTextOfLatestToast());
        // A key of one space is refused like an empty one.
        add("SN002", " ");
        assertEquals("请输入打印机密钥", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reaches the store.
        assertTrue(server.store.printers.isEmpty());
    }
}
