/*
 * Checks FTPTestManager.testsftp against a local SFTP server with one account. It expects 0 only
 * when the server's key is in the fixed known_hosts file and the password is right, and 1
 * otherwise. Each test gets a fresh server on a free port. The before-each hook records the
 * known_hosts state before any change, and the after-each hook restores it.
 */
package com.syberel.srv.necollector.ftp.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.srv.necollector.model.FTP;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.sftp.SftpServerStandIn;

/**
 * FTPTestManager checking SFTP settings against the SFTP stand-in. testsftp trusts only the hosts
 * of its fixed known_hosts file, so the test adds the stand-in's key there and puts the file back
 * as it was afterwards.
 */
class FTPTestManagerTest {
    /**
     * Fixed path outside the temporary folder, so every change to it must be undone.
     */
    private static final Path KNOWN_HOSTS = Paths.get("/home/ossuser/.ssh/known_hosts");

    @TempDir
    Path root;

    private SftpServerStandIn server;

    private int port;

    private byte[] savedKnownHosts;

    /**
     * Topmost missing directory above known_hosts before the test; deleted whole afterwards if no
     * file existed.
     */
    private Path createdDir;

    private final FTPTestManager manager = new FTPTestManager();

    @BeforeEach
    void start() throws Exception {
        server = new SftpServerStandIn(root, null, "nqa", "Right-Pass1");
        port = server.start(0);
        // Runs before the test makes any directory, so what it records is what the test will
        // create.
        for (Path dir = KNOWN_HOSTS.getParent(); !Files.exists(dir); dir = dir.getParent()) {
            createdDir = dir;
        }
        savedKnownHosts = Files.exists(KNOWN_HOSTS) ? Files.readAllBytes(KNOWN_HOSTS) : null;
    }

    @AfterEach
    void stop() throws Exception {
        server.close();
        // Earlier content is written back; otherwise the created directories or only the added
        // file are removed.
        if (savedKnownHosts != null) {
            Files.write(KNOWN_HOSTS, savedKnownHosts);
        } else if (createdDir != null) {
            FileUtils.deleteDirectory(createdDir.toFile());
        } else {
            Files.deleteIfExists(KNOWN_HOSTS);
        }
    }

    /**
     * encP is the encrypted password; the other settings point at the local server.
     */
    private FTP ftp(String encP) {
        FTP ftp = new FTP();
        ftp.setFtpServerAddress("127.0.0.1");
        ftp.setSftpPort(port);
        ftp.setFtpName("nqa");
        ftp.setFtpEncP(encP);
        return ftp;
    }

    @Test
    void passesOnlyAKnownHostWithTheRightPassword() throws Exception {
        String right = SqmSecurityUtils.encryptWithNoException("Right-Pass1");
        // Before the key is added, even the right password gives 1.
        assertEquals(1, manager.testsftp(ftp(right)));

        Files.createDirectories(KNOWN_HOSTS.getParent());
        Files.write(KNOWN_HOSTS, (server.knownHostsLine() + "\n").getBytes(StandardCharsets.UTF_8),
            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        assertEquals(0, manager.testsftp(ftp(right)));
        assertEquals(1, manager.testsftp(ftp(SqmSecurityUtils.encryptWithNoException("wrong"))));
    }

    @Test
    void refusesSettingsWithoutPassword() {
        // An empty encrypted password throws instead of returning a result code.
        assertThrows(IllegalArgumentException.class, () -> manager.testsftp(ftp("")));
    }
}
