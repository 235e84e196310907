/*
 * Carries the name, OID and syntax of one varbind to SnmpActionInfo.addVb, which copies the three
 * values into a new varbind. The holder keeps no other state and checks none of its values.
 */
package com.huawei.sqm.collector.adaption.snmp;

/**
 * Name, OID and syntax of a varbind, handed to {@link SnmpActionInfo#addVb}.
 */
public class SnmpActionParams {
    private String oid;

    private SnmpSyntax syntax;

    private String vbName;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public SnmpSyntax getSyntax() {
        return syntax;
    }

    public void setSyntax(SnmpSyntax syntax) {
        this.syntax = syntax;
    }

    public String getVbName() {
        return vbName;
    }

    public void setVbName(String vbName) {
        this.vbName = vbName;
    }
}
