package com.huawei.sqm.collector.snmp.qx.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * SNMP parameters of a QX collect request; the collect requests send none, so it is written as an
 * empty JSON object.
 */
@JsonSerialize
public class QXSnmpPara {
}
