/*
 * Stand-in for the analyzer platform's service exception (com.huawei.nce.analyzer.util).
 */
package com.huawei.nce.analyzer.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * A failed analyzer operation, with an optional error code as its id.
 */
public class AnlyServiceException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public AnlyServiceException(String message) {
        super(message);
    }

    public AnlyServiceException(String errorCode, String message) {
        super(errorCode, message);
    }
}
