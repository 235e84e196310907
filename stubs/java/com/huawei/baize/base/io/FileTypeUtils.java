/*
 * Stand-in for the platform's file type checks (com.huawei.baize.base.io): the type of a file is
 * judged by its content, not its name.
 */
package com.huawei.baize.base.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Checks that a file's content matches its type.
 */
public final class FileTypeUtils {
    private static final int TEXT_PROBE_BYTES = 8192;

    private FileTypeUtils() {
    }

    /**
     * Whether the file holds what its type says: for "zip" a ZIP signature (local file header,
     * empty archive or spanned archive: "PK" 03 04, 05 06 or 07 08) at the start; for "txt" no NUL
     * byte in the first 8 KB (an empty file is text). Any other type is false. A leading "." and
     * the case of the type are ignored.
     *
     * @throws IOException when the file cannot be read
     */
    public static boolean checkType(String path, String fileType) throws IOException {
        String type = fileType.startsWith(".") ? fileType.substring(1) : fileType;
        byte[] head;
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            head = in.readNBytes(TEXT_PROBE_BYTES);
        }
        switch (type.toLowerCase(Locale.ROOT)) {
            case "zip":
                return head.length >= 4 && head[0] == 'P' && head[1] == 'K'
                    && ((head[2] == 3 && head[3] == 4) || (head[2] == 5 && head[3] == 6)
                        || (head[2] == 7 && head[3] == 8));
            case "txt":
                for (byte b : head) {
                    if (b == 0) {
                        return false;
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
