/*
 * Holds the hwPMServerRowStatus value read for a PM server row and maps it to a next-action
 * condition string.
 */
package com.syberel.srv.necollector.adaption.entity;

import com.huawei.sqm.collector.adaption.ITestProperty;

/**
 * 测量上报服务器表属性： hwPMServerRowStatus。
 */
public class PMPropServerRowStatus implements ITestProperty {

    private String hwPMServerRowStatus;

    /**
     * getNextActionCond.
     *
     * @return Next Action Condition.
     */
    public String getNextActionCond() {
        // Any non-null value, including an empty string, gives "nonull", and only null gives
        // "fail". The status text itself is never inspected.
        if (null != hwPMServerRowStatus) {
            return "nonull";
        } else {
            return "fail";
        }
    }

    public String getHwPMServerRowStatus() {
        return hwPMServerRowStatus;
    }

    public void setHwPMServerRowStatus(String hwPMServerRowStatus) {
        this.hwPMServerRowStatus = hwPMServerRowStatus;
    }
}
