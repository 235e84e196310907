/*
 * Describes one probe interface: its name, address with prefix, vrf, operation status and extra
 * settings. It links to its probe twice, by the numeric externalProbeId and by an optional full
 * ExternalProbe object. All fields go through plain accessors with no checks.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

import com.huawei.sqm.common.EnumAsyncOperStatus;

/**
 * Interface of a probe, with the same JSON names as com.syberel.cbb.probe.model.ProbeInterface.
 */
public class ProbeInterface {
    private long id;
    /**
     * Kept apart from externalProbe below; nothing here keeps the two in step, so they can
     * disagree, for example an id of 7 beside an object whose id is 0.
     */
    private long externalProbeId;
    private String name;
    /**
     * Null until set; the prefix length travels inside the IPAddress as its mask.
     */
    private IPAddress ipAddr;
    private String vrf;
    private EnumAsyncOperStatus operateStatus;
    /**
     * Null until setExt is called, so the address mode and VLAN settings may be absent.
     */
    private ProbeInterfaceExt ext;
    /**
     * Null unless a caller fills it; a zero or set externalProbeId does not load it.
     */
    private ExternalProbe externalProbe;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IPAddress getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(IPAddress ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getVrf() {
        return vrf;
    }

    public void setVrf(String vrf) {
        this.vrf = vrf;
    }

    public EnumAsyncOperStatus getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(EnumAsyncOperStatus operateStatus) {
        this.operateStatus = operateStatus;
    }

    public ProbeInterfaceExt getExt() {
        return ext;
    }

    public void setExt(ProbeInterfaceExt ext) {
        this.ext = ext;
    }

    public ExternalProbe getExternalProbe() {
        return externalProbe;
    }

    public void setExternalProbe(ExternalProbe externalProbe) {
        this.externalProbe = externalProbe;
    }
}
