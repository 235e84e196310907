/*
 * Stand-in for the platform's system helper (com.huawei.bsp.deploy): environment variables of the
 * process, such as LOCALHOST_FLOATSERVERNAME that the start script sets.
 */
package com.huawei.bsp.deploy.util;

/**
 * Reads the environment of this process.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    /**
     * The value of an environment variable, or null when it is not set.
     */
    public static String getenv(String name) {
        return System.getenv(name);
    }
}
