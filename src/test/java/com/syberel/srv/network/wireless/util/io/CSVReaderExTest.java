/*
 * Checks CSVReaderEx: given column names, it returns each data row's values for those columns in
 * the asked order; without names, it returns data rows whole. The header row is not returned in
 * either case.
 */
package com.syberel.srv.network.wireless.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CSVReaderEx picking named columns out of a file with a header row.
 */
class CSVReaderExTest {
    @TempDir
    Path dir;

    /**
     * Each call overwrites the same in.csv.
     */
    private File csv(String text) throws IOException {
        return Files.write(dir.resolve("in.csv"), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    @Test
    void picksTheNamedColumnsInTheAskedOrderAndAMissingOneAsEmpty() throws IOException {
        // Spaces around the header names still match. The quoted "7" comes back without quotes,
        // and "unit", absent from the header, comes back as "".
        File file = csv(" time , name,speed\n2024-01-02 10:15,N1,5\n2024-01-02 10:30,N2,\"7\"\n");

        List<String[]> rows = new CSVReaderEx(file, new String[] {"speed", "time", "unit"}).readAll();

        assertEquals(2, rows.size());
        assertArrayEquals(new String[] {"5", "2024-01-02 10:15", ""}, rows.get(0));
        assertArrayEquals(new String[] {"7", "2024-01-02 10:30", ""}, rows.get(1));
    }

    @Test
    void aRowTooShortForTheAskedColumnsIsLeftOut() throws IOException {
        // The second data row has two fields and lacks speed.
        File file = csv("time,name,speed\n2024-01-02 10:15,N1,5\n2024-01-02 10:20,N9\n2024-01-02 10:30,N2,7\n");

        List<String[]> picked = new CSVReaderEx(file, new String[] {"name", "speed"}).readAll();
        List<String[]> whole = new CSVReaderEx(file).readAll();

        assertEquals(2, picked.size());
        assertArrayEquals(new String[] {"N2", "7"}, picked.get(1));
        // The short row is also left out when no columns are asked, so get(1) is the third data
        // row.
        assertEquals(2, whole.size());
        assertArrayEquals(new String[] {"2024-01-02 10:30", "N2", "7"}, whole.get(1));
    }
}
