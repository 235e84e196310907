/*
 * Describes one static route for a probe: destination prefix, next-hop gateway, outgoing
 * interface, optional VPN name and the EditOperation to apply. JAXB binds each field by name in
 * propOrder, so the operation element is written last.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One static route of a probe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IprouteCfgRouteType", propOrder = {
    "destAddrIPv4",
    "gateway",
    "outInterface",
    "vpnName",
    "operation"
})
public class IprouteCfgRouteType {

    // Destination network as address plus prefix length, held in one Ipv4AddressPrefix.
    protected Ipv4AddressPrefix destAddrIPv4;

    protected String gateway;

    protected String outInterface;

    protected String vpnName;

    // Written as the enum's XML value, so MERGE appears as merge; a null operation leaves the
    // element out.
    protected EditOperation operation;

    public Ipv4AddressPrefix getDestAddrIPv4() {
        return destAddrIPv4;
    }

    public void setDestAddrIPv4(Ipv4AddressPrefix value) {
        this.destAddrIPv4 = value;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String value) {
        this.gateway = value;
    }

    public String getOutInterface() {
        return outInterface;
    }

    public void setOutInterface(String value) {
        this.outInterface = value;
    }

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
