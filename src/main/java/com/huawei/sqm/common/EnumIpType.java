package com.huawei.sqm.common;

/**
 * Kind of a stored dual IP: the collector address probes send results to, or the manager
 * address. The code of a kind is its ordinal, so the REST model's IP type enum declares the
 * same constants in the same order.
 */
public enum EnumIpType {
    COLLECTOR0,
    MANAGER;

    /**
     * Returns the kind whose ordinal is the code, or null for an unknown code.
     */
    public static EnumIpType value(int code) {
        EnumIpType[] types = values();
        if (code < 0 || code >= types.length) {
            return null;
        }
        return types[code];
    }
}
