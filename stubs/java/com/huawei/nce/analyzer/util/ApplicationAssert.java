/*
 * Stand-in for the analyzer platform's assertions (com.huawei.nce.analyzer.util).
 */
package com.huawei.nce.analyzer.util;

import org.slf4j.helpers.MessageFormatter;

/**
 * Checks that end an operation with an AnlyServiceException.
 */
public final class ApplicationAssert {
    private ApplicationAssert() {
    }

    /**
     * Throws when the condition does not hold.
     *
     * @param condition what must hold
     * @param errorCode the error code of the exception, or null for none
     * @param msgPattern the message, with slf4j's "{}" placeholders
     * @param args the values of the placeholders
     * @throws AnlyServiceException when the condition is false
     */
    public static void isTrue(boolean condition, String errorCode, String msgPattern, Object... args)
        throws AnlyServiceException {
        if (condition) {
            return;
        }
        String message = MessageFormatter.arrayFormat(msgPattern, args).getMessage();
        if (errorCode == null) {
            throw new AnlyServiceException(message);
        }
        throw new AnlyServiceException(errorCode, message);
    }
}
