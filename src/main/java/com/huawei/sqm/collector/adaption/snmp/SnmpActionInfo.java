package com.huawei.sqm.collector.adaption.snmp;

import com.huawei.sqm.collector.adaption.ActionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An action run over SNMP: its varbinds (all sent in one request), its row index and, for reads,
 * the entity each row fills.
 */
public class SnmpActionInfo extends ActionInfo {
    private final boolean ownIndex;

    private List<SnmpIndexInfo> indexes = new ArrayList<>();

    private List<SnmpVbInfo> vbs = new ArrayList<>();

    /**
     * Derived entity properties, in the order they are computed.
     */
    private Map<String, DerivedDataBinder> derivedProps = new LinkedHashMap<>();

    private Class<?> entity;

    /**
     * A write action on the operation's row index.
     *
     * @param name the action's name
     */
    public SnmpActionInfo(String name) {
        this(name, false);
    }

    /**
     * An action with its own row index (built with {@link #addIndex}) when ownIndex is true, else
     * on the operation's row index.
     *
     * @param name the action's name
     * @param ownIndex whether the action has its own index
     */
    public SnmpActionInfo(String name, boolean ownIndex) {
        super(name);
        this.ownIndex = ownIndex;
    }

    /**
     * An action of the given type on the operation's row index.
     *
     * @param name the action's name
     * @param type what the action does
     * @param target the device it runs on
     */
    public SnmpActionInfo(String name, ActionInfo.ActionType type, ActionInfo.ActionTarget target) {
        this(name, false);
        setType(type);
        setTarget(target);
    }

    public boolean isOwnIndex() {
        return ownIndex;
    }

    public List<SnmpIndexInfo> getIndexes() {
        return indexes;
    }

    public List<SnmpVbInfo> getVbs() {
        return vbs;
    }

    public Map<String, DerivedDataBinder> getDerivedProps() {
        return derivedProps;
    }

    public Class<?> getEntity() {
        return entity;
    }

    /**
     * Sets the class a read fills, one instance per row.
     *
     * @param entityClass the class, with a no-argument constructor
     */
    public void setEntity(Class<?> entityClass) {
        this.entity = entityClass;
    }

    /**
     * Adds a varbind.
     *
     * @param vbName its name, the key of its value in the row data
     * @param oid the column or scalar OID, without index
     * @param syntax its syntax
     * @param type where its value comes from
     * @param arg the property path (PROP), the constant (FIXED) or null (TRANSIENT)
     */
    public void addVb(String vbName, String oid, SnmpSyntax syntax, DataBindingType type, Object arg) {
        vbs.add(new SnmpVbInfo(vbName, oid, syntax, type, arg, null, null));
    }

    /**
     * Adds a varbind described by params.
     *
     * @param params name, OID and syntax
     * @param bound the registers always pass true: the varbind takes part in the action
     * @param type where its value comes from
     * @param arg the property path (PROP), the constant (FIXED) or null (TRANSIENT)
     */
    public void addVb(SnmpActionParams params, boolean bound, DataBindingType type, Object arg) {
        addVb(params.getVbName(), params.getOid(), params.getSyntax(), type, arg);
    }

    /**
     * Adds a varbind whose value passes through a binder.
     *
     * @param params name, OID and syntax
     * @param bound the registers always pass true: the varbind takes part in the action
     * @param type where its value comes from
     * @param prop the property path
     * @param binder converts the value both ways
     */
    public void addVb(SnmpActionParams params, boolean bound, DataBindingType type, String prop,
        ReadWriteDataBinder binder) {
        addVb(params, type, prop, binder);
    }

    /**
     * Adds a varbind whose value passes through a binder.
     *
     * @param params name, OID and syntax
     * @param type where its value comes from
     * @param prop the property path
     * @param binder converts the value both ways
     */
    public void addVb(SnmpActionParams params, DataBindingType type, String prop, ReadWriteDataBinder binder) {
        vbs.add(new SnmpVbInfo(params.getVbName(), params.getOid(), params.getSyntax(), type, prop, binder, null));
    }

    /**
     * Adds a varbind that is left out of a write when the property holds skipValue, unless
     * sendSkipValue.
     *
     * @param params name, OID and syntax
     * @param type where its value comes from
     * @param prop the property path
     * @param skipValue the value that means "not set"
     * @param sendSkipValue whether that value is written all the same
     */
    public void addVb(SnmpActionParams params, DataBindingType type, String prop, int skipValue,
        boolean sendSkipValue) {
        vbs.add(new SnmpVbInfo(params.getVbName(), params.getOid(), params.getSyntax(), type, prop, null,
            sendSkipValue ? null : skipValue));
    }

    /**
     * Removes every varbind of a name.
     *
     * @param vbName the name
     */
    public void rmVb(String vbName) {
        vbs.removeIf(vb -> vb.getName().equals(vbName));
    }

    /**
     * Appends a part to the action's own row index.
     *
     * @param syntax its syntax
     * @param type where its value comes from
     * @param arg the property path (PROP) or the constant (FIXED)
     */
    public void addIndex(SnmpSyntax syntax, DataBindingType type, Object arg) {
        indexes.add(new SnmpIndexInfo(null, syntax, type, arg, null));
    }

    /**
     * Sets an entity property from the row data after a read.
     *
     * @param prop the property
     * @param binder computes its value
     */
    public void addDerivedProp(String prop, DerivedDataBinder binder) {
        derivedProps.put(prop, binder);
    }

    @Override
    public SnmpActionInfo clone() throws CloneNotSupportedException {
        SnmpActionInfo copy = (SnmpActionInfo) super.clone();
        copy.indexes = new ArrayList<>(indexes);
        copy.vbs = new ArrayList<>(vbs);
        copy.derivedProps = new LinkedHashMap<>(derivedProps);
        return copy;
    }
}
