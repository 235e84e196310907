package com.huawei.sqm.collector.adaption;

import java.util.HashMap;
import java.util.Map;

/**
 * One named step of an operation: a write, a read or a table read on a device.
 */
public class ActionInfo implements Cloneable {
    /**
     * What an action does on the device.
     */
    public enum ActionType {
        /**
         * Writes values.
         */
        WRITE,
        /**
         * Reads one row into one entity.
         */
        READ,
        /**
         * Reads every row of a table, one entity per row.
         */
        READ_BULK
    }

    /**
     * Which end of a test the action is run on.
     */
    public enum ActionTarget {
        /**
         * The source device.
         */
        SRC,
        /**
         * The destination device.
         */
        DEST
    }

    private String name;

    private ActionType type = ActionType.WRITE;

    private ActionTarget target = ActionTarget.SRC;

    /**
     * The action's own next steps by outcome; the operation's process table comes first.
     */
    private Map<String, String> nextActions = new HashMap<>();

    public ActionInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public ActionTarget getTarget() {
        return target;
    }

    public void setTarget(ActionTarget target) {
        this.target = target;
    }

    /**
     * Names the action that follows this one on an outcome; a null name ends the operation there.
     *
     * @param outcome the outcome, such as "success"
     * @param nextActionName the next action, or null
     */
    public void addNextAction(String outcome, String nextActionName) {
        nextActions.put(outcome, nextActionName);
    }

    public Map<String, String> getNextActions() {
        return nextActions;
    }

    @Override
    public ActionInfo clone() throws CloneNotSupportedException {
        ActionInfo copy = (ActionInfo) super.clone();
        copy.nextActions = new HashMap<>(nextActions);
        return copy;
    }
}
