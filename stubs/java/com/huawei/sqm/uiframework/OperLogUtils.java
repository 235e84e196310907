/*
 * Stand-in for the UI framework's operation log service (com.huawei.sqm.uiframework): each entry
 * is one line through slf4j, on the logger named "operlog".
 */
package com.huawei.sqm.uiframework;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.utraffic.cbb.common.log.LogLevel;
import com.utraffic.cbb.common.util.HttpContextUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the operation log: who did what, from where, on what, and whether it worked.
 */
public final class OperLogUtils {
    private static final Logger OPERLOG = LoggerFactory.getLogger("operlog");

    private OperLogUtils() {
    }

    /**
     * Logs an operation of the caller of a REST call, with display texts, at level MINOR.
     */
    public static void writeLog(HttpContext context, boolean success, String operName, String sourceName,
        String detail) {
        writeLog(LogLevel.MINOR, new OperLogParams(HttpContextUtil.getLoginAddress(context),
            HttpContextUtil.getUserName(context), operName, sourceName, detail), success);
    }

    /**
     * Logs an operation at the given level, with display texts.
     */
    public static void writeLog(LogLevel level, OperLogParams params, boolean success) {
        OPERLOG.info("level={} user={} address={} operation={} source={} result={} detail={}", level,
            params.getUserName(), params.getLoginAddress(), params.getOperName(), params.getSourceName(),
            success ? "success" : "failure", params.getDetail());
    }

    /**
     * Logs an operation whose names are i18n keys, at level MINOR. The detail text is filled with
     * the arguments by String.format.
     */
    public static void log(OperLogParams params, boolean success, HttpContext context, Object... detailArgs) {
        Locale locale = ResourceUtil.getRequestLocale();
        String detail = String.format(locale, ResourceUtil.getMessage(params.getDetail(), locale), detailArgs);
        writeLog(LogLevel.MINOR, new OperLogParams(params.getLoginAddress(), params.getUserName(),
            ResourceUtil.getMessage(params.getOperName(), locale), ResourceUtil.getMessage(params.getSourceName(),
                locale), detail), success);
    }
}
