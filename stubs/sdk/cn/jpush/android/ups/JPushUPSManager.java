/* Stand-in for JPush's JPushUPSManager (push on/off is kept as a flag and always succeeds) (no registry serves it): a plain local version with the members the app calls. */
package cn.jpush.android.ups;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {
    private static boolean pushOn = true;

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        pushOn = true;
        // Always reports code 0 at once, while JPush's manager can report a failure.
        if (callBack != null) callBack.onResult(new TokenResult(JPushInterface.getRegistrationID(context), 0));
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        pushOn = false;
        if (callBack != null) callBack.onResult(new TokenResult(JPushInterface.getRegistrationID(context), 0));
    }

    public static boolean isPushOn() {
        return pushOn;
    }
}
