/* Stand-in for JCore's JCoreInterface (no registry serves it): a plain local version with the members the app calls. */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    /**
     * Empty in this stub, while JCore's version feeds its usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The current time in seconds, as the push service reports it. */
    public static int getReportTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
