/**
 * Matches this product type at any version, built on the snmp:common adaption.
 */
@VersionInfo(id = "OptiX PTN 905.*:*", productType = "OptiX PTN 905.*", version = "*", base = "snmp:common")
package mediation.snmp.ptn905;

import com.huawei.sqm.collector.adaption.VersionInfo;
