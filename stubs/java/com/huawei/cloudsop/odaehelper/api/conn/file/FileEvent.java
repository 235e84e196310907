/*
 * Stand-in for the platform's dataset service client (com.huawei.cloudsop.odaehelper): a file
 * handed to a dataset.
 */
package com.huawei.cloudsop.odaehelper.api.conn.file;

/**
 * A file to load into a dataset.
 */
public class FileEvent {
    private final String filePath;

    public FileEvent(String filePath, String policyName) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
