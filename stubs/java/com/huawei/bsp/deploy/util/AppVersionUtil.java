/*
 * Stand-in for the platform's deployment registry (com.huawei.bsp.deploy): the internal (IR)
 * address of a process, from the system property sqm.ir.ip (default 127.0.0.1).
 */
package com.huawei.bsp.deploy.util;

import com.huawei.bsp.deploy.model.IpPortPair;

/**
 * Deployment facts of the processes on this node.
 */
public final class AppVersionUtil {
    private static final AppVersionUtil INSTANCE = new AppVersionUtil();

    private AppVersionUtil() {
    }

    public static AppVersionUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The IR address of the named process, or null when no process name is given. Every process
     * of this stand-in runs on this machine, so they share one address.
     */
    public IpPortPair getProcessIRAddress(String processName) {
        if (processName == null) {
            return null;
        }
        return new IpPortPair(System.getProperty("sqm.ir.ip", "127.0.0.1"));
    }
}
