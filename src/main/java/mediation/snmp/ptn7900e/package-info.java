/**
 * Covers every version ("*") of product types matching the 7900E pattern, with snmp:common as its
 * base.
 */
@VersionInfo(id = "OptiX PTN 7900E-.*:*", productType = "OptiX PTN 7900E-.*", version = "*", base = "snmp:common")
package mediation.snmp.ptn7900e;

import com.huawei.sqm.collector.adaption.VersionInfo;
