/*
 * Binds a slot temperature alarm as three integer child elements in the order temperature,
 * temperatureThreshold, slotId.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Temperature alarm of a slot.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TemperOperType", propOrder = {"temperature", "temperatureThreshold", "slotId"})
public class TemperOperType {

    // These are boxed Integer fields, so null means the element was absent on unmarshal and it is
    // left out when marshalling; a primitive would read 0 instead.
    protected Integer temperature;

    protected Integer temperatureThreshold;

    protected Integer slotId;

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer value) {
        this.temperature = value;
    }

    public Integer getTemperatureThreshold() {
        return temperatureThreshold;
    }

    public void setTemperatureThreshold(Integer value) {
        this.temperatureThreshold = value;
    }

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer value) {
        this.slotId = value;
    }
}
