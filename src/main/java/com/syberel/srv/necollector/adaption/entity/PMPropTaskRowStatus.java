/*
 * Holds the hwPMStatisticsTaskRowStatus value read for a PM statistics task row and maps it to a
 * next-action condition string.
 */
package com.syberel.srv.necollector.adaption.entity;

import com.huawei.sqm.collector.adaption.ITestProperty;

/**
 * 上报任务表属性： hwPMStatisticsTaskRowStatus。
 */
public class PMPropTaskRowStatus implements ITestProperty {

    private String hwPMStatisticsTaskRowStatus;

    /**
     * getNextActionCond.
     *
     * @return Next Action Condition.
     */
    public String getNextActionCond() {
        // Any non-null value, even an empty string, yields "nonull", and only a missing value
        // yields "fail". The status text itself is not compared against anything.
        if (null != hwPMStatisticsTaskRowStatus) {
            return "nonull";
        } else {
            return "fail";
        }
    }

    public String getHwPMStatisticsTaskRowStatus() {
        return hwPMStatisticsTaskRowStatus;
    }

    public void setHwPMStatisticsTaskRowStatus(String hwPMStatisticsTaskRowStatus) {
        this.hwPMStatisticsTaskRowStatus = hwPMStatisticsTaskRowStatus;
    }
}
