/*
 * Stand-in for the platform's checked service exception.
 */
package com.huawei.bsp.remoteservice.exception;

/**
 * A failed service call, with an optional exception id.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private String id;

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String id, String message) {
        super(message);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
