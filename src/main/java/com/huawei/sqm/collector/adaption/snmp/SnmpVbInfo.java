package com.huawei.sqm.collector.adaption.snmp;

/**
 * One varbind of an action: a column (or scalar) OID, its syntax and where its value comes from.
 */
public class SnmpVbInfo {
    private final String name;

    private final String oid;

    private final SnmpSyntax syntax;

    private final DataBindingType type;

    private final Object arg;

    private final ReadWriteDataBinder binder;

    private final Object skipValue;

    SnmpVbInfo(String name, String oid, SnmpSyntax syntax, DataBindingType type, Object arg,
        ReadWriteDataBinder binder, Object skipValue) {
        this.name = name;
        this.oid = oid;
        this.syntax = syntax;
        this.type = type;
        this.arg = arg;
        this.binder = binder;
        this.skipValue = skipValue;
    }

    public String getName() {
        return name;
    }

    public String getOid() {
        return oid;
    }

    public SnmpSyntax getSyntax() {
        return syntax;
    }

    public DataBindingType getType() {
        return type;
    }

    /**
     * The property path (PROP) or the constant (FIXED).
     */
    public Object getArg() {
        return arg;
    }

    public ReadWriteDataBinder getBinder() {
        return binder;
    }

    /**
     * A property value that leaves the varbind out of a write; null for none.
     */
    public Object getSkipValue() {
        return skipValue;
    }
}
