/*
 * Stand-in for the platform's checked service exception.
 */
package com.huawei.bsp.remoteservice.exception;

/**
 * A failed service call.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String id, String message) {
        super(message);
    }
}
