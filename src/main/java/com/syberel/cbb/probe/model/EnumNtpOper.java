package com.syberel.cbb.probe.model;

/**
 * Operation requested for an NTP server; CREATE is sent to the probe as 0.
 */
public enum EnumNtpOper {
    CREATE
}
