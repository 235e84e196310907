/*
 * Groups VPN entries under a contentVersion string, with the same layout as the routes section but
 * a different entry type.
 */
package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * VPN section ({@code IPVPN}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IpvpnCfgVpnsType", propOrder = {"contentVersion", "ipVpn"})
public class IpvpnCfgVpnsType {

    protected String contentVersion;

    protected List<IpvpnCfgVpnType> ipVpn;

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String value) {
        this.contentVersion = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<IpvpnCfgVpnType> getIpVpn() {
        if (ipVpn == null) {
            ipVpn = new ArrayList<>();
        }
        return ipVpn;
    }

    // Stores the given list reference; a null resets it, so getIpVpn creates a fresh empty list on
    // its next call.
    public void setIpVpn(List<IpvpnCfgVpnType> value) {
        this.ipVpn = value;
    }
}
