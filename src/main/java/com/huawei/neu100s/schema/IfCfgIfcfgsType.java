/*
 * Groups the interface entries of an IFCFG section under a content version string; JAXB writes
 * contentVersion first, then one interfaceCfg element for each list entry.
 */
package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Interface section ({@code IFCFG}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfCfgIfcfgsType", propOrder = {"contentVersion", "interfaceCfg"})
public class IfCfgIfcfgsType {

    protected String contentVersion;

    protected List<IfCfgIfcfgType> interfaceCfg;

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String value) {
        this.contentVersion = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<IfCfgIfcfgType> getInterfaceCfg() {
        // Created on demand, so a section unmarshalled with no interfaceCfg elements still returns
        // an empty list that callers can add to.
        if (interfaceCfg == null) {
            interfaceCfg = new ArrayList<>();
        }
        return interfaceCfg;
    }

    public void setInterfaceCfg(List<IfCfgIfcfgType> value) {
        this.interfaceCfg = value;
    }
}
