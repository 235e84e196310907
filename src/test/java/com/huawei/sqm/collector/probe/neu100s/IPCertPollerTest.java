package com.huawei.sqm.collector.probe.neu100s;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

/**
 * IPCertPoller starting the probe SOAP server on the saved manager IP with the certificate of the
 * certificate service, and checking for a new certificate each minute.
 */
class IPCertPollerTest {
    private static final Path CERTS = ProbeServer.DATA.resolve("certs");

    private static final Path KEY_STORE = CERTS.resolve("SQMNetworkService/keystore.p12");

    private static final Path TRUST_STORE = CERTS.resolve("SQMNetworkService/truststore.p12");

    @Test
    void startsTheServerOnTheManagerIpWithTheServiceCertificate() throws Exception {
        if (ProbeServer.address().startsWith("https:")) {
            char[] password = password();
            try (SSLSocket socket = socket(CERTS, password, true)) {
                socket.startHandshake();
                X509Certificate served = (X509Certificate) socket.getSession().getPeerCertificates()[0];
                assertEquals("CN=sqmnetworkservice", served.getSubjectX500Principal().getName());
            }
            try (SSLSocket socket = socket(CERTS, password, false)) {
                assertThrows(IOException.class, () -> {
                    socket.startHandshake();
                    socket.getInputStream().read();
                });
            }
        }
    }

    @Test
    void aNewCertificateWhoseKeyCannotBeLoadedLeavesTheServersAsTheyAre() throws Exception {
        IPCertPoller poller = ProbeServer.context().getBean(IPCertPoller.class);
        char[] password = password();
        KeyStore current = load(KEY_STORE, password);
        FileTime time = Files.getLastModifiedTime(KEY_STORE);
        Object label = ProbeServer.field(poller, "lastLabel");
        Object tlsParams = ProbeServer.field(poller, "tlsParams");
        // the key of the new certificate has a password of its own, so no key manager can load it
        KeyStore changed = newKeyStore(password, "another password".toCharArray());
        try {
            put(KEY_STORE, changed, password, FileTime.fromMillis(System.currentTimeMillis()));
            awaitCheck(changed);

            assertSame(tlsParams, ProbeServer.field(poller, "tlsParams"));
            assertEquals(label, ProbeServer.field(poller, "lastLabel"));
        } finally {
            put(KEY_STORE, current, password, time);
            CertDateValidator.INSTANCE.setCert(current, load(TRUST_STORE, password));
        }
    }

    @Test
    void aCheckThatThrowsLeavesTheLaterChecksRunning() throws Exception {
        IPCertPoller poller = ProbeServer.context().getBean(IPCertPoller.class);
        char[] password = password();
        KeyStore currentKeys = load(KEY_STORE, password);
        KeyStore currentTrust = load(TRUST_STORE, password);
        KeyStore changed = newKeyStore(password, password);
        KeyStore noTrust = KeyStore.getInstance("PKCS12");
        noTrust.load(null, password);
        FileTime changeTime = FileTime.fromMillis(System.currentTimeMillis());
        FileTime backTime = FileTime.fromMillis(changeTime.toMillis() + 1000);
        // a trust store without a certificate: reading its first certificate throws
        put(TRUST_STORE, noTrust, password, changeTime);
        put(KEY_STORE, changed, password, changeTime);
        try {
            awaitCheck(changed);
        } finally {
            put(KEY_STORE, currentKeys, password, backTime);
            put(TRUST_STORE, currentTrust, password, backTime);
        }
        ProbeServer.await(() -> (backTime.toMillis() + "-" + backTime.toMillis())
            .equals(ProbeServer.field(poller, "lastLabel")), 150, "the certificate put back taken");
    }

    /**
     * Waits until the poller's check has read the new key store.
     */
    private static void awaitCheck(KeyStore changed) throws Exception {
        Date notAfter = ((X509Certificate) changed.getCertificate("new")).getNotAfter();
        ProbeServer.await(() -> notAfter.equals(ProbeServer.field(CertDateValidator.INSTANCE, "keyNotAfterDate")),
            150, "the new certificate read");
    }

    /**
     * A key store with a new key and its certificate, valid for 30 days, the key under keyPassword.
     */
    private static KeyStore newKeyStore(char[] password, char[] keyPassword) throws Exception {
        Path file = Files.createTempDirectory("cert").resolve("keystore.p12");
        Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-keystore", file.toString(), "-storetype",
            "PKCS12", "-storepass", new String(password), "-alias", "new", "-dname", "CN=new", "-keyalg", "RSA",
            "-validity", "30").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore made = load(file, password);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, password);
        store.setKeyEntry("new", made.getKey("new", password), keyPassword, made.getCertificateChain("new"));
        return store;
    }

    /**
     * Replaces the file by the store at once, with the given modification time.
     */
    private static void put(Path file, KeyStore store, char[] password, FileTime time) throws Exception {
        Path made = Files.createTempFile(file.getParent(), "store", ".p12");
        try (OutputStream out = Files.newOutputStream(made)) {
            store.store(out, password);
        }
        Files.setLastModifiedTime(made, time);
        Files.move(made, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private static char[] password() throws IOException {
        return new String(Files.readAllBytes(CERTS.resolve("password")), StandardCharsets.UTF_8).trim().toCharArray();
    }

    private static SSLSocket socket(Path certs, char[] password, boolean withCertificate) throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(load(certs.resolve("probe/truststore.p12"), password));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load(certs.resolve("probe/keystore.p12"), password), password);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(withCertificate ? keys.getKeyManagers() : null, trust.getTrustManagers(), null);
        return (SSLSocket) context.getSocketFactory().createSocket("127.0.0.1", 12208);
    }

    private static KeyStore load(Path file, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, password);
        }
        return store;
    }
}
