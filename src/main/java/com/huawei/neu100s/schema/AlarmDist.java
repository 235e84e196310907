/*
 * Holds one distributed-probe alarm for JAXB, which reads and writes the three fields directly in
 * the element order fixed by propOrder.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Alarm of a distributed probe (NEU8000): alarm type code, slot, and mode (0 raises, else clears).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmDist", propOrder = {"alarmType", "alarmIndex", "alarmMode"})
public class AlarmDist {

    // This is a primitive, so a missing element leaves it at 0.
    protected int alarmType;

    // This is boxed, so the slot may be absent, and JAXB omits a null field when marshalling.
    protected Integer alarmIndex;

    // A missing element leaves this at 0, which the class note reads as a raise.
    protected int alarmMode;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int value) {
        this.alarmType = value;
    }

    public Integer getAlarmIndex() {
        return alarmIndex;
    }

    public void setAlarmIndex(Integer value) {
        this.alarmIndex = value;
    }

    public int getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(int value) {
        this.alarmMode = value;
    }
}
