/*
 * Binds one rollback entry: the atom meter list as text and the edit operation, written as child
 * elements in that order by propOrder.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Rollback of the atom meters listed (space separated).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RollbackCfgType", propOrder = {"atommeterList", "operation"})
public class RollbackCfgType {

    // One string holds all the names with spaces between them; nothing here splits or checks it.
    protected String atommeterList;

    protected EditOperation operation;

    public String getAtommeterList() {
        return atommeterList;
    }

    public void setAtommeterList(String value) {
        this.atommeterList = value;
    }

    public EditOperation getOperation() {
        return operation;
    }

    public void setOperation(EditOperation value) {
        this.operation = value;
    }
}
