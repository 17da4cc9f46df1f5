/*
 * Keeps one app-wide ThreadManger through a holder class, which the JVM initialises on the first
 * getInstance call. It hands out two lazily created pools: a long pool of 5 threads and a short
 * pool of 3. Each ThreadPoolProxy builds its ThreadPoolExecutor on its first execute, so a pool
 * costs nothing until it is used.
 */
package com.brametix.chaojisong.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Describe:线程池管理类
 */
public class ThreadManger {
    private ThreadPoolProxy longPool;
    private ThreadPoolProxy shortPool;

    private ThreadManger() {

    }

    public static ThreadManger getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ThreadManger instance = new ThreadManger();
    }

    /**
     * synchronized makes concurrent first calls share one proxy instead of each creating its own.
     */
    public synchronized ThreadPoolProxy createLongPool() {
        if (null == longPool) {
            return longPool = new ThreadPoolProxy(5, 5, 5000);
        }

        return longPool;
    }

    public synchronized ThreadPoolProxy createShortPool() {
        if (null == shortPool) {
            return shortPool = new ThreadPoolProxy(3, 3, 5000);
        }
        return shortPool;
    }

    public class ThreadPoolProxy {
        private ThreadPoolExecutor pool;
        private int corePoolSize;
        private int maximumPoolSize;
        private long time;

        public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long time) {
            this.corePoolSize = corePoolSize;
            this.time = time;
            this.maximumPoolSize = maximumPoolSize;
        }

        public void execute(Runnable r) {
            if (pool == null) {
                // Core equals max, so keep-alive never applies. With 3 threads busy and 10 tasks
                // queued, further tasks keep waiting in the unbounded queue.
                pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, time, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());
            }
            pool.execute(r);
        }


        /**
         * ThreadPoolExecutor.remove only drops a task still waiting in the queue, so a task that
         * is already running keeps running. Before the first execute there is no pool and nothing
         * to cancel.
         */
        public void cancle(Runnable r) {
            if (pool != null && !pool.isShutdown() && !pool.isTerminated()) {
                pool.remove(r);
            }
        }
    }
}
