/*
 * Stand-in for the UI framework's operation log entry (com.huawei.sqm.uiframework).
 */
package com.huawei.sqm.uiframework;

/**
 * Who did which operation on what. Passed to OperLogUtils.log, the names are i18n keys; passed to
 * OperLogUtils.writeLog, they are display texts.
 */
public class OperLogParams {
    private final String loginAddress;

    private final String userName;

    private final String operName;

    private final String sourceName;

    private final String detail;

    public OperLogParams(String loginAddress, String userName, String operName, String sourceName, String detail) {
        this.loginAddress = loginAddress;
        this.userName = userName;
        this.operName = operName;
        this.sourceName = sourceName;
        this.detail = detail;
    }

    public String getLoginAddress() {
        return loginAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getOperName() {
        return operName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getDetail() {
        return detail;
    }
}
