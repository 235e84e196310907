/*
 * Keeps a queue of sync tasks and, every 15 seconds, posts the state of each queued task to the
 * collector sync-progress REST endpoint. Callers enqueue tasks through add. The scheduled pass
 * walks the queue, logs and sends each task, then removes those whose progress was at the finish
 * value before the send. A failed send is only logged, and the task is kept or removed by that
 * same rule.
 */
package com.syberel.srv.invcollector.ipran;

import com.google.common.collect.Queues;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.sqm.util.JsonUtil;
import com.syberel.cbb.common.api.RestSender;

import java.util.Iterator;
import java.util.Queue;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class SyncStatusNotification {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncStatusNotification.class);
    /**
     * A LinkedBlockingDeque lets add run on other threads while the scheduled pass iterates and
     * removes. Its weakly consistent iterator throws no ConcurrentModificationException, and tasks
     * added mid-pass may or may not be reached in that pass.
     */
    private final Queue<InvSyncTask> invSyncTasks = Queues.newLinkedBlockingDeque();

    public void add(InvSyncTask invSyncTask) {
        invSyncTasks.add(invSyncTask);
    }

    public int getQueueSize() {
        return invSyncTasks.size();
    }

    /**
     * Cron fields start with seconds, so this fires at seconds 0, 15, 30 and 45 of every minute.
     */
    @Scheduled(cron = "0/15 * * * * ?")
    public void notifyProgress() {
        Iterator<InvSyncTask> it = invSyncTasks.iterator();
        while (it.hasNext()) {
            InvSyncTask invSyncTask = it.next();
            // Finish status is read before the post. A task that finishes while its post is in
            // flight is kept and sent once more on the next pass.
            final boolean finished = invSyncTask.getProgress() == InvSyncTask.PROGRESS_FINISH;
            try {
                LOGGER.warn("send progress. {}", JsonUtil.toJson(invSyncTask));
                RestSender.postParamWithBody("/rest/trafficinvcollectorservice/v1/collectors/action/sync/progress", invSyncTask);
            } catch (ServiceException e) {
                LOGGER.error("send progress ex. {}", JsonUtil.toJson(invSyncTask), e);
            }

            // A task is dropped after the first post made once it had finished, whether or not that
            // post succeeded. Until then it is kept for the next pass.
            if (finished) {
                it.remove();
            }
            // Logged once per task inside the loop, so the size shown drops as finished tasks are
            // removed.
            LOGGER.warn("notify queueSize={}", getQueueSize());
        }
    }
}
