/*
 * Binds only the XML strings ipv4 and ipv6, one to each constant.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Address family of an NQA server.
 */
@XmlType(name = "Nqaip4IpAddrType")
@XmlEnum
public enum Nqaip4IpAddrType {

    @XmlEnumValue("ipv4")
    IPV_4,

    @XmlEnumValue("ipv6")
    IPV_6
}
