/*
 * Provides helpers for patching. checkPatchEnvironment screens a patch by environment, heap memory
 * class and free space on the data partition, returning 0 or the first failing ERROR_ code.
 * stackTraceToString renders a throwable's innermost cause and cuts the text at the first
 * non-ASCII character. isCausedByXposed scans a stack trace for the Xposed bridge class. A
 * process-wide enabled flag is kept through setEnabled and isEnabled, and ScreenReceiver delivers
 * a single screen-off callback.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class TinkerUtils {
    private static final String TAG = "Tinker.Utils";

    public static final String PLATFORM_TAG = "platform";

    public static final int ERROR_DISABLED = -20;
    public static final int ERROR_NO_SPACE = -21;
    public static final int ERROR_MEMORY_LIMIT = -22;
    public static final int ERROR_CODE_23 = -23;
    public static final int ERROR_CODE_24 = -24;

    public static final int MIN_MEMORY_CLASS = 45;

    private static boolean enabled = false;

    /**
     * The checks run in a fixed order and the first failure wins. For example, maxMemory 32
     * returns ERROR_MEMORY_LIMIT without the disk being checked.
     */
    public static int checkPatchEnvironment(long decompressSize, int maxMemory) {
        if (isBlockedEnvironment()) {
            return ERROR_DISABLED;
        }
        // maxMemory is the app's heap limit in megabytes (ActivityManager.getMemoryClass()); below
        // MIN_MEMORY_CLASS fails.
        if (maxMemory < MIN_MEMORY_CLASS) {
            return ERROR_MEMORY_LIMIT;
        }
        if (!hasEnoughSpace(decompressSize)) {
            return ERROR_NO_SPACE;
        }
        return 0;
    }

    @Deprecated
    public static boolean hasEnoughSpace(long decompressSize) {
        // Measures the data partition. If StatFs throws, both sizes stay 0, and a zero total is
        // reported as not enough space.
        File destDir = Environment.getDataDirectory();
        long remainSize = 0;
        long totalSize = 0;
        try {
            StatFs stat = new StatFs(destDir.getPath());
            remainSize = ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
            totalSize = ((long) stat.getBlockCount()) * ((long) stat.getBlockSize());
        } catch (Exception ignored) {
        }
        if (totalSize == 0) {
            return false;
        }
        long requireSize = decompressSize;

        // Free space must be strictly greater than the requirement, so 100 bytes free for a
        // 100-byte patch returns false.
        return remainSize > requireSize;
    }

    public static String stackTraceToString(Throwable throwable) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(baos);
        try {
            // Follows getCause to the innermost throwable; only that throwable's trace is printed,
            // not the wrapping exceptions.
            Throwable rootCause = throwable;
            while (rootCause.getCause() != null) {
                rootCause = rootCause.getCause();
            }
            rootCause.printStackTrace(printStream);
            String rawString = baos.toString();
            return truncateNonAscii(rawString);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean _enabled) {
        enabled = _enabled;
    }

    private static String truncateNonAscii(String str) {
        if (str == null) {
            return null;
        }
        boolean found = false;
        char[] chars = str.toCharArray();
        if (chars == null) {
            return null;
        }
        int i = 0;
        for (; i < chars.length; ++i) {
            char ch = chars[i];
            if (ch > 0x7f) {
                found = true;
                chars[i] = 0x00;
                break;
            }
        }
        if (found) {
            return new String(chars, 0, i);
        } else {
            return str;
        }
    }

    public static boolean isBlockedEnvironment() {
        return false;
    }

    public static boolean isCausedByXposed(Throwable ex) {
        StackTraceElement[] stackTrace = ex.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            String className = stackTraceElement.getClassName();
            if (className != null && className.contains("de.robv.android.xposed.XposedBridge")) {
                return true;
            }
        }
        return false;
    }

    public static class ScreenReceiver {
        public interface ScreenListener {
            void onScreenOff();
        }
        /**
         * The receiver listens only for ACTION_SCREEN_OFF and unregisters itself after its first
         * delivery, so the listener runs at most once per ScreenReceiver.
         */
        public ScreenReceiver(Context context, ScreenListener listener) {
            IntentFilter screenStatusIF = new IntentFilter();
            screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent gives an empty action: no callback runs, but the receiver
                    // still unregisters.
                    final String action = (intent == null ? "" : intent.getAction());
                    TinkerLog.i(TAG, "ScreenReceiver action [%s] ", action);
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        if (listener != null) {
                            listener.onScreenOff();
                        }
                    }
                    context.unregisterReceiver(this);
                }
            }, screenStatusIF);
        }
    }
}
