package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Result of saving an address. success is false until set.
 */
public class OperationResultForIp {
    private Boolean success = Boolean.FALSE;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
