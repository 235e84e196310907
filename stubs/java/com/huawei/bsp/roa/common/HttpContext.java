/*
 * Stand-in for the platform REST framework's request context: holds the servlet request of the
 * call being served by CXF JAX-RS.
 */
package com.huawei.bsp.roa.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request of one REST call.
 */
public class HttpContext {
    private final HttpServletRequest request;

    public HttpContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
    }

    public HttpServletRequest getHttpServletRequest() {
        return request;
    }
}
