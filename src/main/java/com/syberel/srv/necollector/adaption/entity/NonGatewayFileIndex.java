/*
 * Plain mutable holder with getters and setters for a notified file's task name, numeric file
 * index, file name and a string file-name index.
 */
package com.syberel.srv.necollector.adaption.entity;

/**
 * 记录通知文件信息，如索引等信息。
 */
public class NonGatewayFileIndex {
    private String taskName;
    /**
     * A primitive long, so an index never set reads as 0 and cannot be told apart from a real
     * index of 0.
     */
    private long fileIndex;
    private String fileName;
    private String fileNameIndex;

    public String getTaskName() {
        return taskName;
    }

    public long getFileIndex() {
        return fileIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNameIndex() {
        return fileNameIndex;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setFileIndex(long fileIndex) {
        this.fileIndex = fileIndex;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileNameIndex(String fileNameIndex) {
        this.fileNameIndex = fileNameIndex;
    }
}
