package com.huawei.sqm.collector.probe.neu100s;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

/**
 * IPCertPoller starting the probe SOAP server on the saved manager IP with the certificate of the
 * certificate service.
 */
class IPCertPollerTest {
    @Test
    void startsTheServerOnTheManagerIpWithTheServiceCertificate() throws Exception {
        if (ProbeServer.address().startsWith("https:")) {
            Path certs = ProbeServer.DATA.resolve("certs");
            char[] password = new String(Files.readAllBytes(certs.resolve("password")), StandardCharsets.UTF_8)
                .trim().toCharArray();
            try (SSLSocket socket = socket(certs, password, true)) {
                socket.startHandshake();
                X509Certificate served = (X509Certificate) socket.getSession().getPeerCertificates()[0];
                assertEquals("CN=sqmnetworkservice", served.getSubjectX500Principal().getName());
            }
            try (SSLSocket socket = socket(certs, password, false)) {
                assertThrows(IOException.class, () -> {
                    socket.startHandshake();
                    socket.getInputStream().read();
                });
            }
        }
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
