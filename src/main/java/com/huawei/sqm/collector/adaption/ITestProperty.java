package com.huawei.sqm.collector.adaption;

/**
 * An entity read by an action that decides which action runs next, instead of being handed to
 * the caller.
 */
public interface ITestProperty {
    /**
     * The outcome of the read, looked up in the operation's process table, such as "fail" when
     * nothing was read.
     *
     * @return the outcome
     */
    String getNextActionCond();
}
