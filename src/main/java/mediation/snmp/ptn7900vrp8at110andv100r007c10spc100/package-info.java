/**
 * Covers 7900 versions matching V100R007C10*, with the any-version 7900 id as its base. Its own id
 * is the base that the V100R008C10, V1R11C00 and 7900E V100R011C* packages name.
 */
@VersionInfo(id = "OptiX PTN 7900-.*:V100R007C10*", productType = "OptiX PTN 7900-.*", version = "V100R007C10*", base = "OptiX PTN 7900-.*:*")
package mediation.snmp.ptn7900vrp8at110andv100r007c10spc100;

import com.huawei.sqm.collector.adaption.VersionInfo;
