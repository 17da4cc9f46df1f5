/*
 * Returns a fixed timeout value and ignores the given time source.
 */
package unnamed;

import kotlin.time.TimeSource;

public final class TimeUtil {
  public static long getTimeout(TimeSource timeSource) {
    // Long.MIN_VALUE + 1
    return -9223372036854775807L;
  }
}
