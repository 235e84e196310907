/*
 * Collects at most one alarm of each of eight kinds, each as an optional child element in the
 * propOrder sequence. Element names sometimes differ from their types: temperatureAlarm, for
 * example, holds a TemperOperType. The XML names follow the field names, not the type names.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The alarms a probe reports, one per kind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperAlarmType", propOrder = {
    "cfcardAlarm",
    "ifAlarm",
    "cpuAlarm",
    "fanAlarm",
    "memoryAlarm",
    "powerAlarm",
    "temperatureAlarm",
    "fpgaAlarm"
})
public class OperAlarmType {

    // A null field leaves that alarm out; the fields are independent, so several alarms can be set
    // in one instance.
    protected CfcardOperType cfcardAlarm;

    protected IfOperType ifAlarm;

    protected CpuOperType cpuAlarm;

    protected FanOperType fanAlarm;

    protected MemoryOperType memoryAlarm;

    protected PowerOperType powerAlarm;

    protected TemperOperType temperatureAlarm;

    protected FpgaOperType fpgaAlarm;

    public CfcardOperType getCfcardAlarm() {
        return cfcardAlarm;
    }

    public void setCfcardAlarm(CfcardOperType value) {
        this.cfcardAlarm = value;
    }

    public IfOperType getIfAlarm() {
        return ifAlarm;
    }

    public void setIfAlarm(IfOperType value) {
        this.ifAlarm = value;
    }

    public CpuOperType getCpuAlarm() {
        return cpuAlarm;
    }

    public void setCpuAlarm(CpuOperType value) {
        this.cpuAlarm = value;
    }

    public FanOperType getFanAlarm() {
        return fanAlarm;
    }

    public void setFanAlarm(FanOperType value) {
        this.fanAlarm = value;
    }

    public MemoryOperType getMemoryAlarm() {
        return memoryAlarm;
    }

    public void setMemoryAlarm(MemoryOperType value) {
        this.memoryAlarm = value;
    }

    public PowerOperType getPowerAlarm() {
        return powerAlarm;
    }

    public void setPowerAlarm(PowerOperType value) {
        this.powerAlarm = value;
    }

    public TemperOperType getTemperatureAlarm() {
        return temperatureAlarm;
    }

    public void setTemperatureAlarm(TemperOperType value) {
        this.temperatureAlarm = value;
    }

    public FpgaOperType getFpgaAlarm() {
        return fpgaAlarm;
    }

    public void setFpgaAlarm(FpgaOperType value) {
        this.fpgaAlarm = value;
    }
}
