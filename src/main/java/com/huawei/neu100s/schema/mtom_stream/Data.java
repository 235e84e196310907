/*
 * Binds one transferred file as a contentType attribute in the xmlmime namespace and an Include
 * element in the XOP include namespace, both outside this package's own namespace, as those
 * standards name them.
 */
package com.huawei.neu100s.schema.mtom_stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.w3._2004._08.xop.Include;

/**
 * One file: its content type and the {@code xop:Include} that carries its bytes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Data", propOrder = {"include"})
public class Data {

    @XmlAttribute(name = "contentType", namespace = "http://www.w3.org/2005/05/xmlmime")
    protected String contentType;

    // The explicit name and namespace override the package's qualified default, which would
    // otherwise place the element in the mtom_stream namespace.
    @XmlElement(name = "Include", namespace = "http://www.w3.org/2004/08/xop/include")
    protected Include include;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public Include getInclude() {
        return include;
    }

    public void setInclude(Include value) {
        this.include = value;
    }
}
