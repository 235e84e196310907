package com.huawei.sqm.probe.mgmt;

/**
 * Session state of a probe. Stored by name.
 */
public enum EnumProbeRunStatus {
    OFF_LINE,
    ON_LINE,
    SYNCHRONIZING
}
