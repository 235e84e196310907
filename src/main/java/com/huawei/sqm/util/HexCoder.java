package com.huawei.sqm.util;

import java.util.HexFormat;

/**
 * Hex encoding of bytes.
 */
public final class HexCoder {
    private HexCoder() {
    }

    /**
     * Encodes bytes as hex digits, two per byte.
     *
     * @param bytes the bytes
     * @return the hex text
     */
    public static String encode(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }
}
