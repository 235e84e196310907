/*
 * Sends TWAMP result files through the running service end to end and checks what reaches the
 * JSON-lines result store. Class-wide setup starts the loopback router and makes the twamp0 folder
 * under the FTP home and work folders. It also registers two tests with thresholds and starts them
 * as continual tests on one NE. The zip tests drop archives into that folder and poll the store
 * until the expected number of new results appears. The watcher tests run PathWatcher instances on
 * JUnit temporary folders, and the SFTP tests append a local server's key to a fixed known_hosts
 * path that an after-each hook restores.
 */
package com.syberel.srv.necollector.collector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.sqm.collector.snmp.LoopbackRouter;
import com.huawei.sqm.common.EnumSenderType;
import com.huawei.sqm.common.MibCollectObj;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.test.TwampTest;
import com.huawei.sqm.network.test.TwampTestExt;
import com.huawei.sqm.platform.IPUtils;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.syberel.srv.necollector.cache.CollectObjCache;
import com.syberel.srv.necollector.ftp.SFTPProtocolClient;
import com.syberel.srv.necollector.model.FTP;
import com.syberel.srv.necollector.model.NonGatewayFileCollectObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.sftp.SftpServerStandIn;

/**
 * TWAMP result files of continual tests as the program reads them: dropped into the watched
 * twamp0 folder under the FTP boot folder, or fetched over SFTP for a non-gateway NE into that
 * folder, they end in the nqaProcessor's store. The folder is the one the code names (an absolute
 * path); what this class makes of it is removed afterwards. The folder watcher is also run alone
 * on folders of its own. The SFTP server is trusted by its key in the known_hosts file the code
 * names, which is put back as it was afterwards.
 */
class TwampResultFileTest {
    /**
     * Shared by request bodies, which it writes, and store lines, which it parses.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Base of the collector's REST paths; post appends the action, such as "/start".
     */
    private static final String NE_COLLECTOR = "/rest/sqmnetworkservice/v1/necollector/0";

    /**
     * A fixed path outside any temporary folder, so every write to it must be undone by
     * putKnownHostsBack.
     */
    private static final Path KNOWN_HOSTS = Paths.get("/home/ossuser/.ssh/known_hosts");

    /**
     * Two continual tests on one NE (127.0.0.1 as long: 2130706433), sessions 31 and 32.
     */
    private static final long TEST_A = 10031;

    private static final long TEST_B = 10032;

    /**
     * Session 34; this test is started only by the non-gateway test, and results filters by test
     * id, so its results never mix with those of TEST_A or TEST_B.
     */
    private static final long TEST_NONGATEWAY = 10034;

    /**
     * Two start times at a 15-minute interval and two sessions give four rows. The expectations
     * read them as one row per session per start, session 31 first, each stamped at its start plus
     * the interval. Test A therefore gets rows 1 and 3 as 09:15 and 09:30, and row 3 loses 10 of
     * 100 probes.
     */
    private static final String FILE_0900 = "Start_Time=2026-12-17 09:00,2026-12-17 09:15\nStatics_Interval=15\n"
        + "TEST SESSION 31:\nTEST SESSION 32:\nValue:\n"
        + "100,99,0,0,500,99,9,3,120,98,4,1,0,0,0,0,0,0,0,0,0\n"
        + "200,200,0,0,600,200,5,2,50,199,2,0,0,0,0,0,0,0,0,0,0\n"
        + "100,90,0,0,360,90,6,2,900,89,30,1,0,0,0,0,0,0,0,0,3\n"
        + "200,198,0,0,792,198,7,1,198,197,3,0,0,0,0,0,0,0,0,0,0\n";

    /**
     * One start at 09:30 gives results stamped 09:45; session 32's row has E3 in its third field,
     * which the zip test expects as a FAILED result with errorPktCount -2.
     */
    private static final String FILE_0930 = "Start_Time=2026-12-17 09:30\nStatics_Interval=15\n"
        + "TEST SESSION 31:\nTEST SESSION 32:\nValue:\n"
        + "100,100,0,0,400,100,6,3,100,99,2,1,0,0,0,0,0,0,0,0,0\n"
        + "100,0,E3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0\n";

    /**
     * Shared by all tests: continualTest and stop take their NEs from it, and it is closed only
     * after the PM tasks are deleted.
     */
    private static LoopbackRouter router;

    /**
     * Stays null if start ends before setting it, and stop then deletes no PM tasks.
     */
    private static Path folder;

    /**
     * Topmost directory on the way to folder that start had to make; null when folder already
     * existed, so stop removes nothing it did not create.
     */
    private static Path created;

    /**
     * Root directory served by each SFTP test's server, fresh for every test.
     */
    @TempDir
    Path sftpRoot;

    @TempDir
    Path watched;

    /**
     * known_hosts as it was before trust, or null if it did not exist; putKnownHostsBack writes
     * these bytes back.
     */
    private byte[] savedKnownHosts;

    /**
     * Topmost missing directory above known_hosts when trust ran, deleted whole if no file existed
     * before.
     */
    private Path createdSshDir;

    /**
     * Set only by trust, so tests that never touch known_hosts leave it alone afterwards.
     */
    private boolean knownHostsChanged;

    @BeforeAll
    static void start() throws Exception {
        // Started first because continualTest builds its NEs from the router.
        router = LoopbackRouter.start();
        // Skips, rather than fails, the whole class when this machine has no address to put in the
        // FTP account.
        assumeFalse(IPUtils.getAllIp().isEmpty(), "no address of this machine for the FTP account");
        RunningService.context();
        FTP ftp = FtpConfigUtil.getFtp();
        folder = Paths.get(ftp.getFtpHomeDir(), ftp.getFtpWorkDir(), "twamp0");
        // Walks up from folder while the directory is missing; the last one seen is the topmost
        // that createDirectories will make. Example: if only the FTP home exists, created ends as
        // the work folder under it.
        for (Path dir = folder; !Files.exists(dir); dir = dir.getParent()) {
            created = dir;
        }
        Files.createDirectories(folder);
        // Thresholds must be registered before the files are read, because the zip test checks the
        // over-threshold counts.
        addTest(TEST_A);
        addTest(TEST_B);
        // Both tests use the same NE uuid, so one result file carries both sessions.
        post("/start", continualTest(TEST_A, 31, "ne-twampfile"));
        post("/start", continualTest(TEST_B, 32, "ne-twampfile"));
    }

    @AfterAll
    static void stop() throws IOException {
        // the PM tasks go with the router, so no later FTP settings change is pushed to them
        for (String uuid : folder == null ? new String[0] : new String[] {"ne-twampfile", "ne-nongateway"}) {
            NetworkElement ne = router.ne("OptiX PTN 7900E-24", "V100R009C00", "private");
            ne.setUuid(uuid);
            RunningService.context().getBean(PmMgr.class).deletePm(ne);
        }
        router.close();
        if (created != null) {
            FileUtils.deleteDirectory(created.toFile());
        }
    }

    @Test
    void aZipOfTwoResultFilesEndsInTheStoreWithItsOverThresholdCounts() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("utraffic_twamp_2130706433_0900.txt", FILE_0900.getBytes(StandardCharsets.UTF_8));
        files.put("utraffic_twamp_2130706433_0930.txt", FILE_0930.getBytes(StandardCharsets.UTF_8));
        // The store keeps growing across tests and runs, so only the results after these counts
        // are checked.
        int beforeA = results(TEST_A).size();
        int beforeB = results(TEST_B).size();
        drop("twamp-results.zip", zip(files, ZipEntry.DEFLATED));
        // Four rows of the first file and two of the second give three results per test.
        awaitTrue(() -> results(TEST_A).size() == beforeA + 3 && results(TEST_B).size() == beforeB + 3);

        List<JsonNode> a = results(TEST_A).subList(beforeA, beforeA + 3);
        JsonNode a0915 = at(a, "2026-12-17T09:15:00Z");
        assertEquals(99, a0915.path("probeResponses").asInt());
        // The row gives 500 over 99 responses, about 5.05, above the delay threshold of 5, so the
        // count is 1; its 1 lost of 100 equals the 1 % loss threshold and does not count.
        assertEquals(500.0 / 99, a0915.path("delay").asDouble(), 1e-4);
        assertEquals(1, a0915.path("numOfOutThresholdDelay").asInt());
        assertEquals(0, a0915.path("numOfOutThresholdLossRatio").asInt());
        JsonNode a0930 = at(a, "2026-12-17T09:30:00Z");
        // 10 lost of 100 is 10 %, above the 1 % threshold, so the loss count is 1.
        assertEquals(10.0, a0930.path("packetLossRatio").asDouble());
        assertEquals(1, a0930.path("numOfOutThresholdLossRatio").asInt());
        assertEquals(3, a0930.path("errorPktCount").asInt());
        JsonNode b0945 = at(results(TEST_B).subList(beforeB, beforeB + 3), "2026-12-17T09:45:00Z");
        assertEquals("FAILED", b0945.path("resultState").asText());
        assertEquals(-2, b0945.path("errorPktCount").asInt());
        // The zip and every file taken out of it are removed once read.
        awaitTrue(() -> folder.toFile().list().length == 0);
    }

    @Test
    void anOversizeZipIsDeletedUnread() throws Exception {
        int before = results(TEST_A).size();
        // two result files of 6 MB each (blank rows after the results): a zip over the 10 MB limit
        byte[] file = Arrays.copyOf(FILE_0900.getBytes(StandardCharsets.UTF_8), 6_000_000);
        // Arrays.copyOf pads with zero bytes, and these are replaced by newlines from the end of
        // the text on; char and byte counts match because the text is ASCII.
        Arrays.fill(file, FILE_0900.length(), file.length, (byte) '\n');
        Map<String, byte[]> files = new HashMap<>();
        files.put("utraffic_twamp_2130706433_big1.txt", file);
        files.put("utraffic_twamp_2130706433_big2.txt", file);
        // STORED keeps the two files at 12,000,000 bytes, over the 10 MB limit; deflated newlines
        // would shrink far below it.
        drop("oversize.zip", zip(files, ZipEntry.STORED));
        awaitTrue(() -> !Files.exists(folder.resolve("oversize.zip")));
        assertEquals(0, folder.toFile().list().length);
        // No result is added, so the zip was deleted without its entries being read.
        assertEquals(before, results(TEST_A).size());
    }

    @Test
    void aZipEntryNamedOutOfTheFolderIsNotWritten() throws Exception {
        int before = results(TEST_A).size();
        String name = "utraffic_twamp_2130706433_slip.txt";
        // The "../" entry would resolve to the parent of the watched folder if written as named.
        drop("slip.zip", zip(Collections.singletonMap("../" + name, FILE_0930.getBytes(StandardCharsets.UTF_8)),
            ZipEntry.DEFLATED));
        awaitTrue(() -> !Files.exists(folder.resolve("slip.zip")));
        // The parent is checked, not the zip's folder, because that is where the entry would land.
        assertFalse(Files.exists(folder.getParent().resolve(name)));
        assertEquals(before, results(TEST_A).size());
    }

    @Test
    void aZipOfMoreTextEntriesThanAllowedIsReadOnlyUpToTheLimit() throws Exception {
        int before = results(TEST_A).size();
        Map<String, byte[]> files = new HashMap<>();
        // 1100 entries, each with one failed row for session 31, are more than the limit of 1024.
        for (int i = 0; i < 1100; i++) {
            files.put("utraffic_twamp_2130706433_many" + i + ".txt", ("Start_Time=2026-12-17 11:00\n"
                + "Statics_Interval=15\nTEST SESSION 31:\nValue:\n100,0,E3\n").getBytes(StandardCharsets.UTF_8));
        }
        drop("many.zip", zip(files, ZipEntry.DEFLATED));
        awaitTrue(() -> folder.toFile().list().length == 0);
        // the entry past the limit of 1024 is the last one written
        assertEquals(before + 1025, results(TEST_A).size());
    }

    @Test
    void aLinkToAFileBesideTheWatchedFolderIsNotRead() throws Exception {
        // "in" and "in2" are siblings, so the link's relative target lies outside the watched
        // folder.
        Path in = Files.createDirectory(watched.resolve("in"));
        Path beside = Files.write(Files.createDirectory(watched.resolve("in2")).resolve("beside.txt"), new byte[] {1});
        Set<String> read = ConcurrentHashMap.newKeySet();
        PathWatcher watcher = watcher(read);
        try {
            watcher.watch(new String[] {in.toString()});
            // The link is made after the watch starts, so it arrives as a new file event.
            Files.createSymbolicLink(in.resolve("link.txt"), Paths.get("../in2/beside.txt"));
            Files.write(in.resolve("plain.txt"), new byte[] {1});
            // plain.txt is written after the link; once it is read, the watch is shown to be
            // handling new files in that folder.
            awaitTrue(() -> read.contains(in.resolve("plain.txt").toString()));
            assertFalse(read.contains(beside.toString()), read.toString());
        } finally {
            watcher.destroy();
        }
    }

    @Test
    void destroyEndsTheWatch() throws Exception {
        // Threads alive before the watch, so threadsSince counts only the ones it starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        PathWatcher watcher = watcher(ConcurrentHashMap.newKeySet());
        watcher.watch(new String[] {watched.toString()});
        // Watching one folder is expected to start exactly two PathWatcher- threads.
        awaitTrue(() -> threadsSince(before).size() == 2);
        Set<Thread> threads = threadsSince(before);
        watcher.destroy();
        awaitTrue(() -> threads.stream().noneMatch(Thread::isAlive));
    }

    @Test
    void aFolderThatCannotBeWatchedYetLeavesTheOthersWatchedAndIsWatchedWhenAskedAgain() throws Exception {
        // "later" is not made yet, so the first watch call cannot watch it.
        Path there = Files.createDirectory(watched.resolve("there"));
        Path later = watched.resolve("later");
        Set<String> read = ConcurrentHashMap.newKeySet();
        PathWatcher watcher = watcher(read);
        String[] folders = {there.toString(), later.toString()};
        try {
            watcher.watch(folders);
            Files.write(there.resolve("a.txt"), new byte[] {1});
            // The folder that does exist is watched even though the other could not be.
            awaitTrue(() -> read.contains(there.resolve("a.txt").toString()));

            Files.createDirectory(later);
            // The same folders are passed again; the now-made "later" is expected to be watched
            // from this call on.
            watcher.watch(folders);
            Files.write(later.resolve("b.txt"), new byte[] {1});
            awaitTrue(() -> read.contains(later.resolve("b.txt").toString()));
        } finally {
            watcher.destroy();
        }
    }

    @Test
    void aRemovedFolderLeavesTheOthersWatched() throws Exception {
        Path kept = Files.createDirectory(watched.resolve("kept"));
        Path removed = Files.createDirectory(watched.resolve("removed"));
        Set<String> read = ConcurrentHashMap.newKeySet();
        PathWatcher watcher = watcher(read);
        try {
            watcher.watch(new String[] {kept.toString(), removed.toString()});
            Files.delete(removed);
            // time for the watch to see the removal before the next file comes
            Thread.sleep(1000L);
            Files.write(kept.resolve("a.txt"), new byte[] {1});
            awaitTrue(() -> read.contains(kept.resolve("a.txt").toString()));
        } finally {
            watcher.destroy();
        }
    }

    @Test
    void anSftpServerIsTrustedOnlyByItsKnownKey() throws Exception {
        try (SftpServerStandIn sftp = new SftpServerStandIn(sftpRoot, null, "collector", "Collector-Pass1")) {
            int port = sftp.start(0);
            SFTPProtocolClient client = new SFTPProtocolClient();
            // The server's key is not yet in known_hosts, so the right password still fails with
            // JSchException.
            assertThrows(JSchException.class, () -> client.connect("127.0.0.1", port, "collector", "Collector-Pass1"));
            trust(sftp);
            client.connect("127.0.0.1", port, "collector", "Collector-Pass1").disconnect();
        }
    }

    @Test
    void aFailedDownloadLeavesNoFileBehind() throws Exception {
        try (SftpServerStandIn sftp = new SftpServerStandIn(sftpRoot, null, "collector", "Collector-Pass1")) {
            int port = sftp.start(0);
            trust(sftp);
            Session session = new SFTPProtocolClient().connect("127.0.0.1", port, "collector", "Collector-Pass1");
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            try {
                channel.connect();
                Path local = watched.resolve("missing.txt");
                // missing.txt does not exist in the server root; the download is expected to
                // return without throwing.
                new SFTPProtocolClient().download("/", "missing.txt", local.toString(), channel, false);
                // Not even an empty local file may remain after the failed download.
                assertEquals(0, watched.toFile().list().length);
            } finally {
                channel.disconnect();
                session.disconnect();
            }
        }
    }

    @Test
    void aNonGatewayNesResultFileIsFetchedOverSftpAndRead() throws Exception {
        try (SftpServerStandIn sftp = new SftpServerStandIn(sftpRoot, null, "collector", "Collector-Pass1")) {
            Map<String, Object> account = new HashMap<>();
            account.put("ftpServerAddress", "127.0.0.1");
            account.put("sftpPort", sftp.start(0));
            trust(sftp);
            account.put("ftpName", "collector");
            account.put("ftpEncP", SqmSecurityUtils.encryptWithNoException("Collector-Pass1"));
            // Points the collector's FTP account at this server on its free port; the password is
            // stored encrypted.
            send("/rest/provisionservice/ftpoperation", "PUT", account);
            // the router names the newest result file of the PM task <task name> + "1.txt"
            Path remote = Files.createDirectories(sftpRoot.resolve("ftproot"))
                .resolve("utraffic_twamp_2130706433_1.txt");
            Files.write(remote, ("Start_Time=2026-12-17 10:00\nStatics_Interval=15\nTEST SESSION 34:\nValue:\n"
                + "300,297,0,0,1188,297,8,2,297,296,3,0,0,0,0,0,0,0,0,0,0\n").getBytes(StandardCharsets.UTF_8));
            Map<String, Object> config = new HashMap<>();
            config.put("neTopoId", "4097");
            config.put("neName", "ngne-1");
            config.put("nePhysicalId", "3");
            config.put("gatewayNETopoId", "4096");
            config.put("gatewayNEPhysicalId", "1");
            config.put("ip", "127.0.0.1");
            config.put("userName", "root");
            config.put("password", SqmSecurityUtils.encryptWithNoException("ne-pass"));
            config.put("effected", true);
            // Non-gateway settings for the NE uuid that continualTest gives TEST_NONGATEWAY, so
            // its collect object fetches over SFTP.
            send("/rest/inventory/v1/nes/nongatewayconfig?neId=ne-nongateway", "POST", config);

            int before = results(TEST_NONGATEWAY).size();
            post("/start", continualTest(TEST_NONGATEWAY, 34, "ne-nongateway"));
            // The collect object is made asynchronously after the start request, so the cache is
            // polled for it.
            awaitTrue(() -> nonGatewayObj() != null);
            MibCollectObj obj = nonGatewayObj();
            // Collects at once instead of waiting for the schedule, then the fetched file is read
            // from the watched folder.
            RunningService.context().getBean(CollectorMgr.class).get(obj).collect(obj);
            awaitTrue(() -> results(TEST_NONGATEWAY).size() == before + 1);

            JsonNode result = results(TEST_NONGATEWAY).get(before);
            // Start 10:00 plus the 15-minute interval gives 10:15.
            assertEquals(Instant.parse("2026-12-17T10:15:00Z").toEpochMilli(), result.path("testTime").asLong());
            assertEquals(297, result.path("probeResponses").asInt());
            // 1188 over 297 responses gives the asserted delay of 4.0.
            assertEquals(4.0, result.path("delay").asDouble());
            // The remote file is removed after it is fetched.
            assertFalse(Files.exists(remote));
        }
    }

    /**
     * Adds the server's key to the known_hosts file; stop puts the file back.
     */
    private void trust(SftpServerStandIn sftp) throws Exception {
        // Runs before createDirectories, which would otherwise leave nothing missing to record.
        for (Path dir = KNOWN_HOSTS.getParent(); !Files.exists(dir); dir = dir.getParent()) {
            createdSshDir = dir;
        }
        // Taken before the append, so putKnownHostsBack can write the earlier content back.
        savedKnownHosts = Files.exists(KNOWN_HOSTS) ? Files.readAllBytes(KNOWN_HOSTS) : null;
        knownHostsChanged = true;
        Files.createDirectories(KNOWN_HOSTS.getParent());
        Files.write(KNOWN_HOSTS, (sftp.knownHostsLine() + "\n").getBytes(StandardCharsets.UTF_8),
            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    @AfterEach
    void putKnownHostsBack() throws IOException {
        // Restores in this order: earlier content if there was a file, else the whole directory
        // tree trust made, else just the file it added.
        if (!knownHostsChanged) {
            return;
        }
        if (savedKnownHosts != null) {
            Files.write(KNOWN_HOSTS, savedKnownHosts);
        } else if (createdSshDir != null) {
            FileUtils.deleteDirectory(createdSshDir.toFile());
        } else {
            Files.deleteIfExists(KNOWN_HOSTS);
        }
    }

    /**
     * A folder watcher of its own that notes the files it is handed.
     */
    private static PathWatcher watcher(Set<String> read) {
        PathWatcher watcher = new PathWatcher();
        watcher.setFileProcessor(read::add);
        return watcher;
    }

    /**
     * Threads started since the snapshot, kept only if named with the PathWatcher- prefix.
     */
    private static Set<Thread> threadsSince(Set<Thread> before) {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeAll(before);
        threads.removeIf(thread -> !thread.getName().startsWith("PathWatcher-"));
        return threads;
    }

    /**
     * Returns the cached NonGatewayFileCollectObj with TEST_NONGATEWAY's id, or null while none is
     * cached, which is what awaitTrue polls for.
     */
    private static NonGatewayFileCollectObj nonGatewayObj() {
        for (MibCollectObj obj : CollectObjCache.INSTANCE.getTest(60, System.currentTimeMillis())) {
            if (obj instanceof NonGatewayFileCollectObj && obj.getId() == TEST_NONGATEWAY) {
                return (NonGatewayFileCollectObj) obj;
            }
        }
        return null;
    }

    /**
     * Puts a file into the watched folder as an NE uploads it: under a temporary name first.
     */
    private static void drop(String name, byte[] content) throws IOException {
        Path tmp = Files.write(folder.resolve(name + ".tmp"), content);
        // The final name appears only after all bytes are written.
        Files.move(tmp, folder.resolve(name));
    }

    /**
     * Writes each map entry as one archive entry in the map's iteration order. STORED entries need
     * size and CRC set before putNextEntry, which ZipOutputStream otherwise rejects.
     */
    private static byte[] zip(Map<String, byte[]> files, int method) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setMethod(method);
                if (method == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(file.getValue());
                    entry.setSize(file.getValue().length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Builds a continual TWAMP test for the given id, session and NE uuid; its 900 s period is the
     * files' 15-minute interval.
     */
    private static TwampTest continualTest(long id, int sessionId, String neUuid) {
        NetworkElement ne = router.ne("OptiX PTN 7900E-24", "V100R009C00", "private");
        ne.setUuid(neUuid);
        TwampTestExt ext = new TwampTestExt();
        ext.setSessionId(sessionId);
        ext.setFrequency(60);
        TwampTest test = new TwampTest();
        test.setId(id);
        test.setPeriod(900);
        test.setSenderType(EnumSenderType.CONTINUAL);
        test.setSrcDeviceId(neUuid);
        test.setSrcDevice(ne);
        test.setTestExt(ext);
        return test;
    }

    /**
     * The test's thresholds at the test manager: loss ratio 1 %, delay 5 ms, jitter 100 ms.
     */
    private static void addTest(long id) throws Exception {
        Map<String, Object> test = new HashMap<>();
        // Names the concrete test class so the server can read the polymorphic JSON.
        test.put("@class", TwampTest.class.getName());
        test.put("testType", "TWAMP");
        test.put("id", id);
        test.put("thresholds", Map.of("10001", 1.0, "10002", 5.0, "10003", 100.0));
        send("/rest/svc/sqm_network/v1/testmgr/tests", "POST", test);
    }

    /**
     * Returns the result stamped at the given instant in milliseconds; fail throws, and its
     * generic return type lets it stand as the return value.
     */
    private static JsonNode at(List<JsonNode> results, String time) {
        long testTime = Instant.parse(time).toEpochMilli();
        for (JsonNode result : results) {
            if (result.path("testTime").asLong() == testTime) {
                return result;
            }
        }
        return fail("no result at " + time + " in " + results);
    }

    /**
     * Rereads the whole store on each call, under sqm.data.dir or "data"; a missing store gives an
     * empty list. IOException is wrapped unchecked so the method can be used in awaitTrue's
     * BooleanSupplier lambdas.
     */
    private static List<JsonNode> results(long testId) {
        Path store = Paths.get(System.getProperty("sqm.data.dir", "data"), "results", "TwampTestResult.jsonl");
        List<JsonNode> results = new ArrayList<>();
        try {
            for (String line : Files.exists(store) ? Files.readAllLines(store) : Collections.<String>emptyList()) {
                JsonNode result = MAPPER.readTree(line);
                if (result.path("testId").asLong() == testId) {
                    results.add(result);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return results;
    }

    /**
     * The object's JSON is sent as a string under the "json" key, inside an outer JSON body.
     */
    private static void post(String path, Object obj) throws Exception {
        send(NE_COLLECTOR + path, "POST",
            Collections.singletonMap("json", MAPPER.writeValueAsString(obj)));
    }

    /**
     * Any status other than 200 fails the calling test.
     */
    private static void send(String path, String method, Object body) throws Exception {
        assertEquals(200, RunningService.send(RunningService.request(path).header("Content-Type", "application/json")
            .method(method, HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(body)))).statusCode());
    }

    /**
     * Waits up to 20 s: files are read on the watcher's threads, PM tasks made on the collector's.
     */
    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // 200 tries 100 ms apart give the 20 s; the final check fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100L);
        }
        assertTrue(condition.getAsBoolean());
    }
}
