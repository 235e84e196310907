/*
 * Bean for a deploy task passed between services. It carries an id, a string map of payload
 * values, a deploy time, and two callback URLs for success and failure.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

import java.util.Map;

/**
 * Deploy task handed over by another service, with the same JSON names as
 * com.huawei.sqm.platform.deploy.TaskDeployedToOtherService. originalObjs holds "probeId" and
 * "deployStr".
 */
public class TheTaskDeployedToOtherService {
    /**
     * The deploy id is an int, unlike the long ids used elsewhere in this package.
     */
    private int deployID;
    /**
     * The setter keeps the caller's map reference and does not copy it, so later changes the
     * caller makes show through here.
     */
    private Map<String, String> originalObjs;
    /**
     * Primitive long, so an unset time reads as 0.
     */
    private long taskDeployedTime;
    private String handleOkUrl;
    private String handleFailUrl;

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
