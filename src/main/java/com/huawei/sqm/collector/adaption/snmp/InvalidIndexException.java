package com.huawei.sqm.collector.adaption.snmp;

/**
 * An index part that cannot be converted.
 */
public class InvalidIndexException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidIndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
