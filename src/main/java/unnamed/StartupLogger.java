/*
 * Offers static logging entry points whose bodies are empty, so every message and throwable passed
 * in is discarded.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Logger whose calls do nothing.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StartupLogger {

  private static final String TAG = "StartupLogger";

  /**
   * A constant false, so any check of it never passes.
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
