/*
 * Looks up the platform's boolean resource by name at run time and reports its value.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Whether the device draws a navigation bar on screen (the platform's config_showNavigationBar).
 */
public class AndroidWorkaround {
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such resource, so id > 0 counts those
        // devices as having no bar and keeps getBoolean from throwing on a missing id.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
