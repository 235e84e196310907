package com.syberel.cbb.probe.model;

/**
 * Mode of a probe interface, picked by the ordinal the probe reports as its passive flag (0 is
 * active). Queries match it by ordinal.
 */
public enum EnumIfMode {
    ACTIVE, PASSIVE
}
