/*
 * Collects the NTP, time zone and daylight saving settings entered for one probe, keyed by
 * externalProbeId and ntpId. Each of the three groups has its own boolean switch beside its
 * values, and nothing in the class ties a switch to its values, so values stay stored while a
 * switch is false. Times, offsets and the NTP version and key id are all text that is never parsed
 * here.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * NTP server and time zone settings of a probe as entered in the UI. The property names and types
 * match com.syberel.app.probemgr.vo.ProbeNTPClockVO, which they are copied to; dstModel is
 * mapped by name to EnumDSTMode.
 */
public class ProbeNTPClockVO {
    /**
     * Both ids are primitives that read 0 until set, so a 0 cannot be told apart from an unset id
     * by this class alone.
     */
    private long externalProbeId;
    private long ntpId;
    private boolean ntpServerEnable;
    private String ntpServerIp;
    private String ntpServerVersion;
    private String ntpServerKeyID;
    /**
     * Kept as the text passed in; ntpAuthType is likewise free text, not an enum, so any value is
     * accepted.
     */
    private String ntpPassword;
    private String ntpAuthType;
    private boolean timeZoneEnable;
    private String timeZoneName;
    /**
     * Stored as text, so any format the caller gives, such as "+08:00", is kept unchanged and not
     * checked against timeZoneName.
     */
    private String timeZoneOffset;
    private boolean dstEnable;
    /**
     * Null until set, even when dstEnable is true, so readers must handle a missing mode.
     */
    private DstModelEnum dstModel;
    /**
     * startDstTime, endDstTime and adjustDstTime are text; no order between start and end is
     * checked, and an end before the start is kept as given.
     */
    private String startDstTime;
    private String endDstTime;
    private String adjustDstTime;

    public long getExternalProbeId() {
        return externalProbeId;
    }

    public void setExternalProbeId(long externalProbeId) {
        this.externalProbeId = externalProbeId;
    }

    public long getNtpId() {
        return ntpId;
    }

    public void setNtpId(long ntpId) {
        this.ntpId = ntpId;
    }

    public boolean isNtpServerEnable() {
        return ntpServerEnable;
    }

    public void setNtpServerEnable(boolean ntpServerEnable) {
        this.ntpServerEnable = ntpServerEnable;
    }

    public String getNtpServerIp() {
        return ntpServerIp;
    }

    public void setNtpServerIp(String ntpServerIp) {
        this.ntpServerIp = ntpServerIp;
    }

    public String getNtpServerVersion() {
        return ntpServerVersion;
    }

    public void setNtpServerVersion(String ntpServerVersion) {
        this.ntpServerVersion = ntpServerVersion;
    }

    public String getNtpServerKeyID() {
        return ntpServerKeyID;
    }

    public void setNtpServerKeyID(String ntpServerKeyID) {
        this.ntpServerKeyID = ntpServerKeyID;
    }

    public String getNtpPassword() {
        return ntpPassword;
    }

    public void setNtpPassword(String ntpPassword) {
        this.ntpPassword = ntpPassword;
    }

    public String getNtpAuthType() {
        return ntpAuthType;
    }

    public void setNtpAuthType(String ntpAuthType) {
        this.ntpAuthType = ntpAuthType;
    }

    public boolean isTimeZoneEnable() {
        return timeZoneEnable;
    }

    public void setTimeZoneEnable(boolean timeZoneEnable) {
        this.timeZoneEnable = timeZoneEnable;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(String timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public boolean isDstEnable() {
        return dstEnable;
    }

    public void setDstEnable(boolean dstEnable) {
        this.dstEnable = dstEnable;
    }

    public DstModelEnum getDstModel() {
        return dstModel;
    }

    public void setDstModel(DstModelEnum dstModel) {
        this.dstModel = dstModel;
    }

    public String getStartDstTime() {
        return startDstTime;
    }

    public void setStartDstTime(String startDstTime) {
        this.startDstTime = startDstTime;
    }

    public String getEndDstTime() {
        return endDstTime;
    }

    public void setEndDstTime(String endDstTime) {
        this.endDstTime = endDstTime;
    }

    public String getAdjustDstTime() {
        return adjustDstTime;
    }

    public void setAdjustDstTime(String adjustDstTime) {
        this.adjustDstTime = adjustDstTime;
    }

    /**
     * Whether daylight saving time applies once or every year.
     */
    public enum DstModelEnum {
        /**
         * Renaming ONCE or REPEATING would break the by-name mapping to EnumDSTMode that the class
         * comment describes.
         */
        ONCE, REPEATING
    }
}
