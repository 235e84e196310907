package com.huawei.sqm.collector.adaption.snmp;

/**
 * Where the value of a varbind or index part comes from.
 */
public enum DataBindingType {
    /**
     * A bean property of the request object (written) or of the entity (read), by path such as
     * {@code testExt.sessionId}.
     */
    PROP,
    /**
     * A constant given with the binding.
     */
    FIXED,
    /**
     * Read into the row data only, for derived properties; never written.
     */
    TRANSIENT
}
