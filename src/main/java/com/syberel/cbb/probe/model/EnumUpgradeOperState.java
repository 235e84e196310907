package com.syberel.cbb.probe.model;

/**
 * Kind of an upgrade request. The name is also the probe's edit operation name.
 */
public enum EnumUpgradeOperState {
    CREATE, REBACK
}
