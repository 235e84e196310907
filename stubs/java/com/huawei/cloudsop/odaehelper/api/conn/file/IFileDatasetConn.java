/*
 * Stand-in for the platform's dataset service client (com.huawei.cloudsop.odaehelper): a
 * connection to a file dataset.
 */
package com.huawei.cloudsop.odaehelper.api.conn.file;

import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.io.IOException;

/**
 * Loads files into one dataset.
 */
public interface IFileDatasetConn {
    /**
     * Loads the event's file into the dataset.
     *
     * @param event the file
     * @param flagA a delivery option of the dataset service; the stand-in has no use for it
     * @param flagB a delivery option of the dataset service; the stand-in has no use for it
     * @return the number of files loaded
     * @throws IOException when the file cannot be read
     * @throws ServerException when the dataset store cannot take it
     */
    int sendEvent(FileEvent event, boolean flagA, boolean flagB) throws IOException, ServerException;
}
