/*
 * Wraps android.util.Log for four levels behind one switch. The switch starts from
 * AppConfig.isDebug and can be changed at runtime because the field is public.
 */
package com.brametix.chaojisong.utils;

import android.util.Log;

import unnamed.AppConfig;

/**
 * 包含日志功能类
 * 封装将来可以方便加入开关接口
 */
public class LogUtils {

    public static boolean enabled = AppConfig.isDebug;

    private static final int DISABLED_LEVEL = -1;

    public static int debug(String tag, String msg) {
        // A null message is logged as an empty string.
        if (null == msg) msg = "";
        if (enabled) {
            return Log.d(tag, msg);
        } else {
            // -1 tells the caller nothing was written; otherwise the Log call's return value is
            // passed through.
            return DISABLED_LEVEL;
        }
    }

    public static int error(String tag, String msg) {
        if (null == msg) msg = "";
        if (enabled) {
            return Log.e(tag, msg);
        } else {
            return DISABLED_LEVEL;
        }
    }

    public static int info(String tag, String msg) {
        if (null == msg) msg = "";
        if (enabled) {
            return Log.i(tag, msg);
        } else {
            return DISABLED_LEVEL;
        }
    }

    public static int warn(String tag, String msg) {
        if (null == msg) msg = "";
        if (enabled) {
            return Log.w(tag, msg);
        } else {
            return DISABLED_LEVEL;
        }
    }
}
