/*
 * Stand-in for the platform's deployment environment (com.huawei.bsp.deploy): the folders of the
 * deployed application, all under the data folder (system property sqm.data.dir, default "data"),
 * and the process name from the system property procname.
 */
package com.huawei.bsp.deploy.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Folders of the running application. Each one is made on first use and returned as a canonical
 * path without a trailing separator; nothing is cached, so this works in static initialisers.
 */
public final class DefaultEnvUtil {
    private DefaultEnvUtil() {
    }

    /**
     * The application's install root (conf, etc, envs, module below it): {@code <data>/app}.
     */
    public static String getAppRoot() {
        return folder("app");
    }

    /**
     * The application's log folder: {@code <data>/log}. The folder {@code <processName>/log}
     * below it, where a deployed process keeps its own logs, is made along with it.
     */
    public static String getAppLogDir() {
        String logDir = folder("log");
        String processName = getProcessName();
        if (processName != null) {
            mkdirs(new File(logDir, processName + File.separator + "log"));
        }
        return logDir;
    }

    /**
     * The application's temporary folder: {@code <data>/tmp}.
     */
    public static String getAppTmpDir() {
        return folder("tmp");
    }

    /**
     * The folder shared with other services: {@code <data>/share}.
     */
    public static String getAppShareDir() {
        return folder("share");
    }

    /**
     * The name of this process, from the system property {@code procname}, or null when unset.
     */
    public static String getProcessName() {
        return System.getProperty("procname");
    }

    private static String folder(String name) {
        File dir = new File(System.getProperty("sqm.data.dir", "data"), name);
        mkdirs(dir);
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void mkdirs(File dir) {
        try {
            Files.createDirectories(dir.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
