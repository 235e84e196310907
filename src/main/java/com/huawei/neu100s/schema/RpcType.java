/*
 * Binds the probe's configuration request: only the message-id and probe-id attributes and no
 * child elements, so the element itself is empty.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of a probe for the configuration waiting for it ({@code rpc}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RpcType")
public class RpcType {

    /**
     * Primitive int, so a missing attribute unmarshals as 0.
     */
    @XmlAttribute(name = "message-id")
    protected int messageId;

    /**
     * Null when the probe-id attribute is absent.
     */
    @XmlAttribute(name = "probe-id")
    protected String probeId;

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
}
