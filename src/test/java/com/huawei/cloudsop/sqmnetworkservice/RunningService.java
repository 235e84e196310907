/*
 * Keeps one Spring application context in a static field, started on a free local port the first
 * time it is asked for, and sends HTTP requests to it through one shared client. request() calls
 * context() before building its URI, so whichever test asks first starts the server and later
 * callers reuse the context and the base URL.
 */
package com.huawei.cloudsop.sqmnetworkservice;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the program once per test JVM, as the README's start does, and calls it over HTTP.
 */
public final class RunningService {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private static ConfigurableApplicationContext context;

    private static String base;

    private RunningService() {
    }

    /**
     * Synchronized so that parallel first callers start one context. The port comes from a socket
     * bound to port 0 and closed again, and reaches the application through the sqm.rest.port
     * property, which is set before start() runs.
     */
    public static synchronized ConfigurableApplicationContext context() throws IOException {
        if (context == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("sqm.rest.port", String.valueOf(socket.getLocalPort()));
            }
            base = "http://127.0.0.1:" + System.getProperty("sqm.rest.port");
            context = SQMNetworkServiceApplication.start();
        }
        return context;
    }

    public static HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static HttpRequest.Builder request(String path) throws IOException {
        context();
        return HttpRequest.newBuilder(URI.create(base + path));
    }

    public static HttpResponse<String> get(String path) throws IOException, InterruptedException {
        return send(request(path).GET());
    }
}
