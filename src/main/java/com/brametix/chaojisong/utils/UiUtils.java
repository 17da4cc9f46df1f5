package com.brametix.chaojisong.utils;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brametix.chaojisong.app.SampleApplicationLike;

/**
 * Resource reads through the application, for code that holds no context.
 */
public class UiUtils {

    public static String getText(@StringRes int id) {
        return SampleApplicationLike.application.getString(id);
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(SampleApplicationLike.application, id);
    }
}
