/*
 * Two thin wrappers over Android Log: log writes at debug level and error at error level, both
 * under the caller's tag.
 */
package unnamed;

import android.util.Log;

/**
 * Writes a debug line to the system log; a null message is logged as "null".
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
