package com.syberel.srv.network.entity;

import com.huawei.sqm.collector.adaption.ITestProperty;

/**
 * Reports "nonull" as the next-action condition as soon as hwTwampSenderAdminRowStatus holds any
 * value, even an empty string, and "fail" while it is still null, so callers see only whether it
 * is set.
 */
public class TwampPropSenderRowStatus implements ITestProperty {
    private String hwTwampSenderAdminRowStatus;

    @Override
    public String getNextActionCond() {
        if (this.hwTwampSenderAdminRowStatus != null) {
            return "nonull";
        }
        return "fail";
    }

    public String getHwTwampSenderAdminRowStatus() {
        return hwTwampSenderAdminRowStatus;
    }

    public void setHwTwampSenderAdminRowStatus(String hwTwampSenderAdminRowStatus) {
        this.hwTwampSenderAdminRowStatus = hwTwampSenderAdminRowStatus;
    }
}
