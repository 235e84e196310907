/*
 * Two-string reply bean holding a return code and an error message, both null until set and
 * returned as given.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Reply to an LVS configuration sync.
 */
public class SyncLvsResp {
    private String retCode;
    private String errorMsg;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
