/*
 * Unlike the other properties, this one passes the schedule operation status value itself back as
 * the next-action condition, so callers branch on its actual text, and "fail" only when it is
 * null.
 */
package com.syberel.srv.network.entity;

import com.huawei.sqm.collector.adaption.ITestProperty;

public class TestPropScheduleOperStatus implements ITestProperty {
    private String nqaScheduleOperStatus;

    @Override
    public String getNextActionCond() {
        if (this.nqaScheduleOperStatus == null) {
            return "fail";
        }
        return this.nqaScheduleOperStatus;
    }

    public String getNqaScheduleOperStatus() {
        return nqaScheduleOperStatus;
    }

    public void setNqaScheduleOperStatus(String nqaScheduleOperStatus) {
        this.nqaScheduleOperStatus = nqaScheduleOperStatus;
    }
}
