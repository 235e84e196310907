/**
 * Applies this package to every version of matching product types, building on "snmp:common".
 */
@VersionInfo(id = "OptiX PTN 990.*:*", productType = "OptiX PTN 990.*", version = "*", base = "snmp:common")
package mediation.snmp.ptn990vrp8at120andv100r008;

import com.huawei.sqm.collector.adaption.VersionInfo;
