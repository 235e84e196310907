/*
 * One NTP server entry: address, protocol version, key id, auth type and password, then two
 * operation fields and a sync state. All are optional and written in propOrder sequence. oper is a
 * plain Long while operation uses the shared EditOperation enum; both are carried side by side,
 * and nothing here links them.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One NTP server of a probe. {@code oper} is 0 for a new server, 1 otherwise; {@code ntpstate}
 * is reported by the probe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Ntpconfig", propOrder = {
    "ntpaddress",
    "ntpVersion",
    "ntpKeyid",
    "ntpAuthType",
    "ntpPassword",
    "oper",
    "operation",
    "ntpstate"
})
public class Ntpconfig {

    protected String ntpaddress;

    protected Integer ntpVersion;

    protected Long ntpKeyid;

    protected Integer ntpAuthType;

    // The password is kept as a plain string and marshalled as given.
    protected String ntpPassword;

    protected Long oper;

    protected EditOperation operation;

    // Bound to the Ntpsyncstate enum, so only its sync and no-sync strings map to constants.
    protected Ntpsyncstate ntpstate;

    public String getNtpaddress() {
        return ntpaddress;
    }

    public void setNtpaddress(String value) {
        this.ntpaddress = value;
    }

    public Integer getNtpVersion() {
        return ntpVersion;
    }

    public void setNtpVersion(Integer value) {
        this.ntpVersion = value;
    }

    public Long getNtpKeyid() {
        return ntpKeyid;
    }

    public void setNtpKeyid(Long value) {
        this.ntpKeyid = value;
    }

    public Integer getNtpAuthType() {
        return ntpAuthType;
    }

    public void setNtpAuthType(Integer value) {
        this.ntpAuthType = value;
    }

    public String getNtpPassword() {
        return ntpPassword;
    }

    public void setNtpPassword(String value) {
        this.ntpPassword = value;
    }

    public Long getOper() {
        return oper;
    }

    public void setOper(Long value) {
        this.oper = value;
    }

    public EditOperation getOperation() {
        return operation;
    }

    public void setOperation(EditOperation value) {
        this.operation = value;
    }

    public Ntpsyncstate getNtpstate() {
        return ntpstate;
    }

    public void setNtpstate(Ntpsyncstate value) {
        this.ntpstate = value;
    }
}
