/*
 * Carries a CF card usage figure and its threshold for JAXB field binding, in propOrder order.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * CF card usage alarm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CfcardOperType", propOrder = {"cfcardUsage", "cfcardUsageThreshold"})
public class CfcardOperType {

    // Both values are boxed Integers, so either one is null when its element is absent, and
    // unboxing it without a check throws.
    protected Integer cfcardUsage;

    protected Integer cfcardUsageThreshold;

    public Integer getCfcardUsage() {
        return cfcardUsage;
    }

    public void setCfcardUsage(Integer value) {
        this.cfcardUsage = value;
    }

    public Integer getCfcardUsageThreshold() {
        return cfcardUsageThreshold;
    }

    public void setCfcardUsageThreshold(Integer value) {
        this.cfcardUsageThreshold = value;
    }
}
