package com.huawei.sqm.collector.adaption.snmp;

/**
 * Converts a property into an index part and back.
 */
public interface IndexDataBinder {
    /**
     * Converts a property value into the value of the index part.
     *
     * @param propertyValue the property value
     * @return the index part's value
     */
    Object toIndexSegment(Object propertyValue);

    /**
     * Converts the value of an index part back into the property value.
     *
     * @param indexSegment the index part's value, a String for string syntaxes
     * @return the property value
     */
    Object parseIndexSegment(Object indexSegment);
}
