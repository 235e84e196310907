/*
 * Stand-in for the platform's crypto component (com.huawei.bsp.encrypt.cbb): a real AES-256-GCM
 * cipher for stored passwords. Each key is 32 random bytes in a file made on first use under
 * <data>/keys (data folder: system property sqm.data.dir, default "data").
 */
package com.huawei.bsp.encrypt.cbb;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts text with a named key. The cipher text is the Base64 of a random 12-byte
 * IV followed by the AES-GCM output (with its 16-byte tag), so a changed text or a wrong key fails
 * instead of giving wrong plain text.
 */
public final class CipherManager {
    private static final CipherManager INSTANCE = new CipherManager();

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int KEY_BYTES = 32;

    private static final int IV_BYTES = 12;

    private static final int TAG_BITS = 128;

    private final SecureRandom random = new SecureRandom();

    private CipherManager() {
    }

    public static CipherManager getInstance() {
        return INSTANCE;
    }

    /**
     * Encrypts plain text (read as UTF-8) with the named key, making the key on first use.
     */
    public char[] encrypt(char[] plain, KeyType type, String keyName) throws CipherException {
        byte[] plainBytes = toBytes(plain);
        try {
            byte[] iv = new byte[IV_BYTES];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(type, keyName), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plainBytes);
            byte[] out = new byte[IV_BYTES + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_BYTES);
            System.arraycopy(sealed, 0, out, IV_BYTES, sealed.length);
            return Base64.getEncoder().encodeToString(out).toCharArray();
        } catch (GeneralSecurityException e) {
            throw new CipherException("encrypt failed", e);
        } finally {
            Arrays.fill(plainBytes, (byte) 0);
        }
    }

    /**
     * Decrypts a cipher text made by {@link #encrypt} with the same key.
     */
    public char[] decrypt(char[] cipherText, KeyType type, String keyName) throws CipherException {
        try {
            byte[] in = Base64.getDecoder().decode(new String(cipherText));
            if (in.length < IV_BYTES + TAG_BITS / Byte.SIZE) {
                throw new CipherException("cipher text too short", null);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(type, keyName), new GCMParameterSpec(TAG_BITS, in, 0, IV_BYTES));
            byte[] plain = cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES);
            CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(plain));
            Arrays.fill(plain, (byte) 0);
            return Arrays.copyOf(chars.array(), chars.limit());
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new CipherException("decrypt failed", e);
        }
    }

    private static byte[] toBytes(char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }

    private synchronized SecretKeySpec key(KeyType type, String keyName) throws CipherException {
        Path dir = Paths.get(System.getProperty("sqm.data.dir", "data"), "keys");
        Path file = dir.resolve(type.name().toLowerCase(Locale.ROOT) + "_" + keyName + ".key");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(dir);
                byte[] fresh = new byte[KEY_BYTES];
                random.nextBytes(fresh);
                try {
                    Files.write(file, fresh, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
                    if (dir.getFileSystem().supportedFileAttributeViews().contains("posix")) {
                        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
                    }
                } catch (FileAlreadyExistsException e) {
                    // Another process made it first; its key is the one to use.
                }
            }
            byte[] raw = Files.readAllBytes(file);
            if (raw.length != KEY_BYTES) {
                throw new CipherException("bad key file " + file, null);
            }
            return new SecretKeySpec(raw, "AES");
        } catch (IOException e) {
            throw new CipherException("cannot read key file " + file, e);
        }
    }
}
