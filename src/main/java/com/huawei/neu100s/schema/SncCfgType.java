/*
 * Binds the security section with two optional children, keyMng then rollbacks as set by
 * propOrder. Either may be null, and a null one is not written.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Security section ({@code SNCCFG}): the probe key, or atom meters to roll back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SncCfgType", propOrder = {"keyMng", "rollbacks"})
public class SncCfgType {

    protected KeyCfgType keyMng;

    // A wrapper whose own getter creates the rollback list on first use.
    protected RollbacksCfgType rollbacks;

    public KeyCfgType getKeyMng() {
        return keyMng;
    }

    public void setKeyMng(KeyCfgType value) {
        this.keyMng = value;
    }

    public RollbacksCfgType getRollbacks() {
        return rollbacks;
    }

    public void setRollbacks(RollbacksCfgType value) {
        this.rollbacks = value;
    }
}
