/*
 * Answers a probe's file request as the root element getFileResponse. The message-id and probe-id
 * values travel as XML attributes, and the file content sits in the data element as a DataSet.
 */
package com.huawei.neu100s.schema;

import com.huawei.neu100s.schema.mtom_stream.DataSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer to {@code getFile}: the file content as an MTOM attachment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetFileResponse", propOrder = {"data"})
@XmlRootElement(name = "getFileResponse")
public class GetFileResponse {

    // Primitive int, so an id that was never set still marshals as 0 instead of being left out.
    @XmlAttribute(name = "message-id")
    protected int messageId;

    @XmlAttribute(name = "probe-id")
    protected String probeId;

    // Only element in propOrder; when it is null the response carries the two attributes and no
    // content.
    protected DataSet data;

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

    public DataSet getData() {
        return data;
    }

    public void setData(DataSet value) {
        this.data = value;
    }
}
