/*
 * Static wrappers that pass SampleApplicationLike.application to JPushInterface.
 */
package unnamed;

import cn.jpush.android.api.JPushInterface;

import com.brametix.chaojisong.app.SampleApplicationLike;

/**
 * JPush set-up for the home screen: init starts the push service, setAlias names this device
 * after a user id.
 */
public class PushHelper {

    /**
     * Incremented before use in setAlias, so the first alias request sends sequence 1 and the next
     * sends 2; the count lives only as long as the process.
     */
    private static int sequence;

    public static void init() {
        JPushInterface.init(SampleApplicationLike.application);
    }

    public static void setAlias(String alias) {
        JPushInterface.setAlias(SampleApplicationLike.application, ++sequence, alias);
    }
}
