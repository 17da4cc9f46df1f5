/*
 * Every public overload ends in the private show. It drops null contexts and empty messages,
 * switches to the application context, and either shows the toast at once on the main thread or
 * posts it there from any other thread. Overloads without a context use
 * SampleApplicationLike.application.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brametix.chaojisong.app.SampleApplicationLike;

/**
 * Toasts from any thread; an empty message shows nothing.
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posted toasts always run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String message) {
        show(SampleApplicationLike.application, message, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        // Resolves the string before the emptiness check, so an empty resource shows nothing.
        show(SampleApplicationLike.application, SampleApplicationLike.application.getString(resId));
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void show(Context context, int resId) {
        // context is used for getString before show's null check, so it must not be null here.
        show(context, context.getString(resId));
    }

    public static void showToastLong(String message) {
        show(SampleApplicationLike.application, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context keeps a posted toast from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        // Off the main thread the toast is posted instead, so it appears a little later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, duration).show();
        } else {
            HANDLER.post(() -> Toast.makeText(appContext, message, duration).show());
        }
    }
}
