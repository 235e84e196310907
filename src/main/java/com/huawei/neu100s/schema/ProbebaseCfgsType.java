/*
 * Wraps a single basic-settings block with a contentVersion string; unlike the routes and VPN
 * sections, it holds one entry rather than a list.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Basic probe settings section ({@code PROBEBASE}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProbebaseCfgsType", propOrder = {"contentVersion", "probebasecfg"})
public class ProbebaseCfgsType {

    protected String contentVersion;

    // A null value omits the settings block.
    protected ProbebaseCfgType probebasecfg;

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String value) {
        this.contentVersion = value;
    }

    public ProbebaseCfgType getProbebasecfg() {
        return probebasecfg;
    }

    public void setProbebasecfg(ProbebaseCfgType value) {
        this.probebasecfg = value;
    }
}
