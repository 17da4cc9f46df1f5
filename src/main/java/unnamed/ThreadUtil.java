package unnamed;

import android.os.Handler;

public class ThreadUtil {

    /**
     * A Handler made without an explicit Looper binds to the Looper of the thread that loads this
     * class.
     */
    static Handler mainHandler = new Handler();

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
