package com.huawei.sqm.util;

import com.huawei.bsp.encrypt.cbb.CipherException;
import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.bsp.encrypt.cbb.KeyType;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encryption of stored passwords and keys with the platform cipher. The shared key
 * "common_shared" is used, the same key that FtpUtil and PmMgr decrypt the stored FTP password
 * with, so either side can read what the other stored.
 */
public final class SqmSecurityUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(SqmSecurityUtils.class);

    private static final String KEY_NAME = "common_shared";

    private SqmSecurityUtils() {
    }

    /**
     * Encrypts a text.
     *
     * @param plain the text; null stays null
     * @return the cipher text, or null when encryption fails
     */
    public static String encryptWithNoException(String plain) {
        if (plain == null) {
            return null;
        }
        char[] chars = plain.toCharArray();
        try {
            return new String(CipherManager.getInstance().encrypt(chars, KeyType.SHARE, KEY_NAME));
        } catch (CipherException e) {
            LOGGER.error("encrypt failed");
            return null;
        } finally {
            clear(chars);
        }
    }

    /**
     * Decrypts a cipher text.
     *
     * @param cipher the cipher text; null stays null
     * @return the text
     * @throws CipherException when the text cannot be decrypted
     */
    public static String decrypt(String cipher) throws CipherException {
        if (cipher == null) {
            return null;
        }
        char[] chars = decrypt(cipher.toCharArray());
        try {
            return new String(chars);
        } finally {
            clear(chars);
        }
    }

    /**
     * Decrypts a cipher text.
     *
     * @param cipher the cipher text; null stays null
     * @return the text
     * @throws CipherException when the text cannot be decrypted
     */
    public static char[] decrypt(char[] cipher) throws CipherException {
        if (cipher == null) {
            return null;
        }
        return CipherManager.getInstance().decrypt(cipher, KeyType.SHARE, KEY_NAME);
    }

    /**
     * Decrypts a cipher text, giving an empty text when there is none or decryption fails.
     *
     * @param cipher the cipher text
     * @return the text, never null
     */
    public static String decryptWithNoException(String cipher) {
        try {
            String plain = decrypt(cipher);
            return plain == null ? "" : plain;
        } catch (CipherException e) {
            LOGGER.error("decrypt failed");
            return "";
        }
    }

    /**
     * Decrypts a cipher text, giving an empty array when there is none or decryption fails.
     *
     * @param cipher the cipher text
     * @return the text, never null
     */
    public static char[] decryptWithNoException(char[] cipher) {
        try {
            char[] plain = decrypt(cipher);
            return plain == null ? new char[0] : plain;
        } catch (CipherException e) {
            LOGGER.error("decrypt failed");
            return new char[0];
        }
    }

    /**
     * Overwrites a secret held in memory.
     *
     * @param chars the secret; null is ignored
     */
    public static void clear(char[] chars) {
        if (chars != null) {
            Arrays.fill(chars, '\0');
        }
    }
}
