/*
 * Reports the health of one board in a probe slot: board type and registration, signal name,
 * quality and RSSI, then CPU, memory, temperature and disk readings. Each field is a boxed value
 * bound by name in propOrder, so a reading the probe does not send stays null.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Health of one board (slot) of a probe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InspectStateType", propOrder = {
    "slotId",
    "boardtype",
    "boardRegistered",
    "signalName",
    "signalQuality",
    "rssi",
    "cpuUsage",
    "memUsage",
    "temperature",
    "diskUsage"
})
public class InspectStateType {

    // Identifies which slot the rest of the record describes; null if the probe omits it.
    protected Integer slotId;

    protected String boardtype;

    // Kept as an Integer rather than a Boolean, so registration arrives as a number.
    protected Integer boardRegistered;

    protected String signalName;

    // The signalQuality and rssi fields are raw integers, with no unit or range applied here.
    protected Integer signalQuality;

    protected Integer rssi;

    // The usage and temperature figures are stored as received, one Integer each, and this class
    // does no scaling.
    protected Integer cpuUsage;

    protected Integer memUsage;

    protected Integer temperature;

    protected Integer diskUsage;

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer value) {
        this.slotId = value;
    }

    public String getBoardtype() {
        return boardtype;
    }

    public void setBoardtype(String value) {
        this.boardtype = value;
    }

    public Integer getBoardRegistered() {
        return boardRegistered;
    }

    public void setBoardRegistered(Integer value) {
        this.boardRegistered = value;
    }

    public String getSignalName() {
        return signalName;
    }

    public void setSignalName(String value) {
        this.signalName = value;
    }

    public Integer getSignalQuality() {
        return signalQuality;
    }

    public void setSignalQuality(Integer value) {
        this.signalQuality = value;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer value) {
        this.rssi = value;
    }

    public Integer getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(Integer value) {
        this.cpuUsage = value;
    }

    public Integer getMemUsage() {
        return memUsage;
    }

    public void setMemUsage(Integer value) {
        this.memUsage = value;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer value) {
        this.temperature = value;
    }

    public Integer getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(Integer value) {
        this.diskUsage = value;
    }
}
