/*
 * Carries one DNS server address of a probe as a JAXB bean; field access binds dnsaddress to an
 * element of that name, and an absent element leaves it null.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A DNS server of a probe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dnsconfig", propOrder = {"dnsaddress"})
public class Dnsconfig {

    protected String dnsaddress;

    public String getDnsaddress() {
        return dnsaddress;
    }

    public void setDnsaddress(String value) {
        this.dnsaddress = value;
    }
}
