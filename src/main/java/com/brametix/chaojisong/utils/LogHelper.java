/*
 * Wrappers over android.util.Log that forward only while enableDefaultLog is true, and otherwise
 * return -1 without logging. Each method first replaces a null message with an empty string before
 * forwarding.
 */
package com.brametix.chaojisong.utils;

import android.util.Log;

import com.brametix.BuildConfig;

public class LogHelper {

    /**
     * Returned when logging is off, which tells callers apart from Log's non-negative count of
     * bytes written.
     */
    private static final int RETURN_NOLOG = -1;
    /**
     * Starts from the build configuration flag; it is public and mutable, so changing it at
     * runtime affects every caller.
     */
    public static boolean enableDefaultLog = BuildConfig.DEBUG_SETTING;

    /**
     * 对应Log.i(TAG, msg)
     *
     * @param tag
     * @param msg
     * @return
     */
    public static int i(String tag, String msg) {
        // android.util.Log rejects a null message, so null becomes an empty string.
        if (msg == null) {
            msg = "";
        }
        if (enableDefaultLog) {
            return Log.i(tag, msg);
        }
        return RETURN_NOLOG;

    }

    /**
     * @param tag
     * @param msg
     * @return
     */
    public static int d(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (enableDefaultLog) {
            return Log.d(tag, msg);
        }
        return RETURN_NOLOG;
    }

    /**
     * @param tag
     * @param msg
     * @return
     */
    public static int e(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (enableDefaultLog) {
            return Log.e(tag, msg);
        }
        return RETURN_NOLOG;
    }

    /**
     * @param tag
     * @param msg
     * @return
     */
    public static int w(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (enableDefaultLog) {
            return Log.w(tag, msg);
        }
        return RETURN_NOLOG;
    }

}
