/*
 * Stand-in for the analyzer platform's logger factory (com.huawei.nce.analyzer.util): hands out
 * loggers that write through slf4j.
 */
package com.huawei.nce.analyzer.util;

/**
 * Makes the logger of a class.
 */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Slf4jLogger(org.slf4j.LoggerFactory.getLogger(clazz));
    }

    /**
     * Passes every call on to an slf4j logger.
     */
    private static final class Slf4jLogger implements Logger {
        private final org.slf4j.Logger delegate;

        Slf4jLogger(org.slf4j.Logger delegate) {
            this.delegate = delegate;
        }

        @Override
        public void warn(String format, Object... args) {
            delegate.warn(format, args);
        }

        @Override
        public void error(String msg) {
            delegate.error(msg);
        }

        @Override
        public void error(String format, Object... args) {
            delegate.error(format, args);
        }
    }
}
