package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of a probe for an upgrade file ({@code getFile}); the first key names the file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetFile", propOrder = {"keys"})
@XmlRootElement(name = "getFile")
public class GetFile {

    @XmlAttribute(name = "message-id")
    protected int messageId;

    @XmlAttribute(name = "probe-id")
    protected String probeId;

    protected GetFile.Keys keys;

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

    public GetFile.Keys getKeys() {
        return keys;
    }

    public void setKeys(GetFile.Keys value) {
        this.keys = value;
    }

    /**
     * File names asked for.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"key"})
    public static class Keys {

        protected List<String> key;

        /**
         * Returns the live list (created on first use), so callers may add to it.
         */
        public List<String> getKey() {
            if (key == null) {
                key = new ArrayList<>();
            }
            return key;
        }

        public void setKey(List<String> value) {
            this.key = value;
        }
    }
}
