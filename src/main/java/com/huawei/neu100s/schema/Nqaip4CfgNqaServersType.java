package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * NQA servers of a probe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Nqaip4CfgNqaServersType", propOrder = {"nqaServer"})
public class Nqaip4CfgNqaServersType {

    protected List<Nqaip4CfgNqaServerType> nqaServer;

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<Nqaip4CfgNqaServerType> getNqaServer() {
        if (nqaServer == null) {
            nqaServer = new ArrayList<>();
        }
        return nqaServer;
    }

    public void setNqaServer(List<Nqaip4CfgNqaServerType> value) {
        this.nqaServer = value;
    }
}
