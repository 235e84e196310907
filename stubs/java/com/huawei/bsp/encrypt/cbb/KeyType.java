/*
 * Stand-in for the platform's crypto component (com.huawei.bsp.encrypt.cbb): the kinds of keys.
 */
package com.huawei.bsp.encrypt.cbb;

/**
 * Kind of a stored key.
 */
public enum KeyType {
    /**
     * A key shared by the services of the product, for stored passwords.
     */
    SHARE
}
