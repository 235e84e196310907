/*
 * Stand-in for the platform's dataset service client (com.huawei.cloudsop.odaehelper): the dataset
 * store failed.
 */
package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * The dataset store could not take the request.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
