package com.syberel.cbb.probe.model;

/**
 * Up/down state of a probe interface. The probe reports it as an ordinal (0 down, 1 up); NA stands
 * for a missing value and is last. Stored and queried by ordinal.
 */
public enum EnumIfStatus {
    DOWN, UP, NA
}
