package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * An interface for getting time and creating handlers based on a {@link Looper}.
 */
public interface Clock {

  /**
   * A single shared instance, created when the interface is first initialized.
   */
  Clock DEFAULT = new SystemClock2();

  long elapsedRealtime();

  long currentTimeMillis();

  long nanoTime();

  /**
   * Creates a {@link ClockHandler}.
   *
   * @return A {@link ClockHandler}.
   */
  ClockHandler createHandler(Looper looper, @Nullable Handler.Callback callback);
  
  void reset();
}
