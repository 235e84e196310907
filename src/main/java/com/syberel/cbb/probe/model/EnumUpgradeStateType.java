package com.syberel.cbb.probe.model;

/**
 * State of one probe upgrade. Stored and queried by name.
 */
public enum EnumUpgradeStateType {
    UNDEPLOYED, DEPLOYED, DOWNLOADING, SUCCESS_DOWNLOAD, FAIL_DOWNLOAD, UPGRADING, SUCCESS_UPGRADE, FAILD_UPGRADE
}
