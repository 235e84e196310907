/*
 * Stand-in for the platform's environment helper (com.utraffic.cbb.common.util): the same app root
 * as DefaultEnvUtil, and the JVM's default locale.
 */
package com.utraffic.cbb.common.util;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;

import java.util.Locale;

/**
 * Facts of the running system.
 */
public final class SysEnvironment {
    private SysEnvironment() {
    }

    public static String getAppRoot() {
        return DefaultEnvUtil.getAppRoot();
    }

    /**
     * The system's locale: the JVM default (set with -Duser.language and -Duser.country).
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
