// Stand-in for AMap's AMapLocationClient: no device here, so it delivers the fix a test or run set, or error 12.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShown, privacyAgreed;
    private static AMapLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable deliver = this::deliver;

    /** As the SDK does, the client can't be made before the privacy terms were shown and agreed to. */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("AMap location: privacy terms not shown and agreed (updatePrivacyShow/updatePrivacyAgree)");
        }
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Test hook: the fix every client delivers from now on (null: none, so error 12). */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    /** The fix set by setTestLocation, or null. */
    public static AMapLocation getTestLocation() {
        return testLocation;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Posts a fix to the listener on the main thread, then again each interval unless it is once-only. */
    public void startLocation() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        AMapLocation location = testLocation;
        if (location == null) {
            location = new AMapLocation("lbs");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("缺少定位权限或无法定位");
        }
        if (option.isOnceLocation()) {
            started = false;
        } else {
            handler.postDelayed(deliver, option.getInterval());
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
