package com.syberel.cbb.probe.model;

/**
 * Authentication of a probe with an NTP server; authType is the code the UI and the probe use.
 */
public enum EnumNTPAuthType {
    MD5(1);

    private final int authType;

    EnumNTPAuthType(int authType) {
        this.authType = authType;
    }

    public int getAuthType() {
        return authType;
    }
}
