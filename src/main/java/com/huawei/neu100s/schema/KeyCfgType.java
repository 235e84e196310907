/*
 * Carries a single string, probeKey, as the only child element; the value is held and returned
 * exactly as given.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Key a probe encrypts its result streams with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyCfgType", propOrder = {"probeKey"})
public class KeyCfgType {

    protected String probeKey;

    public String getProbeKey() {
        return probeKey;
    }

    public void setProbeKey(String value) {
        this.probeKey = value;
    }
}
