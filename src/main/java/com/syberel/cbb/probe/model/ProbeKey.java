/*
 * Holds one probe key row as a plain bean; probeId is a String, and the getters return the stored
 * values unchanged.
 */
package com.syberel.cbb.probe.model;

/**
 * Key configured for a probe (table ProbeKey), one per probe id.
 */
public class ProbeKey {
    private long id;
    private String probeId;
    /**
     * Stored as given, with no encoding here.
     */
    private String proKey;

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

    public String getProKey() {
        return proKey;
    }

    public void setProKey(String proKey) {
        this.proKey = proKey;
    }
}
