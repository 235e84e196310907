package com.huawei.sqm.collector.snmp;

/**
 * How an SNMP action or task ended.
 */
public enum EnumSnmpExecCode {
    /**
     * The device did it.
     */
    SUCCESS,
    /**
     * The device refused a varbind (the result names it).
     */
    VARIABLE_BINDING_ERROR,
    /**
     * The device reported an error that names no varbind, or the request could not be made.
     */
    SNMP_ERROR,
    /**
     * The device did not answer.
     */
    TIMEOUT,
    /**
     * The device's adaptation has no such operation or action.
     */
    NO_SUCH_OPERATION
}
