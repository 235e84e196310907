package com.syberel.cbb.common.api;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A REST peer on loopback that answers one path with the status and reply a test sets and keeps
 * the query it was sent; {@code sqm.rest.base} points RestSender at it while it runs.
 */
public final class ScriptedService implements Closeable {
    public volatile int status;

    public volatile String reply;

    public volatile String query;

    private final HttpServer server;

    public ScriptedService(String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("sqm.rest.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        System.clearProperty("sqm.rest.base");
        server.stop(0);
    }
}
