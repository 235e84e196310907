/*
 * Runs a repeating timer that, every minPeriod seconds, fetches a list of MibCollectObj from
 * CollectObjCache and hands each one to a worker pool, where collectorMgr supplies the Collector
 * that runs it. ini() reads minPeriod and threadPoolSize, so both setters must run before it. The
 * timer exists from construction, but the worker pool exists only once ini() has run. destroy()
 * shuts down both pools when the container disposes of the bean.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.sqm.common.MibCollectObj;
import com.huawei.sqm.platform.SQMExecutors;
import com.syberel.srv.necollector.cache.CollectObjCache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class Scheduler {
    private static final Logger LOGGER = LoggerFactory.getLogger(Scheduler.class);

    @Autowired
    private CollectorMgr collectorMgr;

    private int minPeriod;

    private int threadPoolSize;

    private ExecutorService executor;

    /**
     * A single timer thread is enough because each tick only queues work on executor and does no
     * collecting itself.
     */
    final ScheduledExecutorService timer = SQMExecutors.newScheduledThreadPool(1, "mibcollector Scheduler timer");

    public void ini() {

        executor = SQMExecutors.newFixedThreadPool(threadPoolSize, "mibcollector Scheduler executor");

        // The first tick fires after one full period and then every minPeriod seconds. For
        // example, with minPeriod 60 the ticks fall at 60 s, 120 s, and so on.
        timer.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() throws RuntimeException {
                // The cache is asked with the period in seconds and the current time in epoch
                // milliseconds, and every returned object is queued as its own task.
                List<MibCollectObj> objs = CollectObjCache.INSTANCE
                        .getTest(minPeriod, System.currentTimeMillis());
                for (final MibCollectObj obj : objs) {
                    collect(obj);
                }
            }
        }, minPeriod, minPeriod, TimeUnit.SECONDS);
    }

    @PreDestroy
    public void destroy() {
        executor.shutdown();
        timer.shutdown();
    }

    private void collect(final MibCollectObj obj) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An object with no matching collector is logged and dropped, so the pool keeps
                // serving the other tasks.
                Collector c = collectorMgr.get(obj);
                if (c == null) {
                    LOGGER.error("can not find Collector,obj is {}", obj);
                    return;
                }
                c.collect(obj);
            }

        });
    }

    public void setMinPeriod(int minPeriod) {
        this.minPeriod = minPeriod;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

}
