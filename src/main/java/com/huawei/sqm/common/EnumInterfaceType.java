package com.huawei.sqm.common;

/**
 * Kind of a probe interface. Interface queries filter on the ordinal.
 */
public enum EnumInterfaceType {
    PHYSICAL,
    SUBINTERFACE
}
