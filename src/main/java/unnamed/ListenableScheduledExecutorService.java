/*
 * Combines the standard ScheduledExecutorService with ListeningExecutorService and adds scheduling
 * variants that return ListenableFuture. Each delayed or periodic operation comes as a pair: a
 * ListenableFuture-returning method with its own name, and the inherited method redeclared with a
 * raw ScheduledFuture return type.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A {@link ScheduledExecutorService} that also offers scheduling methods returning
 * {@link ListenableFuture} instances.
 */
@GwtCompatible
@Beta
public interface ListenableScheduledExecutorService
        extends ScheduledExecutorService, ListeningExecutorService {

    /**
     * The delay is read in the given unit, as with the inherited schedule.
     */
    ListenableFuture<?> scheduleRunnable(Runnable command, long delay, TimeUnit unit);

    <V> ListenableFuture<V> scheduleCallable(Callable<V> task, long delay, TimeUnit unit);

    @Override
    ScheduledFuture schedule(Runnable command, long delay, TimeUnit unit);

    @Override
    ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit);

    /**
     * Both initialDelay and period are in unit, matching scheduleAtFixedRate.
     */
    ListenableFuture<?> scheduleAtFixedRateListenable(Runnable command, long initialDelay, long period, TimeUnit unit);

    @Override
    ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit);

    ListenableFuture<?> scheduleWithFixedDelayListenable(Runnable command, long initialDelay, long delay, TimeUnit unit);

    @Override
    ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit);
}
