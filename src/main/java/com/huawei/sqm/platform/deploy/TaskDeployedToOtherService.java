package com.huawei.sqm.platform.deploy;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.syberel.cbb.common.api.RestSender;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A configuration task deployed to a probe. The outcome goes to its in-process handler, or, for a
 * task another service sent over REST, to that service's ok or fail URL.
 */
public class TaskDeployedToOtherService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskDeployedToOtherService.class);

    private static final AtomicInteger NEXT_DEPLOY_ID = new AtomicInteger();

    private int deployID;

    private Map<String, String> originalObjs;

    private long taskDeployedTime;

    private String handleOkUrl;

    private String handleFailUrl;

    @JsonIgnore
    private Handler handler;

    /**
     * Creates a task with a deploy id of its own.
     *
     * @param originalObjs what to deploy ("probeId", "deployStr")
     * @param handleOkUrl where the success is reported, or null
     * @param handleFailUrl where the failure is reported, or null
     * @param handler the in-process receiver of the outcome, or null
     * @return the task
     */
    public static TaskDeployedToOtherService createTask(Map<String, String> originalObjs, String handleOkUrl,
        String handleFailUrl, Handler handler) {
        TaskDeployedToOtherService task = new TaskDeployedToOtherService();
        task.deployID = NEXT_DEPLOY_ID.incrementAndGet();
        task.originalObjs = originalObjs;
        task.handleOkUrl = handleOkUrl;
        task.handleFailUrl = handleFailUrl;
        task.handler = handler;
        return task;
    }

    public void handleOk() {
        if (handler != null) {
            handler.handOk();
        } else {
            report(handleOkUrl, null);
        }
    }

    public void handleFail(String reason) {
        if (handler != null) {
            handler.handFail(reason);
        } else {
            report(handleFailUrl, reason);
        }
    }

    private void report(String url, String reason) {
        if (url == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("taskIds", Collections.singletonList(deployID));
        if (reason != null) {
            param.put("reason", reason);
        }
        try {
            RestSender.get(url, param);
        } catch (ServiceException e) {
            LOGGER.error("report task {} to {} failed", deployID, url, e);
        }
    }

    public int getDeployID() {
        return deployID;
    }

    public void setDeployID(int deployID) {
        this.deployID = deployID;
    }

    public Map<String, String> getOriginalObjs() {
        return originalObjs;
    }

    public void setOriginalObjs(Map<String, String> originalObjs) {
        this.originalObjs = originalObjs;
    }

    public long getTaskDeployedTime() {
        return taskDeployedTime;
    }

    public void setTaskDeployedTime(long taskDeployedTime) {
        this.taskDeployedTime = taskDeployedTime;
    }

    public String getHandleOkUrl() {
        return handleOkUrl;
    }

    public void setHandleOkUrl(String handleOkUrl) {
        this.handleOkUrl = handleOkUrl;
    }

    public String getHandleFailUrl() {
        return handleFailUrl;
    }

    public void setHandleFailUrl(String handleFailUrl) {
        this.handleFailUrl = handleFailUrl;
    }
}
