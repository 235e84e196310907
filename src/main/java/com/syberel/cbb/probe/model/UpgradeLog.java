/*
 * Records one upgrade or rollback as a plain bean with direct getters and setters and no checks.
 * The new and old image names and versions sit side by side, so one record describes both ends of
 * the change, while imageFileInfo holds an ImageFileInfo object next to those plain Strings.
 * Nothing here keeps imageFileInfo and newImageFileName in step.
 */
package com.syberel.cbb.probe.model;

/**
 * One upgrade or rollback of a probe (table UpgradeLog). The FTP account fields are only carried
 * to the probe request.
 */
public class UpgradeLog {
    private long id;
    /**
     * Numeric probe id, while probeName is a separate String that nothing here keeps in step with
     * it.
     */
    private long externalProbeId;
    private String probeName;
    /**
     * Null until set; the getter returns the stored object itself, so changes to it show through
     * this record.
     */
    private ImageFileInfo imageFileInfo;
    private String newImageFileName;
    private String newVersion;
    private String oldImageFileName;
    private String oldVersion;
    private String imageFilePath;
    /**
     * startTime and endTime are longs with no unit conversion here; an unset endTime reads as 0.
     */
    private long startTime;
    private long endTime;
    /**
     * upgradeState and operator are separate enums, each null until set; setting one does not
     * change the other.
     */
    private EnumUpgradeStateType upgradeState;
    private EnumUpgradeOperState operator;
    private String owner;
    /**
     * A primitive boolean, so a record that never sets it reads as false.
     */
    private boolean reboot;
    /**
     * atomId and atomName are independent Strings; nothing here checks that they describe the same
     * atom.
     */
    private String atomId;
    private String atomName;
    /**
     * A single String rather than a list; this class does not split or check it.
     */
    private String upgradeAtomIds;
    private String ftpUser;
    /**
     * Held as plain text in memory with no encoding here, and returned as given by getFtpPassword.
     */
    private String ftpPassword;
    private String ftpPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExternalProbeId() {
        return externalProbeId;
    }

    public void setExternalProbeId(long externalProbeId) {
        this.externalProbeId = externalProbeId;
    }

    public String getProbeName() {
        return probeName;
    }

    public void setProbeName(String probeName) {
        this.probeName = probeName;
    }

    public ImageFileInfo getImageFileInfo() {
        return imageFileInfo;
    }

    public void setImageFileInfo(ImageFileInfo imageFileInfo) {
        this.imageFileInfo = imageFileInfo;
    }

    public String getNewImageFileName() {
        return newImageFileName;
    }

    public void setNewImageFileName(String newImageFileName) {
        this.newImageFileName = newImageFileName;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getOldImageFileName() {
        return oldImageFileName;
    }

    public void setOldImageFileName(String oldImageFileName) {
        this.oldImageFileName = oldImageFileName;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public EnumUpgradeStateType getUpgradeState() {
        return upgradeState;
    }

    public void setUpgradeState(EnumUpgradeStateType upgradeState) {
        this.upgradeState = upgradeState;
    }

    public EnumUpgradeOperState getOperator() {
        return operator;
    }

    public void setOperator(EnumUpgradeOperState operator) {
        this.operator = operator;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isReboot() {
        return reboot;
    }

    public void setReboot(boolean reboot) {
        this.reboot = reboot;
    }

    public String getAtomId() {
        return atomId;
    }

    public void setAtomId(String atomId) {
        this.atomId = atomId;
    }

    public String getAtomName() {
        return atomName;
    }

    public void setAtomName(String atomName) {
        this.atomName = atomName;
    }

    public String getUpgradeAtomIds() {
        return upgradeAtomIds;
    }

    public void setUpgradeAtomIds(String upgradeAtomIds) {
        this.upgradeAtomIds = upgradeAtomIds;
    }

    public String getFtpUser() {
        return ftpUser;
    }

    public void setFtpUser(String ftpUser) {
        this.ftpUser = ftpUser;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    public String getFtpPath() {
        return ftpPath;
    }

    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }
}
