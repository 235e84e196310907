/*
 * Holds one probe's identity, class, name, version and run status, and nests an ExternalProbeExt
 * for the remaining details. Every field is read and written only through its own getter and
 * setter, with no checks and no defaults beyond those of Java.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;

/**
 * A probe, with the same JSON names as com.huawei.sqm.probe.mgmt.ExternalProbe.
 */
public class ExternalProbe {
    /**
     * A numeric key kept apart from the text probeId below. As a primitive it reads 0 until set,
     * so 0 cannot be told from an unset id here.
     */
    private long id;
    private String probeId;
    private EnumProbeClass probeClass;
    private String name;
    private String version;
    private EnumProbeRunStatus runStatus;
    /**
     * Stays null until setExt is called, so readers must check it before reaching into the
     * details.
     */
    private ExternalProbeExt ext;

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

    public EnumProbeClass getProbeClass() {
        return probeClass;
    }

    public void setProbeClass(EnumProbeClass probeClass) {
        this.probeClass = probeClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public EnumProbeRunStatus getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(EnumProbeRunStatus runStatus) {
        this.runStatus = runStatus;
    }

    public ExternalProbeExt getExt() {
        return ext;
    }

    public void setExt(ExternalProbeExt ext) {
        this.ext = ext;
    }
}
