/*
 * Stand-in for the platform's request-context helper (com.utraffic.cbb.common.util): the user and
 * address behind a REST call. There is no login on this loopback service, so a call without an
 * authenticated user is made by "admin", the administrator (who holds every area, see AreaFilter).
 */
package com.utraffic.cbb.common.util;

import com.huawei.bsp.roa.common.HttpContext;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the caller of a REST call.
 */
public final class HttpContextUtil {
    private static final String ADMIN = "admin";

    private HttpContextUtil() {
    }

    /**
     * The request's authenticated user, else "admin".
     */
    public static String getUserName(HttpContext context) {
        HttpServletRequest request = context == null ? null : context.getHttpServletRequest();
        String user = request == null ? null : request.getRemoteUser();
        return user == null ? ADMIN : user;
    }

    /**
     * The caller's IP address, or "" when there is no request.
     */
    public static String getLoginAddress(HttpContext context) {
        HttpServletRequest request = context == null ? null : context.getHttpServletRequest();
        return request == null ? "" : request.getRemoteAddr();
    }
}
