package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Reply to an inventory sync request: the task id, or an error code.
 */
public class CollectResParam {
    private String errorcode;
    private String taskUuid;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getTaskUuid() {
        return taskUuid;
    }

    public void setTaskUuid(String taskUuid) {
        this.taskUuid = taskUuid;
    }
}
