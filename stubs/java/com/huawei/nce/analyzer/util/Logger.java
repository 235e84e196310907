/*
 * Stand-in for the analyzer platform's logging facade (com.huawei.nce.analyzer.util): here a thin
 * face over slf4j.
 */
package com.huawei.nce.analyzer.util;

/**
 * A class logger; the messages use slf4j's "{}" placeholders, and a Throwable as the last argument
 * is logged with its stack trace.
 */
public interface Logger {
    void warn(String format, Object... args);

    void error(String msg);

    void error(String format, Object... args);
}
