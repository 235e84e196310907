/*
 * Carries only a slot number as one optional Integer element; unlike the memory alarm, it has no
 * usage or threshold.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Power alarm of a slot.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PowerOperType", propOrder = {"slotId"})
public class PowerOperType {

    protected Integer slotId;

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer value) {
        this.slotId = value;
    }
}
