package com.syberel.srv.network.entity;

import com.huawei.sqm.collector.adaption.ITestProperty;

/**
 * Gives a next-action condition based only on whether hwTwampSenderRowStatus is set: "nonull" when
 * it holds any value, including an empty string, and "fail" when it is null.
 */
public class TwampPropClientRowStatus implements ITestProperty {
    private String hwTwampSenderRowStatus;

    @Override
    public String getNextActionCond() {
        if (this.hwTwampSenderRowStatus != null) {
            return "nonull";
        }
        return "fail";
    }

    public String getHwTwampSenderRowStatus() {
        return hwTwampSenderRowStatus;
    }

    public void setHwTwampSenderRowStatus(String hwTwampSenderRowStatus) {
        this.hwTwampSenderRowStatus = hwTwampSenderRowStatus;
    }
}
