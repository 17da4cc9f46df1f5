/*
 * Reads and writes single values in one private SharedPreferences file named by prefsName,
 * choosing the typed accessor from the runtime type of the value passed in. get and put each open
 * the file lazily on first use, through the application context captured at class load. clear2
 * only has an effect once one of them has opened the file.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brametix.chaojisong.app.SampleApplicationLike;

import java.util.Set;

/**
 * SharedPreferences 存取工具.
 */

public class PreferenceHelper {

    /**
     * Cached file handle, null until the first get or put.
     */
    private static SharedPreferences preferences;

    private static String prefsName = "superSend";

    /**
     * Read once when the class is initialized; later changes to that application field are not
     * seen.
     */
    private static Context context= SampleApplicationLike.application;

    /**
     * clear preference
     */
    public static void clear2() {
        // Before any get or put has run there is no handle, so nothing is cleared.
        if (preferences == null) {
            return;
        }
        preferences.edit().clear().apply();
    }


    /**
     * 读取
     *
     * @param key   关键字
     * @param value 值
     * @param <T>   数据类型
     * @return 数据
     */
    @SuppressWarnings("unchecked")
    public static <T> Object get(String key, T value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName,Context
                    .MODE_PRIVATE);
        }
        // value is both the default and the type selector: get("count", 0) reads an int and
        // returns 0 if the key is missing. A null default or an unlisted type such as Double
        // returns null.
        if (value instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            return preferences.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return preferences.getInt(key, (Integer) value);
        } else if (value instanceof Long) {
            return preferences.getLong(key, (Long) value);
        } else if (value instanceof Float) {
            return preferences.getFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // The unchecked cast does not verify element types.
            return preferences.getStringSet(key, (Set<String>) value);
        }

        return null;
    }

    /**
     * 保存
     *
     * @param key   关键字
     * @param value 值
     * @param <T>   数据类型
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static <T> void put(String key, T value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName,Context
                    .MODE_PRIVATE);
        }
        // Each branch opens its own editor and applies asynchronously; a null value or an unlisted
        // type writes nothing.
        if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof String) {
            preferences.edit().putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            preferences.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Float) {
            preferences.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Set) {
            preferences.edit().putStringSet(key, (Set<String>) value).apply();
        }
    }
}
