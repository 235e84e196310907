/*
 * Root element rpcAck, a probe's acknowledgement. It has the same message-id and probe-id
 * attributes as the other messages and one editCfgAck element that holds the per-section results.
 * Because it is a root element, it can be marshalled and unmarshalled on its own.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Acknowledgement of a probe for the configuration sections it applied ({@code rpcAck}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RpcAck", propOrder = {"editCfgAck"})
@XmlRootElement(name = "rpcAck")
public class RpcAck {

    // Primitive, so a missing attribute unmarshals as 0, and the attribute is always written.
    @XmlAttribute(name = "message-id")
    protected int messageId;

    @XmlAttribute(name = "probe-id")
    protected String probeId;

    protected EditCfgResponsesType editCfgAck;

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

    public EditCfgResponsesType getEditCfgAck() {
        return editCfgAck;
    }

    public void setEditCfgAck(EditCfgResponsesType value) {
        this.editCfgAck = value;
    }
}
