/*
 * Holds, as plain settable fields, which file a QX collect request fetches and where it is
 * written; QXCollectPara keeps one as its fileinfo.
 */
package com.huawei.sqm.collector.snmp.qx.model;

/**
 * The file a QX collect request fetches and where it goes.
 */
public class QXFileInfo {
    /**
     * Long fields stay 0 until set; no setter checks their values.
     */
    private long sequenceID;

    /**
     * Both paths are stored as given and stay null until set; nothing here checks that they exist.
     */
    private String sourceFile;

    private String destinationFile;

    private long serviceType;

    public long getSequenceID() {
        return sequenceID;
    }

    public void setSequenceID(long sequenceID) {
        this.sequenceID = sequenceID;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(String destinationFile) {
        this.destinationFile = destinationFile;
    }

    public long getServiceType() {
        return serviceType;
    }

    public void setServiceType(long serviceType) {
        this.serviceType = serviceType;
    }
}
