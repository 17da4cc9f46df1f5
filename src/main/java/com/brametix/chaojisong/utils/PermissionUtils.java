/*
 * Two checks: whether any location provider is on, and whether an app-op is allowed for this app.
 * The app-op is read through reflection, with a library fallback.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 权限检查工具
 */
public class PermissionUtils {
    /**
     * 判断定位服务是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True if either the GPS or the network provider is enabled; permission grants play no
        // part.
        return gps_enable || network_enable;
    }

    /**
     * 说明：使用Java反射检查AppOps是否允许
     *
     * @param context 上下文
     * @param permID  权限ID
     * @param permStr 权限字符串
     * @return -1 错误   MODE_ALLOWED 允许   MODE_IGNORED 忽略   MODE_ERRORED 错误
     */
    public static int checkAppOp(Context context, int permID, String permStr) {
        // Below KitKat no check is made and -1 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> clazz = object.getClass();
            try {
                Method method = clazz.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                // Outside a binder call, Binder.getCallingUid returns this process's own uid, so
                // the op is checked for this app.
                Integer result = (Integer) method.invoke(object, permID, Binder.getCallingUid(), context
                        .getPackageName());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback runs only on Marshmallow and newer and uses permStr instead of
                // permID; older versions fall through to -1. noteOpNoThrow also records the
                // access, unlike checkOp.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return androidx.core.app.AppOpsManagerCompat.noteOpNoThrow(context, permStr, context.getApplicationInfo().uid,
                            context.getPackageName());
                }
            }
        }
        return -1;
    }
}
