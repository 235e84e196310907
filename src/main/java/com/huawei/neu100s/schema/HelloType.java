package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Heartbeat of a probe ({@code hello}), sent by the probe and answered with the same element.
 * The answer's flags are {@code update_is} or {@code update_no}; {@code editCfgFlag} tells the probe
 * that configuration waits to be pulled with {@code rpc}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HelloType", propOrder = {"editCfgFlag", "getFlag", "synFlag"})
public class HelloType {

    @XmlAttribute(name = "message-id")
    protected int messageId;

    @XmlAttribute(name = "probe-id")
    protected String probeId;

    protected String editCfgFlag;

    protected String getFlag;

    protected String synFlag;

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

    public String getEditCfgFlag() {
        return editCfgFlag;
    }

    public void setEditCfgFlag(String value) {
        this.editCfgFlag = value;
    }

    public String getGetFlag() {
        return getFlag;
    }

    public void setGetFlag(String value) {
        this.getFlag = value;
    }

    public String getSynFlag() {
        return synFlag;
    }

    public void setSynFlag(String value) {
        this.synFlag = value;
    }
}
