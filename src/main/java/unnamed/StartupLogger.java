package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Logger whose calls do nothing.
 */
@ud4(ud4.OooO00o.LIBRARY)
public final class StartupLogger {

  private static final String TAG = "StartupLogger";

  /**
   * Compile-time constant, so code guarded by it is dropped.
   */
  static final boolean DEBUG = false;

  private StartupLogger() {
    // No instances.
  }

  public static void logError(@NonNull String message, @Nullable Throwable throwable) {
  }

  public static void logMessage(@NonNull String message) {
  }
}
