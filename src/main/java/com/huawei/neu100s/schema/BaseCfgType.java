package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Configuration and state a probe reports in a notify.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseCfgType", propOrder = {
    "probbaseCfg",
    "dnscfg",
    "ifCfg",
    "iprouteCfg",
    "ipvpnCfg",
    "ntpcfg",
    "ifstatus",
    "probeInspect",
    "probeInspectDist"
})
public class BaseCfgType {

    protected ProbebaseCfgType probbaseCfg;

    protected List<Dnsconfig> dnscfg;

    protected List<IfCfgIfcfgType> ifCfg;

    protected List<IprouteCfgRouteType> iprouteCfg;

    protected List<IpvpnCfgVpnType> ipvpnCfg;

    protected List<Ntpconfig> ntpcfg;

    protected List<IfStat> ifstatus;

    protected ProbeInspectType probeInspect;

    protected List<InspectStateType> probeInspectDist;

    public ProbebaseCfgType getProbbaseCfg() {
        return probbaseCfg;
    }

    public void setProbbaseCfg(ProbebaseCfgType value) {
        this.probbaseCfg = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<Dnsconfig> getDnscfg() {
        if (dnscfg == null) {
            dnscfg = new ArrayList<>();
        }
        return dnscfg;
    }

    public void setDnscfg(List<Dnsconfig> value) {
        this.dnscfg = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<IfCfgIfcfgType> getIfCfg() {
        if (ifCfg == null) {
            ifCfg = new ArrayList<>();
        }
        return ifCfg;
    }

    public void setIfCfg(List<IfCfgIfcfgType> value) {
        this.ifCfg = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<IprouteCfgRouteType> getIprouteCfg() {
        if (iprouteCfg == null) {
            iprouteCfg = new ArrayList<>();
        }
        return iprouteCfg;
    }

    public void setIprouteCfg(List<IprouteCfgRouteType> value) {
        this.iprouteCfg = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<IpvpnCfgVpnType> getIpvpnCfg() {
        if (ipvpnCfg == null) {
            ipvpnCfg = new ArrayList<>();
        }
        return ipvpnCfg;
    }

    public void setIpvpnCfg(List<IpvpnCfgVpnType> value) {
        this.ipvpnCfg = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<Ntpconfig> getNtpcfg() {
        if (ntpcfg == null) {
            ntpcfg = new ArrayList<>();
        }
        return ntpcfg;
    }

    public void setNtpcfg(List<Ntpconfig> value) {
        this.ntpcfg = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<IfStat> getIfstatus() {
        if (ifstatus == null) {
            ifstatus = new ArrayList<>();
        }
        return ifstatus;
    }

    public void setIfstatus(List<IfStat> value) {
        this.ifstatus = value;
    }

    public ProbeInspectType getProbeInspect() {
        return probeInspect;
    }

    public void setProbeInspect(ProbeInspectType value) {
        this.probeInspect = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<InspectStateType> getProbeInspectDist() {
        if (probeInspectDist == null) {
            probeInspectDist = new ArrayList<>();
        }
        return probeInspectDist;
    }

    public void setProbeInspectDist(List<InspectStateType> value) {
        this.probeInspectDist = value;
    }
}
