/*
 * Writes a small CSV file through CSVWriterEx and reads it back line by line, then hands a file to
 * uploadCSV2Odae and checks both the count it returns and where the copy lands. Every input file
 * lives in a JUnit temporary directory, which is created before each test and removed after it.
 */
package com.syberel.srv.network.wireless.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CSVWriterEx writing a CSV file and handing it to the wireless dataset.
 */
class CSVWriterExTest {
    @TempDir
    Path dir;

    @Test
    void writesHeaderAndRows() throws IOException {
        Path file = dir.resolve("out.csv");

        CSVWriterEx.writeToCsv(file.toString(), new String[] {"name", "speed"},
            Arrays.asList(new Object[] {"N1", 5L}, new Object[] {"a,b", null}));

        // The field holding a comma comes back wrapped in quotes. The null field comes back empty,
        // so the last row ends in a bare comma after the quoted value.
        assertEquals(Arrays.asList("name,speed", "N1,5", "\"a,b\","),
            Files.readAllLines(file, StandardCharsets.UTF_8));
    }

    @Test
    void uploadsTheFileToTheWirelessDataset() throws IOException {
        Path file = Files.write(dir.resolve("wire-upload.csv"), "name\nN1\n".getBytes(StandardCharsets.UTF_8));

        assertEquals(1, CSVWriterEx.uploadCSV2Odae(file.toString()));
        // The copy is looked for under the sqm.data.dir system property, or under data when it is
        // unset, in dataset/csv_data_res_8040_60_wire, keeping the same file name.
        assertTrue(Files.exists(Paths.get(System.getProperty("sqm.data.dir", "data"), "dataset",
            "csv_data_res_8040_60_wire", "wire-upload.csv")));
        // A path with no file behind it gives 0 rather than an exception.
        assertEquals(0, CSVWriterEx.uploadCSV2Odae(dir.resolve("missing.csv").toString()));
    }
}
