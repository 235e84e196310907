/*
 * Carries a return code, an error message and an RsStatus payload; nothing here sets or checks
 * them, so each field is null until its setter runs.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Reply to an LVS heartbeat.
 */
public class HeartBeatResp {
    private String retCode;
    private String errorMsg;
    private RsStatus data;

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

    public RsStatus getData() {
        return data;
    }

    public void setData(RsStatus data) {
        this.data = data;
    }
}
