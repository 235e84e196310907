/*
 * Drives the probe SOAP operations end to end through ProbeClient against the running program that
 * ProbeServer brings up, then checks the effects in three places: what the client gets back, rows
 * in the program's database, and the REST endpoints that record notices and alarms. Each test
 * makes its own probe with a unique id prefix, so all tests share one running program without
 * sharing probe state. Effects that happen asynchronously, such as run status, notices and alarms,
 * are polled with ProbeServer.await under a timeout rather than checked once. Both image tests go
 * through deployUpgrade, which must finish before getFile can name the image.
 */
package com.huawei.sqm.collector.probe.neu100s;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.HelloType;
import com.huawei.neu100s.schema.NotifyInfoType;
import com.huawei.neu100s.schema.NotifyRequestType;
import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.neu100s.schema.RegisterResponseType;
import com.huawei.neu100s.schema.RpcReply;
import com.huawei.sqm.platform.CertRsp;
import com.huawei.sqm.platform.QueryCert;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.syberel.cbb.probe.model.ImageFileInfo;
import com.syberel.srv.probemgr.rpcprocessor.ProbeUpgradeService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.Test;

import standin.probe.ProbeClient;

/**
 * The probe SOAP operations as a probe stand-in calls them, and the checks the server makes on
 * every message.
 */
class Neu100sRpcPortTypeTest {
    /**
     * Only used to parse the alarm list in offlineAlarm; readTree keeps no state, so one instance
     * serves every call.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Test
    void registerAnswersTheCollectorHelloKeepsTheProbeOnlineAndASilentOneGoesOffline() throws Exception {
        ProbeClient probe = ProbeServer.probe("beat");
        String id = probe.getProbeId();
        RegisterResponseType registered = ProbeServer.online(probe);
        assertEquals("127.0.0.1", registered.getCollectAddr().getIpAddress());
        assertEquals(13808, registered.getCollectAddr().getCollecPort());
        // online() only waited on the status cached in RpcProcessor, so this also polls the
        // persisted ExternalProbe row.
        ProbeServer.await(() -> "ON_LINE".equals(runStatus(id)), 30, "ON_LINE row");

        HelloType hello = probe.hello();
        assertEquals("update_no", hello.getEditCfgFlag());
        // the program's OtherServerListener tells the other service of the probe coming online and going offline
        ProbeServer.await(() -> notices().contains(notice("online", id)), 50, "online notice");
        // From here on nothing tells the program the probe went quiet; it has to find the stale
        // heartbeat itself.
        ProbeServer.silence(id);

        ProbeServer.await(() -> "OFF_LINE".equals(runStatus(id)), 20, "OFF_LINE row");
        // ProbeClient.hello gives null once the program no longer answers an offline probe.
        assertNull(probe.hello());
        ProbeServer.await(() -> offlineAlarm(id) != null, 10, "offline alarm");
        // The probe id must appear twice, as ProbeId and as ProbeName, followed by an ID of hex
        // digits and dashes; the instance itself is the failure message.
        assertTrue(offlineAlarm(id).matches("ProbeId=" + id + ",ProbeName=" + id + ",ID=[-0-9a-f]+"), offlineAlarm(id));
        ProbeServer.await(() -> notices().contains(notice("offline", id)), 20, "offline notice");
    }

    /**
     * The test matches the listener's output by substring, so key order and spacing must match
     * exactly. For example, notice("online", "beat1") gives
     * {"status":"online","probeId":"beat1","probeClass":"NEU200"}.
     */
    private static String notice(String status, String probeId) {
        return "{\"status\":\"" + status + "\",\"probeId\":\"" + probeId + "\",\"probeClass\":\"NEU200\"}";
    }

    /**
     * Returns all recorded notices as one raw string. The checked exception is wrapped because
     * await takes a BooleanSupplier, which cannot throw one.
     */
    private static String notices() {
        try {
            return ProbeServer.rest("/rest/svc/probe-listener/v1/notices");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The object instance of the probe's raised offline alarm, as the alarm stand-in got it.
     */
    private static String offlineAlarm(String probeId) {
        try {
            // Keeps only alarms with notificationType 1 whose instance starts with the probe id
            // plus a comma. The comma stops id beat12 from matching an alarm for beat123.
            for (JsonNode alarm : MAPPER.readTree(ProbeServer.rest("/rest/fault/v1/alarms?alarmId=660006"))) {
                String instance = alarm.path("objectInstance").asText();
                if (alarm.path("notificationType").asInt() == 1 && instance.startsWith("ProbeId=" + probeId + ",")) {
                    return instance;
                }
            }
            // Null means no matching alarm yet, which await reads as keep polling.
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * get(0) throws when the row does not exist yet. The wrapped exception escapes await at once
     * instead of being retried, so a missing row fails the test immediately.
     */
    private static String runStatus(String probeId) {
        try {
            return (String) ProbeServer.rows("SELECT runStatus FROM ExternalProbe WHERE probeId = ?", probeId).get(0)
                .get("runStatus");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A 70000-byte random image must come back from getFile byte for byte, and afterwards the
     * probe's UpgradeLog row must read UPGRADING.
     */
    @Test
    void getFileAnswersTheImageOfTheNewestDeployedUpgrade() throws Exception {
        ProbeClient probe = ProbeServer.probe("image");
        byte[] image = new byte[70000];
        new Random().nextBytes(image);
        // Byte 3 is pinned to 2, as in the other image test; only the remaining bytes vary.
        image[3] = 2;
        String key = deployUpgrade(probe, image);
        assertArrayEquals(image, probe.getFile(key));
        assertEquals("UPGRADING", ProbeServer.rows("SELECT upgradeState FROM UpgradeLog WHERE externalProbeId = ?",
            ProbeServer.dbId(probe.getProbeId())).get(0).get("upgradeState"));
    }

    /**
     * A file with the same key really exists in a sibling folder named after the image folder plus
     * -old, yet a request that climbs there with .. must get no file.
     */
    @Test
    void getFileAnswersNoFileOfAFolderBesideTheImageFolder() throws Exception {
        ProbeClient probe = ProbeServer.probe("beside");
        byte[] image = new byte[100];
        image[3] = 2;
        String key = deployUpgrade(probe, image);
        // This is the same app log folder that deployUpgrade writes the image to.
        Path images = Paths.get(DefaultEnvUtil.getAppLogDir());
        Path beside = Files.createDirectories(images.resolveSibling(images.getFileName() + "-old"));
        Files.write(beside.resolve(key), image);

        // With image folder logs and key neu200-beside1.cc, the request reads
        // ../logs-old/neu200-beside1.cc.
        assertNull(probe.getFile(".." + File.separator + beside.getFileName() + File.separator + key));
    }

    /**
     * Brings the probe online with an upgrade to the image deployed, the image stored in the image
     * folder; returns the image's file name that the upgrade names.
     */
    private static String deployUpgrade(ProbeClient probe, byte[] image) throws Exception {
        // The image file is written before its metadata is saved through ProbeUpgradeService; the
        // saved row's id is then read back by name.
        ProbeServer.online(probe);
        // The probe id in the file name keeps each test's image apart in the shared folder.
        String name = "neu200-" + probe.getProbeId() + ".cc";
        Files.write(Paths.get(DefaultEnvUtil.getAppLogDir(), name), image);
        ImageFileInfo info = new ImageFileInfo();
        info.setName(name);
        info.setImageVersion("V200R006C00");
        info.setImageFilePath(DefaultEnvUtil.getAppLogDir());
        info.setImageFileLen(image.length);
        info.setProbeType(EnumProbeClass.NEU200);
        ProbeUpgradeService upgrades = ProbeServer.context().getBean(ProbeUpgradeService.class);
        upgrades.saveImageFileInfo(info);
        long imageId = ((Number) ProbeServer.rows("SELECT id FROM ImageFileInfo WHERE name = ?", name).get(0).get("id"))
            .longValue();
        long probeDbId = ProbeServer.dbId(probe.getProbeId());

        // Starts the upgrade for this one probe as user admin; the probe learns of it on its next
        // hello.
        upgrades.upgradeProbes(imageId, new Long[] {probeDbId}, "admin");

        // The flag update_is says an edit is waiting. The rpc call then fetches it, and the loop
        // keeps the image name from the last data entry that carries an upgrade.
        assertEquals("update_is", probe.hello().getEditCfgFlag());
        String key = null;
        for (EditCfgRequestType.Data data : probe.rpc().getEditCfgReply().getData()) {
            if (data.getUpgrade() != null) {
                key = data.getUpgrade().getImageFileName();
            }
        }
        assertEquals(name, key);
        return key;
    }

    /**
     * A message id accepted once must be refused on reuse with the fault message msgId error.
     */
    @Test
    void aRepeatedMessageIdIsRefusedAndLaterMessagesStillGoThrough() throws Exception {
        ProbeClient probe = ProbeServer.probe("repeat");
        probe.register("NEU200", "V200R005C10SPC100", "flash/neu200.cc");
        HelloType hello = new HelloType();
        hello.setProbeId(probe.getProbeId());
        hello.setMessageId(probe.nextMessageId());
        assertNotNull(probe.port().hello(hello));
        assertEquals("msgId error",
            assertThrows(WebServiceException.class, () -> probe.port().hello(hello)).getCause().getMessage());

        // each notification repeated after its dispatch is refused; one refusal per dispatch timer
        // (there is one more each time CXF constructs the port type anew) must not stop the timers
        List<NotifyRequestType> syncs = new ArrayList<>();
        // Five sync notifications, each with a fresh id, go through first.
        for (int i = 0; i < 5; i++) {
            NotifyRequestType sync = new NotifyRequestType();
            sync.setProbeId(probe.getProbeId());
            sync.setMessageId(probe.nextMessageId());
            sync.setInfo(new NotifyInfoType());
            sync.getInfo().setInfo("sync");
            probe.port().notification(sync);
            syncs.add(sync);
        }
        // The pause lets the first five be dispatched before the same five objects, with unchanged
        // ids, are sent again.
        Thread.sleep(2500);
        syncs.forEach(probe.port()::notification);
        // A final notification with a fresh id must still bring the probe to ON_LINE, which shows
        // processing survived the repeats.
        probe.notifyInfo("done");
        ProbeServer.await(() -> ProbeServer.runStatus(probe.getProbeId()) == EnumProbeRunStatus.ON_LINE, 10,
            "notification after a repeated one");
    }

    /**
     * The semicolon in the probe name must make register fail with invalid obj and leave no
     * ExternalProbe row for the id.
     */
    @Test
    void aValueWithARefusedCharacterIsRefused() throws Exception {
        ProbeClient probe = ProbeServer.probe("quote");
        RegisterRequestType register = new RegisterRequestType();
        register.setProbeId(probe.getProbeId());
        register.setMessageId(probe.nextMessageId());
        register.setProbeVersion("NEU200");
        register.setProbeName("probe;1");

        assertEquals("invalid obj",
            assertThrows(WebServiceException.class, () -> probe.port().register(register)).getCause().getMessage());
        assertTrue(ProbeServer.rows("SELECT id FROM ExternalProbe WHERE probeId = ?", probe.getProbeId()).isEmpty());
    }

    /**
     * keytool makes a PKCS12 store whose certificate started 3 days ago and was valid for 1 day,
     * so it has already expired. While the validator holds it, hello and rpc get no answer.
     */
    @Test
    void anExpiredCertificateLeavesMessagesUnanswered() throws Exception {
        ProbeClient probe = ProbeServer.probe("expired");
        probe.register("NEU200", "V200R005C10SPC100", "flash/neu200.cc");
        CertRsp current = QueryCert.query("SQMNetworkService", null).get();
        Path expired = Files.createTempDirectory("cert").resolve("keystore.p12");
        Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-keystore", expired.toString(), "-storetype",
            "PKCS12", "-storepass", "expired", "-alias", "old", "-dname", "CN=old", "-keyalg", "RSA", "-startdate",
            "-3d", "-validity", "1").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore old = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(expired)) {
            old.load(in, "expired".toCharArray());
        }

        try {
            // The finally block restores the current stores from QueryCert, so later tests do not
            // run with the expired certificate.
            CertDateValidator.INSTANCE.setCert(old, current.getTrustStore());
            assertNull(probe.hello());
            assertNull(probe.rpc());
        } finally {
            CertDateValidator.INSTANCE.setCert(current.getKeyStore(), current.getTrustStore());
        }
        // With the current certificate back, rpc answers again, carrying an empty list of edit
        // data for this probe.
        RpcReply reply = probe.rpc();
        assertEquals(Collections.emptyList(), reply.getEditCfgReply().getData());
    }
}
