package com.huawei.sqm.platform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools whose threads carry a name, so that logs and thread dumps show which job runs.
 * The threads are daemon threads: they do not keep the process alive on their own.
 */
public final class SQMExecutors {
    private SQMExecutors() {
    }

    /**
     * Creates a scheduled pool.
     *
     * @param corePoolSize the number of threads
     * @param threadName the thread name prefix
     * @return the pool
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, String threadName) {
        return new ScheduledThreadPoolExecutor(corePoolSize, threadFactory(threadName));
    }

    /**
     * Creates a fixed pool with an unbounded queue.
     *
     * @param nThreads the number of threads
     * @param threadName the thread name prefix
     * @return the pool
     */
    public static ExecutorService newFixedThreadPool(int nThreads, String threadName) {
        return new ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
            threadFactory(threadName));
    }

    /**
     * Creates a fixed pool with a bounded queue; a task that finds the queue full goes to the
     * handler.
     *
     * @param nThreads the number of threads
     * @param queueCapacity the queue capacity
     * @param threadName the thread name prefix
     * @param handler the handler of rejected tasks
     * @return the pool
     */
    public static ExecutorService newFixedThreadPool(int nThreads, int queueCapacity, String threadName,
        RejectedExecutionHandler handler) {
        return new ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(queueCapacity), threadFactory(threadName), handler);
    }

    private static ThreadFactory threadFactory(String threadName) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, threadName + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
