package com.syberel.srv.probemgr.listener;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * OtherServerListener notifying a service on loopback.
 */
class OtherServerListenerTest {
    private HttpServer server;

    private volatile int status;

    private volatile String reply;

    private volatile String query;

    @BeforeEach
    void startService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/notify/online", exchange -> {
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
    void onlineNoticeSucceedsOnlyOnAnOkReply() {
        OtherServerListener listener = new OtherServerListener();
        listener.setOnLineUrl("/notify/online");

        status = 200;
        reply = "ok";
        assertDoesNotThrow(() -> listener.onLine("P1", EnumProbeClass.NEU2000));
        assertEquals("probeId=P1&probeClass=NEU2000", query);

        reply = "busy";
        assertThrows(ServiceException.class, () -> listener.onLine("P1", EnumProbeClass.NEU2000));

        status = 503;
        reply = "ok";
        assertThrows(ServiceException.class, () -> listener.onLine("P1", EnumProbeClass.NEU2000));
    }
}
