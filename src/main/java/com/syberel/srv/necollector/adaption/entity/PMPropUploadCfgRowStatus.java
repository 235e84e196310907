/*
 * Holds the hwPMFileUploadCfgRowStatus value read for a PM file upload configuration row and maps
 * it to a next-action condition string.
 */
package com.syberel.srv.necollector.adaption.entity;

import com.huawei.sqm.collector.adaption.ITestProperty;

/**
 * 上报类型配置表属性： hwPMFileUploadCfgRowStatus。
 */
public class PMPropUploadCfgRowStatus implements ITestProperty {

    private String hwPMFileUploadCfgRowStatus;

    /**
     * getNextActionCond.
     *
     * @return Next Action Condition.
     */
    public String getNextActionCond() {
        // Any non-null value, even an empty string, yields "nonull", and only a missing value
        // yields "fail". The status text itself is not compared against anything.
        if (null != hwPMFileUploadCfgRowStatus) {
            return "nonull";
        } else {
            return "fail";
        }
    }

    public String getHwPMFileUploadCfgRowStatus() {
        return hwPMFileUploadCfgRowStatus;
    }

    public void setHwPMFileUploadCfgRowStatus(String hwPMFileUploadCfgRowStatus) {
        this.hwPMFileUploadCfgRowStatus = hwPMFileUploadCfgRowStatus;
    }
}
