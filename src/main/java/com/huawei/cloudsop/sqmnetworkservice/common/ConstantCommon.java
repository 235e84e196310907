/*
 * Holds shared constants, an underscore separator and the integer 60; the class cannot be
 * instantiated.
 */
package com.huawei.cloudsop.sqmnetworkservice.common;

/**
 * 公共常量定义
 *
 */
public final class ConstantCommon {
    /**
     * 常量
     */
    public static final String UNDER_LINE = "_";

    /**
     * 常量
     */
    public static final int INT_PARM_SIXTY = 60;

    private ConstantCommon() {
    }
}
