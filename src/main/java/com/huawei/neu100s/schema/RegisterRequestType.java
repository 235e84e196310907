/*
 * A probe's registration message: message-id and probe-id travel as attributes, and five optional
 * strings follow as elements in propOrder sequence. It has no root element of its own, so it is
 * wrapped by ObjectFactory's registerRequest method before marshalling.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Registration of a probe ({@code registerRequest}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegisterRequestType", propOrder = {
    "probeVersion",
    "probeName",
    "imageVersion",
    "macAddress",
    "sysfilename"
})
public class RegisterRequestType {

    // A primitive int attribute, so it reads 0 when absent and is always written.
    @XmlAttribute(name = "message-id")
    protected int messageId;

    @XmlAttribute(name = "probe-id")
    protected String probeId;

    protected String probeVersion;

    protected String probeName;

    protected String imageVersion;

    // Held as a plain string; this class checks no format.
    protected String macAddress;

    protected String sysfilename;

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

    public String getProbeVersion() {
        return probeVersion;
    }

    public void setProbeVersion(String value) {
        this.probeVersion = value;
    }

    public String getProbeName() {
        return probeName;
    }

    public void setProbeName(String value) {
        this.probeName = value;
    }

    public String getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(String value) {
        this.imageVersion = value;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String value) {
        this.macAddress = value;
    }

    public String getSysfilename() {
        return sysfilename;
    }

    public void setSysfilename(String value) {
        this.sysfilename = value;
    }
}
