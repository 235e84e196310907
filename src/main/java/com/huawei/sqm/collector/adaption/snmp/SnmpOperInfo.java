package com.huawei.sqm.collector.adaption.snmp;

import com.huawei.sqm.collector.adaption.OperInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.snmp4j.smi.OID;

/**
 * An operation run over SNMP, with the row index its actions use unless they have their own.
 */
public class SnmpOperInfo extends OperInfo {
    private List<SnmpIndexInfo> indexes = new ArrayList<>();

    public SnmpOperInfo(String name) {
        super(name);
    }

    /**
     * The row index parts, in the order of the OIDs of the columns that hold them.
     *
     * @return the parts
     */
    public List<SnmpIndexInfo> getIndexes() {
        List<SnmpIndexInfo> sorted = new ArrayList<>(indexes);
        sorted.sort(Comparator.comparing(index -> new OID(index.getColumnOid())));
        return sorted;
    }

    /**
     * Adds a part to the row index.
     *
     * @param columnOid the OID of the column that holds the part
     * @param syntax its syntax
     * @param type where its value comes from
     * @param arg the property path (PROP) or the constant (FIXED)
     */
    public void addIndex(String columnOid, SnmpSyntax syntax, DataBindingType type, Object arg) {
        indexes.add(new SnmpIndexInfo(columnOid, syntax, type, arg, null));
    }

    /**
     * Adds a part to the row index whose property value passes through a binder.
     *
     * @param columnOid the OID of the column that holds the part
     * @param syntax its syntax
     * @param type where its value comes from
     * @param prop the property path
     * @param binder converts the property value
     */
    public void addIndex(String columnOid, SnmpSyntax syntax, DataBindingType type, String prop,
        IndexDataBinder binder) {
        indexes.add(new SnmpIndexInfo(columnOid, syntax, type, prop, binder));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SnmpOperInfo copy = (SnmpOperInfo) super.clone();
        copy.indexes = new ArrayList<>(indexes);
        return copy;
    }
}
