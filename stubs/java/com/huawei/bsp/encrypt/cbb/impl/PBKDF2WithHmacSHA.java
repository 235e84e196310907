/*
 * Stand-in for the platform's crypto component (com.huawei.bsp.encrypt.cbb): PBKDF2 from the JDK's
 * SecretKeyFactory.
 */
package com.huawei.bsp.encrypt.cbb.impl;

import com.huawei.bsp.encrypt.cbb.KeyException;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Password-based key derivation.
 */
public final class PBKDF2WithHmacSHA {
    private PBKDF2WithHmacSHA() {
    }

    /**
     * Derives a key from a password and salt.
     *
     * @param algorithm a JDK SecretKeyFactory name, such as "PBKDF2WithHmacSHA256"
     * @param iterations the iteration count
     * @param keyLength the length of the derived key in bits, as in {@link PBEKeySpec}
     * @param password the password
     * @param salt the salt
     * @return the derived key, keyLength / 8 bytes
     * @throws KeyException when the algorithm is unknown or the parameters are refused
     */
    public static byte[] passwordHash(String algorithm, int iterations, int keyLength, char[] password, byte[] salt)
        throws KeyException {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            return SecretKeyFactory.getInstance(algorithm).generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new KeyException("key derivation failed", e);
        } finally {
            spec.clearPassword();
        }
    }
}
