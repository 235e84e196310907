/*
 * Root element rpc-reply, the answer with message-id and probe-id attributes and an editCfgReply
 * element carrying the configuration sections. That element uses the same request type as an edit.
 * Because it is a root element, it can be marshalled directly.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer to {@code rpc}: the configuration sections to apply.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RpcReply", propOrder = {"editCfgReply"})
@XmlRootElement(name = "rpc-reply")
public class RpcReply {

    @XmlAttribute(name = "message-id")
    protected int messageId;

    @XmlAttribute(name = "probe-id")
    protected String probeId;

    // Null when the reply carries no configuration, and the element is then left out when
    // marshalling.
    protected EditCfgRequestType editCfgReply;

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

    public EditCfgRequestType getEditCfgReply() {
        return editCfgReply;
    }

    public void setEditCfgReply(EditCfgRequestType value) {
        this.editCfgReply = value;
    }
}
