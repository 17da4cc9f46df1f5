/*
 * Tests the launch flow under Robolectric: consent dialogs on the first start, the guide pages,
 * the home screen and the server-driven update dialog. The showProTocoled preference carries the
 * result between steps: declining leaves it false, accepting sets it true, and once it is true a
 * later start skips the dialogs. Each test clears preferences and starts a fresh server first, so
 * the tests do not depend on their order.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.ui.activity.home.MainActivity;
import com.brametix.chaojisong.ui.dialog.AgreementDialog;
import com.brametix.chaojisong.ui.dialog.FirstProtrolDialog;
import com.brametix.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.PreferenceHelper;

/** The start: privacy consent, the protocol dialog, the version check, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Started before and stopped after each test; tests set version fields on its store before
     * opening the splash.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        PreferenceHelper.clear2();  // the helper keeps the preferences across this class's tests
        server = Harness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartAsksConsentDecliningShowsTheProtocolAndAcceptingGoesHome() throws Exception {
        SplashActivity splash = Harness.open(SplashActivity.class, null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // With no consent stored, the splash first shows FirstProtrolDialog.
        assertTrue(privacy instanceof FirstProtrolDialog && privacy.isShowing());

        privacy.findViewById(R.id.cancelBtn).performClick();
        // Declining consent shows AgreementDialog as a second chance.
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol instanceof AgreementDialog && protocol.isShowing());
        // Nothing is stored while the user is still being asked.
        assertFalse((boolean) PreferenceHelper.get("showProTocoled", false));

        protocol.findViewById(R.id.st_right_lable).performClick();
        // Accepting in AgreementDialog stores consent and also closes the first dialog.
        assertTrue((boolean) PreferenceHelper.get("showProTocoled", false));
        assertFalse(privacy.isShowing());
        // Settling lets the splash move on to the guide pages before their skip button is pressed.
        Harness.settle();
        // the first run shows the guide pages; skipping them opens the home screen
        splash.findViewById(R.id.choose_tiaoguo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // the next start skips the dialogs and the guide, and goes home by itself
        SplashActivity again = Harness.open(SplashActivity.class, null);
        // No newer dialog was shown, so the latest one is still the earlier AgreementDialog.
        assertTrue(ShadowDialog.getLatestDialog() == protocol);
        // Advancing the main looper by 3 seconds runs the splash's delayed move to the home
        // screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void decliningTwiceLeavesTheApp() throws Exception {
        SplashActivity splash = Harness.open(SplashActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        // Declining in both dialogs, cancel and then the agreement's left button, finishes the
        // splash without storing consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.st_left_lable).performClick();
        assertTrue(splash.isFinishing());
        assertFalse((boolean) PreferenceHelper.get("showProTocoled", false));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhichMayBeForced() throws Exception {
        // Consent is preset so the splash skips the dialogs and goes straight to the version
        // check.
        PreferenceHelper.put("showProTocoled", true);
        // A versionCode above the app's makes the check offer an update.
        server.store.versionCode = 99;
        server.store.versionName = "9.9.9";
        server.store.versionTip = "新功能|修复";
        server.store.versionHref = "https://example.invalid/app.apk";
        Harness.open(SplashActivity.class, null);
        // The version reply is asynchronous, so the test waits for the dialog.
        Harness.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("9.9.9", ((TextView) update.findViewById(R.id.tv_code)).getText().toString());
        // The tip's "|" separators are shown as line breaks.
        assertEquals("新功能\n修复", ((TextView) update.findViewById(R.id.dialog_version_tip_content)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_cancel).getVisibility());
        // An optional update can be dismissed with cancel.
        update.findViewById(R.id.btn_cancel).performClick();
        assertFalse(update.isShowing());

        // With versionForce set, a new splash shows a fresh dialog whose cancel button is hidden,
        // so the update cannot be dismissed.
        server.store.versionForce = true;
        Harness.open(SplashActivity.class, null);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertNotNull(forced);
        assertTrue(forced != update && forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(R.id.btn_cancel).getVisibility());
    }
}
