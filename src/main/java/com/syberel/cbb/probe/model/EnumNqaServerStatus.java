package com.syberel.cbb.probe.model;

/**
 * Listen state of an NQA server on a probe.
 */
public enum EnumNqaServerStatus {
    ACTIVE
}
