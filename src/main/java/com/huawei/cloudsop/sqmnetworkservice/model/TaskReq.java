package com.huawei.cloudsop.sqmnetworkservice.model;

import com.huawei.sqm.collector.snmp.SnmpTaskVo;

/**
 * Request to deploy a task to an NE over the given protocol.
 */
public class TaskReq {
    private ProtocolEnum protocol;
    private SnmpTaskVo snmpTaskVo;

    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolEnum protocol) {
        this.protocol = protocol;
    }

    public SnmpTaskVo getSnmpTaskVo() {
        return snmpTaskVo;
    }

    public void setSnmpTaskVo(SnmpTaskVo snmpTaskVo) {
        this.snmpTaskVo = snmpTaskVo;
    }

    /**
     * Protocol of the task.
     */
    public enum ProtocolEnum {
        SNMP
    }
}
