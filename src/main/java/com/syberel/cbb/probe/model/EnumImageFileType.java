package com.syberel.cbb.probe.model;

/**
 * Kind of an uploaded image: a probe image or an atom (meter) image.
 */
public enum EnumImageFileType {
    PROBE, ATOM
}
