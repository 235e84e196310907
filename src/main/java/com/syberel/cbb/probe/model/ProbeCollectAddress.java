/*
 * Holds one collector address row as a plain bean: each field has a getter and setter that read or
 * write it directly, with no checks or defaults beyond Java's zero and null.
 */
package com.syberel.cbb.probe.model;

/**
 * Collector address handed to a probe when it registers (table ProbeCollectAddress).
 */
public class ProbeCollectAddress {
    private long id;
    private String probeId;
    /**
     * Stored as a String with no format check in this class.
     */
    private String collectorIp;
    private String natIp;
    /**
     * Kept as an int, so an unset port reads as 0 rather than null.
     */
    private int collectorPort;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProbeId() {
        return probeId;
    }

    public void setProbeId(String probeId) {
        this.probeId = probeId;
    }

    public String getCollectorIp() {
        return collectorIp;
    }

    public void setCollectorIp(String collectorIp) {
        this.collectorIp = collectorIp;
    }

    public String getNatIp() {
        return natIp;
    }

    public void setNatIp(String natIp) {
        this.natIp = natIp;
    }

    public int getCollectorPort() {
        return collectorPort;
    }

    public void setCollectorPort(int collectorPort) {
        this.collectorPort = collectorPort;
    }
}
