package com.huawei.sqm.collector.snmp;

/**
 * The result of one write action on a device.
 */
public class SnmpOperResult {
    private EnumSnmpExecCode success;

    /**
     * The SNMP error status, 0 on success.
     */
    private int errCode;

    private String msg;

    /**
     * OID of the varbind the device refused.
     */
    private String errorVB;

    public EnumSnmpExecCode getSuccess() {
        return success;
    }

    public void setSuccess(EnumSnmpExecCode success) {
        this.success = success;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorVB() {
        return errorVB;
    }

    public void setErrorVB(String errorVB) {
        this.errorVB = errorVB;
    }
}
