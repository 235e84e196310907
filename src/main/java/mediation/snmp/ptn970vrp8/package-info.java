/**
 * Matches this product type at any version, built on the snmp:common adaption.
 */
@VersionInfo(id = "OptiX PTN 970.*:*", productType = "OptiX PTN 970.*", version = "*", base = "snmp:common")
package mediation.snmp.ptn970vrp8;

import com.huawei.sqm.collector.adaption.VersionInfo;
