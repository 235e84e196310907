/*
 * Checks that PresetServiceAndCert.preset builds its certificate request from conf/neu_cert.json
 * and the store files under the app root, and sends it to the certificate management REST path. A
 * ScriptedService records the request there. The two passwords are stored encrypted in the JSON
 * and contain a quote and a backslash, so the test shows they reach the request body decrypted and
 * intact, with no extra or missing escaping.
 */
package com.huawei.sqm.collector.probe.neu100s;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.common.api.ScriptedService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The service and certificate preset into the certificate management, from the files the installer
 * leaves under the app root.
 */
class PresetServiceAndCertTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Jackson unescapes the sent body, so the checks compare against the plain texts trust"word
     * and key\word.
     */
    @Test
    void theCertificateIsSentWithItsPasswordsAsTheyAre() throws Exception {
        Path app = Paths.get(DefaultEnvUtil.getAppRoot());
        Path conf = Files.createDirectories(app.resolve("conf")).resolve("neu_cert.json");
        Path certs = Files.createDirectories(app.resolve("etc/ssl/NEU"));
        Files.write(certs.resolve("huaweineuserver.jks"), new byte[] {1, 2, 3});
        Files.write(certs.resolve("huaweineuserver.p12"), new byte[] {4, 5, 6});
        // presetCert refers to top-level keys through ${name} placeholders; truststorePass and
        // keystorePass hold the encrypted passwords.
        MAPPER.writeValue(conf.toFile(), Map.of("presetService", Map.of("serviceName", "NEU"),
            "presetCert", Map.of("trustPassword", "${truststorePass}", "trust", "${truststoreContent}",
                "keyPassword", "${keystorePass}", "key", "${keystoreContent}"),
            "truststorePass", SqmSecurityUtils.encryptWithNoException("trust\"word"),
            "keystorePass", SqmSecurityUtils.encryptWithNoException("key\\word")));
        try (ScriptedService certificates = new ScriptedService("/rest/snbcertmgmt/v1/")) {
            // The scripted peer answers 200 with returnCode 0, and body keeps what preset sent.
            certificates.status = 200;
            certificates.reply = "{\"returnCode\":0}";

            PresetServiceAndCert.preset();

            JsonNode sent = MAPPER.readTree(certificates.body);
            assertEquals("trust\"word", sent.path("trustPassword").asText());
            assertEquals("key\\word", sent.path("keyPassword").asText());
        } finally {
            // Only the JSON is removed; the two store files stay under etc/ssl/NEU.
            Files.deleteIfExists(conf);
        }
    }
}
