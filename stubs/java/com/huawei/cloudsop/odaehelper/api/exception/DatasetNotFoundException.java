/*
 * Stand-in for the platform's dataset service client (com.huawei.cloudsop.odaehelper): no such
 * dataset.
 */
package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * The named dataset does not exist.
 */
public class DatasetNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public DatasetNotFoundException(String message) {
        super(message);
    }
}
