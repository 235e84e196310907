package com.huawei.sqm.collector.adaption.snmp;

/**
 * The SNMP syntax of a varbind or index part.
 */
public enum SnmpSyntax {
    /**
     * Integer32, read as Integer.
     */
    INT,
    /**
     * Gauge32 (unsigned), read as Long.
     */
    GAUGE,
    /**
     * Counter32, read as Long.
     */
    COUNTER,
    /**
     * DisplayString, read as String.
     */
    DISP_STR,
    /**
     * SnmpAdminString, read as String; as an index part it is its length followed by its bytes.
     */
    ADMIN_STR,
    /**
     * TruthValue: true(1) or false(2), read as Boolean.
     */
    BOOLEAN
}
