/*
 * Stand-in for the platform's operation log levels (com.utraffic.cbb.common.log).
 */
package com.utraffic.cbb.common.log;

/**
 * How much an operation matters, as written in the operation log.
 */
public enum LogLevel {
    /**
     * An operation with risk, such as a probe upgrade.
     */
    RISK,

    /**
     * A minor operation.
     */
    MINOR
}
