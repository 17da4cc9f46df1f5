package com.brametix.chaojisong.utils;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.brametix.chaojisong.app.SampleApplicationLike;

/**
 * The app's strings read where no context is at hand, through the running application.
 */
public class ResourceUtils2 {

    public static String getString(@StringRes int id) {
        return SampleApplicationLike.application.getString(id);
    }

    public static String[] getStringArray(@ArrayRes int id) {
        return SampleApplicationLike.application.getResources().getStringArray(id);
    }
}
