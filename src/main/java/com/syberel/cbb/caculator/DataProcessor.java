package com.syberel.cbb.caculator;

import com.utraffic.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps test results where a user can read them back: each result is appended as one JSON line
 * to the file {@code <data folder>/results/<result class simple name>.jsonl} (data folder: system
 * property sqm.data.dir, default "data").
 */
public class DataProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataProcessor.class);

    private final Path folder = Paths.get(System.getProperty("sqm.data.dir", "data"), "results");

    /**
     * Appends the results, each to the file of its class. Null elements are skipped.
     *
     * @param results the results
     */
    public synchronized void process(List<?> results) {
        if (results == null) {
            return;
        }
        try {
            Files.createDirectories(folder);
            for (Object result : results) {
                if (result == null) {
                    continue;
                }
                Path file = folder.resolve(result.getClass().getSimpleName() + ".jsonl");
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND)) {
                    writer.write(JsonUtil.toJson(result));
                    writer.write('\n');
                }
            }
        } catch (IOException e) {
            LOGGER.error("cannot keep test results in {}", folder, e);
            throw new UncheckedIOException(e);
        }
    }
}
