/*
 * Stand-in for the analyzer platform's inventory component (com.huawei.nce.anly.inv): the flag of
 * the managing EMS that prefixes resource IDs, from the system property sqm.ems.flag (default
 * "EMS").
 */
package com.huawei.nce.anly.inv.cbb.rssinv;

/**
 * The EMS flag of this deployment.
 */
public enum EmsFlagProxy {
    INSTANCE;

    public String getEmsFlag() {
        return System.getProperty("sqm.ems.flag", "EMS");
    }
}
