package com.syberel.cbb.probe.model;

/**
 * Traffic direction of a probe interface, picked by the ordinal the probe reports.
 */
public enum EnumIfUpDownMode {
    UPSTREAM, DOWNSTREAM
}
