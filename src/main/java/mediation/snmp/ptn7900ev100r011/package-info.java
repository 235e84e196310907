/**
 * Covers 7900E versions matching V100R011C*, and its base is the id that the V100R007C10* package
 * declares.
 */
@VersionInfo(id = "OptiX PTN 7900E-.*:V100R011C*", productType = "OptiX PTN 7900E-.*", version = "V100R011C*", base = "OptiX PTN 7900-.*:V100R007C10*")
package mediation.snmp.ptn7900ev100r011;

import com.huawei.sqm.collector.adaption.VersionInfo;
