package com.syberel.cbb.probe.model;

/**
 * Whether a probe interface tells traffic apart by VLAN, picked by the ordinal the probe reports.
 */
public enum EnumIfVlanDifferentiated {
    NOT_DIFFERENTIATED, DIFFERENTIATED
}
