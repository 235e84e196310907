package com.syberel.srv.invcollector.ipran;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.nce.analyzer.util.AnlyServiceException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CsvWriter's file name prefix check, and a failed last flush.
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

    @Test
    void aFailedFlushFailsTheClose() throws Exception {
        CsvWriter writer = new CsvWriter(dir.toFile(), "x");
        writer.setHeaders(List.of("a"));
        // The rows from here on are buffered in front of a disk that is full.
        Field printer = CsvWriter.class.getDeclaredField("writer");
        printer.setAccessible(true);
        ((CSVPrinter) printer.get(writer)).close();
        printer.set(writer, new CSVPrinter(new BufferedWriter(new Writer() {
            @Override
            public void write(char[] chars, int off, int len) throws IOException {
                throw new IOException("No space left on device");
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        }), CSVFormat.DEFAULT));
        writer.addRow(Map.of("a", 1));

        assertThrows(IOException.class, writer::close);
    }
}
