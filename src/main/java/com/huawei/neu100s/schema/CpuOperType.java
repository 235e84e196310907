/*
 * Holds a slot's CPU usage alarm as a JAXB bean bound by field, so each protected field maps to an
 * XML element of the same name, written in the propOrder sequence; the getters and setters only
 * read and write those fields.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * CPU usage alarm of a slot.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CpuOperType", propOrder = {"cpuUsage", "cpuUsageThreshold", "slotId"})
public class CpuOperType {

    // Boxed Integer, so a missing element leaves it null rather than zero, and callers must check
    // before unboxing.
    protected Integer cpuUsage;

    protected Integer cpuUsageThreshold;

    protected Integer slotId;

    public Integer getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(Integer value) {
        this.cpuUsage = value;
    }

    public Integer getCpuUsageThreshold() {
        return cpuUsageThreshold;
    }

    public void setCpuUsageThreshold(Integer value) {
        this.cpuUsageThreshold = value;
    }

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer value) {
        this.slotId = value;
    }
}
