package com.syberel.cbb.probe.model;

/**
 * Protocol of an NQA server on a probe.
 */
public enum EnumServerType {
    TCP, UDP, TWAMP, TWAMP_CONTROL
}
