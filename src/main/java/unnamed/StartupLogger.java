package unnamed;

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

  public static void logError(@y73 String message, @gd3 Throwable throwable) {
  }

  public static void logMessage(@y73 String message) {
  }
}
