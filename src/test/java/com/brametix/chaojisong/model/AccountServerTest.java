package com.brametix.chaojisong.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.LoginBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.model.bean.UserInfoBean;
import com.brametix.chaojisong.model.bean.VersionBean;
import com.brametix.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import unnamed.PreferenceHelper;
import unnamed.SignUtil;

/** The account and start calls of the app (Rx.create()) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    private static final String TEL = "13912345678";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        PreferenceHelper.put("IP", server.url());
        PreferenceHelper.put("user_apitoken", "");
        Rx.apiService = null;
        Rx.BaseUrl = Rx.getBaseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends the call through Rx.request and returns its answer (null when it failed). */
    private static <T> Result<T> call(Observable<Result<T>> observable) throws InterruptedException {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        Rx.request(observable, (error, data) -> {
            answer[0] = data;
            done[0] = true;
        });
        RxTest.await(() -> done[0]);
        @SuppressWarnings("unchecked") Result<T> result = (Result<T>) answer[0];
        return result;
    }

    /**
     * Adds the common fields the screens send, then the given pairs, and signs the whole map.
     */
    private Map<String, Object> params(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("version", SignUtil.getVersionName(SampleApplicationLike.application));
        // kv alternates names and values. An odd length throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return SignUtil.signParams(map);
    }

    @Test
    public void registerWithSmsCodeThenLoginAndTheTokenKnowsTheUser() throws Exception {
        assertEquals(200, call(Rx.create().sendSms(params("tel", TEL))).code);
        // The sent code is read back from the server's store.
        String code = server.store.smsCodes.get(TEL);
        Result<LoginBean> registered = call(Rx.create().register(
                params("tel", TEL, "password", "secret1", "sms_code", code, "type", 1)));
        assertEquals(200, registered.code);

        Result<LoginBean> login = call(Rx.create().login(params("tel", TEL, "password", "secret1")));
        assertEquals(200, login.code);
        String token = login.data.getAuth().getToken();
        assertNotNull(token);
        // With the token stored, the network layer adds it to the next call, so userInfo answers
        // for this user.
        PreferenceHelper.put("user_apitoken", token);

        Result<UserInfoBean> info = call(Rx.create().userInfo(params()));
        assertEquals(200, info.code);
        assertEquals(TEL, info.data.getTel());
    }

    @Test
    public void wrongSmsCodeAndWrongPasswordAreRefusedWithTheServersMessage() throws Exception {
        call(Rx.create().sendSms(params("tel", TEL)));
        // Picks a code that surely differs from the stored one: 000000, unless that is the stored
        // code, in which case 111111.
        String wrong = "000000".equals(server.store.smsCodes.get(TEL)) ? "111111" : "000000";
        Result<LoginBean> refused = call(Rx.create().register(
                params("tel", TEL, "password", "secret1", "sms_code", wrong, "type", 1)));
        assertTrue(refused.code != 200);
        // The network layer toasts the refusal's own message.
        assertEquals(refused.msg, ShadowToast.getTextOfLatestToast());

        // A correct registration with a fresh code makes the failed login below a wrong-password
        // case, not an unknown account.
        call(Rx.create().sendSms(params("tel", TEL)));
        call(Rx.create().register(params("tel", TEL, "password", "secret1",
                "sms_code", server.store.smsCodes.get(TEL), "type", 1)));
        Result<LoginBean> badLogin = call(Rx.create().login(params("tel", TEL, "password", "nope")));
        assertTrue(badLogin.code != 200);
        assertNull(badLogin.data);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckOffersAnUpdateOnlyToAnOlderVersionCode() throws Exception {
        // One above the app's own version code makes the app the older version.
        server.store.versionCode = SignUtil.getVersionCode() + 1;
        Result<VersionBean> older = call(Rx.create().getVersionData(params("version_code", SignUtil.getVersionCode())));
        assertEquals(200, older.code);
        assertNotNull(older.data);

        Result<VersionBean> current = call(Rx.create().getVersionData(params("version_code", server.store.versionCode)));
        assertEquals(200, current.code);
        // When the sent code equals the server's, no data comes back and no update is offered.
        assertNull(current.data);
    }
}
