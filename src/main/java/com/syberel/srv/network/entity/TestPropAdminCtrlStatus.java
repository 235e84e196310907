/*
 * Gives the caller of ITestProperty a next-action condition: "fail" while nqaAdminCtrlStatus is
 * null, otherwise the fixed string "nonull", never the status value itself.
 */
package com.syberel.srv.network.entity;

import com.huawei.sqm.collector.adaption.ITestProperty;

public class TestPropAdminCtrlStatus implements ITestProperty {
    private String nqaAdminCtrlStatus;

    @Override
    public String getNextActionCond() {
        if (this.nqaAdminCtrlStatus == null) {
            return "fail";
        }
        return "nonull";
    }

    public String getNqaAdminCtrlStatus() {
        return nqaAdminCtrlStatus;
    }

    public void setNqaAdminCtrlStatus(String nqaAdminCtrlStatus) {
        this.nqaAdminCtrlStatus = nqaAdminCtrlStatus;
    }
}
