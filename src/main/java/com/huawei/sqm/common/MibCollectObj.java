package com.huawei.sqm.common;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * An object whose data is collected from an NE over SNMP, once per period. Its JSON form
 * carries the concrete class name (property "@class"), so a collect object read as this
 * interface comes back as its own class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public interface MibCollectObj {
    /**
     * Returns the id of the object.
     */
    long getId();

    /**
     * Returns the collection period in seconds.
     */
    long getPeriod();
}
