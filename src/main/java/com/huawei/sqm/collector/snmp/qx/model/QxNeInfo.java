/*
 * Holds, as plain settable fields, the non-gateway NE of a QX collect request: its id, name and
 * address, its gateway access data and its SNMP parameters. QXCollectPara keeps one as its neInfo.
 */
package com.huawei.sqm.collector.snmp.qx.model;

/**
 * The non-gateway NE of a QX collect request.
 */
public class QxNeInfo {
    /**
     * Stays 0 until set; the setter takes any int.
     */
    private int neId;

    private String neName;

    private String address;

    /**
     * Null until set; the getter returns the very instance that was set.
     */
    private ExtendedQxDevInfo extendedQxDevInfo;

    /**
     * A QXSnmpPara has no fields, so once set this is written as an empty JSON object; it stays
     * null until set.
     */
    private QXSnmpPara snmpPara;

    public int getNeId() {
        return neId;
    }

    public void setNeId(int neId) {
        this.neId = neId;
    }

    public String getNeName() {
        return neName;
    }

    public void setNeName(String neName) {
        this.neName = neName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ExtendedQxDevInfo getExtendedQxDevInfo() {
        return extendedQxDevInfo;
    }

    public void setExtendedQxDevInfo(ExtendedQxDevInfo extendedQxDevInfo) {
        this.extendedQxDevInfo = extendedQxDevInfo;
    }

    public QXSnmpPara getSnmpPara() {
        return snmpPara;
    }

    public void setSnmpPara(QXSnmpPara snmpPara) {
        this.snmpPara = snmpPara;
    }
}
