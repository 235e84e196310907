package com.huawei.sqm.network.test;

/**
 * Protocol a trace test probes with. The probe reports the mode as the ordinal.
 */
public enum EnumTraceMode {
    UDP,
    ICMP
}
