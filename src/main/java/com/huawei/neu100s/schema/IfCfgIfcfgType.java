/*
 * Describes one probe interface for the IFCFG section: its name, the operation to apply, QinQ and
 * VLAN tags, address mode, gateway, physical address, DNS, VPN binding and several mode numbers.
 * JAXB binds each field by name in propOrder. Every field is nullable, so an absent element stays
 * null. The nested VlanID wraps the VLAN number as the text of its element.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One interface of a probe. The {@code ifPassive*}, {@code ifVlanMode} and {@code ifUpDownMode}
 * values the probe reports are ordinals.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfCfgIfcfgType", propOrder = {
    "interfaceName",
    "operation",
    "qinqVid",
    "vlanID",
    "ipAddrMode",
    "gatewayAddress",
    "physicalAddress",
    "dnsAddress",
    "vpnName",
    "ifPassiveFlag",
    "ifPassiveMode",
    "ifVlanMode",
    "ifUpDownMode",
    "ifGroupNum"
})
public class IfCfgIfcfgType {

    protected String interfaceName;

    // One of the EditOperation values; JAXB writes its @XmlEnumValue text, so DELETE_ALL appears
    // as delete-all and CREATE as create.
    protected EditOperation operation;

    protected Integer qinqVid;

    // Wrapped in VlanID so the number is the element's text. A null wrapper leaves the element
    // out, while a present wrapper always carries a number, 0 if it was never set.
    protected IfCfgIfcfgType.VlanID vlanID;

    // Holds the address mode object, which sets dhcp, pppoe or a static prefix.
    protected IfCfgIpAddrType ipAddrMode;

    protected String gatewayAddress;

    protected String physicalAddress;

    protected String dnsAddress;

    protected String vpnName;

    // The four mode fields are raw Integers with no range check here; a value outside the matching
    // enum's ordinals is passed through unchanged.
    protected Integer ifPassiveFlag;

    protected Integer ifPassiveMode;

    protected Integer ifVlanMode;

    protected Integer ifUpDownMode;

    // Boxed like the rest, and the last element in propOrder.
    protected Integer ifGroupNum;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String value) {
        this.interfaceName = value;
    }

    public EditOperation getOperation() {
        return operation;
    }

    public void setOperation(EditOperation value) {
        this.operation = value;
    }

    public Integer getQinqVid() {
        return qinqVid;
    }

    public void setQinqVid(Integer value) {
        this.qinqVid = value;
    }

    public IfCfgIfcfgType.VlanID getVlanID() {
        return vlanID;
    }

    public void setVlanID(IfCfgIfcfgType.VlanID value) {
        this.vlanID = value;
    }

    public IfCfgIpAddrType getIpAddrMode() {
        return ipAddrMode;
    }

    public void setIpAddrMode(IfCfgIpAddrType value) {
        this.ipAddrMode = value;
    }

    public String getGatewayAddress() {
        return gatewayAddress;
    }

    public void setGatewayAddress(String value) {
        this.gatewayAddress = value;
    }

    public String getPhysicalAddress() {
        return physicalAddress;
    }

    public void setPhysicalAddress(String value) {
        this.physicalAddress = value;
    }

    public String getDnsAddress() {
        return dnsAddress;
    }

    public void setDnsAddress(String value) {
        this.dnsAddress = value;
    }

    public String getVpnName() {
        return vpnName;
    }

    public void setVpnName(String value) {
        this.vpnName = value;
    }

    public Integer getIfPassiveFlag() {
        return ifPassiveFlag;
    }

    public void setIfPassiveFlag(Integer value) {
        this.ifPassiveFlag = value;
    }

    public Integer getIfPassiveMode() {
        return ifPassiveMode;
    }

    public void setIfPassiveMode(Integer value) {
        this.ifPassiveMode = value;
    }

    public Integer getIfVlanMode() {
        return ifVlanMode;
    }

    public void setIfVlanMode(Integer value) {
        this.ifVlanMode = value;
    }

    public Integer getIfUpDownMode() {
        return ifUpDownMode;
    }

    public void setIfUpDownMode(Integer value) {
        this.ifUpDownMode = value;
    }

    public Integer getIfGroupNum() {
        return ifGroupNum;
    }

    public void setIfGroupNum(Integer value) {
        this.ifGroupNum = value;
    }

    /**
     * VLAN id of the interface.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class VlanID {

        @XmlValue
        protected int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
