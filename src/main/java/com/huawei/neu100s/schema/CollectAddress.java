/*
 * Holds the collector's IP address text and port for JAXB, which binds the fields directly.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Address of the result collector a probe sends its binary test results to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CollectAddress", propOrder = {"ipAddress", "collecPort"})
public class CollectAddress {

    // Kept as a String, and no address format is checked here.
    protected String ipAddress;

    // This is a primitive short, so it is never null and stays 0 when the element is missing.
    protected short collecPort;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String value) {
        this.ipAddress = value;
    }

    public short getCollecPort() {
        return collecPort;
    }

    public void setCollecPort(short value) {
        this.collecPort = value;
    }
}
