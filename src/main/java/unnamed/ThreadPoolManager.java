/*
 * Gives access to one shared manager that builds two sizes of thread-pool wrappers. Each new*Pool
 * call builds a fresh ThreadPool and stores it, replacing the one stored before. A ThreadPool
 * creates its ThreadPoolExecutor only on the first execute, with equal core and maximum sizes, a
 * keep-alive in milliseconds and a waiting queue bounded at 10.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 创建线程池
 * 这里有两个线程池
 */

public class ThreadPoolManager {

    private ThreadPool smallPool;
    private ThreadPool largePool;

    /**
     * The holder class is initialized on the first call, and class initialization creates the
     * instance only once.
     */
    public static ThreadPoolManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    /**
     * Five core and five maximum threads with a 5000 ms keep-alive; any pool returned earlier
     * stays usable by whoever holds it.
     */
    public synchronized ThreadPool newLargePool() {
        largePool = new ThreadPool(5, 5, 5 * 1000);
        return largePool;
    }

    public synchronized ThreadPool newSmallPool() {
        smallPool = new ThreadPool(3, 3, 5 * 1000);
        return smallPool;
    }

    private static class SingletonHolder {
        private static ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    private ThreadPoolManager() {

    }

    /**
     * Non-static inner class, so every ThreadPool keeps a reference to the manager that created
     * it.
     */
    public class ThreadPool {
        private ThreadPoolExecutor executor;
        /**
         * 核心线程数
         */
        private int corePoolSize;
        /**
         * 存活时间
         */
        private long keepAliveMillis;
        /**
         * 最大线程数
         */
        private int maxPoolSize;

        /**
         * @param corePoolSize    核心线程数
         * @param maxPoolSize     最大线程数
         * @param keepAliveMillis 存活时间
         */
        public ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
            this.corePoolSize = corePoolSize;
            this.keepAliveMillis = keepAliveMillis;
            this.maxPoolSize = maxPoolSize;
        }

        public void remove(Runnable runnable) {
            // Does nothing before the first execute or once the executor has shut down; otherwise
            // it can only remove a task still waiting in the queue.
            if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {
                executor.remove(runnable);
            }
        }

        /**
         * 添加任务
         *
         * @param runnable 添加的任务
         */
        public void execute(Runnable runnable) {
            if (executor == null) {
                // With core equal to max and a queue of 10, the small pool holds at most 3 running
                // plus 10 waiting tasks, and the 14th concurrent task is rejected by the default
                // policy with RejectedExecutionException.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(10)// 一个阻塞 队列 存放 那等待 执行 的任务
                );
            }
            executor.execute(runnable);
        }

    }

}
