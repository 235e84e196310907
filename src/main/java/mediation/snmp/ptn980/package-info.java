/**
 * Applies this package to every version of matching product types, building on "snmp:common".
 */
@VersionInfo(id = "OptiX PTN 980.*:*", productType = "OptiX PTN 980.*", version = "*", base = "snmp:common")
package mediation.snmp.ptn980;

import com.huawei.sqm.collector.adaption.VersionInfo;
