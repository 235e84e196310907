/*
 * Stand-in for the platform's crypto component (com.huawei.bsp.encrypt.cbb): the checked error of
 * an encryption or decryption.
 */
package com.huawei.bsp.encrypt.cbb;

/**
 * Encrypting or decrypting failed: a bad cipher text, a wrong key, or an unreadable key file.
 */
public class CipherException extends Exception {
    private static final long serialVersionUID = 1L;

    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
