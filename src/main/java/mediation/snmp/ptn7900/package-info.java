/**
 * Covers every version ("*") of product types matching the 7900 pattern, with snmp:common as its
 * base.
 */
@VersionInfo(id = "OptiX PTN 7900-.*:*", productType = "OptiX PTN 7900-.*", version = "*", base = "snmp:common")
package mediation.snmp.ptn7900;

import com.huawei.sqm.collector.adaption.VersionInfo;
