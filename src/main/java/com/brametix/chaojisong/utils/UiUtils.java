/*
 * getText is another name for the inherited getString and reads a string resource by its id.
 */
package com.brametix.chaojisong.utils;

import androidx.annotation.StringRes;

/**
 * Resource reads through the application, for code that holds no context ({@link unnamed.ColorUtils}
 * under the name these callers use).
 */
public class UiUtils extends unnamed.ColorUtils {

    public static String getText(@StringRes int id) {
        return getString(id);
    }
}
