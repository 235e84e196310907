package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * NQA section ({@code NQAIP4}): a sequence of NQA items; NQA servers are one kind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Nqaip4CfgNqaip4Type", propOrder = {
    "contentVersion",
    "nqaDeleteAllOrNqaip4OrBasicTestSchs"
})
public class Nqaip4CfgNqaip4Type {

    protected String contentVersion;

    @XmlElements({
        @XmlElement(name = "nqaServers", type = Nqaip4CfgNqaServersType.class)
    })
    protected List<Object> nqaDeleteAllOrNqaip4OrBasicTestSchs;

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String value) {
        this.contentVersion = value;
    }

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<Object> getNqaDeleteAllOrNqaip4OrBasicTestSchs() {
        if (nqaDeleteAllOrNqaip4OrBasicTestSchs == null) {
            nqaDeleteAllOrNqaip4OrBasicTestSchs = new ArrayList<>();
        }
        return nqaDeleteAllOrNqaip4OrBasicTestSchs;
    }

    public void setNqaDeleteAllOrNqaip4OrBasicTestSchs(List<Object> value) {
        this.nqaDeleteAllOrNqaip4OrBasicTestSchs = value;
    }
}
