/*
 * Wraps an input future so that the result completes with the input's outcome, or fails with a
 * TimeoutException if the given time passes first. create schedules one TimeoutRunnable on the
 * executor and also registers it as a listener on the input. Whichever call comes first decides
 * the result, and the later call finds its reference cleared and returns. afterDone then cancels
 * the pending timeout task and drops both references.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.CheckForNull;

/**
 * A future that fails with a timeout exception if its input future does not complete within the given time.
 */
@GwtCompatible
@Beta
final class TimeoutFuture<V> extends FutureBase.Trusted<V> {
    /**
     * Timeout failures skip capturing a stack trace: fillInStackTrace leaves an empty trace, so
     * the message carries the detail.
     */
    private static final class TimeoutFutureException extends TimeoutException {
        @Override
        public synchronized Throwable fillInStackTrace() {
            setStackTrace(new StackTraceElement[0]);
            return this;
        }

        private TimeoutFutureException(String message) {
            super(message);
        }
    }

    @CheckForNull
    private ScheduledFuture<?> timeoutTask;

    @CheckForNull
    private ListenableFuture<V> inputFuture;

    private TimeoutFuture(ListenableFuture<V> delegate) {
        this.inputFuture = Checks.checkNotNull(delegate);
    }

    /**
     * Fails the timeout future unless its input has already completed, then cancels the input.
     */
    private static final class TimeoutRunnable<V> implements Runnable {
        @CheckForNull
        TimeoutFuture<V> timeoutFuture;

        TimeoutRunnable(TimeoutFuture<V> timeoutFuture) {
            this.timeoutFuture = timeoutFuture;
        }

        @Override
        public void run() {
            // A null field means this runnable already ran; a null input means the result already
            // completed and afterDone cleared it.
            TimeoutFuture<V> localTimeoutFuture = timeoutFuture;
            if (localTimeoutFuture == null) {
                return;
            }
            ListenableFuture<V> localInputFuture = localTimeoutFuture.inputFuture;
            if (localInputFuture == null) {
                return;
            }

            // Run only once.
            this.timeoutFuture = null;
            // When the input has already completed, the result follows its outcome through
            // setFuture instead of timing out.
            if (localInputFuture.isDone()) {
                localTimeoutFuture.setFuture(localInputFuture);
                return;
            }
            try {
                Delayed localScheduledFuture = localTimeoutFuture.timeoutTask;
                localTimeoutFuture.timeoutTask = null;
                String message = "Timed out";
                try {
                    if (localScheduledFuture != null) {
                        // Once the task has fired, getDelay is zero or negative, so its absolute
                        // value is how late it ran; a run 25 ms late reports that delay, while 10
                        // ms or less is left out.
                        long delayMillis = Math.abs(localScheduledFuture.getDelay(TimeUnit.MILLISECONDS));
                        if (delayMillis > 10) {
                            message += " (timeout delayed by " + delayMillis + " ms after scheduled time)";
                        }
                    }
                    message += ": " + localInputFuture;
                } catch (Throwable e) {
                    // If building the message throws, for instance from the input's toString, the
                    // result still fails with the message so far before the error is rethrown.
                    localTimeoutFuture.setException(new TimeoutFutureException(message));
                    throw e;
                }
                localTimeoutFuture.setException(new TimeoutFutureException(message));
            } finally {
                // The finally block cancels the input with interruption even if setting the
                // exception threw.
                localInputFuture.cancel(true);
            }
        }
    }

    static <V> ListenableFuture<V> create(ListenableFuture<V> delegate, long time, TimeUnit unit, ScheduledExecutorService scheduledExecutor) {
        TimeoutFuture<V> result = new TimeoutFuture<>(delegate);
        TimeoutRunnable<V> timeoutRunnable = new TimeoutRunnable<>(result);
        result.timeoutTask = scheduledExecutor.schedule(timeoutRunnable, time, unit);
        // The direct executor runs the runnable on the thread that completes the input.
        delegate.addListener(timeoutRunnable, Executors2.directExecutor());
        return result;
    }

    @Override
    protected void afterDone() {
        maybePropagateCancellation(inputFuture);

        Future<?> localTimeoutFuture = timeoutTask;
        if (localTimeoutFuture != null) {
            // The timeout task is cancelled without interruption, as it may be the runnable that
            // completed this future.
            localTimeoutFuture.cancel(false);
        }
        // Release references once they are no longer needed.
        inputFuture = null;
        timeoutTask = null;
    }

    @CheckForNull
    @Override
    protected String pendingToString() {
        ListenableFuture<V> localInputFuture = inputFuture;
        Delayed localTimeoutFuture = timeoutTask;
        if (localInputFuture != null) {
            String message = "inputFuture=[" + localInputFuture + "]";
            if (localTimeoutFuture != null) {
                // Remaining delay is shown only while positive, that is, before the timeout has
                // fired.
                long delay = localTimeoutFuture.getDelay(TimeUnit.MILLISECONDS);
                if (delay > 0) {
                    message += ", remaining delay=[" + delay + " ms]";
                }
            }
            return message;
        }
        return null;
    }
}
