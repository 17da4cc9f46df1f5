/* Stand-in for JCore's JCollectionAuth (the user's consent to data collection) (no registry serves it): a plain local version with the members the app calls. */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean granted) {
        // Only stored here, while JCore gates its data collection on it.
        auth = granted;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
