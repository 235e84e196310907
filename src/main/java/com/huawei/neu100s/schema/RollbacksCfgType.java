package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Rollbacks of atom meters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RollbacksCfgType", propOrder = {"rollback"})
public class RollbacksCfgType {

    protected List<RollbackCfgType> rollback;

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<RollbackCfgType> getRollback() {
        if (rollback == null) {
            rollback = new ArrayList<>();
        }
        return rollback;
    }

    public void setRollback(List<RollbackCfgType> value) {
        this.rollback = value;
    }
}
