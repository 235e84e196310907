/**
 * Applies this package to every version of matching product types, building on another product's
 * entry.
 */
@VersionInfo(id = "OptiX PTN 990.*:*", productType = "OptiX PTN 990.*", version = "*", base = "OptiX PTN 7900E-.*:*")
package mediation.snmp.ptn990;

import com.huawei.sqm.collector.adaption.VersionInfo;
