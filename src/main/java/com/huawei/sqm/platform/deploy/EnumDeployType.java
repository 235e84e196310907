package com.huawei.sqm.platform.deploy;

/**
 * Whether a deployment creates or deletes its object on the device.
 */
public enum EnumDeployType {
    CREATE,
    DELETE
}
