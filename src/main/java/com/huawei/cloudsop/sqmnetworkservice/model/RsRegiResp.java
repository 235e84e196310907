package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Reply to a real server registration, with the LVS it was registered with.
 */
public class RsRegiResp {
    private String retCode;
    private LvsInfo data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public LvsInfo getData() {
        return data;
    }

    public void setData(LvsInfo data) {
        this.data = data;
    }
}
