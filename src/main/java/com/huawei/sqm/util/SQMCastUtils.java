package com.huawei.sqm.util;

/**
 * Unchecked casts in one place.
 */
public final class SQMCastUtils {
    private SQMCastUtils() {
    }

    /**
     * Casts an object to the type the caller expects.
     *
     * @param obj the object
     * @param <T> the expected type
     * @return the same object
     */
    @SuppressWarnings("unchecked")
    public static <T> T castObject(Object obj) {
        return (T) obj;
    }
}
