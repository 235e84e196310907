/**
 * Covers only version V100R008C10 of 7900 product types, and its base is the id that the
 * V100R007C10* package declares.
 */
@VersionInfo(id = "OptiX PTN 7900-.*:V100R008C10", productType = "OptiX PTN 7900-.*", version = "V100R008C10", base = "OptiX PTN 7900-.*:V100R007C10*")
package mediation.snmp.ptn7900v100r008c10;

import com.huawei.sqm.collector.adaption.VersionInfo;
