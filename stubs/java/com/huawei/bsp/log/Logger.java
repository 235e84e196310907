/*
 * Stand-in for the platform's logging facade (com.huawei.bsp.log): here a thin face over slf4j.
 */
package com.huawei.bsp.log;

/**
 * A class logger; the messages use slf4j's "{}" placeholders.
 */
public interface Logger {
    void error(String msg);

    void error(String format, Object arg);

    void error(String msg, Throwable t);
}
