package com.huawei.sqm.common;

/**
 * How a TWAMP sender runs: on demand, or continually. Written to the NE as the ordinal.
 */
public enum EnumSenderType {
    ONDEMAND,
    CONTINUAL
}
