/*
 * Holds one NTP server entry of a probe as a plain bean with direct getters and setters and no
 * checks. ntpVersion, ntpKeyId and ntpAuthType are boxed, so they can be null to mean unset, and
 * reading them into an int or long unboxes them and throws NullPointerException when null.
 */
package com.syberel.cbb.probe.model;

import com.huawei.sqm.common.EnumAsyncOperStatus;

/**
 * NTP server configured on a probe (table ProbeNTPInfo). The password is kept encrypted; oper is
 * the operation to send to the probe.
 */
public class ProbeNTPInfo {
    private long id;
    /**
     * Numeric probe id, as in ProbeInterface.
     */
    private long externalProbeId;
    /**
     * Free String with no address check.
     */
    private String serverIp;
    private Integer ntpVersion;
    private Long ntpKeyId;
    /**
     * The setter stores what it is given, so callers pass the encrypted text and decrypt it after
     * reading.
     */
    private String ntpPassword;
    private Integer ntpAuthType;
    /**
     * synStatus, oper and operateStatus are separate enums, each null until set; changing one does
     * not update the others.
     */
    private EnumNTPSynStatus synStatus;
    private EnumNtpOper oper;
    private EnumAsyncOperStatus operateStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExternalProbeId() {
        return externalProbeId;
    }

    public void setExternalProbeId(long externalProbeId) {
        this.externalProbeId = externalProbeId;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public Integer getNtpVersion() {
        return ntpVersion;
    }

    public void setNtpVersion(Integer ntpVersion) {
        this.ntpVersion = ntpVersion;
    }

    public Long getNtpKeyId() {
        return ntpKeyId;
    }

    public void setNtpKeyId(Long ntpKeyId) {
        this.ntpKeyId = ntpKeyId;
    }

    public String getNtpPassword() {
        return ntpPassword;
    }

    public void setNtpPassword(String ntpPassword) {
        this.ntpPassword = ntpPassword;
    }

    public Integer getNtpAuthType() {
        return ntpAuthType;
    }

    public void setNtpAuthType(Integer ntpAuthType) {
        this.ntpAuthType = ntpAuthType;
    }

    public EnumNTPSynStatus getSynStatus() {
        return synStatus;
    }

    public void setSynStatus(EnumNTPSynStatus synStatus) {
        this.synStatus = synStatus;
    }

    public EnumNtpOper getOper() {
        return oper;
    }

    public void setOper(EnumNtpOper oper) {
        this.oper = oper;
    }

    public EnumAsyncOperStatus getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(EnumAsyncOperStatus operateStatus) {
        this.operateStatus = operateStatus;
    }
}
