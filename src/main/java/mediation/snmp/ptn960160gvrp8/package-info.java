/**
 * Matches this product type at any version, built on the snmp:common adaption.
 */
@VersionInfo(id = "OptiX PTN 960(160G).*:*", productType = "OptiX PTN 960(160G).*", version = "*", base = "snmp:common")
package mediation.snmp.ptn960160gvrp8;

import com.huawei.sqm.collector.adaption.VersionInfo;
