/*
 * Checks IPPMModel.analysisIPPMModel, which reads a folder's reports by column name, returns one
 * model per usable row and deletes each file it reads.
 */
package com.syberel.srv.network.wireless.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IPPMModel reading the IP pool quality reports of a folder.
 */
class IPPMModelTest {
    @TempDir
    Path dir;

    @Test
    void keepsRowsWithGoodTimeAndPoolAndDeletesTheFile() throws IOException, ParseException {
        // The extra first column shows that columns are picked by name. Row 2 is dropped for its
        // time, and row 3 for its non-numeric pool id. Row 1 is kept, with delay "slow" read as
        // 0.0.
        Path file = Files.write(dir.resolve("ippm.csv"), ("extra,time,neName,poolId,PHB,dropMeans,delayMeans\n"
            + "x,2024-01-02 10:15,NE1,7,EF,0.5,slow\n"
            + "x,yesterday,NE2,8,AF1,0.1,0.2\n"
            + "x,2024-01-02 10:15,NE3,nine,AF1,0.1,0.2\n").getBytes(StandardCharsets.UTF_8));

        List<IPPMModel> models = IPPMModel.analysisIPPMModel(dir.toString(),
            new String[] {"time", "neName", "poolId", "PHB", "dropMeans", "delayMeans"});

        assertEquals(1, models.size());
        IPPMModel model = models.get(0);
        // Parsed the same way, in the default time zone, so the expectation holds wherever the
        // test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-01-02 10:15").getTime(),
            model.getStartTime());
        assertEquals("NE1", model.getNeName());
        assertEquals(7, model.getIpPoolId());
        assertEquals("EF", model.getIpPoolPHB());
        assertEquals(0.5, model.getDropMeans());
        assertEquals(0.0, model.getDelayMeans());
        assertFalse(Files.exists(file));
    }

    @Test
    void aReportWithoutTheDelayColumnKeepsItsRows() throws IOException {
        // There is no delayMeans column, yet the row is kept and its delay is 0.0.
        Files.write(dir.resolve("ippm.csv"), ("time,neName,poolId,PHB,dropMeans\n"
            + "2024-01-02 10:15,NE1,7,EF,0.5\n").getBytes(StandardCharsets.UTF_8));

        List<IPPMModel> models = IPPMModel.analysisIPPMModel(dir.toString(),
            new String[] {"time", "neName", "poolId", "PHB", "dropMeans"});

        assertEquals(1, models.size());
        assertEquals(0.5, models.get(0).getDropMeans());
        assertEquals(0.0, models.get(0).getDelayMeans());
    }
}
