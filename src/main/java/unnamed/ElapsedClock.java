/*
 * Measures durations on the elapsed-realtime clock: take a start with nowNanos, then pass it to
 * elapsedMillis to get the gap as fractional milliseconds.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.SystemClock;

/**
 * A clock for measuring durations, based on {@link SystemClock#elapsedRealtimeNanos()}.
 */
public final class ElapsedClock {

  /**
   * One over 10^6, so 2,500,000 elapsed nanoseconds become 2.5 milliseconds.
   */
  private static final double NANOS_TO_MILLIS = 1 / Math.pow(10, 6);

  private ElapsedClock() {
    // Utility class; do not instantiate.
  }

  /** Returns the elapsed time in milliseconds since the provided {@code then} in nanoseconds. */
  public static double elapsedMillis(long then) {
    return (nowNanos() - then) * NANOS_TO_MILLIS;
  }

  /** Returns the current elapsed time in nanoseconds. */
  @TargetApi(17)
  public static long nowNanos() {
    return SystemClock.elapsedRealtimeNanos();
  }
}
