package com.huawei.sqm.common;

/**
 * Daylight saving mode of a probe's time zone. The probe sends the mode as the ordinal: 0 once,
 * 1 repeating.
 */
public enum EnumDSTMode {
    ONCE,
    REPEATING
}
