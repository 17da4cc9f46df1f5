/*
 * Wraps one named SharedPreferences file, kept in device-protected storage on API 24 and later.
 * Its string put and remove helpers commit synchronously and report whether they succeeded.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SharedPrefsStore {

    public SharedPreferences preferences;


    public SharedPrefsStore(Context context, String name) {
        if (context != null) {
            // Moves the file into device-protected storage at most once: a flag in
            // move_to_de_records, keyed by the file name, is set only after a successful move, so
            // a failed move is retried on the next construction.
            if (Build.VERSION.SDK_INT >= 24) {
                Context deContext = context.createDeviceProtectedStorageContext();
                SharedPreferences deSp = deContext.getSharedPreferences("move_to_de_records", 0);
                if (!deSp.getBoolean(name, false) && deContext.moveSharedPreferencesFrom(context, name)) {
                    SharedPreferences.Editor editor = deSp.edit();
                    editor.putBoolean(name, true);
                    editor.apply();
                }
                context = deContext;
            }
            this.preferences = context.getSharedPreferences(name, 0);
            return;
        }
        throw new NullPointerException("context is null!");
    }

    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor;
        SharedPreferences prefs = this.preferences;
        if (prefs == null || (editor = prefs.edit()) == null) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.putString(key, value).commit();
    }

    public boolean remove(String key) {
        SharedPreferences prefs = this.preferences;
        // A missing key returns false without writing anything.
        if (prefs == null || !prefs.contains(key)) {
            return false;
        }
        SharedPreferences.Editor editor = this.preferences.edit();
        return editor != null && editor.remove(key).commit();
    }
}
