package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Result of an operation, with an optional message key. success is false until set.
 */
public class OperationResult {
    private Boolean success = Boolean.FALSE;
    private String msg;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
