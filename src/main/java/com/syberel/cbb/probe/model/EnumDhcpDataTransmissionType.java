package com.syberel.cbb.probe.model;

/**
 * How the DHCP option 60 value is written. The constant name is the value type the probe
 * reports and is sent back as it is.
 */
public enum EnumDhcpDataTransmissionType {
    ASCII, HEX
}
