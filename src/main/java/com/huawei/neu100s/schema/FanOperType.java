/*
 * Names the slot of a fan alarm as a JAXB bean with one field-bound element, slotId, which stays
 * null when the element is absent.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fan alarm of a slot.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FanOperType", propOrder = {"slotId"})
public class FanOperType {

    protected Integer slotId;

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer value) {
        this.slotId = value;
    }
}
