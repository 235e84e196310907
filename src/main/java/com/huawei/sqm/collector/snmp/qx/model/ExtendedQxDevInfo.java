/*
 * Holds, as plain settable fields, how a non-gateway NE is reached through its gateway NE: the
 * gateway's ids and type, the login user and password, the gateway address and port, and the TP4
 * address and port. A QxNeInfo carries one of these inside a QXCollectPara request.
 */
package com.huawei.sqm.collector.snmp.qx.model;

/**
 * How a non-gateway NE is reached through its gateway NE.
 */
public class ExtendedQxDevInfo {
    /**
     * Int fields stay 0 until set, as Java defaults fields; no setter checks a range or rejects 0.
     */
    private int gatewayNeID;

    private int gatewayType;

    private int physicalNeId;

    private int topoNeID;

    /**
     * String fields stay null until set.
     */
    private String strUserName;

    /**
     * Stored and returned exactly as given; nothing in this class masks, encrypts or decrypts it.
     */
    private String strPassword;

    private String strGatewayIP;

    /**
     * Held as an int, while strTP4Port holds its port as a String; the setters do no parsing or
     * conversion between the two.
     */
    private int neIPPort;

    private String strTP4Address;

    private String strTP4Port;

    public int getGatewayNeID() {
        return gatewayNeID;
    }

    public void setGatewayNeID(int gatewayNeID) {
        this.gatewayNeID = gatewayNeID;
    }

    public int getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(int gatewayType) {
        this.gatewayType = gatewayType;
    }

    public int getPhysicalNeId() {
        return physicalNeId;
    }

    public void setPhysicalNeId(int physicalNeId) {
        this.physicalNeId = physicalNeId;
    }

    public int getTopoNeID() {
        return topoNeID;
    }

    public void setTopoNeID(int topoNeID) {
        this.topoNeID = topoNeID;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrPassword() {
        return strPassword;
    }

    public void setStrPassword(String strPassword) {
        this.strPassword = strPassword;
    }

    public String getStrGatewayIP() {
        return strGatewayIP;
    }

    public void setStrGatewayIP(String strGatewayIP) {
        this.strGatewayIP = strGatewayIP;
    }

    public int getNeIPPort() {
        return neIPPort;
    }

    public void setNeIPPort(int neIPPort) {
        this.neIPPort = neIPPort;
    }

    public String getStrTP4Address() {
        return strTP4Address;
    }

    public void setStrTP4Address(String strTP4Address) {
        this.strTP4Address = strTP4Address;
    }

    public String getStrTP4Port() {
        return strTP4Port;
    }

    public void setStrTP4Port(String strTP4Port) {
        this.strTP4Port = strTP4Port;
    }
}
