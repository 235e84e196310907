package com.huawei.sqm.collector.adaption.snmp;

import org.snmp4j.smi.Variable;

/**
 * Converts a property into the SNMP value written and the value read back into the property.
 */
public interface ReadWriteDataBinder {
    /**
     * Converts a value read.
     *
     * @param variable the SNMP value
     * @return the property value
     */
    Object parseVariable(Variable variable);

    /**
     * Converts a property value to write.
     *
     * @param value the property value
     * @return the SNMP value, or null to leave the varbind out
     */
    Variable toVariable(Object value);
}
