/*
 * Carries whether an operation succeeded, with a message for the caller; success stays false and
 * the message null until they are set.
 */
package com.huawei.sqm.common;

/**
 * Outcome of an operation, with a message.
 */
public class OperationResult {
    private boolean success;

    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
