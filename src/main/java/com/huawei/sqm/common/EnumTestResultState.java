package com.huawei.sqm.common;

/**
 * State of a test result: OK only for a successful run.
 */
public enum EnumTestResultState {
    OK,
    FAILED
}
