/*
 * JAXB binding of the XOP include element, holding one binary DataHandler bound by field access,
 * so the getter and setter are plain accessors and the octet-stream MIME type decides how JAXB
 * marshals the content.
 */
package org.w3._2004._08.xop;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;

/**
 * XOP include element; its {@code imageData} travels as an MTOM attachment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Include", propOrder = {"imageData"})
public class Include {

    @XmlMimeType("application/octet-stream")
    protected DataHandler imageData;

    public DataHandler getImageData() {
        return imageData;
    }

    public void setImageData(DataHandler value) {
        this.imageData = value;
    }
}
