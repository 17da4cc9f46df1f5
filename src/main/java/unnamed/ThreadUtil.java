package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * The Handler is bound to the main looper, whichever thread first loads this class.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts a new, unpooled thread on every call.
     */
    public static void runInBackground(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
