/*
 * A health snapshot of a probe with seven child elements in propOrder sequence. The three signal
 * fields are reference types and may be null and omitted; the four usage and temperature fields
 * are primitive ints.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Health of a probe: signal, CPU, memory, temperature and CF card usage.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProbeInspectType", propOrder = {
    "signalName",
    "signalQuality",
    "rssi",
    "mainCPUUsage",
    "mainMemUsage",
    "temperature",
    "cfcardUsage"
})
public class ProbeInspectType {

    protected String signalName;

    protected Integer signalQuality;

    protected Integer rssi;

    // Primitive, so it reads 0 until set and is always written; a 0 here cannot be told apart from
    // a value that was never set.
    protected int mainCPUUsage;

    protected int mainMemUsage;

    protected int temperature;

    protected int cfcardUsage;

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

    public int getMainCPUUsage() {
        return mainCPUUsage;
    }

    public void setMainCPUUsage(int value) {
        this.mainCPUUsage = value;
    }

    public int getMainMemUsage() {
        return mainMemUsage;
    }

    public void setMainMemUsage(int value) {
        this.mainMemUsage = value;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int value) {
        this.temperature = value;
    }

    public int getCfcardUsage() {
        return cfcardUsage;
    }

    public void setCfcardUsage(int value) {
        this.cfcardUsage = value;
    }
}
