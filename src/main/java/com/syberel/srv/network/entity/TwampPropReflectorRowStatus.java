package com.syberel.srv.network.entity;

import com.huawei.sqm.collector.adaption.ITestProperty;

/**
 * Reports "nonull" as the next-action condition once hwTwampReflectorRowStatus has any value,
 * empty strings included, and "fail" while it is null; the value itself is never passed on.
 */
public class TwampPropReflectorRowStatus implements ITestProperty {
    private String hwTwampReflectorRowStatus;

    @Override
    public String getNextActionCond() {
        if (this.hwTwampReflectorRowStatus != null) {
            return "nonull";
        }
        return "fail";
    }

    public String getHwTwampReflectorRowStatus() {
        return hwTwampReflectorRowStatus;
    }

    public void setHwTwampReflectorRowStatus(String hwTwampReflectorRowStatus) {
        this.hwTwampReflectorRowStatus = hwTwampReflectorRowStatus;
    }
}
