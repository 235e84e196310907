/*
 * Checks NodebModel.analysisNodebModel, which reads a folder's NodeB reports by column name, keeps
 * one model per NodeB with its highest speed and deletes the file afterwards.
 */
package com.syberel.srv.network.wireless.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NodebModel reading the NodeB flow reports of a folder.
 */
class NodebModelTest {
    @TempDir
    Path dir;

    @Test
    void keepsTheHighestSpeedPerNodeb() throws IOException {
        // N1 has speeds 5, 9 and 7, so 9 is kept. N2 has 3 and "fast", so 3 is kept and the
        // non-numeric speed replaces nothing.
        Path file = Files.write(dir.resolve("nodeb.csv"), ("name,speed,time\n"
            + "N1,5,2024-01-02 10:00\n"
            + "N1,9,2024-01-02 10:15\n"
            + "N2,3,2024-01-02 10:00\n"
            + "N2,fast,2024-01-02 10:15\n"
            + "N1,7,2024-01-02 10:30\n").getBytes(StandardCharsets.UTF_8));

        // The columns are asked in an order that differs from the file's.
        List<NodebModel> models = NodebModel.analysisNodebModel(dir.toString(), new String[] {"time", "name", "speed"});

        Map<String, Long> speeds = models.stream()
            .collect(Collectors.toMap(NodebModel::getNodebName, NodebModel::getRxMeanSpeed));
        assertEquals(Map.of("N1", 9L, "N2", 3L), speeds);
        assertFalse(Files.exists(file));
    }
}
