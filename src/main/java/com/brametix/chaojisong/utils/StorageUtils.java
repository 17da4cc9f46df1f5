/*
 * getStoragePath takes the application context held by SampleApplicationLike, getAppStoragePath
 * joins the root, the type's folder and the file name, and getAppRoot chooses the root.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;

import com.brametix.chaojisong.app.SampleApplicationLike;

import java.io.File;

/**
 * Paths of the files the app writes: the type's folder under the app's external files directory
 * (its internal one when there is no external storage).
 */
public class StorageUtils {

    public static String getStoragePath(String fileName, StorageType type) {
        // Needs SampleApplicationLike.application to be set before the first call.
        return getAppStoragePath(SampleApplicationLike.application, fileName, type);
    }

    public static String getAppStoragePath(Context context, String fileName, StorageType type) {
        // Only builds the path; no folder is created here. TYPE_THUMB_IMAGE with "a.jpg" gives the
        // root followed by "thumb/a.jpg".
        return new File(new File(getAppRoot(context), type.getFolder()), fileName).getPath();
    }

    /** The app's external files directory, or its internal one when there is no external storage. */
    public static File getAppRoot(Context context) {
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }
}
