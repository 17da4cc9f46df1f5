/*
 * Supplies the shared request values and the request sign. Token and uid are read from saved
 * preferences on every call, and version and channel from the package manager. The sign is the md5
 * hex of joinParams' text, and signParams copies the map and adds that sign. isFastClick keeps one
 * timestamp for the whole app.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.UserInfoBean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request parameters every call shares: the logged-in user's token and uid, the app's version
 * and channel, and the sign (md5 over the sorted key=value pairs and the app key).
 */
public class SignUtil {

    /**
     * The app key of the sign; a placeholder (the stand-in server checks no sign).
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final long FAST_CLICK_MS = 500;
    /**
     * Shared by every caller of isFastClick, so a tap on one button also counts against the next
     * button tapped.
     */
    private static long lastClick;

    /**
     * The Api-Token of the logged-in user, "" when logged out.
     */
    public static String getToken() {
        return (String) PreferenceHelper.get("user_apitoken", "");
    }

    /**
     * The three aliases all return the same preference value as getToken.
     */
    public static String getApiToken() {
        return getToken();
    }

    public static String getSessionToken() {
        return getToken();
    }

    public static String getAccessToken() {
        return getToken();
    }

    /**
     * The logged-in user's id, "" when logged out.
     */
    public static String getUid() {
        String loginData = (String) PreferenceHelper.get("user_user_login_data", "");
        if (TextUtils.isEmpty(loginData)) {
            return "";
        }
        // The saved login JSON is parsed on every call; a null result also gives "".
        UserInfoBean bean = JsonUtils.fromJson(loginData, UserInfoBean.class);
        return bean == null ? "" : String.valueOf(bean.getId());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo(SampleApplicationLike.application);
        // Reads the static application context, so it needs no Context argument, but it gives 0 if
        // the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The install channel: the manifest's UMENG_CHANNEL meta-data, else "official".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf copes with meta-data that the manifest stored as a number, where
                // getString would give null.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }

    /**
     * True when called again within half a second of the last call.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < FAST_CLICK_MS;
        // The time is updated even on a fast call, so taps 400 ms apart keep returning true until
        // there is a gap of 500 ms or more.
        lastClick = now;
        return fast;
    }

    /**
     * The text the sign covers: the parameters but "sign" sorted by name as key=value joined by
     * '&', then "&key=" and the app key. Null values are left out.
     */
    public static String joinParams(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in their natural, case-sensitive order, so "B" comes before "a", and
        // a null key would make it throw; {b=2, a=1, sign=x} gives "a=1&b=2&key=" followed by the
        // app key.
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getValue() == null) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The trailing '&' left by the loop joins on the key part; an empty map gives just "key="
        // and the app key.
        return sb.append("key=").append(APP_KEY).toString();
    }

    public static String sign(Map<String, ?> params) {
        return md5(joinParams(params));
    }

    /**
     * A copy of the parameters with their sign added.
     */
    public static Map<String, Object> signParams(Map<String, ?> params) {
        // The sign is taken over the caller's map, where any old "sign" is skipped, and then
        // overwrites that entry in the copy; the caller's map is not changed.
        Map<String, Object> signed = new HashMap<>(params);
        signed.put("sign", sign(params));
        return signed;
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 and gives 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two lowercase hex digits, negative bytes included, for 32
                // characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
