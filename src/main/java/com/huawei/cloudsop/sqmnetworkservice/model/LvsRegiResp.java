/*
 * Holds only a return code, kept as text and null until setRetCode is called.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Reply to an LVS registration.
 */
public class LvsRegiResp {
    private String retCode;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
}
