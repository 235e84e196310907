/*
 * Names one VPN entry and the edit operation to apply to it, as two child elements in the order
 * vpnName, then operation.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One VPN instance of a probe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IpvpnCfgVpnType", propOrder = {"vpnName", "operation"})
public class IpvpnCfgVpnType {

    protected String vpnName;

    // A null value leaves the operation element out when marshalling.
    protected EditOperation operation;

    public String getVpnName() {
        return vpnName;
    }

    public void setVpnName(String value) {
        this.vpnName = value;
    }

    public EditOperation getOperation() {
        return operation;
    }

    public void setOperation(EditOperation value) {
        this.operation = value;
    }
}
