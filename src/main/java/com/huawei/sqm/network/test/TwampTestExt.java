/*
 * Holds the session settings of a TWAMP test: session id, ports, dsField, run length as duration
 * or packet count, the period, multiFlow and paddingType. Every field but sessionId is boxed and
 * reads null when unset, which is distinct from the -1 that duration and packetCount use to leave
 * the value to the NE. The class only stores values and checks no ranges.
 */
package com.huawei.sqm.network.test;

import com.huawei.sqm.common.TestExt;

/**
 * Parameters of a TWAMP test. The session id indexes the test's rows on the NE.
 */
public class TwampTestExt extends TestExt {
    /**
     * A primitive int, so an unset session id reads as 0 rather than null.
     */
    private int sessionId;

    private Integer srcUdpPort;

    private Integer reflectorPort;

    private Integer dsField;

    /**
     * Duration of a run; -1 leaves it to the NE.
     */
    private Integer duration;

    /**
     * Packets of a run; -1 leaves it to the NE.
     */
    private Integer packetCount;

    private Integer twampPeriod;

    /**
     * A Boolean with three states: true, false, or null when never set.
     */
    private Boolean multiFlow;

    private Integer paddingType;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSrcUdpPort() {
        return srcUdpPort;
    }

    public void setSrcUdpPort(Integer srcUdpPort) {
        this.srcUdpPort = srcUdpPort;
    }

    public Integer getReflectorPort() {
        return reflectorPort;
    }

    public void setReflectorPort(Integer reflectorPort) {
        this.reflectorPort = reflectorPort;
    }

    public Integer getDsField() {
        return dsField;
    }

    public void setDsField(Integer dsField) {
        this.dsField = dsField;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPacketCount() {
        return packetCount;
    }

    public void setPacketCount(Integer packetCount) {
        this.packetCount = packetCount;
    }

    public Integer getTwampPeriod() {
        return twampPeriod;
    }

    public void setTwampPeriod(Integer twampPeriod) {
        this.twampPeriod = twampPeriod;
    }

    public Boolean getMultiFlow() {
        return multiFlow;
    }

    public void setMultiFlow(Boolean multiFlow) {
        this.multiFlow = multiFlow;
    }

    public Integer getPaddingType() {
        return paddingType;
    }

    public void setPaddingType(Integer paddingType) {
        this.paddingType = paddingType;
    }
}
