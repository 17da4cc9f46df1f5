/*
 * Contract for running callables and runnables under a time bound, in interruptible and
 * uninterruptible forms. newProxy wraps a target behind an interface type with a timeout. The
 * uninterruptible forms drop InterruptedException from their signatures, and the runnable forms
 * return nothing.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.DoNotMock;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@DoNotMock("Use FakeTimeLimiter")
@GwtCompatible
@Experimental
@Beta
public interface TimeLimiter {

    <T> T newProxy(T target, Class<T> interfaceType, long timeoutDuration, TimeUnit timeoutUnit);

    /**
     * The callable's result may be ignored when it is only run for its effects.
     */
    @CanIgnoreReturnValue
    <T> T callWithTimeout(Callable<T> callable, long timeoutDuration, TimeUnit timeoutUnit) throws TimeoutException, InterruptedException, ExecutionException;

    /**
     * Unlike callWithTimeout, this form does not throw InterruptedException.
     */
    @CanIgnoreReturnValue
    <T> T callUninterruptiblyWithTimeout(Callable<T> callable, long timeoutDuration, TimeUnit timeoutUnit) throws TimeoutException, ExecutionException;

    void runWithTimeout(Runnable runnable, long timeoutDuration, TimeUnit timeoutUnit) throws TimeoutException, InterruptedException;

    /**
     * Runnable form without InterruptedException in its signature; exceeding the time bound raises
     * TimeoutException.
     */
    void runUninterruptiblyWithTimeout(Runnable runnable, long timeoutDuration, TimeUnit timeoutUnit) throws TimeoutException;
}
