/*
 * Names the interface of an interface alarm as a JAXB bean with one field, interfaceName, bound to
 * the element of that name and null when absent.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Interface alarm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfOperType", propOrder = {"interfaceName"})
public class IfOperType {

    protected String interfaceName;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String value) {
        this.interfaceName = value;
    }
}
