/*
 * Holds an Application and a Context in public static fields that any code can read or assign.
 */
package com.brametix.chaojisong.tinker.utils;

import android.app.Application;
import android.content.Context;

public class SampleApplicationContext {
    public static Application application;
    public static Context context;
}
