package com.huawei.sqm.collector.adaption.snmp;

import java.util.Map;

/**
 * Computes an entity property from the values read for one row.
 */
public interface DerivedDataBinder {
    /**
     * Computes the property.
     *
     * @param rowData the values read, by varbind name
     * @param prop the property
     * @return its value, or null to leave it unset
     */
    Object makeDerived(Map<String, Object> rowData, String prop);
}
