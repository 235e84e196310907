/*
 * Plain data holder for one uploaded image: each field has one getter and one setter with no
 * checks, so the callers must keep the name, path, length and digest values consistent with the
 * file on disk.
 */
package com.syberel.cbb.probe.model;

import com.huawei.sqm.probe.mgmt.EnumProbeClass;

/**
 * Uploaded upgrade image (table ImageFileInfo). The file is imageFilePath/name; imageVersionMD5
 * holds the file digest sent to the probe and imageVersionCrc its CRC.
 */
public class ImageFileInfo {
    private long id;
    private String name;
    private String owner;
    /**
     * Primitive long, 0 until set; this class fixes no time unit.
     */
    private long createDate;
    private String imageFilePath;
    private String imageVersion;
    /**
     * Held as text, while the CRC beside it is a number.
     */
    private String imageVersionMD5;
    /**
     * Primitive int, so an unset CRC reads as 0 and cannot be told apart from a real 0.
     */
    private int imageVersionCrc;
    /**
     * A long, so lengths past the int range still fit.
     */
    private long imageFileLen;
    /**
     * PROBE or ATOM; this is separate from probeType below, and nothing here checks that the two
     * agree.
     */
    private EnumImageFileType imageFileType;
    /**
     * Defaults to false when never set.
     */
    private boolean rebootFlag;
    /**
     * Held as one String; this class does not split or parse the ids.
     */
    private String upgradeFileIds;
    private EnumProbeClass probeType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(String imageVersion) {
        this.imageVersion = imageVersion;
    }

    public String getImageVersionMD5() {
        return imageVersionMD5;
    }

    public void setImageVersionMD5(String imageVersionMD5) {
        this.imageVersionMD5 = imageVersionMD5;
    }

    public int getImageVersionCrc() {
        return imageVersionCrc;
    }

    public void setImageVersionCrc(int imageVersionCrc) {
        this.imageVersionCrc = imageVersionCrc;
    }

    public long getImageFileLen() {
        return imageFileLen;
    }

    public void setImageFileLen(long imageFileLen) {
        this.imageFileLen = imageFileLen;
    }

    public EnumImageFileType getImageFileType() {
        return imageFileType;
    }

    public void setImageFileType(EnumImageFileType imageFileType) {
        this.imageFileType = imageFileType;
    }

    public boolean isRebootFlag() {
        return rebootFlag;
    }

    public void setRebootFlag(boolean rebootFlag) {
        this.rebootFlag = rebootFlag;
    }

    public String getUpgradeFileIds() {
        return upgradeFileIds;
    }

    public void setUpgradeFileIds(String upgradeFileIds) {
        this.upgradeFileIds = upgradeFileIds;
    }

    public EnumProbeClass getProbeType() {
        return probeType;
    }

    public void setProbeType(EnumProbeClass probeType) {
        this.probeType = probeType;
    }
}
