/*
 * Stand-in for the platform's backend REST client (com.huawei.bsp.biz.rest): real HTTP with
 * java.net.http. A relative URL is resolved against the system property sqm.rest.base (default
 * http://127.0.0.1:<sqm.rest.port>, port default 18080).
 */
package com.huawei.bsp.biz.rest;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/**
 * Hands out the REST client for calls to other services.
 */
public final class RestfulBackendProxy {
    private static final Restful RESTFUL = new HttpRestful();

    private RestfulBackendProxy() {
    }

    public static Restful getRestful() {
        return RESTFUL;
    }

    /**
     * The URL as given when it is absolute, else the REST base URL followed by it.
     */
    private static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = System.getProperty("sqm.rest.base",
            "http://127.0.0.1:" + System.getProperty("sqm.rest.port", "18080"));
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base + url;
    }

    /**
     * A client over java.net.http.
     */
    private static final class HttpRestful implements Restful {
        private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

        @Override
        public RestfulResponse post(String url, RestfulParametes params) throws ServiceException {
            String body = params.getRawData() == null ? "" : params.getRawData();
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(resolve(url)))
                .timeout(Duration.ofSeconds(60))
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            try {
                HttpResponse<String> response =
                    client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                return new RestfulResponse(response.statusCode(), response.body());
            } catch (IOException e) {
                throw new ServiceException("POST " + url + " failed: " + e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ServiceException("POST " + url + " interrupted");
            }
        }
    }
}
