/*
 * Reply bean pairing a return code string with one LvsInfoData payload; neither field is checked
 * or defaulted here.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Reply to an LVS query.
 */
public class QryLvsInfoRet {
    private String retCode;
    private LvsInfoData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public LvsInfoData getData() {
        return data;
    }

    public void setData(LvsInfoData data) {
        this.data = data;
    }
}
