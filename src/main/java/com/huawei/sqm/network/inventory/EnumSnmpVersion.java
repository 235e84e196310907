package com.huawei.sqm.network.inventory;

/**
 * SNMP version an NE is managed with.
 */
public enum EnumSnmpVersion {
    SNMP_VERSION_V2C,
    SNMP_VERSION_V3
}
