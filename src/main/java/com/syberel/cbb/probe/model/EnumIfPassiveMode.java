package com.syberel.cbb.probe.model;

/**
 * Passive mode of a probe interface, picked by the ordinal the probe reports.
 */
public enum EnumIfPassiveMode {
    MIRROR, INLINE
}
