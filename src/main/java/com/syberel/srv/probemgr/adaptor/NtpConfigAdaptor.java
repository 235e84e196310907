/*
 * Converts a probe's NTP settings into a Data payload holding a single NTP config entry. The
 * stored password is decrypted, and the model's operation is mapped to a numeric code.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType.Data;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.Ntpconfig;
import com.huawei.neu100s.schema.Ntpconfigs;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.probe.model.EnumNtpOper;
import com.syberel.cbb.probe.model.ProbeNTPInfo;

import org.apache.commons.lang3.StringUtils;

public class NtpConfigAdaptor implements Adaptor {

    @Override
    public Data adapt(Object param, EditOperation editType) {
        ProbeNTPInfo ntpInfo = (ProbeNTPInfo)param;
        Data data = new Data();
        Ntpconfigs configs = new Ntpconfigs();
        Ntpconfig config = new Ntpconfig();
        if (!StringUtils.isEmpty(ntpInfo.getServerIp())) {
            config.setNtpaddress(ntpInfo.getServerIp());
        }
        // Version, key id and auth type are copied only when they are present and positive. A null
        // or 0 value, such as a version of 0, leaves that field out of the request.
        boolean hasVersion = ntpInfo.getNtpVersion() != null
                && ntpInfo.getNtpVersion().intValue() > 0;
        if (hasVersion) {
            config.setNtpVersion(ntpInfo.getNtpVersion());
        }
        boolean hasKeyId = ntpInfo.getNtpKeyId() != null
                && ntpInfo.getNtpKeyId() > 0L;
        if (hasKeyId) {
            config.setNtpKeyid(ntpInfo.getNtpKeyId());
        }
        boolean hasAuthType = ntpInfo.getNtpAuthType() != null
                && ntpInfo.getNtpAuthType().intValue() > 0;
        if (hasAuthType) {
            config.setNtpAuthType(ntpInfo.getNtpAuthType());
        }
        if (!StringUtils.isEmpty(ntpInfo.getNtpPassword())) {
            // The model keeps the password encrypted, and the payload receives the decrypted
            // value.
            String password = SqmSecurityUtils.decryptWithNoException(ntpInfo.getNtpPassword());
            config.setNtpPassword(password);
        }

        // CREATE maps to oper 0. Every other value, including null, maps to 1.
        if (EnumNtpOper.CREATE == ntpInfo.getOper()) {
            config.setOper(0L);
        } else {
            config.setOper(1L);
        }

        // The edit operation is set on the entry itself, separately from the numeric oper code.
        config.setOperation(editType);
        data.setNtpcfg(configs);
        configs.getNtpconfig().add(config);
        return data;
    }
}
