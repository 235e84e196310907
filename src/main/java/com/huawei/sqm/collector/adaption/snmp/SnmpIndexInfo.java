package com.huawei.sqm.collector.adaption.snmp;

/**
 * One part of a row index: its syntax and where its value comes from. Operation index parts also
 * carry the OID of the column that holds them, which orders them.
 */
public class SnmpIndexInfo {
    private final String columnOid;

    private final SnmpSyntax syntax;

    private final DataBindingType type;

    private final Object arg;

    private final IndexDataBinder binder;

    SnmpIndexInfo(String columnOid, SnmpSyntax syntax, DataBindingType type, Object arg, IndexDataBinder binder) {
        this.columnOid = columnOid;
        this.syntax = syntax;
        this.type = type;
        this.arg = arg;
        this.binder = binder;
    }

    public String getColumnOid() {
        return columnOid;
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

    public IndexDataBinder getBinder() {
        return binder;
    }
}
