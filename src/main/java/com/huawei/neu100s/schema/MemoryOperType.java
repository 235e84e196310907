/*
 * Reports a slot's memory usage next to its threshold, as three optional Integer elements in the
 * order usage, threshold, slot.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Memory usage alarm of a slot.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemoryOperType", propOrder = {"memoryUsage", "memoryUsageThreshold", "slotId"})
public class MemoryOperType {

    // Usage and threshold are only carried here, and nothing in this class compares them. Any of
    // the three may be null and is then left out.
    protected Integer memoryUsage;

    protected Integer memoryUsageThreshold;

    protected Integer slotId;

    public Integer getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(Integer value) {
        this.memoryUsage = value;
    }

    public Integer getMemoryUsageThreshold() {
        return memoryUsageThreshold;
    }

    public void setMemoryUsageThreshold(Integer value) {
        this.memoryUsageThreshold = value;
    }

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer value) {
        this.slotId = value;
    }
}
