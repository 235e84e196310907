package com.syberel.srv.invcollector.ipran;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.nce.analyzer.util.AnlyServiceException;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CsvWriter's file name prefix check.
 */
class CsvWriterTest {
    @TempDir
    Path dir;

    @Test
    void prefixThatFoldsIntoTwoDotsIsRefused() {
        // U+2025 (two dot leader) becomes ".." under NFKC, which runs before the check.
        AnlyServiceException e =
            assertThrows(AnlyServiceException.class, () -> new CsvWriter(dir.toFile(), "x\u2025y"));

        assertTrue(e.getMessage().startsWith("invalid fileNamePrefix="));
    }
}
