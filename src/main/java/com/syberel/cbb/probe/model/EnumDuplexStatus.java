package com.syberel.cbb.probe.model;

/**
 * Duplex state of a probe interface. The probe's duplex value is mapped by ordinal, so the first
 * constants follow the order of the schema's duplex type; NA stands for a missing value and is
 * last. Stored and queried by ordinal.
 */
public enum EnumDuplexStatus {
    HALF, FULL, NA
}
