/*
 * One NQA server entry: an edit operation, then the server's key under one of three elements. TCP
 * and UDP both reuse Nqaip4CfgNqaServerIndexType, while TWAMP has its own index type with two more
 * fields. A reader finds the server kind by which of the three fields is non-null.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One NQA server: TCP, UDP or TWAMP.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Nqaip4CfgNqaServerType", propOrder = {
    "operation",
    "nqaTcpServer",
    "nqaUdpServer",
    "nqaTWAMPServer"
})
public class Nqaip4CfgNqaServerType {

    // Comes first in the XML; a null value omits it.
    protected EditOperation operation;

    protected Nqaip4CfgNqaServerIndexType nqaTcpServer;

    protected Nqaip4CfgNqaServerIndexType nqaUdpServer;

    protected Nqaip4CfgNqaTwampServerIndexType nqaTWAMPServer;

    public EditOperation getOperation() {
        return operation;
    }

    public void setOperation(EditOperation value) {
        this.operation = value;
    }

    public Nqaip4CfgNqaServerIndexType getNqaTcpServer() {
        return nqaTcpServer;
    }

    public void setNqaTcpServer(Nqaip4CfgNqaServerIndexType value) {
        this.nqaTcpServer = value;
    }

    public Nqaip4CfgNqaServerIndexType getNqaUdpServer() {
        return nqaUdpServer;
    }

    public void setNqaUdpServer(Nqaip4CfgNqaServerIndexType value) {
        this.nqaUdpServer = value;
    }

    public Nqaip4CfgNqaTwampServerIndexType getNqaTWAMPServer() {
        return nqaTWAMPServer;
    }

    public void setNqaTWAMPServer(Nqaip4CfgNqaTwampServerIndexType value) {
        this.nqaTWAMPServer = value;
    }
}
