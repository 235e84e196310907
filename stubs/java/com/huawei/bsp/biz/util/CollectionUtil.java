/*
 * Stand-in for the platform's collection helpers (com.huawei.bsp.biz.util).
 */
package com.huawei.bsp.biz.util;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * True when the collection is null or has no elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
