package com.syberel.cbb.probe.model;

/**
 * Synchronisation state of a probe with one NTP server.
 */
public enum EnumNTPSynStatus {
    NA, SYNC, NO_SYNC
}
