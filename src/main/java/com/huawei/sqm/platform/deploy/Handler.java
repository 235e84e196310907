package com.huawei.sqm.platform.deploy;

/**
 * Receives the outcome of a deployed task. Both outcomes do nothing unless overridden.
 */
public class Handler {
    /**
     * The device applied the task.
     */
    public void handOk() {
    }

    /**
     * The device refused the task, or it could not be delivered.
     *
     * @param errorReason why
     */
    public void handFail(String errorReason) {
    }
}
