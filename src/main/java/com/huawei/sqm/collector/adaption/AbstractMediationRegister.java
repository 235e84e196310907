package com.huawei.sqm.collector.adaption;

import java.util.List;

/**
 * Base of the mediation registers. A register fills the adaptation of its package with actions
 * and operations in {@link #doInit()}, which {@link MediationRegistry} calls once.
 */
public abstract class AbstractMediationRegister {
    /**
     * The action after which {@link #putActProcessDefSetPara} sets the test's parameters.
     */
    private static final String CREATE_TEST_ACTION = "nqa.createTest";

    private Adaptation adaptation;

    /**
     * Fills the adaptation of this register's package.
     *
     * @param target the adaptation
     */
    final void init(Adaptation target) {
        this.adaptation = target;
        doInit();
    }

    /**
     * Defines the register's actions and operations.
     */
    protected abstract void doInit();

    /**
     * Adds an action to this adaptation, replacing one of the same name; null is ignored. The
     * action is kept as given, so later changes to it take effect.
     *
     * @param action the action
     */
    protected void add(ActionInfo action) {
        if (action != null) {
            adaptation.put(action);
        }
    }

    /**
     * Adds an operation to this adaptation, replacing one of the same name; null is ignored.
     *
     * @param oper the operation
     */
    protected void add(OperInfo oper) {
        if (oper != null) {
            adaptation.put(oper);
        }
    }

    /**
     * Finds an operation in this adaptation or its bases.
     *
     * @param operName the operation's name
     * @return the operation itself, or null
     */
    protected OperInfo getOper(String operName) {
        return adaptation.findOper(operName);
    }

    /**
     * Gives this adaptation its own copy of an action as first defined (in the farthest base that
     * has it), for the register to change. The copy is already added.
     *
     * @param actionName the action's name
     * @return the copy, or null when no adaptation defines the action
     * @throws CloneNotSupportedException when the action cannot be copied
     */
    protected ActionInfo getAction(String actionName) throws CloneNotSupportedException {
        ActionInfo root = adaptation.findRootAction(actionName);
        if (root == null) {
            return null;
        }
        ActionInfo copy = root.clone();
        adaptation.put(copy);
        return copy;
    }

    /**
     * Makes the operation set the test's parameters once the test is created: the actions run in
     * the given order, each after the previous one succeeded, and the operation ends after the
     * last.
     *
     * @param oper the operation
     * @param setParaActionNames the actions that set the parameters
     */
    protected void putActProcessDefSetPara(OperInfo oper, List<String> setParaActionNames) {
        String previous = CREATE_TEST_ACTION;
        for (String name : setParaActionNames) {
            oper.putActProcessDef(previous, "success", name);
            previous = name;
        }
        oper.putActProcessDef(previous, "success", null);
    }

    /**
     * Hook for registers that set a test's parameters through their own actions; does nothing
     * here.
     *
     * @param setParaActNameList the actions that set the parameters
     */
    protected void createTestSetPara(List<String> setParaActNameList) {
    }
}
