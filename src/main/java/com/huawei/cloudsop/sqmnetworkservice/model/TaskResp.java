package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Reply to a TaskReq; only SNMP tasks fill it.
 */
public class TaskResp {
    private ProtocolEnum protocol;
    private SnmpTaskResp snmpResp;

    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolEnum protocol) {
        this.protocol = protocol;
    }

    public SnmpTaskResp getSnmpResp() {
        return snmpResp;
    }

    public void setSnmpResp(SnmpTaskResp snmpResp) {
        this.snmpResp = snmpResp;
    }

    /**
     * Protocol of the task.
     */
    public enum ProtocolEnum {
        SNMP
    }
}
