package com.huawei.sqm.common;

/**
 * Whether a test run (or the hop of a trace) is the last of its round.
 */
public enum EnumTestFinished {
    FINISH,
    NO_FINISH
}
