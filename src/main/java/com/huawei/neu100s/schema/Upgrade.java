/*
 * Binds the upgrade section as thirteen child elements written in the propOrder sequence. They
 * describe the image (length, name, version, MD5, CRC), the reboot policy, the atom meters and
 * content version it concerns, the edit operation and upgrade id, and the userName, userPassword
 * and osPathAndFimeName used for fetching it. Every field is boxed or a string, so any of them may
 * be null, and a null one is then omitted from the XML.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Upgrade section ({@code upgrade}): the image to fetch with {@code getFile} or by FTP, and how.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Upgrade", propOrder = {
    "imageFileLen",
    "imageFileName",
    "imageVersion",
    "imageFileMd5",
    "imageFileCrc",
    "rebootPolicy",
    "atommeterList",
    "contentVersion",
    "operation",
    "upgradeId",
    "userName",
    "userPassword",
    "osPathAndFimeName"
})
public class Upgrade {

    // The image length is a boxed Long, so sizes beyond the int range fit.
    protected Long imageFileLen;

    protected String imageFileName;

    protected String imageVersion;

    // The MD5 is kept as text and the CRC as a boxed Integer; this class neither computes nor
    // checks either of them.
    protected String imageFileMd5;

    protected Integer imageFileCrc;

    protected String rebootPolicy;

    protected String atommeterList;

    protected String contentVersion;

    // When null, the operation element is left out, so the section carries no explicit edit
    // operation.
    protected EditOperation operation;

    // Boxed Long here, whereas UpgradeInfo reports the upgrade id as a primitive long that reads 0
    // when its element is missing.
    protected Long upgradeId;

    protected String userName;

    protected String userPassword;

    protected String osPathAndFimeName;

    public Long getImageFileLen() {
        return imageFileLen;
    }

    public void setImageFileLen(Long value) {
        this.imageFileLen = value;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String value) {
        this.imageFileName = value;
    }

    public String getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(String value) {
        this.imageVersion = value;
    }

    public String getImageFileMd5() {
        return imageFileMd5;
    }

    public void setImageFileMd5(String value) {
        this.imageFileMd5 = value;
    }

    public Integer getImageFileCrc() {
        return imageFileCrc;
    }

    public void setImageFileCrc(Integer value) {
        this.imageFileCrc = value;
    }

    public String getRebootPolicy() {
        return rebootPolicy;
    }

    public void setRebootPolicy(String value) {
        this.rebootPolicy = value;
    }

    public String getAtommeterList() {
        return atommeterList;
    }

    public void setAtommeterList(String value) {
        this.atommeterList = value;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String value) {
        this.contentVersion = value;
    }

    public EditOperation getOperation() {
        return operation;
    }

    public void setOperation(EditOperation value) {
        this.operation = value;
    }

    public Long getUpgradeId() {
        return upgradeId;
    }

    public void setUpgradeId(Long value) {
        this.upgradeId = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String value) {
        this.userPassword = value;
    }

    public String getOsPathAndFimeName() {
        return osPathAndFimeName;
    }

    public void setOsPathAndFimeName(String value) {
        this.osPathAndFimeName = value;
    }
}
