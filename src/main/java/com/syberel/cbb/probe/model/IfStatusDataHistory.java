package com.syberel.cbb.probe.model;

/**
 * Past state and traffic counters of probe interfaces (table IfStatusDataHistory), with the same
 * columns as IfStatusDataRealTime.
 */
public class IfStatusDataHistory extends IfStatusDataRealTime {
}
