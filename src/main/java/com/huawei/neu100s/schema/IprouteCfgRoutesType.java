/*
 * Holds one routes section for JAXB: a contentVersion string followed by repeated route entries,
 * written in that order because of propOrder. With field access the fields themselves are bound,
 * so the getters and setters only read and replace them.
 */
package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Static route section ({@code IPROUTE}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IprouteCfgRoutesType", propOrder = {"contentVersion", "ipRoute"})
public class IprouteCfgRoutesType {

    protected String contentVersion;

    protected List<IprouteCfgRouteType> ipRoute;

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String value) {
        this.contentVersion = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<IprouteCfgRouteType> getIpRoute() {
        if (ipRoute == null) {
            ipRoute = new ArrayList<>();
        }
        return ipRoute;
    }

    public void setIpRoute(List<IprouteCfgRouteType> value) {
        // Keeps the caller's list itself rather than a copy; passing null makes the next
        // getIpRoute call start a new empty list.
        this.ipRoute = value;
    }
}
