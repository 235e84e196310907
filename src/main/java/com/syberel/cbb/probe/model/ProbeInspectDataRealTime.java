/*
 * Holds one board's inspection figures as a plain bean with direct getters and setters and no
 * validation. ProbeInspectDataHistory extends it without adding fields, so any field added or
 * renamed here also changes the history record.
 */
package com.syberel.cbb.probe.model;

/**
 * Latest inspection data of one probe board (table ProbeInspectDataRealTime). testTime is the
 * server time of the report.
 */
public class ProbeInspectDataRealTime {
    private long id;
    /**
     * Numeric probe id, unlike the String probeId of ProbeCollectAddress and ProbeKey.
     */
    private long externalProbeId;
    private int slotId;
    private String boardType;
    /**
     * An int rather than a boolean, so it can hold values other than 0 and 1; an unset value reads
     * as 0.
     */
    private int boardRegistered;
    private String signalName;
    /**
     * signalQuality and rssi are floats while the usage and temperature fields are ints, so
     * fractional readings are kept only in these two.
     */
    private float signalQuality;
    private float rssi;
    private int cpuUsage;
    private int memUsage;
    private int temperature;
    private int cfcardUsage;
    /**
     * A long with no unit conversion in this class; whatever the setter receives is returned
     * unchanged, and an unset time reads as 0.
     */
    private long testTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExternalProbeId() {
        return externalProbeId;
    }

    public void setExternalProbeId(long externalProbeId) {
        this.externalProbeId = externalProbeId;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public int getBoardRegistered() {
        return boardRegistered;
    }

    public void setBoardRegistered(int boardRegistered) {
        this.boardRegistered = boardRegistered;
    }

    public String getSignalName() {
        return signalName;
    }

    public void setSignalName(String signalName) {
        this.signalName = signalName;
    }

    public float getSignalQuality() {
        return signalQuality;
    }

    public void setSignalQuality(float signalQuality) {
        this.signalQuality = signalQuality;
    }

    public float getRssi() {
        return rssi;
    }

    public void setRssi(float rssi) {
        this.rssi = rssi;
    }

    public int getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(int cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public int getMemUsage() {
        return memUsage;
    }

    public void setMemUsage(int memUsage) {
        this.memUsage = memUsage;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getCfcardUsage() {
        return cfcardUsage;
    }

    public void setCfcardUsage(int cfcardUsage) {
        this.cfcardUsage = cfcardUsage;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }
}
