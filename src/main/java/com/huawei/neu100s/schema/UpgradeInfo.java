/*
 * Binds the result of a probe's upgrade step as three child elements, upgradeType, upgradeId and
 * infoResult, in that order.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of an upgrade step reported by a probe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpgradeInfo", propOrder = {"upgradeType", "upgradeId", "infoResult"})
public class UpgradeInfo {

    // These are primitive fields: JAXB always writes them and reads a missing element as 0, so an
    // absent value and a zero cannot be told apart.
    protected int upgradeType;

    protected long upgradeId;

    protected int infoResult;

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int value) {
        this.upgradeType = value;
    }

    public long getUpgradeId() {
        return upgradeId;
    }

    public void setUpgradeId(long value) {
        this.upgradeId = value;
    }

    public int getInfoResult() {
        return infoResult;
    }

    public void setInfoResult(int value) {
        this.infoResult = value;
    }
}
