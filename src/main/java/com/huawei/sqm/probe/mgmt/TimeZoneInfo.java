/*
 * Plain bean holding one probe's time zone and daylight saving settings, linked to the probe
 * through externalProbeId instead of an object reference; every value is kept exactly as given,
 * with no parsing or checks.
 */
package com.huawei.sqm.probe.mgmt;

import com.huawei.sqm.common.EnumDSTMode;

/**
 * Time zone and daylight saving settings of a probe.
 */
public class TimeZoneInfo {
    private long id;

    /**
     * Id of the owning ExternalProbe; as a primitive long it reads 0 until set.
     */
    private long externalProbeId;

    private String timeZoneName;

    /**
     * The offset is text, kept exactly as supplied; nothing here parses or validates it.
     */
    private String timeZoneOffset;

    /**
     * Boxed, so besides true and false it can be null; callers that unbox it must handle null.
     */
    private Boolean ifUseDST;

    /**
     * Holds an EnumDSTMode value, null until set.
     */
    private EnumDSTMode repeatMode;

    /**
     * The begin date, end date and adjustment time are plain strings whose format is not checked
     * here.
     */
    private String beginDstDate;

    private String endDstDate;

    private String adjustDstTime;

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

    public Boolean getIfUseDST() {
        return ifUseDST;
    }

    public void setIfUseDST(Boolean ifUseDST) {
        this.ifUseDST = ifUseDST;
    }

    public EnumDSTMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(EnumDSTMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public String getBeginDstDate() {
        return beginDstDate;
    }

    public void setBeginDstDate(String beginDstDate) {
        this.beginDstDate = beginDstDate;
    }

    public String getEndDstDate() {
        return endDstDate;
    }

    public void setEndDstDate(String endDstDate) {
        this.endDstDate = endDstDate;
    }

    public String getAdjustDstTime() {
        return adjustDstTime;
    }

    public void setAdjustDstTime(String adjustDstTime) {
        this.adjustDstTime = adjustDstTime;
    }
}
