package com.huawei.sqm.common;

/**
 * State of a configuration item deployed to a probe asynchronously. Stored by name.
 */
public enum EnumAsyncOperStatus {
    NORMAL,
    CREATING,
    FAIL_CREATE,
    UPDATING,
    FAIL_UPDATE
}
