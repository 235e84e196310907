/*
 * Accepts EVPN link sync requests and runs each one on a single-thread executor, returning at once
 * with the task id and a status name. A task is registered with syncStatusNotification only after
 * the executor accepts it, so rejected requests are never tracked. A rejection instead returns
 * just an error code, with no task id.
 */
package com.syberel.srv.invcollector.ipran;

import com.huawei.cloudsop.sqmnetworkservice.impl.EvpnlinkInventorySyncDelegateImpl;
import com.huawei.cloudsop.sqmnetworkservice.model.CollectResParam;
import com.huawei.cloudsop.sqmnetworkservice.model.SyncParam;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.sqm.platform.SQMExecutors;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("collectorService")
public class InvCollectorService {
    private static final int INV_SYNC_TASK_MAX_SIZE = 4;
    private static final Logger LOGGER = LoggerFactory.getLogger(EvpnlinkInventorySyncDelegateImpl.class);
    private static final int SYNC_THREAD_NUM = 1;
    private static final String EVPN_LINK = "EVPNLink";

    @Autowired
    private SyncStatusNotification syncStatusNotification;

    /**
     * With one worker thread, syncs run one after another and never overlap.
     */
    private final ExecutorService syncExecutor = SQMExecutors.newFixedThreadPool(SYNC_THREAD_NUM, INV_SYNC_TASK_MAX_SIZE,
        "InvSync", new MyRejectedExecutionHandler());

    /**
     * 同步资源
     *
     * @param req 同步请求
     * @return 异步返回
     */
    public CollectResParam sync(final SyncParam req) {
        LOGGER.warn("sync receive. request is: {}", JsonUtil.toJson(req));
        // A new handler is made per request. Each uses the EVPNLink type and so the same csv
        // directory, which the single worker keeps from being used by two syncs at once.
        final ResSyncHandler collectInv = new ResSyncHandler(EVPN_LINK);

        final InvSyncTask invSyncTask = new InvSyncTask(req);
        try {
            // A refused submission is handled below when it arrives as RejectedExecutionException.
            syncExecutor.execute(() -> collectInv.sync(invSyncTask));
        }
        catch (RejectedExecutionException e) {
            LOGGER.error("sync task rejected. queueSize={}", syncStatusNotification.getQueueSize(), e);
            final CollectResParam resp = new CollectResParam();
            resp.setErrorcode(InvSyncTask.ERRCODE_REACH_MAX_REQUEST);
            LOGGER.warn("sync return failed. resp={}", JsonUtil.toJson(resp));
            return resp;
        }
        syncStatusNotification.add(invSyncTask);

        // 任务已异步提交，立即返回任务信息
        final CollectResParam resp = toResp(invSyncTask);
        LOGGER.warn("sync return. resp={}", JsonUtil.toJson(resp));
        return resp;
    }

    private CollectResParam toResp(final InvSyncTask invSyncTask) {
        final CollectResParam resp = new CollectResParam();
        resp.setTaskUuid(invSyncTask.getTaskUuid());
        resp.setErrorcode(errorCode2ErrorName(invSyncTask.getErrcode()));
        return resp;
    }

    /**
     * Maps the numeric errcode to a name: 1001 is SUCCESS, 1003 is RUNNING, and anything else is
     * FAIL. A new task starts at 1001, so a task that has only been queued reports SUCCESS, while
     * one whose worker has already failed (1002) reports FAIL.
     */
    private String errorCode2ErrorName(final int code) {
        if (code == 1001) {
            return "SUCCESS";
        }
        if (code == 1003) {
            return "RUNNING";
        }
        return "FAIL";
    }
}
