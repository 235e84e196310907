package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Duplex mode of an interface. The stored status is taken by ordinal, so the constants keep the
 * order of {@code com.syberel.cbb.probe.model.EnumDuplexStatus}.
 */
@XmlType(name = "IfDuplexType")
@XmlEnum
public enum IfDuplexType {

    @XmlEnumValue("half")
    HALF,

    @XmlEnumValue("full")
    FULL,

    @XmlEnumValue("na")
    NA
}
