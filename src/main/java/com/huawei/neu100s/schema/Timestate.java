/*
 * Binds a probe's time zone and daylight saving settings as seven optional child elements in
 * propOrder order. The zone offset and the start, terminal and adjust times are kept as unparsed
 * strings, so their format is whatever the XML carries.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Time zone and daylight saving settings of a probe. {@code repMode} 1 repeats the
 * daylight saving period every year, 0 does not.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Timestate", propOrder = {
    "timeZoneName",
    "timeZoneOffset",
    "usingDST",
    "startTime",
    "terminalTime",
    "adjustTime",
    "repMode"
})
public class Timestate {

    protected String timeZoneName;

    protected String timeZoneOffset;

    // Boxed Boolean, so null means the element was absent. The getter isUsingDST returns the
    // Boolean itself, so a caller must check for null before unboxing it.
    protected Boolean usingDST;

    protected String startTime;

    protected String terminalTime;

    protected String adjustTime;

    // Boxed Long, null when the element is absent. Nothing here checks the range, so values other
    // than 0 and 1 pass through unchanged.
    protected Long repMode;

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String value) {
        this.timeZoneName = value;
    }

    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(String value) {
        this.timeZoneOffset = value;
    }

    public Boolean isUsingDST() {
        return usingDST;
    }

    public void setUsingDST(Boolean value) {
        this.usingDST = value;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String value) {
        this.startTime = value;
    }

    public String getTerminalTime() {
        return terminalTime;
    }

    public void setTerminalTime(String value) {
        this.terminalTime = value;
    }

    public String getAdjustTime() {
        return adjustTime;
    }

    public void setAdjustTime(String value) {
        this.adjustTime = value;
    }

    public Long getRepMode() {
        return repMode;
    }

    public void setRepMode(Long value) {
        this.repMode = value;
    }
}
