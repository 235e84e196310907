package com.syberel.cbb.common.api;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A REST peer on loopback that answers one path with the status and reply a test sets and keeps
 * the query and body it was sent last; {@code sqm.rest.base} points RestSender at it while it runs.
 */
public final class ScriptedService implements Closeable {
    public volatile int status;

    public volatile String reply;

    public volatile String query;

    public volatile String body;

    private final HttpServer server;

    public ScriptedService(String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
