package com.syberel.cbb.probe.model;

/**
 * Past inspection data of probe boards (table ProbeInspectDataHistory), with the same columns as
 * ProbeInspectDataRealTime.
 */
public class ProbeInspectDataHistory extends ProbeInspectDataRealTime {
}
