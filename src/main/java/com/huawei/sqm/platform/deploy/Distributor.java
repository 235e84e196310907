package com.huawei.sqm.platform.deploy;

import com.huawei.sqm.collector.snmp.SnmpTask;

/**
 * Runs tasks on devices.
 */
public interface Distributor {
    /**
     * Runs a task; its handler has been called when this returns.
     *
     * @param task the task
     */
    void distribute(SnmpTask task);
}
