package com.syberel.srv.probemgr.rpcprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.sqm.util.SqmSecurityUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * FtpUtil against an FTP configuration service on loopback.
 */
class FtpUtilTest {
    private HttpServer server;

    private volatile int status;

    private volatile String reply;

    private volatile String query;

    @BeforeEach
    void startService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rest/utraffic/srv/sysconfig/ftpconfig/getFTPAttr", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("sqm.rest.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterEach
    void stopService() {
        System.clearProperty("sqm.rest.base");
        server.stop(0);
    }

    @Test
    void passwordStoredEncryptedIsDecryptedForTheFirstAccountOfTypeZero() {
        String stored = SqmSecurityUtils.encryptWithNoException("s3cret");
        status = 200;
        reply = "{\"hostInfoLst\":[{\"ftpdetails\":[{\"ftpAccountType\":1,\"ftpEncP\":\"other\"},"
            + "{\"ftpAccountType\":0,\"ftpName\":\"probe\",\"ftpEncP\":\"" + stored + "\"}]}]}";

        assertEquals("s3cret", FtpUtil.getFtpPassword());
        assertEquals("ftptype=2", query);
    }

    @Test
    void errorStatusOfTheConfigServiceGivesNoAccount() {
        status = 500;
        reply = "unavailable";

        assertNull(FtpUtil.getFtp());
        assertNull(FtpUtil.getFtpPassword());
    }
}
