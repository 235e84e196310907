/**
 * Matches this product type at any version, built on another device's adaption as base.
 */
@VersionInfo(id = "OptiX PTN 970C.*:*", productType = "OptiX PTN 970C.*", version = "*", base = "OptiX PTN 7900E-.*:*")
package mediation.snmp.ptn970c;

import com.huawei.sqm.collector.adaption.VersionInfo;
