/**
 * Matches this product type at any version, built on another device's adaption as base.
 */
@VersionInfo(id = "OptiX PTN 916-F.*:*", productType = "OptiX PTN 916-F.*", version = "*", base = "OptiX PTN 7900E-.*:*")
package mediation.snmp.ptn916f;

import com.huawei.sqm.collector.adaption.VersionInfo;
