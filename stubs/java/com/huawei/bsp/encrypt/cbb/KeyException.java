/*
 * Stand-in for the platform's crypto component (com.huawei.bsp.encrypt.cbb): the checked error of
 * a key derivation.
 */
package com.huawei.bsp.encrypt.cbb;

/**
 * Deriving a key failed, for example because the algorithm is unknown.
 */
public class KeyException extends Exception {
    private static final long serialVersionUID = 1L;

    public KeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
