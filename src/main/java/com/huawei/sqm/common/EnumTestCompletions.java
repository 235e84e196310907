package com.huawei.sqm.common;

/**
 * Completion of one test run. The wire and MIB code is the ordinal: 0 no result, 1 success,
 * 2 failure.
 */
public enum EnumTestCompletions {
    NO_RESULT,
    SUCCESS,
    FAILURE
}
