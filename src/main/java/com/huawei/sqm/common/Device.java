package com.huawei.sqm.common;

/**
 * A device a test runs from or to.
 */
public abstract class Device {
}
