/*
 * One notify message: two XML attributes identify the message and its sender, and up to six child
 * elements follow in the propOrder sequence. Every child field is a reference type, so a receiver
 * checks which of baseCfg, info, alarm, alarmDist and upgradeInfo are non-null to see what a given
 * notify carries.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Notification of a probe ({@code notify}): configuration, state, alarms and upgrade results.
 * A notify without {@code probeCfgID} carries the probe's full configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyRequestType", propOrder = {
    "probeCfgID",
    "baseCfg",
    "info",
    "alarm",
    "alarmDist",
    "upgradeInfo"
})
public class NotifyRequestType {

    // Bound as an attribute, not an element. As a primitive int it reads 0 when absent from the
    // input and is always written out.
    @XmlAttribute(name = "message-id")
    protected int messageId;

    @XmlAttribute(name = "probe-id")
    protected String probeId;

    // A Long rather than a long, so an absent element stays null and can be told apart from 0.
    protected Long probeCfgID;

    protected BaseCfgType baseCfg;

    protected NotifyInfoType info;

    protected AlarmType alarm;

    protected AlarmDist alarmDist;

    protected UpgradeInfo upgradeInfo;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int value) {
        this.messageId = value;
    }

    public String getProbeId() {
        return probeId;
    }

    public void setProbeId(String value) {
        this.probeId = value;
    }

    public Long getProbeCfgID() {
        return probeCfgID;
    }

    public void setProbeCfgID(Long value) {
        this.probeCfgID = value;
    }

    public BaseCfgType getBaseCfg() {
        return baseCfg;
    }

    public void setBaseCfg(BaseCfgType value) {
        this.baseCfg = value;
    }

    public NotifyInfoType getInfo() {
        return info;
    }

    public void setInfo(NotifyInfoType value) {
        this.info = value;
    }

    public AlarmType getAlarm() {
        return alarm;
    }

    public void setAlarm(AlarmType value) {
        this.alarm = value;
    }

    public AlarmDist getAlarmDist() {
        return alarmDist;
    }

    public void setAlarmDist(AlarmDist value) {
        this.alarmDist = value;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfo value) {
        this.upgradeInfo = value;
    }
}
