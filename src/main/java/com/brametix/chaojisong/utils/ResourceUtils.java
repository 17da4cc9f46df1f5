/*
 * Resolves resource ids from names at runtime. Each getter passes a resource type to
 * Resources.getIdentifier, always in the application's own package, so names from other packages
 * are not found. getIdentifier returns 0 when nothing matches, so callers must check for 0 before
 * using an id. getStyleableArray reads a static int[] field by reflection instead.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {

    /**
     * 通过资源名取得资源的资源id
     */
    public static int getStringResId(Context context, String attrName) {
        // Looking a name up as a string at runtime is slower than using the compiled R field.
        return context.getResources().getIdentifier(attrName, "string", context
                .getApplicationContext().getPackageName());
    }

    public static int getLayoutResId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "layout", context
                .getApplicationContext().getPackageName());
    }


    public static int getDrawableResId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "drawable", context
                .getApplicationContext().getPackageName());
    }

    public static int getIdResId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "id", context
                .getApplicationContext().getPackageName());
    }

    public static int getAnimResId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "anim", context
                .getApplicationContext().getPackageName());
    }

    public static int getStyleResId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "style", context
                .getApplicationContext().getPackageName());
    }

    public static int getAttrResId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "attr", context
                .getApplicationContext().getPackageName());
    }

    /**
     * Reads the int[] by reflection from the fixed class com.brametix.R$styleable, not
     * from the context's package; context is not used.
     */
    public static int[] getStyleableArray(Context context, String attrName) {
        Field[] fields;
        try {
            // Field names must match exactly. A missing class, a name with no match or a failed
            // cast all end in null, since every Throwable is caught.
            fields = Class.forName("com.brametix.R$styleable").getFields();
            for (Field field : fields) {
                if (field.getName().equals(attrName)) {
                    // null works as the target because R$styleable fields are static.
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
