/**
 * Covers only version V1R11C00 of 7900 product types, and its base is the id that the V100R007C10*
 * package declares.
 */
@VersionInfo(id = "OptiX PTN 7900-.*:V1R11C00", productType = "OptiX PTN 7900-.*", version = "V1R11C00", base = "OptiX PTN 7900-.*:V100R007C10*")
package mediation.snmp.ptn7900v1r11c00;

import com.huawei.sqm.collector.adaption.VersionInfo;
