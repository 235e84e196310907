/**
 * Matches this product type at any version, built on the snmp:common adaption.
 */
@VersionInfo(id = "OptiX PTN 910E-F.*:*", productType = "OptiX PTN 910E-F.*", version = "*", base = "snmp:common")
package mediation.snmp.ptn910efvrp8;

import com.huawei.sqm.collector.adaption.VersionInfo;
