/**
 * Matches this product type at any version, built on another device's adaption as base.
 */
@VersionInfo(id = "OptiX PTN 960.*:*", productType = "OptiX PTN 960.*", version = "*", base = "OptiX PTN 7900E-.*:*")
package mediation.snmp.ptn960;

import com.huawei.sqm.collector.adaption.VersionInfo;
