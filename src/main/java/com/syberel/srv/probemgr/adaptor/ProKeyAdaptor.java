/*
 * Puts a probe's key, decrypted from its stored form, into the key-management part of an SNC
 * config payload. The edit operation argument is ignored.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType.Data;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.KeyCfgType;
import com.huawei.neu100s.schema.SncCfgType;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.probe.model.ProbeKey;

public class ProKeyAdaptor implements Adaptor {
    @Override
    public Data adapt(Object param, EditOperation editType) {
        ProbeKey proKey = (ProbeKey)param;
        Data data = new Data();
        SncCfgType sncCfgType = new SncCfgType();
        KeyCfgType keyCfg = new KeyCfgType();
        // Only the key is sent. No operation or content version is set on these containers.
        keyCfg.setProbeKey(SqmSecurityUtils.decryptWithNoException(proKey.getProKey()));
        sncCfgType.setKeyMng(keyCfg);
        data.setSNCCFG(sncCfgType);
        return data;
    }
}
