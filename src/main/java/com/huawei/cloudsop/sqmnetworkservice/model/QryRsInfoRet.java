/*
 * Reply bean holding a return code and a list of QryRsInfo entries; the setter stores the list
 * reference itself and never copies it.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

import java.util.List;

/**
 * Reply to a real server query.
 */
public class QryRsInfoRet {
    private String retCode;
    private List<QryRsInfo> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public List<QryRsInfo> getData() {
        return data;
    }

    public void setData(List<QryRsInfo> data) {
        this.data = data;
    }
}
