package com.syberel.cbb.common.api;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.platform.SQMTypeReference;
import com.huawei.sqm.util.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * REST client for calls to other services. Every URL is a path on the REST base URL, the
 * setting {@code sqm.rest.base} (default {@code http://127.0.0.1:<sqm.rest.port>}, port default
 * 18080). Parameters travel as query parameters: a String as it is, any other value as JSON; null
 * values are left out. A body is sent as JSON, a String body as it is. A reply status outside
 * 2xx, a failed connection and a reply that does not fit the asked type raise
 * {@link ServiceException}. An empty reply gives null; with {@code String.class} the reply text is
 * returned as it is.
 */
public final class RestSender {
    private static final Logger LOGGER = LoggerFactory.getLogger(RestSender.class);

    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);

    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(60);

    private static final HttpClient CLIENT = HttpClient.newBuilder()
        .version(HttpClient.Version.HTTP_1_1)
        .connectTimeout(CONNECT_TIMEOUT)
        .build();

    private RestSender() {
    }

    /**
     * GET, returning the reply text.
     *
     * @param url the path
     * @param params the query parameters, may be null
     * @return the reply text, null when empty
     * @throws ServiceException when the call fails
     */
    public static String get(String url, Map<String, ?> params) throws ServiceException {
        return send("GET", url, params, null);
    }

    /**
     * GET, reading the reply as the given type.
     *
     * @param url the path
     * @param params the query parameters, may be null
     * @param type the reply type; String gives the reply text
     * @param <T> the reply type
     * @return the reply, null when empty
     * @throws ServiceException when the call fails
     */
    public static <T> T get(String url, Map<String, ?> params, Class<T> type) throws ServiceException {
        return read(send("GET", url, params, null), type);
    }

    /**
     * GET, reading the reply as the referenced type.
     *
     * @param url the path
     * @param params the query parameters, may be null
     * @param type the reply type
     * @param <T> the reply type
     * @return the reply, null when empty
     * @throws ServiceException when the call fails
     */
    public static <T> T get(String url, Map<String, ?> params, SQMTypeReference<T> type) throws ServiceException {
        return read(send("GET", url, params, null), type.getType());
    }

    /**
     * POST without a body, returning the reply text.
     *
     * @param url the path
     * @param params the query parameters, may be null
     * @return the reply text, null when empty
     * @throws ServiceException when the call fails
     */
    public static String post(String url, Map<String, ?> params) throws ServiceException {
        return send("POST", url, params, null);
    }

    /**
     * POST without a body, reading the reply as the given type.
     *
     * @param url the path
     * @param params the query parameters, may be null
     * @param type the reply type; String gives the reply text
     * @param <T> the reply type
     * @return the reply, null when empty
     * @throws ServiceException when the call fails
     */
    public static <T> T post(String url, Map<String, ?> params, Class<T> type) throws ServiceException {
        return read(send("POST", url, params, null), type);
    }

    /**
     * PUT without a body, returning the reply text.
     *
     * @param url the path
     * @param params the query parameters, may be null
     * @return the reply text, null when empty
     * @throws ServiceException when the call fails
     */
    public static String put(String url, Map<String, ?> params) throws ServiceException {
        return send("PUT", url, params, null);
    }

    /**
     * DELETE, returning the reply text.
     *
     * @param url the path
     * @param params the query parameters, may be null
     * @return the reply text, null when empty
     * @throws ServiceException when the call fails
     */
    public static String delete(String url, Map<String, ?> params) throws ServiceException {
        return send("DELETE", url, params, null);
    }

    /**
     * DELETE, reading the reply as the given type.
     *
     * @param url the path
     * @param params the query parameters, may be null
     * @param type the reply type; String gives the reply text
     * @param <T> the reply type
     * @return the reply, null when empty
     * @throws ServiceException when the call fails
     */
    public static <T> T delete(String url, Map<String, ?> params, Class<T> type) throws ServiceException {
        return read(send("DELETE", url, params, null), type);
    }

    /**
     * POST with a body, returning the reply text.
     *
     * @param url the path
     * @param body the body: a String as it is, anything else as JSON
     * @return the reply text, null when empty
     * @throws ServiceException when the call fails
     */
    public static String postParamWithBody(String url, Object body) throws ServiceException {
        return send("POST", url, null, toBody(body));
    }

    /**
     * POST with a body, reading the reply as the given type.
     *
     * @param url the path
     * @param body the body: a String as it is, anything else as JSON
     * @param type the reply type; String gives the reply text
     * @param <T> the reply type
     * @return the reply, null when empty
     * @throws ServiceException when the call fails
     */
    public static <T> T postParamWithBody(String url, Object body, Class<T> type) throws ServiceException {
        return read(send("POST", url, null, toBody(body)), type);
    }

    /**
     * PUT with a body, returning the reply text.
     *
     * @param url the path
     * @param body the body text
     * @return the reply text, null when empty
     * @throws ServiceException when the call fails
     */
    public static String putParamWithBody(String url, String body) throws ServiceException {
        return send("PUT", url, null, toBody(body));
    }

    private static String send(String method, String url, Map<String, ?> params, String body)
        throws ServiceException {
        URI uri = URI.create(baseUrl() + url + query(url, params));
        HttpRequest.Builder builder = HttpRequest.newBuilder(uri).timeout(REQUEST_TIMEOUT);
        if (body == null) {
            builder.method(method, HttpRequest.BodyPublishers.noBody());
        } else {
            builder.header("Content-Type", "application/json;charset=UTF-8")
                .method(method, HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
        }
        HttpResponse<String> response;
        try {
            response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ServiceException(method + " " + url + " failed: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException(method + " " + url + " interrupted");
        }
        int status = response.statusCode();
        if (status < 200 || status >= 300) {
            LOGGER.error("{} {} returned status {}", method, url, status);
            throw new ServiceException(String.valueOf(status),
                method + " " + url + " returned status " + status + ": " + response.body());
        }
        String text = response.body();
        return text == null || text.isEmpty() ? null : text;
    }

    private static String baseUrl() {
        String base = System.getProperty("sqm.rest.base",
            "http://127.0.0.1:" + System.getProperty("sqm.rest.port", "18080"));
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String query(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            String value = param.getValue() instanceof String
                ? (String) param.getValue() : JsonUtil.toJson(param.getValue());
            query.append(query.length() == 0 ? (url.contains("?") ? '&' : '?') : '&')
                .append(encode(param.getKey())).append('=').append(encode(value));
        }
        return query.toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String toBody(Object body) {
        if (body == null || body instanceof String) {
            return (String) body;
        }
        return JsonUtil.toJson(body);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(String text, Type type) throws ServiceException {
        if (text == null || String.class.equals(type)) {
            return (T) text;
        }
        try {
            return JsonUtil.fromJson(text, type);
        } catch (IllegalArgumentException e) {
            throw new ServiceException("reply does not fit " + type.getTypeName() + ": " + e.getMessage());
        }
    }
}
