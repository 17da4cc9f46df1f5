/*
 * Process-wide helpers for running work: a lazily created executor that posts to the main looper,
 * and a factory for thread pools sized from the CPU count. runOnMainThread runs a task inline when
 * already on the main thread and otherwise posts it through the main executor.
 */
package com.hihonor.push.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppExecutors {

    public static final AppExecutors INSTANCE = new AppExecutors();

    public volatile ExecutorService threadPool;
    public volatile Executor mainExecutor;
    public final Object lock = new Object();

    public final int corePoolSize;

    public final int maxPoolSize;

    public AppExecutors() {
        // For example, with 4 processors corePoolSize is 5 and maxPoolSize is 9.
        int processors = Runtime.getRuntime().availableProcessors();
        this.corePoolSize = processors + 1;
        this.maxPoolSize = (processors * 2) + 1;
    }

    public static class MainThreadExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Double-checked lazy init: the volatile field together with the lock means only one
     * MainThreadExecutor is ever published, even when several threads call at once.
     */
    public static Executor getMainExecutor() {
        if (INSTANCE.mainExecutor == null) {
            synchronized (INSTANCE.lock) {
                if (INSTANCE.mainExecutor == null) {
                    INSTANCE.mainExecutor = new MainThreadExecutor();
                }
            }
        }
        return INSTANCE.mainExecutor;
    }

    public static ExecutorService getThreadPool() {
        return INSTANCE.createThreadPool();
    }

    /**
     * Each call builds a new pool rather than reusing one; allowCoreThreadTimeOut lets even core
     * threads end after one idle second, so an idle pool keeps no threads.
     */
    public final ExecutorService createThreadPool() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            getMainExecutor().execute(runnable);
        }
    }
}
