/*
 * Keeps app settings and cached account data in one SharedPreferences file chosen by
 * initPreferences, exposed as static getter and setter pairs over the string keys below. Every
 * method checks the shared prefs field first: before initPreferences runs, getters return their
 * fixed fallback and setters do nothing, so values written too early are lost. Setters use apply,
 * which updates the in-memory values at once and writes to disk in the background. Two pairs of
 * methods read and write the same no-disturb key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Shared by every method; null until initPreferences runs, and replaced if it is called again
     * with another name, after which all accessors use that file.
     */
    static SharedPreferences prefs;

    /**
     * These strings are the stored keys; changing one leaves values saved under the old key
     * unreachable, and getters fall back to their defaults.
     */
    private static final String CACHED_USERNAME = "jchat_cached_username";
    private static final String CACHED_PASSWORD = "jchat_cached_psw";
    private static final String CACHED_AVATAR_PATH = "jchat_cached_avatar_path";
    private static final String CACHED_APP_KEY = "CachedAppKey";
    private static final String CACHED_NEW_FRIEND = "CachedNewFriend";
    private static final String REGISTER_USERNAME_KEY = "key_register_username";
    private static final String REGISTER_PASSWORD_KEY = "register_pass";
    private static final String REGISTER_AVATAR_PATH = "jchat_register_avatar_path";
    private static final String REGISTER_NAME_KEY = "register_name";
    private static final String WRITABLE = "writable";
    private static final String SHOW_CHECK_KEY = "isShowCheck";
    private static final String IS_OPEN = "isopen";
    private static final String ITEM_KEY = "item";
    private static final String CONVERSATION_TOP_CANCEL = "conversation_top_cancel";
    private static final String SOFT_KEYBOARD_HEIGHT = "SoftKeyboardHeight";
    private static final String FIX_PROFILE_FLAG = "fixProfileFlag";

    /**
     * Read and written both by isNoDisturb/setNoDisturb and by
     * isNoDisturbEnabled/setNoDisturbEnabled, so the two pairs always see the same value.
     */
    private static final String NO_DISTURB = "no_disturb";
    private static final String CONVERSATION_TOP = "conversation_top";

    /**
     * Must run before any other method has an effect; MODE_PRIVATE keeps the file to the calling
     * app, and the key names the file.
     */
    public static void initPreferences(Context context, String key) {
        prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * A missing key and uninitialised prefs both give 0, so 0 cannot be told apart from a stored
     * 0.
     */
    public static int getConversationTopCancel() {
        int key;
        if (prefs != null) {
            key = prefs.getInt(CONVERSATION_TOP_CANCEL, 0);
        } else {
            key = 0;
        }
        return key;
    }

    /**
     * Falls back to the literal default both when the key is missing and when prefs is null, so
     * that text is indistinguishable from a stored value equal to it.
     */
    public static String getCachedAppKey() {
        String key;
        if (prefs != null) {
            key = prefs.getString(CACHED_APP_KEY, "default");
        } else {
            key = "default";
        }
        return key;
    }

    /**
     * Null means either no saved path or no initialised prefs.
     */
    public static String getCachedAvatarPath() {
        String path;
        if (prefs != null) {
            path = prefs.getString(CACHED_AVATAR_PATH, null);
        } else {
            path = null;
        }
        return path;
    }

    /**
     * False both for a missing key and before initialisation.
     */
    public static boolean isFixProfileFlag() {
        boolean key;
        if (prefs != null) {
            key = prefs.getBoolean(FIX_PROFILE_FLAG, false);
        } else {
            key = false;
        }
        return key;
    }

    /**
     * Zero means no height has been stored yet, or prefs is not initialised.
     */
    public static int getSoftKeyboardHeight() {
        int key;
        if (prefs != null) {
            key = prefs.getInt(SOFT_KEYBOARD_HEIGHT, 0);
        } else {
            key = 0;
        }
        return key;
    }

    /**
     * Returns null when nothing was cached or prefs is unset.
     */
    public static String getCachedPassword() {
        String password;
        if (prefs != null) {
            password = prefs.getString(CACHED_PASSWORD, null);
        } else {
            password = null;
        }
        return password;
    }

    public static int getCachedNewFriend() {
        int key;
        if (prefs != null) {
            key = prefs.getInt(CACHED_NEW_FRIEND, 0);
        } else {
            key = 0;
        }
        return key;
    }

    public static String getCachedUsername() {
        String username;
        if (prefs != null) {
            username = prefs.getString(CACHED_USERNAME, null);
        } else {
            username = null;
        }
        return username;
    }

    /**
     * Unlike the other flags this one defaults to true, both for a missing key and for
     * uninitialised prefs.
     */
    public static boolean isWritable() {
        boolean key;
        if (prefs != null) {
            key = prefs.getBoolean(WRITABLE, true);
        } else {
            key = true;
        }
        return key;
    }

    public static boolean isOpen() {
        boolean key;
        if (prefs != null) {
            key = prefs.getBoolean(IS_OPEN, false);
        } else {
            key = false;
        }
        return key;
    }

    /**
     * Returns a boxed Long: null only when prefs is unset, while a missing key gives 0, so null
     * and 0 mean different things here.
     */
    public static Long getItem() {
        Long key;
        if (prefs != null) {
            key = prefs.getLong(ITEM_KEY, 0);
        } else {
            key = null;
        }
        return key;
    }

    /**
     * Same key and default as isNoDisturbEnabled, so both always return the same answer.
     */
    public static boolean isNoDisturb() {
        boolean key;
        if (prefs != null) {
            key = prefs.getBoolean(NO_DISTURB, false);
        } else {
            key = false;
        }
        return key;
    }

    public static String getRegisterName() {
        String name;
        if (prefs != null) {
            name = prefs.getString(REGISTER_NAME_KEY, null);
        } else {
            name = null;
        }
        return name;
    }

    public static String getRegisterAvatarPath() {
        String path;
        if (prefs != null) {
            path = prefs.getString(REGISTER_AVATAR_PATH, null);
        } else {
            path = null;
        }
        return path;
    }

    /**
     * Null when nothing was stored at registration or prefs is unset.
     */
    public static String getRegisterPassword() {
        String key;
        if (prefs != null) {
            key = prefs.getString(REGISTER_PASSWORD_KEY, null);
        } else {
            key = null;
        }
        return key;
    }

    public static String getRegisterUsername() {
        String key;
        if (prefs != null) {
            key = prefs.getString(REGISTER_USERNAME_KEY, null);
        } else {
            key = null;
        }
        return key;
    }

    public static int getConversationTop() {
        int key;
        if (prefs != null) {
            key = prefs.getInt(CONVERSATION_TOP, 0);
        } else {
            key = 0;
        }
        return key;
    }

    public static boolean isNoDisturbEnabled() {
        boolean key;
        if (prefs != null) {
            key = prefs.getBoolean(NO_DISTURB, false);
        } else {
            key = false;
        }
        return key;
    }

    /**
     * Every setter writes only when prefs is set; otherwise the value is dropped with no error or
     * log.
     */
    public static void setCachedNewFriend(int i) {
        if (prefs != null) {
            prefs.edit().putInt(CACHED_NEW_FRIEND, i).apply();
        }
    }

    public static void setCachedAvatarPath(String path) {
        if (prefs != null) {
            // putString with null removes the key, so the getter then returns its default again.
            prefs.edit().putString(CACHED_AVATAR_PATH, path).apply();
        }
    }

    public static void setCachedAppKey(String key) {
        if (prefs != null) {
            prefs.edit().putString(CACHED_APP_KEY, key).apply();
        }
    }

    public static void setFixProfileFlag(boolean key) {
        if (prefs != null) {
            prefs.edit().putBoolean(FIX_PROFILE_FLAG, key).apply();
        }
    }

    public static void setSoftKeyboardHeight(int key) {
        if (prefs != null) {
            prefs.edit().putInt(SOFT_KEYBOARD_HEIGHT, key).apply();
        }
    }

    public static void setCachedUsername(String username) {
        if (prefs != null) {
            prefs.edit().putString(CACHED_USERNAME, username).apply();
        }
    }

    public static void setCachedPassword(String password) {
        if (prefs != null) {
            prefs.edit().putString(CACHED_PASSWORD, password).apply();
        }
    }

    public static void setWritable(boolean key) {
        if (prefs != null) {
            prefs.edit().putBoolean(WRITABLE, key).apply();
        }
    }

    public static void setOpen(boolean key) {
        if (prefs != null) {
            prefs.edit().putBoolean(IS_OPEN, key).apply();
        }
    }

    public static void setConversationTopCancel(int key) {
        if (prefs != null) {
            prefs.edit().putInt(CONVERSATION_TOP_CANCEL, key).apply();
        }
    }

    public static void setItem(Long key) {
        if (prefs != null) {
            // putLong takes a primitive long, so a null argument throws NullPointerException when
            // it is unboxed here.
            prefs.edit().putLong(ITEM_KEY, key).apply();
        }
    }

    /**
     * Writes the same key as setNoDisturbEnabled; whichever runs last wins.
     */
    public static void setNoDisturb(boolean key) {
        if (prefs != null) {
            prefs.edit().putBoolean(NO_DISTURB, key).apply();
        }
    }

    public static void setRegisterUsername(String key) {
        if (prefs != null) {
            prefs.edit().putString(REGISTER_USERNAME_KEY, key).apply();
        }
    }

    public static void setRegisterPassword(String key) {
        if (prefs != null) {
            prefs.edit().putString(REGISTER_PASSWORD_KEY, key).apply();
        }
    }

    public static void setRegisterAvatarPath(String path) {
        if (prefs != null) {
            prefs.edit().putString(REGISTER_AVATAR_PATH, path).apply();
        }
    }

    public static void setRegisterName(String name) {
        if (prefs != null) {
            prefs.edit().putString(REGISTER_NAME_KEY, name).apply();
        }
    }

    public static void setNoDisturbEnabled(boolean key) {
        if (prefs != null) {
            prefs.edit().putBoolean(NO_DISTURB, key).apply();
        }
    }

    public static void setConversationTop(int key) {
        if (prefs != null) {
            prefs.edit().putInt(CONVERSATION_TOP, key).apply();
        }
    }

}
