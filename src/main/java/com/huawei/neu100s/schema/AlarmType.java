/*
 * Pairs one OperAlarmType payload with its mode string for JAXB, which binds the fields directly
 * in propOrder order.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Alarms of a probe; {@code alarmMode} {@code resumeAlarm} clears them, anything else raises them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmType", propOrder = {"alarm", "alarmMode"})
public class AlarmType {

    protected OperAlarmType alarm;

    // This is a plain String rather than an enum, so any text binds, and it stays null when the
    // element is missing.
    protected String alarmMode;

    public OperAlarmType getAlarm() {
        return alarm;
    }

    public void setAlarm(OperAlarmType value) {
        this.alarm = value;
    }

    public String getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(String value) {
        this.alarmMode = value;
    }
}
