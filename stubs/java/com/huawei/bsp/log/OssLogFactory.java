/*
 * Stand-in for the platform's logger factory (com.huawei.bsp.log): hands out loggers that write
 * through slf4j.
 */
package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

/**
 * Makes the logger of a class.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Slf4jLogger(LoggerFactory.getLogger(clazz));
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
        public void error(String msg) {
            delegate.error(msg);
        }

        @Override
        public void error(String format, Object arg) {
            delegate.error(format, arg);
        }

        @Override
        public void error(String msg, Throwable t) {
            delegate.error(msg, t);
        }
    }
}
