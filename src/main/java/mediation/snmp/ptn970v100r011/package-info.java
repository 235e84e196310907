/**
 * Matches only V100R011C versions of this product type, based on the same-version adaption.
 */
@VersionInfo(id = "OptiX PTN 970.*:V100R011C*", productType = "OptiX PTN 970.*", version = "V100R011C*", base = "OptiX PTN 7900E-.*:V100R011C*")
package mediation.snmp.ptn970v100r011;

import com.huawei.sqm.collector.adaption.VersionInfo;
