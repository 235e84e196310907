package com.syberel.cbb.probe.model;

/**
 * How a probe interface gets its address. The lower-cased name is part of an i18n key.
 */
public enum EnumIPAddrMode {
    STATICIP, PPPOE, DHCP
}
