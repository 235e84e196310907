package com.huawei.sqm.util;

import com.huawei.sqm.SqmPropertyPlaceholderConfigurer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Typed access to the properties loaded by {@link SqmPropertyPlaceholderConfigurer}.
 */
public final class SqmPropertyUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(SqmPropertyUtils.class);

    private SqmPropertyUtils() {
    }

    /**
     * Reads an int property.
     *
     * @param key the property name
     * @param defaultValue the value when the property is missing or not a number
     * @return the value
     */
    public static int getIntProp(String key, int defaultValue) {
        String value = SqmPropertyPlaceholderConfigurer.getContextProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LOGGER.error("property {} is not a number: {}", key, value);
            return defaultValue;
        }
    }
}
