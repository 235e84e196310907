package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Inventory sync request: the HFS path the results are written under.
 */
public class SyncParam {
    private String hfsPath;

    public String getHfsPath() {
        return hfsPath;
    }

    public void setHfsPath(String hfsPath) {
        this.hfsPath = hfsPath;
    }
}
