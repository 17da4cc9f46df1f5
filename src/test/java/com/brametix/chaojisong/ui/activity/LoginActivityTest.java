/*
 * Walks the account screens against a StandInServer: password and SMS login, registering,
 * resetting and changing a password, switching saved accounts and unregistering. Checks are made
 * on the server's Store (users, sessions, SMS codes) or on the token the app keeps in
 * PreferenceHelper under user_apitoken, which owner() maps back to a Store.User. Preferences are
 * cleared before each test because they outlive the activities, and follow() chains screens by
 * opening the intent the previous screen started. Each flow ticks the agreement before submitting,
 * since login is refused with a toast without it.
 */
package com.brametix.chaojisong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametix.Harness;
import com.brametix.R;
import com.brametix.chaojisong.utils.AccountManager;
import com.brametix.server.StandInServer;
import com.brametix.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceHelper;

/** Login and account: password and SMS login, register, forgotten and changed password, accounts, unregister. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Nine characters, enough to pass the length check that "short" fails on the register screen.
     */
    private static final String TEL = "13911112222";
    private static final String PASS = "password8";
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

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Opens the screen that the given screen started last. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Checking the class first makes a wrong navigation fail here rather than as a cast error.
        return Harness.open(screen, intent);
    }

    /** Logs in on the login screen with a phone and password, ticking the agreement. */
    private LoginActivity passwordLogin(String tel, String pass) throws InterruptedException {
        LoginActivity login = Harness.open(LoginActivity.class, null);
        // Clicking the agreement text ticks the agreement, without which login is refused.
        login.findViewById(R.id.tv_register_tip_text).performClick();
        type(login, R.id.activity_login_username, tel);
        type(login, R.id.activity_login_pass, pass);
        login.findViewById(R.id.activity_login_btn).performClick();
        // Lets the login request finish before the caller reads toasts or the token.
        Harness.settle();
        return login;
    }

    /** The user whose token the app holds. */
    private Store.User owner() {
        // An empty or unknown token finds no session, so null means nobody is logged in.
        Store.Session session = server.store.sessions.get((String) PreferenceHelper.get("user_apitoken", ""));
        return session == null ? null : session.user;
    }

    @Test
    public void passwordLoginStoresTheServersTokenAndTheAccount() throws Exception {
        Store.User user = server.store.addUser(TEL, PASS, 0);
        LoginActivity login = passwordLogin(TEL, PASS);
        Harness.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user, owner());
        // The saved accounts must include the current token, which is what the account switcher
        // later reads.
        assertTrue(AccountManager.getAccounts().toString().contains((String) PreferenceHelper.get("user_apitoken", "")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        server.store.addUser(TEL, PASS, 0);
        LoginActivity login = passwordLogin(TEL, "wrongpass");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // An empty token shows the failed login stored nothing.
        assertEquals("", PreferenceHelper.get("user_apitoken", ""));
    }

    @Test
    public void loginChecksTheAgreementAndThePhoneBeforeSending() throws Exception {
        server.store.addUser(TEL, PASS, 0);
        LoginActivity login = Harness.open(LoginActivity.class, null);
        type(login, R.id.activity_login_username, TEL);
        type(login, R.id.activity_login_pass, PASS);
        login.findViewById(R.id.activity_login_btn).performClick();
        // Without the agreement the first press gets the agreement toast; the second, with an
        // empty phone, gets the phone toast.
        assertEquals(login.getString(R.string.please_read_register), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_register_tip_text).performClick();
        type(login, R.id.activity_login_username, "");
        login.findViewById(R.id.activity_login_btn).performClick();
        assertEquals(login.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        Harness.settle();
        // No session on the server proves neither press reached it.
        assertTrue(server.store.sessions.isEmpty());
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() throws Exception {
        Store.User user = server.store.addUser(TEL, PASS, 0);
        LoginActivity login = Harness.open(LoginActivity.class, null);
        login.findViewById(R.id.head_title_right_name).performClick();
        FastLoginActivity fast = follow(login, FastLoginActivity.class);
        type(fast, R.id.activity_fast_login_phone, TEL);
        fast.findViewById(R.id.activity_fast_login_send_code_btn).performClick();
        Harness.await(() -> server.store.lastSmsCode(TEL) != null);
        fast.findViewById(R.id.tv_register_tip_text).performClick();
        // Types a code that cannot match the one sent: 111111 if the server's code is 000000,
        // otherwise 000000.
        type(fast, R.id.activity_fast_login_code, "000000".equals(server.store.lastSmsCode(TEL)) ? "111111" : "000000");
        fast.findViewById(R.id.activity_fast_login_btn).performClick();
        Harness.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(fast.isFinishing());

        // A fresh code is requested and the server's latest one typed in.
        fast.findViewById(R.id.activity_fast_login_send_code_btn).performClick();
        Harness.settle();
        type(fast, R.id.activity_fast_login_code, server.store.lastSmsCode(TEL));
        fast.findViewById(R.id.activity_fast_login_btn).performClick();
        Harness.await(fast::isFinishing);
        assertEquals(user, owner());
    }

    @Test
    public void registerWithPhoneCodePasswordAndRegion() throws Exception {
        LoginActivity login = Harness.open(LoginActivity.class, null);
        login.findViewById(R.id.activity_login_immediately_register).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.activity_register_phone, TEL);
        register.findViewById(R.id.activity_register_send_code_btn).performClick();
        Harness.await(() -> server.store.lastSmsCode(TEL) != null);
        type(register, R.id.activity_register_code, server.store.lastSmsCode(TEL));
        // A five-character password trips the length check before any register request.
        type(register, R.id.activity_register_password, "short");
        register.findViewById(R.id.tv_register_tip_text).performClick();
        register.findViewById(R.id.activity_register_register_btn).performClick();
        assertEquals(register.getString(R.string.input_pass_length_error), ShadowToast.getTextOfLatestToast());

        type(register, R.id.activity_register_password, PASS);
        register.findViewById(R.id.et_activity_register_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(2).performClick();  // 确定
        assertEquals("北京市,", ((TextView) register.findViewById(R.id.et_activity_register_address)).getText().toString());
        register.findViewById(R.id.activity_register_register_btn).performClick();
        Harness.await(register::isFinishing);
        Store.User user = server.store.users.get(TEL);
        assertEquals(PASS, user.password);
        // The trailing comma shown in the field is not stored; the user's city is the name alone.
        assertEquals("北京市", user.city);
        assertEquals(user, owner());
    }

    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        Store.User user = server.store.addUser(TEL, PASS, 0);
        LoginActivity login = Harness.open(LoginActivity.class, null);
        login.findViewById(R.id.activity_login_forget).performClick();
        ForgetPassActivity forget = follow(login, ForgetPassActivity.class);
        type(forget, R.id.activity_forget_pass_phone, TEL);
        forget.findViewById(R.id.activity_forget_pass_send_code_btn).performClick();
        Harness.await(() -> server.store.lastSmsCode(TEL) != null);
        type(forget, R.id.activity_forget_pass_code, server.store.lastSmsCode(TEL));
        type(forget, R.id.activity_forget_pass_password, "newpass88");
        forget.findViewById(R.id.activity_forget_pass_forget_pass_btn).performClick();
        Harness.await(forget::isFinishing);
        assertEquals("newpass88", user.password);
    }

    @Test
    public void settingsChangeThePasswordSwitchAccountsAndUnregister() throws Exception {
        Store.User first = server.store.addUser("13911113333", PASS, 0);
        Store.User second = server.store.addUser(TEL, PASS, 0);
        // Logging in both users leaves two saved accounts, with the second one current.
        Harness.await(passwordLogin(first.tel, PASS)::isFinishing);
        Harness.await(passwordLogin(TEL, PASS)::isFinishing);
        SettingActivity settings = Harness.open(SettingActivity.class, null);

        // change the password
        settings.findViewById(R.id.activity_my_set_update_pass).performClick();
        UpdatePassActivity update = follow(settings, UpdatePassActivity.class);
        type(update, R.id.activity_update_old_pass, PASS);
        type(update, R.id.activity_update_new_pass, "changed88");
        type(update, R.id.activity_update_re_new_pass, "changed99");
        update.findViewById(R.id.activity_update_btn).performClick();
        assertEquals(update.getString(R.string.new_pass_and_re_new_pass_wrong), ShadowToast.getTextOfLatestToast());
        type(update, R.id.activity_update_re_new_pass, "changed88");
        update.findViewById(R.id.activity_update_btn).performClick();
        Harness.await(update::isFinishing);
        // The mismatched attempt is refused on the phone; only the second press changes the stored
        // password.
        assertEquals("changed88", second.password);

        // switch to the first saved account
        settings.findViewById(R.id.changeAccountBtn).performClick();
        AccountManagerActivity accounts = follow(settings, AccountManagerActivity.class);
        RecyclerView list = accounts.findViewById(R.id.recyclerView);
        // The row is chosen by which saved entry holds the first user's phone, so the test does
        // not depend on the accounts' order.
        tap(list, AccountManager.getAccounts().optJSONObject(0).toString().contains(first.tel) ? 0 : 1);
        // Compares identity: the token must now map to the first user's object.
        Harness.await(() -> owner() == first);

        // unregister the current (first) account with a code
        settings.findViewById(R.id.unregisterBtn).performClick();
        UnregisterActivity unregister = follow(settings, UnregisterActivity.class);
        unregister.findViewById(R.id.submitBtn).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.codeBtn).performClick();
        Harness.await(() -> server.store.lastSmsCode(first.tel) != null);
        ((TextView) verify.findViewById(R.id.codeField)).setText(server.store.lastSmsCode(first.tel));
        verify.findViewById(R.id.submitBtn).performClick();
        // The default "x" makes the wait end only once the key is present and set to empty, not
        // while it is missing.
        Harness.await(() -> "".equals(PreferenceHelper.get("user_apitoken", "x")));
        assertNull(server.store.users.get(first.tel));
        assertEquals(LoginActivity.class.getName(), shadowOf(unregister).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the row at position as a finger does (down and up on its centre). */
    private static void tap(RecyclerView list, int position) {
        // Measures 720 pixels wide with unbounded height and lays out, so rows get positions;
        // without a layout findViewByPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's centre in the list's coordinates, where both touch events land.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down at the same point, so the list gets a press and
        // release with no movement.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
