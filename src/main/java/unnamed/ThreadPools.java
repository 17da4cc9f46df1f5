/*
 * Process-wide pair of executors: a fixed pool sized at twice the processor count for general
 * tasks, and a single-thread scheduled executor that silently discards tasks it cannot accept.
 * Static helpers route work to the shared instance. shutdown stops both executors at once, and the
 * fixed pool then rejects new work from execute and submit.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPools {

    private ExecutorService executor;

    private ScheduledThreadPoolExecutor scheduledExecutor;

    /**
     * Holder idiom: the instance is created on first access to this class, and class
     * initialization guarantees it is created once and safely across threads.
     */
    private static final class InstanceHolder {
        private static final ThreadPools INSTANCE = new ThreadPools();
    }

    public static final ThreadPools getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final ScheduledThreadPoolExecutor getScheduledExecutor() {
        return InstanceHolder.INSTANCE.scheduledExecutor;
    }

    public static void execute(Runnable runnable) {
        getInstance().executor.execute(runnable);
    }

    public static <T> Future<T> submit(Callable<T> call) {
        return getInstance().executor.submit(call);
    }

    public synchronized void shutdown() {
        // shutdownNow interrupts running tasks and drops queued ones; the singleton keeps these
        // stopped executors, so the pools cannot be restarted.
        getInstance().executor.shutdownNow();
        getInstance().scheduledExecutor.shutdownNow();
    }

    private ThreadPools() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
            // The discard policy makes schedule calls after shutdown do nothing instead of
            // throwing.
            scheduledExecutor = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardPolicy());
        }
    }
}
