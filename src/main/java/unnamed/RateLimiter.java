/*
 * Rate limiter base class that handles validation, locking and sleeping, and leaves permit
 * accounting to subclasses through doSetRate, reserveEarliest, nextFreeTime and getStoredPermits.
 * Every rate change and reservation reads the stopwatch and calls the subclass while holding a
 * lazily created mutex. The acquire paths release that lock before sleeping, so one caller's wait
 * does not block others from reserving. The factories build a WarmingUp or Bursty subclass, which
 * gets its rate set before it is returned.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

@GwtCompatible
@Experimental
@Beta
public abstract class RateLimiter {
    /**
     * Supplies both the current time and the sleeping, so a test can inject a fake clock through
     * the VisibleForTests factories.
     */
    private final RateLimiter.SleepingStopwatch stopwatch;

    /**
     * Volatile so that the double-checked creation in getMutex publishes a fully built lock object
     * to other threads.
     */
    @CheckForNull
    private volatile Object mutex;

    RateLimiter(RateLimiter.SleepingStopwatch stopwatch) {
        this.stopwatch = Preconditions.OooOooo(stopwatch);
    }

    /**
     * Rejects zero, negative and NaN rates before taking the lock; the subclass gets the current
     * time so it can settle its accounting.
     */
    public final void setRate(double permitsPerSecond) {
        Preconditions.OooO0o0(
                permitsPerSecond > 0.0 && !Double.isNaN(permitsPerSecond), "rate must be positive");
        synchronized (getMutex()) {
            doSetRate(permitsPerSecond, stopwatch.readMicros());
        }
    }

    /**
     * Returns the value the subclass reports from getStoredPermits, read under the mutex; toString
     * prints this same value.
     */
    public final double getRate() {
        synchronized (getMutex()) {
            return getStoredPermits();
        }
    }

    abstract void doSetRate(double rate, long nowMicros);

    abstract double getStoredPermits();

    private boolean canAcquire(long nowMicros, long timeoutMicros) {
        // True when the next free moment is no later than now plus the timeout: with now 1000 and
        // timeout 500, a next free time of 1400 passes (900 is not above 1000) and 1600 fails.
        return nextFreeTime(nowMicros) - timeoutMicros <= nowMicros;
    }

    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock on this
     * is taken only while no mutex exists yet.
     */
    private Object getMutex() {
        Object mutex = this.mutex;
        if (mutex == null) {
            synchronized (this) {
                mutex = this.mutex;
                if (mutex == null) {
                    this.mutex = mutex = new Object();
                }
            }
        }
        return mutex;
    }

    private static void checkPermits(int permits) {
        Preconditions.OooOO0O(permits > 0, "Requested permits (%s) must be positive", permits);
    }

    abstract long reserveEarliest(int permitsCount, long nowMicros);

    abstract long nextFreeTime(long nowMicros);

    public static RateLimiter create(double permitsPerSecond, long warmupPeriod, TimeUnit unit) {
        // Negative warm-up periods are rejected; the cold factor is fixed at 3.0 for this public
        // factory.
        Preconditions.OooOOOo(
                warmupPeriod >= 0, "warmupPeriod must not be negative: %s", warmupPeriod);
        return createWarmingUp(
                permitsPerSecond, warmupPeriod, unit, 3.0, SleepingStopwatch.createFromSystemTimer());
    }

    public static RateLimiter createBursty(double permitsPerSecond) {
        return createBurstyLimiter(permitsPerSecond, SleepingStopwatch.createFromSystemTimer());
    }

    @VisibleForTests
    static RateLimiter createWarmingUp(
            double permitsPerSecond,
            long warmupPeriod,
            TimeUnit unit,
            double coldFactor,
            SleepingStopwatch stopwatch) {
        RateLimiter rateLimiter = new SmoothLimiters.WarmingUp(stopwatch, warmupPeriod, unit, coldFactor);
        // Setting the rate here is what fills in the subclass's accounting, so the limiter is
        // ready when returned.
        rateLimiter.setRate(permitsPerSecond);
        return rateLimiter;
    }

    @VisibleForTests
    static RateLimiter createBurstyLimiter(double permitsPerSecond, SleepingStopwatch stopwatch) {
        RateLimiter rateLimiter = new SmoothLimiters.Bursty(stopwatch, 1.0);
        rateLimiter.setRate(permitsPerSecond);
        return rateLimiter;
    }

    @CanIgnoreReturnValue
    public double acquire() {
        return acquire(1);
    }

    @CanIgnoreReturnValue
    public double acquire(int permitsCount) {
        // Reserves under the lock first, then sleeps outside it for the computed wait.
        long microsToWait = reserve(permitsCount);
        stopwatch.sleepMicros(microsToWait);
        // Converts the wait to seconds: 250000 microseconds gives 0.25.
        return 1.0 * microsToWait / TimeUnit.SECONDS.toMicros(1L);
    }

    final long reserve(int permitsCount) {
        checkPermits(permitsCount);
        synchronized (getMutex()) {
            return reserveAndGetWaitLength(permitsCount, stopwatch.readMicros());
        }
    }

    public boolean tryAcquireWithin(int permitsCount, long timeout, TimeUnit unit) {
        // A negative timeout is clamped to zero, so it behaves like tryAcquireNow.
        long timeoutMicros = Math.max(unit.toMicros(timeout), 0);
        checkPermits(permitsCount);
        long microsToWait;
        synchronized (getMutex()) {
            long computedNowMicros = stopwatch.readMicros();
            // On refusal nothing is reserved, so a failed attempt uses no permits.
            if (!canAcquire(computedNowMicros, timeoutMicros)) {
                return false;
            } else {
                microsToWait = reserveAndGetWaitLength(permitsCount, computedNowMicros);
            }
        }
        // Sleeps after leaving the synchronized block, so other threads can reserve in the
        // meantime.
        stopwatch.sleepMicros(microsToWait);
        return true;
    }

    public boolean tryAcquireNow() {
        return tryAcquireWithin(1, 0, TimeUnit.MICROSECONDS);
    }

    public boolean tryAcquireNow(int permitsCount) {
        return tryAcquireWithin(permitsCount, 0, TimeUnit.MICROSECONDS);
    }

    public boolean tryAcquireFor(long timeout, TimeUnit unit) {
        return tryAcquireWithin(1, timeout, unit);
    }

    final long reserveAndGetWaitLength(int permits, long nowMicros) {
        long momentAvailable = reserveEarliest(permits, nowMicros);
        // Clamped at zero: if permits were free at 900 and now is 1000, the wait is 0, not -100.
        return Math.max(momentAvailable - nowMicros, 0);
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps the decimal separator the same on every device; the rate is shown with
        // one decimal place.
        return String.format(Locale.ROOT, "RateLimiter[stableRate=%3.1fqps]", getRate());
    }

    /**
     * Time source and sleeper used by the limiter; it is abstract so tests can supply one that
     * does not really sleep.
     */
    abstract static class SleepingStopwatch {
        protected SleepingStopwatch() {
        }

        protected abstract long readMicros();

        protected abstract void sleepMicros(long micros);

        /**
         * The timer starts when the stopwatch is created, so readMicros counts from the limiter's
         * creation; zero or negative waits skip the sleep call.
         */
        public static SleepingStopwatch createFromSystemTimer() {
            return new SleepingStopwatch() {
                final ElapsedTimer stopwatch = ElapsedTimer.createStarted();

                @Override
                protected long readMicros() {
                    return stopwatch.elapsed(TimeUnit.MICROSECONDS);
                }

                @Override
                protected void sleepMicros(long micros) {
                    if (micros > 0) {
                        SleepHelper.sleepUninterruptibly(micros, TimeUnit.MICROSECONDS);
                    }
                }
            };
        }
    }
}
