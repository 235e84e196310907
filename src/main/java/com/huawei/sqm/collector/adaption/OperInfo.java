package com.huawei.sqm.collector.adaption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named operation: either a list of actions run in order, or a first action and a process
 * table that picks the next action from each action's outcome.
 */
public class OperInfo implements Cloneable {
    private String name;

    private String firstAction;

    private List<String> actions = new ArrayList<>();

    /**
     * Action name, then outcome, then what follows: the next action's name, a result that ends the
     * operation, or null to end it.
     */
    private Map<String, Map<String, Object>> processTable = new HashMap<>();

    public OperInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstAction() {
        return firstAction;
    }

    /**
     * Makes the operation a flow that starts with this action and follows the process table.
     *
     * @param actionName the first action
     */
    public void setFirstAction(String actionName) {
        this.firstAction = actionName;
    }

    public List<String> getActions() {
        return actions;
    }

    /**
     * Appends an action to the list run in order, whatever each outcome.
     *
     * @param actionName the action
     */
    public void addAction(String actionName) {
        actions.add(actionName);
    }

    /**
     * Sets what follows an action on an outcome.
     *
     * @param actionName the action
     * @param outcome its outcome, such as "success", "fail" or "nonull"
     * @param next the next action's name, a result handed to the caller as the last one, or null
     *            to end the operation
     */
    public void putActProcessDef(String actionName, String outcome, Object next) {
        processTable.computeIfAbsent(actionName, key -> new HashMap<>()).put(outcome, next);
    }

    /**
     * The entries of the process table for an action.
     *
     * @param actionName the action
     * @return outcome to what follows; null when the table names no outcome of the action
     */
    public Map<String, Object> getActProcessDef(String actionName) {
        return processTable.get(actionName);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        OperInfo copy = (OperInfo) super.clone();
        copy.actions = new ArrayList<>(actions);
        copy.processTable = new HashMap<>();
        processTable.forEach((action, outcomes) -> copy.processTable.put(action, new HashMap<>(outcomes)));
        return copy;
    }
}
