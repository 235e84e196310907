package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Progress information of a notify; {@code done} ends the probe's synchronisation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyInfoType", propOrder = {"info"})
public class NotifyInfoType {

    protected String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String value) {
        this.info = value;
    }
}
