/*
 * Stand-in for the platform's crypto component (com.huawei.bsp.encrypt.cbb): random key material
 * from the JDK's SecureRandom.
 */
package com.huawei.bsp.encrypt.cbb.impl;

import java.security.SecureRandom;

/**
 * Makes random bytes for salts and keys.
 */
public final class KeyManagerUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyManagerUtil() {
    }

    /**
     * The given number of cryptographically strong random bytes.
     */
    public static byte[] generatSecureRandom(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
