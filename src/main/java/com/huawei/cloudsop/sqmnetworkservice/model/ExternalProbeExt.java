/*
 * Holds extra details of one probe; each setter stores its value as given and each getter returns
 * it unchanged.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * More details of a probe, with the same JSON names as com.huawei.sqm.probe.mgmt.ExternalProbeExt.
 */
public class ExternalProbeExt {
    /**
     * A primitive, so it reads 0 until set, unlike the nullable fields beside it.
     */
    private long id;
    private String macAddr;
    private String sysFileName;
    private String description;
    /**
     * A boxed Integer, so null means no value was set; unboxing it into an int while it is null
     * throws NullPointerException.
     */
    private Integer samplingInterval;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getSysFileName() {
        return sysFileName;
    }

    public void setSysFileName(String sysFileName) {
        this.sysFileName = sysFileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSamplingInterval() {
        return samplingInterval;
    }

    public void setSamplingInterval(Integer samplingInterval) {
        this.samplingInterval = samplingInterval;
    }
}
