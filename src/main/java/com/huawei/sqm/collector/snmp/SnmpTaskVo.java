package com.huawei.sqm.collector.snmp;

import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.SnmpProtocolPara;

/**
 * An SNMP task as sent over REST: the NE, its SNMP parameters, the request object as JSON and the
 * operation's name.
 */
public class SnmpTaskVo {
    private NetworkElement ne;

    private SnmpProtocolPara snmpPara;

    private Object obj;

    private String operName;

    public NetworkElement getNe() {
        return ne;
    }

    public void setNe(NetworkElement ne) {
        this.ne = ne;
    }

    public SnmpProtocolPara getSnmpPara() {
        return snmpPara;
    }

    public void setSnmpPara(SnmpProtocolPara snmpPara) {
        this.snmpPara = snmpPara;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getOperName() {
        return operName;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }
}
