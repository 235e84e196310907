package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Whether a probe's clock is synchronised with an NTP server.
 */
@XmlType(name = "Ntpsyncstate")
@XmlEnum
public enum Ntpsyncstate {

    @XmlEnumValue("sync")
    SYNC,

    @XmlEnumValue("no-sync")
    NO_SYNC
}
