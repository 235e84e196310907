package com.huawei.sqm.collector.snmp;

import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.SnmpProtocolPara;

/**
 * A named operation to run on an NE over SNMP, with the object its values come from and the
 * handler of its outcome.
 */
public class SnmpTask {
    private NetworkElement ne;

    private SnmpProtocolPara snmpPara;

    private Object requestObj;

    private String operName;

    private ResponseHandler handler;

    public SnmpTask(NetworkElement ne, SnmpProtocolPara snmpPara, Object requestObj, String operName,
        ResponseHandler handler) {
        this.ne = ne;
        this.snmpPara = snmpPara;
        this.requestObj = requestObj;
        this.operName = operName;
        this.handler = handler;
    }

    public NetworkElement getNe() {
        return ne;
    }

    public SnmpProtocolPara getSnmpPara() {
        return snmpPara;
    }

    public Object getRequestObj() {
        return requestObj;
    }

    public String getOperName() {
        return operName;
    }

    public ResponseHandler getHandler() {
        return handler;
    }

    public void setHandler(ResponseHandler handler) {
        this.handler = handler;
    }
}
