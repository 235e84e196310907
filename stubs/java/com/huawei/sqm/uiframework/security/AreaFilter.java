/*
 * Stand-in for the UI framework's area permissions (com.huawei.sqm.uiframework.security): there
 * are no per-user areas on this loopback service, so every caller is an administrator and holds
 * every area.
 */
package com.huawei.sqm.uiframework.security;

import com.huawei.bsp.roa.common.HttpContext;

import java.util.Collections;
import java.util.Map;

/**
 * The areas, and so the resources, a caller may work on.
 */
public final class AreaFilter {
    private AreaFilter() {
    }

    /**
     * Whether the caller is an administrator, who holds every area: always true here.
     */
    public static boolean isAdmin(HttpContext context) {
        return true;
    }

    /**
     * The areas assigned to the caller; administrators are assigned none, so this is null.
     */
    public static String getAreaInfo(HttpContext context) {
        return null;
    }

    /**
     * The resources of a type within the given areas, by resource id; no area holds resources of
     * its own here, so this is empty.
     */
    public static Map<String, String> getIdMap(String areaInfo, String resType) {
        return Collections.emptyMap();
    }
}
