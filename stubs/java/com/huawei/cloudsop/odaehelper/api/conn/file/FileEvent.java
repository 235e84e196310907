/*
 * Stand-in for the platform's dataset service client (com.huawei.cloudsop.odaehelper): a file
 * handed to a dataset.
 */
package com.huawei.cloudsop.odaehelper.api.conn.file;

/**
 * A file to load into a dataset, with the dataset's storage policy name.
 */
public class FileEvent {
    private final String filePath;

    private final String policyName;

    public FileEvent(String filePath, String policyName) {
        this.filePath = filePath;
        this.policyName = policyName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPolicyName() {
        return policyName;
    }
}
