/*
 * Stand-in for the platform's REST client (com.huawei.bsp.roa.util.restclient): the body and
 * headers of an outgoing request.
 */
package com.huawei.bsp.roa.util.restclient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What is sent with a request: a raw body and HTTP headers.
 */
public class RestfulParametes {
    private String rawData;

    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getRawData() {
        return rawData;
    }

    public void putHttpContextHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
