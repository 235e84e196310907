package com.huawei.sqm.network.inventory;

import com.huawei.sqm.common.Device;
import com.huawei.sqm.common.IPAddress;

/**
 * A network element (router) managed over SNMP. Product type and software version select the
 * SNMP mediation that fits it.
 */
public class NetworkElement extends Device {
    private String uuid;

    private String name;

    /**
     * Address the NE is managed at.
     */
    private IPAddress systemIp;

    private SnmpProtocolPara snmpProtocolPara;

    /**
     * Product type of the NE.
     */
    private String productType;

    /**
     * Software version of the NE.
     */
    private String version;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IPAddress getSystemIp() {
        return systemIp;
    }

    public void setSystemIp(IPAddress systemIp) {
        this.systemIp = systemIp;
    }

    public SnmpProtocolPara getSnmpProtocolPara() {
        return snmpProtocolPara;
    }

    public void setSnmpProtocolPara(SnmpProtocolPara snmpProtocolPara) {
        this.snmpProtocolPara = snmpProtocolPara;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
