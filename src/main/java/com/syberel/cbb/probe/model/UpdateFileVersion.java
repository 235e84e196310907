package com.syberel.cbb.probe.model;

/**
 * Version read from an image file, e.g. 5, 12, 3, 0 as "V005R012C03". An atom image has -1 in
 * the numeric fields and its plain version text in versionStr.
 */
public class UpdateFileVersion {
    private int version;
    private int release;
    private int cversion;
    private int servicePack;
    private String versionStr;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getRelease() {
        return release;
    }

    public void setRelease(int release) {
        this.release = release;
    }

    public int getCversion() {
        return cversion;
    }

    public void setCversion(int cversion) {
        this.cversion = cversion;
    }

    public int getServicePack() {
        return servicePack;
    }

    public void setServicePack(int servicePack) {
        this.servicePack = servicePack;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }
}
