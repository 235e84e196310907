/*
 * Pairs an address string with its prefix length as two child elements, with the address written
 * first.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An IPv4 address with its prefix length.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Ipv4AddressPrefix", propOrder = {"ipv4Address", "ipv4PrefixLength"})
public class Ipv4AddressPrefix {

    protected String ipv4Address;

    // A primitive long, so it reads 0 until set and is always marshalled; the setter stores any
    // value without a range check.
    protected long ipv4PrefixLength;

    public String getIpv4Address() {
        return ipv4Address;
    }

    public void setIpv4Address(String value) {
        this.ipv4Address = value;
    }

    public long getIpv4PrefixLength() {
        return ipv4PrefixLength;
    }

    public void setIpv4PrefixLength(long value) {
        this.ipv4PrefixLength = value;
    }
}
