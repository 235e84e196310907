package com.syberel.cbb.probe.model;

/**
 * Negotiation mode of an NQA server. The ordinal is sent to the probe as the full-mode flag
 * (0 light, 1 full).
 */
public enum NQAServerType {
    LIGHT, FULL
}
