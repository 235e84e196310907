package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * State of this real server as reported to LVS.
 */
public class RsStatus {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
