/*
 * Stand-in for the platform's REST client (com.huawei.bsp.roa.util.restclient): the answer to a
 * request.
 */
package com.huawei.bsp.roa.util.restclient;

/**
 * HTTP status and body of an answer.
 */
public class RestfulResponse {
    private final int status;

    private final String responseContent;

    public RestfulResponse(int status, String responseContent) {
        this.status = status;
        this.responseContent = responseContent;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseContent() {
        return responseContent;
    }
}
