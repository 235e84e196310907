package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Request to configure an NTP server on a probe; ntpInfo is a ProbeNTPInfo as JSON text.
 */
public class ProbeNtpParam {
    private Long externalProbeId;
    private String ntpInfo;

    public Long getExternalProbeId() {
        return externalProbeId;
    }

    public void setExternalProbeId(Long externalProbeId) {
        this.externalProbeId = externalProbeId;
    }

    public String getNtpInfo() {
        return ntpInfo;
    }

    public void setNtpInfo(String ntpInfo) {
        this.ntpInfo = ntpInfo;
    }
}
