package com.syberel.cbb.probe.model;

/**
 * Measurement direction of a TWAMP server. The ordinal is sent to the probe as the SDL flag:
 * 0 two-way, 1 one-way (single direction).
 */
public enum EnumServerSDLFlag {
    TWO_WAY, ONE_WAY
}
