/**
 * Marks this package with version id snmp:common and product type snmp.
 */
@VersionInfo(id = "snmp:common", productType = "snmp", version = "common", base = "")
package mediation.snmp.common;

import com.huawei.sqm.collector.adaption.VersionInfo;
