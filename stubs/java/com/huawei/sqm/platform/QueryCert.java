/*
 * Stand-in for the platform's certificate service (com.huawei.sqm.platform): hands out a service's
 * certificate from the stores that stubs/make-certs.sh made with keytool under the data folder.
 */
package com.huawei.sqm.platform;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Certificates of services: {@code <sqm.data.dir>/certs/<service>/keystore.p12} and
 * {@code truststore.p12} (PKCS12), both with the password in {@code <sqm.data.dir>/certs/password}.
 * The label of a certificate is made of the stores' modification times, so replacing a store
 * gives a new label.
 */
public final class QueryCert {
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryCert.class);

    private QueryCert() {
    }

    /**
     * Returns the service's certificate, unless it is the one labelled lastLabel.
     *
     * @param service the service name, e.g. "SQMNetworkService"
     * @param lastLabel the label of the certificate the caller holds, null for none
     * @return the certificate; empty when the service has none or it still has the given label
     */
    public static Optional<CertRsp> query(String service, String lastLabel) {
        Path certs = Paths.get(System.getProperty("sqm.data.dir", "data"), "certs");
        Path keyFile = certs.resolve(service).resolve("keystore.p12");
        Path trustFile = certs.resolve(service).resolve("truststore.p12");
        Path passwordFile = certs.resolve("password");
        if (!Files.isRegularFile(keyFile) || !Files.isRegularFile(trustFile) || !Files.isRegularFile(passwordFile)) {
            LOGGER.warn("no certificate for {} in {}", service, certs);
            return Optional.empty();
        }
        try {
            String label = Files.getLastModifiedTime(keyFile).toMillis() + "-"
                + Files.getLastModifiedTime(trustFile).toMillis();
            if (Objects.equals(label, lastLabel)) {
                return Optional.empty();
            }
            char[] password = new String(Files.readAllBytes(passwordFile), StandardCharsets.UTF_8).trim()
                .toCharArray();
            return Optional.of(new CertRsp(label, load(keyFile, password), load(trustFile, password), password));
        } catch (IOException | GeneralSecurityException e) {
            LOGGER.error("cannot read the certificate of {}", service, e);
            return Optional.empty();
        }
    }

    private static KeyStore load(Path file, char[] password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, password);
        }
        return store;
    }
}
