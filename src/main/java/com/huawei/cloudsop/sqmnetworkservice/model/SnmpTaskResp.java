/*
 * Result holder for one SNMP task: either the list of per-operation results or an error message.
 * Nothing here enforces that only one of them is set.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

import com.huawei.sqm.collector.snmp.SnmpOperResult;

import java.util.List;

/**
 * Results of an SNMP task, or the error that stopped it.
 */
public class SnmpTaskResp {
    private List<SnmpOperResult> snmpOperResults;
    private String errMsg;

    public List<SnmpOperResult> getSnmpOperResults() {
        return snmpOperResults;
    }

    public void setSnmpOperResults(List<SnmpOperResult> snmpOperResults) {
        this.snmpOperResults = snmpOperResults;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
