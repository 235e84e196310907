/*
 * JAXB binding of the registration answer: the header values travel as the XML attributes
 * message-id and probe-id, and collectAddr is the single child element. The class has no root
 * element annotation, so it is written inside a JAXBElement or as a field of another type.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer to a registration ({@code registerResponse}): where the probe sends its test results.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegisterResponseType", propOrder = {"collectAddr"})
public class RegisterResponseType {

    // A primitive int, so a missing attribute unmarshals as 0.
    @XmlAttribute(name = "message-id")
    protected int messageId;

    @XmlAttribute(name = "probe-id")
    protected String probeId;

    protected CollectAddress collectAddr;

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

    public CollectAddress getCollectAddr() {
        return collectAddr;
    }

    public void setCollectAddr(CollectAddress value) {
        this.collectAddr = value;
    }
}
