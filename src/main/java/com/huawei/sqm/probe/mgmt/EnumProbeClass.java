package com.huawei.sqm.probe.mgmt;

/**
 * Probe model. Stored and sent by name.
 */
public enum EnumProbeClass {
    NEU100,
    NEU200,
    NEU1000,
    NEU2000,
    NEU8000,
    NEU20,
    NEU20S,
    RAU2000
}
