/**
 * Limits this package to "V100R011C*" versions, building on the base entry whose version pattern
 * matches.
 */
@VersionInfo(id = "OptiX PTN 980.*:V100R011C*", productType = "OptiX PTN 980.*", version = "V100R011C*", base = "OptiX PTN 7900E-.*:V100R011C*")
package mediation.snmp.ptn980v100r011;

import com.huawei.sqm.collector.adaption.VersionInfo;
