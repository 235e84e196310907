/*
 * Exercises the HFS-to-analyzer sync against real folders on the node. A file dropped into the HFS
 * folder must be copied into TARGET and removed from HFS, while files ending in .tmp or .hw! must
 * stay on HFS and must not be copied. expire() must then remove only the old one among those.
 * Setup skips both tests unless the node has exactly one address, and it records the topmost part
 * of TARGET that does not exist yet so teardown can remove exactly that. The second test hooks a
 * log4j appender on the sync's logger to finish an upload while a sync is running.
 */
package com.syberel.srv.necollector.collector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.huawei.nce.hfs.api.HFSFile;
import com.huawei.sqm.platform.IPUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * HFS to analyzer: the files put into an HFS folder are copied to the analyzer's local folder (an
 * absolute path the code names; what this test makes of it is removed afterwards) and taken off
 * HFS, files still being written stay; expiry deletes the old ones among those.
 */
class HfsToAnalyzerSyncTest {
    /**
     * Absolute path that both tests read from directly, so the test process needs rights to create
     * and delete it.
     */
    private static final Path TARGET = Paths.get("/opt/backup/ftpboot/ftproot/nodebUtraffic/ippm");

    /**
     * Topmost ancestor of TARGET that was missing before the test, or null when TARGET already
     * existed. When it is null, each test must delete the files it copied itself.
     */
    private Path created;

    private Path hfs;

    @BeforeEach
    void findFolders() {
        // the sync is set up on a node with a single address only
        assumeTrue(IPUtils.getAllIp().size() == 1, "not a single-address node");
        // Walks upward while the folder is missing and keeps the last missing one. Example: if
        // /opt/backup exists but ftpboot does not, created ends as /opt/backup/ftpboot. If TARGET
        // exists, the body never runs and created stays null.
        for (Path dir = TARGET; !Files.exists(dir); dir = dir.getParent()) {
            created = dir;
        }
        hfs = new HFSFile("/hfs_protect/nodebUtraffic/ippm/").toPath();
    }

    @AfterEach
    void removeWhatWasMade() throws IOException {
        // Deleting the topmost created folder also takes TARGET and everything the sync copied
        // into it.
        if (created != null) {
            FileUtils.deleteDirectory(created.toFile());
        }
    }

    @Test
    void copiesNewFilesThenExpiresOldOnesStillBeingWritten() throws Exception {
        // the first use makes the HFS folders
        HfsToAnalyzerSync.sync();
        Path done = Files.write(hfs.resolve("ippm_1.csv"), "ippmId,delay\n1,3.5\n".getBytes(StandardCharsets.UTF_8));
        Path stale = Files.write(hfs.resolve("ippm_2.zip.tmp"), new byte[] {1});
        // 7,200,000 ms is two hours, so this file counts as old for expire(), while the .hw! file
        // keeps its fresh modification time.
        Files.setLastModifiedTime(stale, FileTime.fromMillis(System.currentTimeMillis() - 7_200_000L));
        Path writing = Files.write(hfs.resolve("ippm_3.txt.hw!"), new byte[] {1});

        // Expected result: the .csv is copied and removed from HFS, the .tmp is not copied, and
        // both unfinished files remain on HFS.
        HfsToAnalyzerSync.sync();
        assertEquals("ippmId,delay\n1,3.5\n", new String(Files.readAllBytes(TARGET.resolve("ippm_1.csv")),
            StandardCharsets.UTF_8));
        assertFalse(Files.exists(done));
        assertFalse(Files.exists(TARGET.resolve("ippm_2.zip.tmp")));
        assertTrue(Files.exists(stale) && Files.exists(writing));

        // Of the two unfinished files, only the two-hour-old one may go.
        HfsToAnalyzerSync.expire();
        assertFalse(Files.exists(stale));
        assertTrue(Files.exists(writing));
        Files.delete(writing);
        // TARGET existed before the test, so teardown deletes nothing and the copied file must be
        // removed here.
        if (created == null) {
            Files.delete(TARGET.resolve("ippm_1.csv"));
        }
    }

    @Test
    void aFileFinishedWhileTheOthersAreCopiedStaysOnHfsForTheNextSync() throws Exception {
        HfsToAnalyzerSync.sync();
        Files.write(hfs.resolve("ippm_4.csv"), "ippmId,delay\n4,1.5\n".getBytes(StandardCharsets.UTF_8));
        Path uploading = Files.write(hfs.resolve("ippm_5.txt.tmp"),
            "ippmId,delay\n5,2.5\n".getBytes(StandardCharsets.UTF_8));
        // ippm_5 starts as a .tmp upload and gets this name only in the middle of the next sync.
        Path done = hfs.resolve("ippm_5.txt");
        // the upload of ippm_5 finishes after the sync has pulled the folder, as the copy ends
        Logger log = Logger.getLogger(HfsToAnalyzerSync.class);
        // Renames the upload when the sync logs the end of its copy, which is after the folder was
        // read. The finished file is therefore not among the files this sync handles.
        AppenderSkeleton uploadFinishing = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                // The existence check makes the rename happen once, even if the message is logged
                // again.
                if ("[SYNC]EndCopy.".equals(event.getMessage()) && Files.exists(uploading)) {
                    try {
                        Files.move(uploading, done);
                    } catch (IOException e) {
                        // append cannot throw checked exceptions, so the failure is wrapped.
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                // The appender reads the raw message and never formats it.
                return false;
            }
        };
        log.addAppender(uploadFinishing);
        try {
            HfsToAnalyzerSync.sync();
        } finally {
            // Removed in finally so the rename hook cannot fire in later syncs or tests.
            log.removeAppender(uploadFinishing);
        }
        assertTrue(Files.exists(TARGET.resolve("ippm_4.csv")));
        // A file finished after the listing is still on HFS and has not been removed by this sync.
        assertTrue(Files.exists(done));

        // The next sync sees ippm_5.txt as a finished file and copies it.
        HfsToAnalyzerSync.sync();
        assertEquals("ippmId,delay\n5,2.5\n", new String(Files.readAllBytes(TARGET.resolve("ippm_5.txt")),
            StandardCharsets.UTF_8));
        assertFalse(Files.exists(done));
        if (created == null) {
            Files.delete(TARGET.resolve("ippm_4.csv"));
            Files.delete(TARGET.resolve("ippm_5.txt"));
        }
    }
}
