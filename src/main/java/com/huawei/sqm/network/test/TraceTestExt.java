/*
 * Carries the optional settings of a trace test: probing protocol, maximum TTL, fill data and
 * maximum failures. The boxed Integer fields read as null when never set, which keeps unset apart
 * from 0.
 */
package com.huawei.sqm.network.test;

import com.huawei.sqm.common.TestExt;

/**
 * Parameters of a trace test.
 */
public class TraceTestExt extends TestExt {
    /**
     * One of the two EnumTraceMode values, UDP or ICMP, or null when unset.
     */
    private EnumTraceMode traceMode;

    private Integer maxTtl;

    private String dataFill;

    private Integer maxFailures;

    public EnumTraceMode getTraceMode() {
        return traceMode;
    }

    public void setTraceMode(EnumTraceMode traceMode) {
        this.traceMode = traceMode;
    }

    public Integer getMaxTtl() {
        return maxTtl;
    }

    public void setMaxTtl(Integer maxTtl) {
        this.maxTtl = maxTtl;
    }

    public String getDataFill() {
        return dataFill;
    }

    public void setDataFill(String dataFill) {
        this.dataFill = dataFill;
    }

    public Integer getMaxFailures() {
        return maxFailures;
    }

    public void setMaxFailures(Integer maxFailures) {
        this.maxFailures = maxFailures;
    }
}
