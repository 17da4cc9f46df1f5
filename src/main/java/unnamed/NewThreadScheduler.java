/*
 * Scheduler whose workers each wrap a single-thread worker built from a thread factory. The
 * default factory is created once, shared by all instances made with the no-argument constructor,
 * and names threads with a fixed prefix.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends BaseScheduler {

    

    private static final String THREAD_NAME_PREFIX = "RxNewThreadScheduler";
    private static final String KEY_NEW_THREAD_PRIORITY = "rx2.newthread-priority";
    private static final PriorityThreadFactory THREAD_FACTORY;

    final ThreadFactory threadFactory;

    static {
        // Priority comes from a system property, defaults to normal and is clamped to the Thread
        // range 1 to 10; for example, 15 becomes 10 and 0 becomes 1.
        int priority = Math.max(Thread.MIN_PRIORITY,
                Math.min(Thread.MAX_PRIORITY,
                        Integer.getInteger(KEY_NEW_THREAD_PRIORITY, Thread.NORM_PRIORITY)));
        THREAD_FACTORY = new PriorityThreadFactory(THREAD_NAME_PREFIX, priority);
    }

    public NewThreadScheduler() {
        this(THREAD_FACTORY);
    }

    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    @Nullable2
    public BaseScheduler.TaskWorker createWorker() {
        return new SingleThreadWorker(threadFactory);
    }
}
